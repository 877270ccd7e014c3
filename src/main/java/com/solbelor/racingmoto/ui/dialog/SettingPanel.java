/*
 * Settings popup held in a public 480 by 854 group rather than being a sprite itself. It holds a
 * hand switch and sound and music toggles, each toggle with an overlay that shows when that output
 * is off. show attaches the group, fades it in and syncs the controls from SoundManager and
 * playerData. close fades it out and removes it, triggered by the back key or a touch on the
 * group. The shown flag and the group's parent together keep show from running twice.
 */
package com.solbelor.racingmoto.ui.dialog;

import com.solbelor.glengine3d.engine.action.ActionCallback;
import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.engine.event.input.BackKeyTarget;
import com.solbelor.glengine3d.engine.event.input.TouchTarget;
import com.solbelor.glengine3d.sound.SoundManager;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.racingmoto.game.GameManager;

public class SettingPanel {
    private AnimatedSprite background;
    private AnimatedSprite rightHandButton;

    /**
     * Both overlays use the "soundban" sprite; soundBanned tracks SoundManager being disabled and
     * musicBanned tracks it being muted.
     */
    private AnimatedSprite soundBanned;
    private AnimatedSprite musicBanned;

    private AnimatedSprite soundButton;
    private AnimatedSprite musicButton;

    /**
     * Set by show and cleared by close as soon as the fade starts.
     */
    private boolean shown;

    /**
     * Its full-screen size lets its own touch handler, which closes the panel, cover the area
     * around the controls.
     */
    public final UiGroup panel = new UiGroup();

    public SettingPanel() {

        panel.setSize(480, 854);

        background = new AnimatedSprite(GameManager.resources.getSprite("settingblank"));

        rightHandButton = new AnimatedSprite(GameManager.resources.getSprite("righthand"));

        soundButton = new AnimatedSprite(GameManager.resources.getSprite("sound"));
        musicButton = new AnimatedSprite(GameManager.resources.getSprite("music"));

        soundBanned = new AnimatedSprite(GameManager.resources.getSprite("soundban"));
        musicBanned = new AnimatedSprite(GameManager.resources.getSprite("soundban"));

        soundButton.addChild(soundBanned);
        musicButton.addChild(musicBanned);

        soundBanned.setVisible(false);
        musicBanned.setVisible(false);

        background.addChild(soundButton);
        background.addChild(musicButton);

        soundButton.setPosition(-70, 0);
        musicButton.setPosition(70, 0);

        panel.addChild(background);
        panel.addChild(rightHandButton);

        background.setPosition(0, 180);
        rightHandButton.setPosition(0, 30);
        // Starts at scale 0.1; show sets it back to 1 before each fade-in.
        panel.setScale(0.1f);

        bindListeners();

        shown = false;

        panel.setBackKeyTarget(new BackKeyTarget() {
            @Override
            public boolean onBack() {
                close();

                return true;
            }
        });
    }

    private void bindListeners() {

        panel.setTouchable(true);
        // Touches handled by the group close the panel; the background gets its own handler below
        // that does nothing.
        panel.setTouchTarget(new TouchTarget() {
            @Override
            public void onTouch(float x, float y) {
                close();
            }
        });


        rightHandButton.setTouchable(true);
        rightHandButton.setTouchTarget(new TouchTarget() {
            @Override
            public void onTouch(float x, float y) {
                // Splits at x 260: a touch at x 300 picks right hand and the righthand texture,
                // while one at x 260 or 100 picks left hand.
                if (x > 260) {
                    rightHandButton.setTexture(GameManager.resources.getSprite("righthand"));
                    GameManager.playerData.isRightHand = true;
                } else {
                    rightHandButton.setTexture(GameManager.resources.getSprite("lefthand"));
                    GameManager.playerData.isRightHand = false;
                }

                GameManager.resources.clickSound.play();
            }
        });

        background.setTouchable(true);
        background.setTouchTarget(new TouchTarget() {
            @Override
            public void onTouch(float x, float y) {

            }
        });

        soundButton.setTouchTarget(new TouchTarget() {
            @Override
            public void onTouch(float x, float y) {

                // A visible soundBanned overlay means SoundManager is disabled, so sound effects
                // do not play.
                if (soundBanned.isVisible()) {
                    soundBanned.setVisible(false);
                    SoundManager.getInstance().enable();
                } else {
                    soundBanned.setVisible(true);
                    SoundManager.getInstance().disable();
                }

                GameManager.resources.clickSound.play();
            }
        });

        musicButton.setTouchTarget(new TouchTarget() {
            @Override
            public void onTouch(float x, float y) {
                // A visible musicBanned overlay means the music tracks are muted.
                if (musicBanned.isVisible()) {
                    musicBanned.setVisible(false);
                    SoundManager.getInstance().unmute();
                } else {
                    // Music uses mute and unmute while sound uses enable and disable, so the two
                    // toggles drive separate SoundManager flags.
                    SoundManager.getInstance().mute();
                    musicBanned.setVisible(true);
                }

                GameManager.resources.clickSound.play();
            }
        });

    }

    /**
     * Fades alpha from 1.0 to 0.1 over 100, then removes the group in the completion callback.
     * shown turns false at once, but the group stays attached until the fade ends, so a show call
     * during the fade is still rejected by the parent check.
     */
    public void close() {

        if (panel.getParent() != null) {
            Logger.log("close setting");

            ActionManager.getInstance().playAlpha(panel, new int[]{100},
                    new float[]{1.0f, 0.1f});
            panel.setActionCallback(new ActionCallback() {
                @Override
                public void onComplete() {
                    panel.remove();
                }
            });

            shown = false;
        }
    }

    /**
     * Both guards must pass. It adds the group, restores scale 1, centers it at (240, 327) and
     * fades alpha from 0.1 up to 1.1 over 200, then to 1.0 over 100. The overlays and the hand
     * texture are then reset from the current SoundManager and playerData state each time it
     * opens.
     */
    public void show(UiGroup parent) {
        if (!shown && panel.getParent() == null) {
            Logger.log("show setting");

            parent.addChild(panel);

            panel.setScale(1f);
            panel.setCenter(240, 327);

            ActionManager.getInstance().playAlpha(panel, new int[]{200, 100},
                    new float[]{0.1f, 1.1f, 1.0f});

            shown = true;

            soundBanned.setVisible(!SoundManager.getInstance().isEnabled());
            musicBanned.setVisible(SoundManager.getInstance().isMuted());

            if (GameManager.playerData.isRightHand) {
                rightHandButton.setTexture(GameManager.resources.getSprite("righthand"));
            } else {
                rightHandButton.setTexture(GameManager.resources.getSprite("lefthand"));
            }
        }
    }
}
