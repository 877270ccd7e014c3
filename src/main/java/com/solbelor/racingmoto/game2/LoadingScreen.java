/*
 * Creates a 2D scene named "loading" showing the loading sprite at world position (240, 427), and
 * later removes that scene from the SceneManager.
 */
package com.solbelor.racingmoto.game2;

import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.racingmoto.game.GameManager;

public class LoadingScreen {
    private Scene2D loadingScene;

    public LoadingScreen() {
        loadingScene = SceneManager.getInstance().createScene2D("loading");

        AnimatedSprite logo = new AnimatedSprite(GameManager.resources.loadingSprite);
        loadingScene.addRenderObject(logo);
        logo.setWorldPosition(240, 427);
    }

    public void removeLoadingScene() {
        // removeScene's boolean result only decides whether the success line is logged; a false
        // result is otherwise ignored.
        if (SceneManager.getInstance().removeScene(loadingScene)) {
            Logger.log("remove loading scene successful");
        }
    }
}
