/*
 * Builds and runs the in-race pause overlay: a Scene2D holding a background, four round-menu
 * buttons (setting, replay, main, resume), three wheels and two sound toggles with mute markers.
 * The constructor assembles the sprites and installs click, touch and back handlers, then leaves
 * the scene inactive until show() animates the buttons in and pauses race audio; hide()
 * deactivates it again. One touch listener on the UI group hit-tests by distance and angle from
 * (240,427), the point show() moves the group to, and acts on release. The shared optionsShown
 * flag ties the setting button to showOptions and hideOptions, which animate the voice and music
 * toggles.
 */
package com.solbelor.racingmoto.game2;

import android.util.Log;
import android.view.MotionEvent;

import com.solbelor.glengine3d.core.action.ActionEndListener;
import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.core.input.listener.BackListener;
import com.solbelor.glengine3d.engine.event.touch.ClickListener;
import com.solbelor.glengine3d.touch.TouchListener;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.sound.SoundManager;
import com.solbelor.glengine3d.touch2.TouchEvent;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.util.MathUtil;
import com.solbelor.racingmoto.game.GameManager;
import com.gamemenu.engine.SDK;

class PauseMenu
{
    /**
     * True from showOptions until a hideOptions call that actually starts hiding; every show()
     * resets it to false.
     */
    private boolean optionsShown = false;
    /**
     * Registered as "pause_scene", the same name show() passes to bringToFront.
     */
    public final Scene2D scene = SceneManager.getInstance().createScene2D("pause_scene");
    private final AnimatedSprite settingButton;
    private final AnimatedSprite replayButton;
    private final AnimatedSprite mainButton;
    private final AnimatedSprite resumeButton;
    private final AnimatedSprite leftWheel;
    private final AnimatedSprite bottomWheel;
    private final AnimatedSprite rightWheel;
    private final AnimatedSprite voiceButton;
    private final AnimatedSprite musicButton;
    private final AnimatedSprite voiceBan;
    private final AnimatedSprite musicBan;

    public PauseMenu()
    {
        this.scene.add(new AnimatedSprite(GameManager.resources.getSprite("pause_background")));
        this.settingButton = new AnimatedSprite(GameManager.resources.getSprite("pause_setting"));
        this.scene.add(this.settingButton);
        this.replayButton = new AnimatedSprite(GameManager.resources.getSprite("pause_replay"));
        this.scene.add(this.replayButton);
        // The offsets (75,38) here and (0,-74) for the main button equal those buttons' final
        // positions in show() relative to the centre (240,427).
        this.replayButton.setOffset(75.0F, 38.0F);
        this.mainButton = new AnimatedSprite(GameManager.resources.getSprite("pause_main"));
        this.scene.add(this.mainButton);
        this.mainButton.setOffset(0.0F, -74.0F);
        this.resumeButton = new AnimatedSprite(GameManager.resources.getSprite("pause_resume"));
        this.scene.add(this.resumeButton);
        this.leftWheel = new AnimatedSprite(GameManager.resources.getSprite("pause_smallweel"));
        this.scene.add(this.leftWheel);
        this.bottomWheel = new AnimatedSprite(GameManager.resources.getSprite("pause_smallweel"));
        this.scene.add(this.bottomWheel);
        this.rightWheel = new AnimatedSprite(GameManager.resources.getSprite("pause_smallweel"));
        this.scene.add(this.rightWheel);
        this.voiceButton = new AnimatedSprite(GameManager.resources.getSprite("pause_voice"));
        this.scene.add(this.voiceButton);
        this.musicButton = new AnimatedSprite(GameManager.resources.getSprite("pause_music"));
        this.scene.add(this.musicButton);
        this.voiceBan = new AnimatedSprite(GameManager.resources.getSprite("soundban"));
        this.musicBan = new AnimatedSprite(GameManager.resources.getSprite("soundban"));
        // The markers are attached as children of their toggles and start hidden; showOptions
        // re-syncs them with SoundManager each time.
        this.voiceButton.addChild(this.voiceBan);
        this.musicButton.addChild(this.musicBan);
        this.voiceBan.setVisible(false);
        this.musicBan.setVisible(false);
        // Flips the sound mute state, with the marker visible meaning muted; the click sound plays
        // after the flip, so it plays under the new state.
        this.voiceButton.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                if (SoundManager.getInstance().isSoundMuted())
                {
                    PauseMenu.this.voiceBan.setVisible(false);
                    SoundManager.getInstance().unmuteSound();
                }
                else
                {
                    PauseMenu.this.voiceBan.setVisible(true);
                    SoundManager.getInstance().muteSound();
                }
                GameManager.resources.clickSound.play();
            }
        });
        // Same pattern for music, except the marker visible means music is off.
        this.musicButton.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                if (!SoundManager.getInstance().isMusicOn())
                {
                    PauseMenu.this.musicBan.setVisible(false);
                    SoundManager.getInstance().enableMusic();
                }
                else
                {
                    PauseMenu.this.musicBan.setVisible(true);
                    SoundManager.getInstance().disableMusic();
                }
                GameManager.resources.clickSound.play();
            }
        });
        this.scene.uiGroup.setTouchListener(new TouchListener()
        {
            // Record which button the ACTION_DOWN landed on; ACTION_UP acts on these flags, not on
            // where the finger lifts.
            boolean settingHeld = false;
            boolean replayHeld = false;
            boolean mainHeld = false;
            boolean resumeHeld = false;

            @Override
            public boolean onTouch(TouchEvent event)
            {
                // Starts true and is kept only by the ring's first branch; every other branch
                // clears it.
                boolean setting = true;
                float x = event.getX();
                float y = event.getY();
                // Buttons are picked by distance and angle from the wheel's center
                float distance = MathUtil.distance(x, y, 240.0F, 427.0F);
                // Degrees from the +x axis, in the range -180..180. Setting's spot (165,465) gives
                // dx -75, dy 38: distance ≈84.1, angle ≈153, so the first branch. Replay's spot
                // (315,465) gives ≈26.9 and replay; main's (240,353) gives -90 and main.
                float angle = (float)(Math.atan2(y - 427.0F, x - 240.0F) * 180.0D / Math.PI);
                boolean replay;
                boolean main;
                boolean resume;
                if ((distance > 72.0F) && (distance < 155.0F))
                {
                    // Inside the ring distance is already below 155, so the distance test always
                    // passes and this branch means an angle above 90 or between -180 and -150.
                    if (((angle > 90.0F) && (distance < 180.0F)) || ((angle < -150.0F) && (angle > -180.0F)))
                    {
                        replay = false;
                        main = false;
                        resume = false;
                    }
                    else if (((angle > 0.0F) && (angle < 90.0F)) || ((angle < 0.0F) && (angle > -30.0F)))
                    {
                        // Angles between -30 and 90 select replay.
                        replay = true;
                        main = false;
                        resume = false;
                        setting = false;
                    }
                    else
                    {
                        // What is left of the ring, mostly -150 to -30, selects main.
                        replay = false;
                        main = true;
                        resume = false;
                        setting = false;
                    }
                }
                else if (distance < 72.0F)
                {
                    // Any touch within 72 of the centre is the resume button.
                    replay = false;
                    main = false;
                    resume = true;
                    setting = false;
                }
                else
                {
                    // Touches at 155 or farther land here, as do touches at exactly 72. The wheels
                    // and option toggles sit out here: (240,597) is 170 away and (100,337) ≈166.4,
                    // so this listener ignores them.
                    setting = false;
                    replay = false;
                    main = false;
                    resume = false;
                }
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN stores the pick and dims the pressed button to half alpha as
                    // press feedback.
                    this.settingHeld = setting;
                    this.replayHeld = replay;
                    this.mainHeld = main;
                    this.resumeHeld = resume;
                    if (setting) {
                        PauseMenu.this.settingButton.setColor(1.0F, 1.0F, 1.0F, 0.5F);
                    }
                    if (replay) {
                        PauseMenu.this.replayButton.setColor(1.0F, 1.0F, 1.0F, 0.5F);
                    }
                    if (main) {
                        PauseMenu.this.mainButton.setColor(1.0F, 1.0F, 1.0F, 0.5F);
                    }
                    if (resume) {
                        PauseMenu.this.resumeButton.setColor(1.0F, 1.0F, 1.0F, 0.5F);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // settingHeld is not cleared on release; the next ACTION_DOWN overwrites it.
                    if (this.settingHeld)
                    {
                        if (PauseMenu.this.optionsShown)
                        {
                            PauseMenu.this.hideOptions();
                            // hideOptions may decline while the toggles are still animating,
                            // leaving optionsShown true. The button then stays dimmed, as it does
                            // after showOptions, so half alpha marks the options as open.
                            if (!PauseMenu.this.optionsShown) {
                                PauseMenu.this.settingButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                            }
                        }
                        else
                        {
                            PauseMenu.this.showOptions();
                        }
                        GameManager.resources.clickSound.play();
                    }
                    if (this.replayHeld)
                    {
                        PauseMenu.this.replayButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        this.replayHeld = false;
                        // Replay calls GameManager.onPause() before hiding the overlay and
                        // restarting the game, then resumes the run music that show() paused.
                        GameManager.onPause();
                        GameManager.stage.hidePauseMenu();
                        GameManager.stage.game.start();
                        GameManager.resources.clickSound.play();
                        GameManager.resources.runMusic.resume();
                    }
                    if (this.mainHeld)
                    {
                        PauseMenu.this.mainButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        this.mainHeld = false;
                        // Main hides the overlay, shows the menu and pauses the race; run music is
                        // not resumed on this path.
                        GameManager.stage.hidePauseMenu();
                        GameManager.stage.showMenu();
                        GameManager.stage.pauseRace();
                        GameManager.resources.clickSound.play();
                    }
                    if (this.resumeHeld)
                    {
                        PauseMenu.this.resumeButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        this.resumeHeld = false;
                        // Resume only hides the overlay and resumes the run music paused in
                        // show().
                        GameManager.stage.hidePauseMenu();
                        GameManager.resources.clickSound.play();
                        GameManager.resources.runMusic.resume();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving off a button only restores its full alpha; the held flag stays set,
                    // so a later ACTION_UP still acts on it.
                    if ((this.settingHeld) && (!setting)) {
                        PauseMenu.this.settingButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                    if ((this.replayHeld) && (!replay)) {
                        PauseMenu.this.replayButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                    if ((this.mainHeld) && (!main)) {
                        PauseMenu.this.mainButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                    if ((this.resumeHeld) && (!resume)) {
                        PauseMenu.this.resumeButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });
        this.scene.uiGroup.setBackListener(new BackListener()
        {
            @Override
            public boolean onBack()
            {
                // Back is ignored while leftWheel has a running action, such as the spin started
                // after show(); it returns true either way.
                if (PauseMenu.this.leftWheel.getAction() == null) {
                    GameManager.stage.hidePauseMenu();
                }
                return true;
            }
        });
        // The scene stays inactive until show() activates it.
        this.scene.setActive(false);
    }

    private void showOptions()
    {
        // Stopping running actions and the hide's end listener first keeps a half-finished hide
        // animation from competing with this show.
        this.voiceButton.stopActions();
        this.musicButton.stopActions();
        this.voiceButton.setActionEndListener(null);
        this.optionsShown = true;
        this.voiceButton.setVisible(true);
        this.musicButton.setVisible(true);
        this.voiceButton.setScale(1.0F);
        this.musicButton.setScale(1.0F);
        // Marker visibility is read from SoundManager on every open rather than kept in this
        // class.
        this.voiceBan.setVisible(SoundManager.getInstance().isSoundMuted());
        this.musicBan.setVisible(!SoundManager.getInstance().isMusicOn());
        // Both toggles start at (170,467) at scale 0.1 and grow to 1 over 320. Voice moves to
        // (240,597) and music to (100,337), the spots show() gives the bottom and left wheels.
        ActionManager.getInstance().moveTo(this.voiceButton, new int[] { 320 }, new float[] { 170.0F, 467.0F, 240.0F, 597.0F });
        ActionManager.getInstance().scaleTo(this.voiceButton, new int[] { 320 }, new float[] { 0.1F, 1.0F });
        ActionManager.getInstance().moveTo(this.musicButton, new int[] { 320 }, new float[] { 170.0F, 467.0F, 100.0F, 337.0F });
        ActionManager.getInstance().scaleTo(this.musicButton, new int[] { 320 }, new float[] { 0.1F, 1.0F });
        Log.d("SDK_TEST", "game_sceen_pause2");
    }

    private void hideOptions()
    {
        // While voiceButton still has an action, such as showOptions' 320-long move and scale,
        // nothing changes and optionsShown stays true.
        if (this.voiceButton.getAction() == null)
        {
            this.optionsShown = false;
            ActionManager.getInstance().scaleTo(this.voiceButton, new int[] { 320 }, new float[] { 1.0F, 0.1F });
            ActionManager.getInstance().scaleTo(this.musicButton, new int[] { 320 }, new float[] { 1.0F, 0.1F });
            // The listener sits only on voiceButton but hides both toggles, since both scale-downs
            // share the 320 duration.
            this.voiceButton.setActionEndListener(new ActionEndListener()
            {
                @Override
                public void onComplete()
                {
                    PauseMenu.this.voiceButton.setVisible(false);
                    PauseMenu.this.musicButton.setVisible(false);
                }
            });
        }
        Log.d("SDK_TEST", "game_sceen_pause1");
    }

    public void hide()
    {
        this.scene.setActive(false);
        // Also hides the ad that show() displays.
        GameManager.hideAds();
    }

    public void show()
    {
        GameManager.resources.chainSound.play();
        this.scene.setActive(true);
        // Puts the group at (240,427), the centre the touch handler measures distance and angle
        // from.
        this.scene.uiGroup.moveTo(240.0F, 427.0F);
        SceneManager.getInstance().bringToFront("pause_scene");
        // Main drops from y -100 to 353 over 250; the end listener set below starts the wheel
        // intro when this slide completes.
        ActionManager.getInstance().moveTo(this.mainButton, new int[] { 250 }, new float[] { 240.0F, -100.0F, 240.0F, 353.0F });
        // Setting and replay start 100√3 ≈173.2 to the left or right of their targets and 100
        // below them. Each slides 200 units along a 30° diagonal; setting starts near (-8.2,565).
        ActionManager.getInstance().moveTo(this.settingButton, new int[] { 250 }, new float[] { 165.0F - (float)(100.0D * Math.sqrt(3.0D)), 565.0F, 165.0F, 465.0F });
        ActionManager.getInstance().moveTo(this.replayButton, new int[] { 250 }, new float[] { 315.0F + (float)(100.0D * Math.sqrt(3.0D)), 565.0F, 315.0F, 465.0F });
        this.leftWheel.setVisible(false);
        this.bottomWheel.setVisible(false);
        this.rightWheel.setVisible(false);
        // Resume starts fully transparent; the end listener fades it in over 10.
        this.resumeButton.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        this.voiceButton.setVisible(false);
        this.musicButton.setVisible(false);
        this.mainButton.setActionEndListener(new ActionEndListener()
        {
            @Override
            public void onComplete()
            {
                ActionManager.getInstance().colorTo(PauseMenu.this.resumeButton, new int[] { 10 }, new float[][] { { 1.0F, 1.0F, 1.0F, 0.0F }, { 1.0F, 1.0F, 1.0F, 1.0F } });
                PauseMenu.this.leftWheel.setVisible(true);
                PauseMenu.this.bottomWheel.setVisible(true);
                PauseMenu.this.rightWheel.setVisible(true);
                // Wheels are placed at (100,337), (240,597) and (380,337), each about 166 to 170
                // from the centre, then rotated around (240,427) while scaling from 0.1 to 1.
                PauseMenu.this.leftWheel.moveTo(100.0F, 337.0F);
                ActionManager.getInstance().rotateAround(PauseMenu.this.leftWheel, new int[] { 320, 80, 48 }, 240.0F, 427.0F, new float[] { 180.0F, 380.0F, 350.0F, 360.0F });
                ActionManager.getInstance().scaleTo(PauseMenu.this.leftWheel, new int[] { 320 }, new float[] { 0.1F, 1.0F });
                PauseMenu.this.bottomWheel.moveTo(240.0F, 597.0F);
                ActionManager.getInstance().rotateAround(PauseMenu.this.bottomWheel, new int[] { 320, 80, 48 }, 240.0F, 427.0F, new float[] { 180.0F, 380.0F, 350.0F, 360.0F });
                ActionManager.getInstance().scaleTo(PauseMenu.this.bottomWheel, new int[] { 320 }, new float[] { 0.1F, 1.0F });
                PauseMenu.this.rightWheel.moveTo(380.0F, 337.0F);
                ActionManager.getInstance().rotateAround(PauseMenu.this.rightWheel, new int[] { 320, 80, 48 }, 240.0F, 427.0F, new float[] { 180.0F, 380.0F, 350.0F, 360.0F });
                ActionManager.getInstance().scaleTo(PauseMenu.this.rightWheel, new int[] { 320 }, new float[] { 0.1F, 1.0F });
            }
        });
        // Options start closed with the setting button at full alpha on every open, since the last
        // visit may have left it dimmed.
        this.optionsShown = false;
        this.settingButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        GameManager.showAd();
        // Pauses race audio; the replay and resume paths in the touch listener resume runMusic.
        GameManager.resources.runMusic.pause();
        GameManager.resources.jingcheSound.pause();
        Log.d("SDK_TEST", "game_sceen_pause");
        SDK.onGamePause();
    }
}
