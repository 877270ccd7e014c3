/*
 * Full-screen help image that slides in horizontally when attached and slides back out before
 * removing itself. attachTo and closeHelp both check the parent, so attaching an attached panel or
 * closing a detached one does nothing. A 100 by 80 touch area at offset (0, -320) and the back key
 * both lead to closeHelp, which also plays the click sound.
 */
package com.solbelor.racingmoto.ui.dialog;

import com.solbelor.glengine3d.engine.action.ActionCallback;
import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.engine.event.input.BackKeyTarget;
import com.solbelor.glengine3d.engine.event.input.TouchTarget;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.racingmoto.game.GameManager;

public class HelpPanel extends AnimatedSprite {
    public HelpPanel() {
        super(GameManager.resources.getSprite("help"));
        setTouchable(true);
        // The panel's own touch handler does nothing; closing comes only from the close area or
        // the back key.
        setTouchTarget(new TouchTarget() {
            @Override
            public void onTouch(float x, float y) {
            }
        });

        UiGroup closeArea = new UiGroup();
        closeArea.setSize(100, 80);
        addChild(closeArea);
        closeArea.setPosition(0, -320);
        closeArea.setTouchTarget(new TouchTarget() {
            @Override
            public void onTouch(float x, float y) {
                closeHelp();
            }
        });

        // Returns true to report the back key as handled once the close has started.
        setBackKeyTarget(new BackKeyTarget() {
            @Override
            public boolean onBack() {
                closeHelp();
                return true;
            }
        });
    }

    /**
     * Slides from (240, 427) to (720, 427) over 320; the completion callback then removes the
     * panel, so getParent stays non-null until the slide ends.
     */
    private void closeHelp() {
        if (getParent() != null) {
            ActionManager.getInstance().playMove2(this, new int[]{320}, new float[]{240, 427, 720, 427});

            setActionCallback(new ActionCallback() {
                @Override
                public void onComplete() {
                    remove();
                }
            });

            GameManager.resources.clickSound.play();
        }
    }


    /**
     * Mirrors closeHelp: adds the panel to renderer and slides it from x 720 back to x 240 at y
     * 427.
     */
    public void attachTo(UiNode renderer) {
        if (getParent() == null) {
            renderer.addSprite(this);
            ActionManager.getInstance().playMove2(this, new int[]{320}, new float[]{720, 427, 240, 427});
        }
    }
}
