/*
 * Creates each screen once and keeps it in a final field, then offers show, hide and race-control
 * methods that pair a screen change with the matching game-controller call. startRace takes the
 * objective and the car from the player's progress before it resumes the game and then either
 * starts or finishes it. pauseRace and stopRace pass through to the controller. The pause-menu
 * methods stop game updates when the overlay opens and restart them when it closes.
 */
package com.solbelor.racingmoto.game2;

import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.ui.dialog.HelpPanel;

public class SceneManager {
    public final MenuScreen menu;
    public final GameController game;
    public final PauseMenu pauseMenu;
    public final GameOverScreen gameOver;
    public final ShopScreen shopScreen;
    public final AchievementScene achievement;
    public final RankScene rank;
    public final HelpPanel help;

    public SceneManager() {
        menu = new MenuScreen();
        game = new GameController();
        pauseMenu = new PauseMenu();
        gameOver = new GameOverScreen();
        shopScreen = new ShopScreen();
        achievement = new AchievementScene();
        rank = new RankScene();
        help = new HelpPanel();
    }

    public void showMenu() {
        menu.show();
    }

    /**
     * Game updates stay halted until hidePauseMenu restarts them, so the two calls should be
     * paired.
     */
    public void showPauseMenu() {
        pauseMenu.show();
        game.pauseUpdates();
    }

    public void startRace() {
        // objectiveIds is indexed by the selected car, so it needs an entry for each of the six cars.
        GameManager.objectivePanel.selectObjective(GameManager.playerData.objectiveIds[GameManager.playerProgress.getCarIndex()]);
        // The selected car is set on the 3D scene before the game is resumed and started.
        game.scene3D.setCar(GameManager.playerProgress.getCurrentCar());
        game.resume();
        GameManager.onPause();
        game.resumeUpdates();
        GameManager.resources.bgMusic.play();

        // When isFirstUser is set, the race goes straight to finish() instead of start().
        if (GameManager.playerData.isFirstUser) {
            game.finish();
        } else {
            game.start();
        }
        GameManager.hideAds();
    }

    public void pauseRace() {
        game.pause();
        GameManager.positionBanner();
    }

    public void hideShopScreen() {
        shopScreen.hide();
    }

    public void hidePauseMenu() {
        pauseMenu.hide();
        game.resumeUpdates();
    }

    public void hideMenu() {
        menu.hide();
    }

    public void stopRace() {
        game.stop();
    }
}
