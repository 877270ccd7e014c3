/*
 * Builds and drives the main menu scene: a background, a group of menu buttons that slides, two
 * buttons that stay put, and an optional login panel. The constructor creates the scene, then the
 * sprites, then the login panel, then the touch handlers, which need the sprites to exist. The
 * menu animation is a per-update state machine on menuLayer, driven by static flags. The layer
 * slides in from the right and the play button tilts; releasing play tilts it back and slides the
 * layer out before the shop screen is shown. show resets that state and replays the slide-in, hide
 * pauses it, and resume picks up without resetting.
 */
package com.solbelor.racingmoto.game2;

import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.engine.event.input.BackKeyListener;
import com.solbelor.glengine3d.engine.event.touch.PressListener;
import com.solbelor.glengine3d.engine.event.touch.ReleaseListener;
import com.solbelor.glengine3d.engine.event.touch.TapListener;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PressableButton;
import com.solbelor.racingmoto.game.UnlockProgress;
import com.solbelor.racingmoto.ui.dialog.OverlayScreen;

public class MenuScreen
{
    /**
     * Static, so these flags and counters are shared by every MenuScreen instance. resetState
     * clears all of them except menuSlide, which the slide-in clears itself when it finishes.
     */
    private static boolean isSlide = false;
    private static boolean finishMenuToGame = false;
    private static boolean isPlayButtonDown = false;
    private static int menuSlide = 0;
    /**
     * Tilt values passed to setRotation for the play button. The first climbs from 0 during the
     * idle tilt; the second falls from 0 after play is released.
     */
    private static float menuToGameButton = 0;
    private static float gameToMenuButton = 0;
    private static boolean isButtonDown = false;
    /**
     * menuLayer holds the buttons that slide. root holds menuLayer plus the free-coins and
     * coin-wheel sprites, so those two do not move with the slide.
     */
    private UiGroup menuLayer;
    private UiGroup root;

    private AnimatedSprite _background;
    private AnimatedSprite _playButton;
    private AnimatedSprite _achievementButton;
    private AnimatedSprite _moreGamesButton;
    private AnimatedSprite _facebookButton;
    private AnimatedSprite _setButton;
    private AnimatedSprite _helpButton;
    private AnimatedSprite _loginButton;
    private AnimatedSprite _freecoinsButton;
    private AnimatedSprite _coinwheelButton;

    /**
     * Name passed to SceneManager.createScene2D when the scene is built.
     */
    public final String sceneName = "menu2d_bg";
    public final Scene2D menuScene;

    /**
     * Order matters here. createButtons builds menuLayer and calls resetState, and
     * bindTouchHandlers relies on both. The login panel's objects are added to the scene after the
     * background and root.
     */
    public MenuScreen()
    {
        this.menuScene = SceneManager.getInstance().createScene2D(sceneName);

        createButtons();

        // The login panel is offered only when either flag is false. addLoginPanel also requires
        // playerData.isSelected.
        if (!com.solbelor.racingmoto.ranking.FacebookLogin.loggedIn
            || !com.solbelor.racingmoto.ranking.FacebookLogin.hasPermission)
        {
            addLoginPanel();
        }

        bindTouchHandlers();
    }

    private void createButtons()
    {
        menuLayer = new UiGroup();

        root = new UiGroup();

        // Each sprite is looked up by key in GameManager.resources. The press handlers later swap
        // in other keys such as "playdown", and the release handlers restore these.
        _background = new AnimatedSprite(GameManager.resources.getSprite("background"));

        _playButton = new AnimatedSprite(GameManager.resources.getSprite("play"));

        _achievementButton = new AnimatedSprite(GameManager.resources.getSprite("achievement"));

        _loginButton = new AnimatedSprite(GameManager.resources.getSprite("connect"));

        _moreGamesButton = new AnimatedSprite(GameManager.resources.getSprite("more-games"));

        _facebookButton = new AnimatedSprite(GameManager.resources.getSprite("facebook"));

        _helpButton = new AnimatedSprite(GameManager.resources.getSprite("helpself"));

        _setButton = new AnimatedSprite(GameManager.resources.getSprite("set"));

        _freecoinsButton = new AnimatedSprite(GameManager.resources.getSprite("free-coins"));

        _coinwheelButton = new AnimatedSprite(GameManager.resources.getSprite("coinwheel"));

        // The background is added to the scene before root, and it also carries the back-key
        // listener.
        this.menuScene.addRenderObject(_background);

        this.menuScene.addRenderObject(root);

        // Only menuLayer's children move when the layer slides; free coins and the coin wheel are
        // parented to root directly.
        root.addChild(menuLayer);
        root.addChild(_freecoinsButton);
        root.addChild(_coinwheelButton);

        menuLayer.addChild(_playButton);
        menuLayer.addChild(_achievementButton);
        menuLayer.addChild(_loginButton);
        menuLayer.addChild(_moreGamesButton);
        menuLayer.addChild(_facebookButton);
        menuLayer.addChild(_helpButton);
        menuLayer.addChild(_setButton);

        _background.moveTo(0, 0);

        _playButton.moveTo(122, 185);
        // This starting rotation lasts only until the idle tilt in bindTouchHandlers begins
        // calling setRotation with the same pivot.
        _playButton.setRotation(-14.8f, 122, 181);

        _achievementButton.moveTo(124, 76);

        _loginButton.moveTo(116, 152);
        _facebookButton.moveTo(219, -1);

        _moreGamesButton.moveTo(128, 0);
        _helpButton.moveTo(408, 0);
        _setButton.moveTo(310, 0);

        _freecoinsButton.setPivot(365, 821);

        _coinwheelButton.setPivot(365, 821);

        _background.setBackKeyListener(new BackKeyListener()
        {
            @Override
            public boolean onBack()
            {
                GameManager.exitWithAd();
                return true;
            }
        });

        // keeps the coin wheel spinning
        _coinwheelButton.setUpdateCallback(new Callback()
        {
            @Override
            public void call()
            {
                // Runs once per update, so the wheel turns one rotate(-1) step per frame and its
                // spin speed follows the update rate.
                _coinwheelButton.rotate(-1);
            }
        });
        _coinwheelButton.setTapListener(new TapListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                // A tap opens the offer wall and also reports to UnlockProgress with the value 2.
                GameManager.showOfferWall();
                UnlockProgress.onTime(2);

            }
        });

        // Places menuLayer at x = 480 with velocity -80 and clears the static flags, so the
        // slide-in starts on the first update.
        resetState();
    }

    private void addLoginPanel()
    {
        // Without a selected player nothing is added, even when the login flags call for the
        // panel.
        if (GameManager.playerData.isSelected)
        {
            final AnimatedSprite login_bg = new AnimatedSprite(
                    GameManager.resources.getSprite("login_bg"));

            this.menuScene.addRenderObject(login_bg);

            final OverlayScreen _loginoverlay = new OverlayScreen();

            final PressableButton fb_button = new PressableButton(
                    GameManager.resources.getSprite("login_fb_btn"));

            final PressableButton later_button = new PressableButton(
                    GameManager.resources.getSprite("login_later_btn"));

            // Sends the same handler messages as the Facebook menu button. Once both flags hold, a
            // tap does nothing, and the update callback below closes the panel.
            fb_button.setTapListener(new TapListener()
            {

                @Override
                public void onTouch(float x, float y)
                {
                    if (!com.solbelor.racingmoto.ranking.FacebookLogin.loggedIn)
                    {
                        com.solbelor.racingmoto.ranking.FacebookLogin.handler
                                .sendEmptyMessage(5);
                    } else if (!com.solbelor.racingmoto.ranking.FacebookLogin.hasPermission)
                    {
                        com.solbelor.racingmoto.ranking.FacebookLogin.handler
                                .sendEmptyMessage(0);
                    }
                }
            });
            later_button.setTapListener(new TapListener()
            {
                @Override
                public void onTouch(float x, float y)
                {
                    // Removes both the panel and the overlay; the two buttons are children of
                    // login_bg.
                    login_bg.remove();
                    _loginoverlay.remove();

                }
            });

            // The panel starts at (100, 300) and moves left at -60 on x once startMoving is
            // called; its update callback halts it at the left edge.
            login_bg.moveTo(100, 300);

            login_bg.setTouchable(true);
            this.menuScene.addRenderObject(_loginoverlay);
            login_bg.addChild(fb_button);
            login_bg.addChild(later_button);
            // setup runs after the overlay has been added to the scene, and only then is it made
            // visible.
            _loginoverlay.setup();
            _loginoverlay.setVisible(true);
            login_bg.setSpeed(-60, 0);

            fb_button.moveTo(166, 360);

            later_button.moveTo(166, 310);

            login_bg.startMoving();

            // closes the panel once the login has completed
            login_bg.setUpdateCallback(new Callback()
            {
                @Override
                public void call()
                {
                    // Polled every update while the panel exists. The panel stops before it
                    // leaves the screen.
                    if (login_bg.getLeft() <= 0)
                    {
                        login_bg.setSpeed(0, 0);
                    }
                    if (com.solbelor.racingmoto.ranking.FacebookLogin.loggedIn
                            && com.solbelor.racingmoto.ranking.FacebookLogin.hasPermission)
                    {
                        login_bg.remove();
                        _loginoverlay.remove();

                    }
                }
            });
        }
    }

    /**
     * Called from createButtons, so it may run only after menuLayer exists. show calls it again to
     * replay the slide-in from scratch.
     */
    public void resetState()
    {
        menuLayer.setEnabled(true);

        menuLayer.moveTo(480, 0);
        menuLayer.setVelocity(-80, 0);

        isSlide = false;

        finishMenuToGame = false;

        isPlayButtonDown = false;

        menuToGameButton = 0;
        gameToMenuButton = 0;

        isButtonDown = false;

    }

    /**
     * Installs the menuLayer state machine and the press and release handlers. Each press swaps in
     * a pressed texture. Each release restores the normal one, plays the click sound and acts.
     */
    public void bindTouchHandlers()
    {
        // slides the menu in and tilts the play button; once play is pressed,
        // tilts the button back and slides the menu out
        menuLayer.setUpdateCallback(new Callback()
        {

            @Override
            public void call()
            {
                // Two phases keyed on isPlayButtonDown. Before play is released, this branch
                // slides the layer in and tilts the button; after that, the else branch tilts it
                // back and slides the layer out.
                if (!isPlayButtonDown)
                {

                    if (!isSlide)
                    {

                        // Velocity rises by 4 each update: from -80 it reaches 0 after 20 updates
                        // and then turns positive. The layer therefore overshoots left of 0 and
                        // then comes back to the right.
                        menuLayer.setVelocity(menuLayer.getVelocityX() + 4f, 0);

                        if (menuLayer.getX() < 0)
                        {

                            // Counts updates spent left of 0; a nonzero count shows the overshoot
                            // has happened.
                            menuSlide++;
                        }

                        // Ends the slide-in: the layer is stopped and snapped to exactly 0, and
                        // isButtonDown starts the play button tilt. menuSlide is cleared for the
                        // next slide-in.
                        if (menuSlide > 0 && menuLayer.getVelocityX() > 0
                                && menuLayer.getX() >= 0)
                        {

                            menuLayer.setVelocity(0, 0);
                            menuLayer.moveTo(0, 0);

                            isButtonDown = true;
                            menuSlide = 0;
                            isSlide = true;

                        }
                    }

                    if (isButtonDown)
                    {

                        // The tilt grows by 0.1 per update while the value is at most 1.7, so it
                        // stops after about 18 steps near 1.8; float rounding decides the last
                        // step. Releasing play halts it, because this block sits in the idle
                        // branch.
                        if (menuToGameButton <= 1.7f)
                        {
                            menuToGameButton += 0.1f;
                            _playButton.setRotation(menuToGameButton, 122, 181);
                        }
                    }
                }

                else
                {

                    // Tilts back from 0 by 0.1 per update until the value reaches -1.7, about 17
                    // steps. Only then does the layer start to leave.
                    if (gameToMenuButton > -1.7f)
                    {
                        gameToMenuButton -= 0.1f;
                        _playButton.setRotation(gameToMenuButton, 122, 181);
                    }
                    if (gameToMenuButton <= -1.7f)
                    {

                        if (!finishMenuToGame)
                        {
                            // finishMenuToGame makes the -40 kick apply only once. The +4 below
                            // runs in the same update, so the velocities are -36, -32 and so on.
                            // The layer moves left briefly, then accelerates right.
                            menuLayer.setVelocity(-40, 0);
                            finishMenuToGame = true;
                        }
                        menuLayer.setVelocity(menuLayer.getVelocityX() + 4f, 0);

                        // Once the layer has passed x = 480, the menu is hidden and the shop
                        // screen is shown with source "menu", together with the click sound.
                        if (menuLayer.getX() > 480)
                        {
                            GameManager.stage.hideMenu();

                            GameManager.stage.shopScreen.show("menu");

                            GameManager.resources.clickSound.play();

                        }

                    }

                }

            }
        });

        _playButton.setPressListener(new PressListener()
        {

            @Override
            public void onTouch(float x, float y)
            {

                _playButton.setTexture(GameManager.resources.getSprite("playdown"));

            }
        });

        _playButton.setReleaseListener(new ReleaseListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                _playButton.setTexture(GameManager.resources.getSprite("play"));
                GameManager.resources.clickSound.play();

                // Only sets the flag. The menuLayer callback reads it on its next update and
                // starts the exit animation, even in the middle of the slide-in.
                isPlayButtonDown = true;

            }
        });

        _achievementButton.setPressListener(new PressListener()
        {

            @Override
            public void onTouch(float x, float y)
            {

                _achievementButton
                        .setTexture(GameManager.resources.getSprite("achievement2"));

            }
        });

        _achievementButton.setReleaseListener(new ReleaseListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                _achievementButton
                        .setTexture(GameManager.resources.getSprite("achievement"));
                GameManager.resources.clickSound.play();
                // Hides this menu before showing achievements, passing "menu" as the shop
                // hand-over does.
                GameManager.stage.hideMenu();
                GameManager.stage.achievement.show("menu");

            }
        });
        _moreGamesButton.setPressListener(new PressListener()
        {

            @Override
            public void onTouch(float x, float y)
            {

                _moreGamesButton
                        .setTexture(GameManager.resources.getSprite("more-gamesdown"));

            }
        });
        _moreGamesButton.setReleaseListener(new ReleaseListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                _moreGamesButton.setTexture(GameManager.resources.getSprite("more-games"));
                GameManager.resources.clickSound.play();
                GameManager.showMoreApps();
            }
        });
        _facebookButton.setPressListener(new PressListener()
        {

            @Override
            public void onTouch(float x, float y)
            {

                _facebookButton
                        .setTexture(GameManager.resources.getSprite("facebook_press"));

            }
        });
        _facebookButton.setReleaseListener(new ReleaseListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                _facebookButton.setTexture(GameManager.resources.getSprite("facebook"));
                GameManager.resources.clickSound.play();
                // Same messages as the login panel button: 5 while not logged in, 0 when logged in
                // but not connected. Once both hold, the friends ranking opens.
                if (!com.solbelor.racingmoto.ranking.FacebookLogin.loggedIn)
                {
                    com.solbelor.racingmoto.ranking.FacebookLogin.handler
                            .sendEmptyMessage(5);
                } else if (!com.solbelor.racingmoto.ranking.FacebookLogin.hasPermission)
                {
                    com.solbelor.racingmoto.ranking.FacebookLogin.handler
                            .sendEmptyMessage(0);
                } else
                {
                    GameManager.stage.hideMenu();
                    GameManager.stage.rank.show();
                }

            }
        });

        _helpButton.setPressListener(new PressListener()
        {

            @Override
            public void onTouch(float x, float y)
            {

                _helpButton.setTexture(GameManager.resources.getSprite("helpselfdown"));

            }
        });
        _helpButton.setReleaseListener(new ReleaseListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                _helpButton.setTexture(GameManager.resources.getSprite("helpself"));
                GameManager.resources.clickSound.play();
                // Help is attached to this scene's uiGroup and the menu is not hidden, unlike the
                // achievement and shop paths.
                GameManager.stage.help.attachTo(menuScene.uiGroup);

            }
        });
        _setButton.setPressListener(new PressListener()
        {

            @Override
            public void onTouch(float x, float y)
            {

                _setButton.setTexture(GameManager.resources.getSprite("setdown"));

            }
        });
        _setButton.setReleaseListener(new ReleaseListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                _setButton.setTexture(GameManager.resources.getSprite("set"));
                GameManager.resources.clickSound.play();
                // Registers this scene's uiGroup with GameManager's updatables; the menu stays
                // shown.
                GameManager.addUpdatable(menuScene.uiGroup);

            }
        });

    }

    /**
     * Unlike resume, calls resetState, so the layer jumps back to x = 480 and the slide-in and
     * tilt replay.
     */
    public void show()
    {
        this.menuScene.setActive(true);
        menuLayer.setEnabled(true);
        resetState();
        GameManager.resources.menuMusic.play();
    }

    /**
     * Deactivates the scene and disables menuLayer. Music is paused here, and show and resume call
     * play again.
     */
    public void hide()
    {
        this.menuScene.setActive(false);
        menuLayer.setEnabled(false);
        GameManager.resources.menuMusic.pause();
    }

    /**
     * Reactivates without resetState, so the layer's position and velocity and the static flags
     * stay as they were when hide ran.
     */
    public void resume()
    {
        this.menuScene.setActive(true);
        menuLayer.setEnabled(true);
        GameManager.resources.menuMusic.play();

    }

}
