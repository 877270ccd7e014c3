package com.solbelor.racingmoto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solbelor.glengine3d.framework.GLGameActivity;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.sound.SoundManager;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.racingmoto.RacingMotoActivity;
import com.solbelor.util.prefs.PreferenceStore;

import device.Device;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game core as the activity and the screens reach it through GameManager, on the device
 * stand-in (screen positions in pixels from the top left of the 480x854 screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameManagerTest {
    private ActivityController<RacingMotoActivity> controller;
    private Device device;

    @Before
    public void createActivity() {
        // a fresh process: no scenes left from a game started earlier in this JVM
        SceneManager.release();
        Device.addAccelerometer(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(RacingMotoActivity.class).setup();
    }

    @After
    public void destroyActivity() {
        controller.pause().stop().destroy();
    }

    /** Brings the surface up and runs frames until the game has loaded, as the phone does. */
    private void load() {
        device = new Device(controller.get());
        assertTrue(device.runUntil(() -> ((GLGameActivity) controller.get()).started, 60000));
    }

    @Test
    public void coinsEarnedBeforeAndAfterLoadingAreKept() {
        // A fresh process: no wallet is loaded yet when the offer wall pays out.
        GameManager.playerProgress = null;
        RacingMotoActivity activity = controller.get();
        activity.onPointsEarned(30);
        load();
        assertEquals(30, GameManager.playerProgress.getCoins());

        activity.onPointsEarned(20);
        assertEquals(50, GameManager.playerProgress.getCoins());
        GameManager.unloadResources();
        GameManager.playerProgress.addCoins(1000);
        GameManager.playerProgress.load(activity);
        assertEquals(50, GameManager.playerProgress.getCoins());
    }

    @Test
    public void progressSavedAtTheResultsLoadsBackInTheNextSession() {
        load();
        GameManager.playerProgress.addCoins(700);
        GameManager.playerProgress.addPoliceTools(2);
        int tools = GameManager.playerProgress.getPoliceTools();
        GameManager.playerData.carUnlocked[3] = true;
        GameManager.playerData.wholeDistance = 12345;
        GameManager.playerData.wholePassCarCount = 77;
        GameManager.unloadResources();

        GameManager.playerData.carUnlocked[3] = false;
        GameManager.playerData.wholeDistance = 0;
        GameManager.playerData.wholePassCarCount = 0;
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(RacingMotoActivity.class).setup();
        load();
        assertEquals(700, GameManager.playerProgress.getCoins());
        assertEquals(tools, GameManager.playerProgress.getPoliceTools());
        assertTrue(GameManager.playerData.carUnlocked[3]);
        assertFalse(GameManager.playerData.carUnlocked[4]);
        assertEquals(12345, GameManager.playerData.wholeDistance, 0);
        assertEquals(77, GameManager.playerData.wholePassCarCount);
    }

    @Test
    public void livesComeBackOnePerTenMinutesUpToTheCap() throws InterruptedException {
        load();
        Context context = GameManager.context;
        // the wall clock, which runs on across a reboot, unlike the time since boot; read at the
        // start of a second, so the game reads the same second
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        int now = (int) (System.currentTimeMillis() / 1000);
        PlayerData.dailyLife = 1;
        PlayerData.dailyLifeMax = 5;
        PreferenceStore.putInt(context, "pre_time", now - 1300);
        GameManager.updateCountdown();
        assertEquals(3, PlayerData.dailyLife);
        // seconds to the next life
        assertEquals(500, PlayerData.secondsToNextLife);

        PreferenceStore.putInt(context, "pre_time", now - 4000);
        GameManager.updateCountdown();
        assertEquals(5, PlayerData.dailyLife);
    }

    @Test
    public void milestonesUnlockOnceReachedAndLoadBack() {
        load();
        Context context = GameManager.context;
        // a ride of 52000 reaches every distance milestone up to 50000, not 55000
        UnlockProgress.unlockDistance(52000);
        GameManager.unloadResources();
        Arrays.fill(UnlockProgress.unlockedDistances, false);
        UnlockProgress.loadProgress(context);
        assertTrue(UnlockProgress.unlockedDistances[18]);
        assertFalse(UnlockProgress.unlockedDistances[19]);

        // a session under a minute reaches no time milestone
        controller.pause().stop().destroy();
        UnlockProgress.saveProgress(context);
        controller = Robolectric.buildActivity(RacingMotoActivity.class).setup();
        assertFalse(PreferenceStore.getBoolean(context, "TIME_1", false));
    }

    @Test
    public void settingsButtonsSwitchSoundAndMusicAndAreSaved() {
        load();
        device.run(1000);
        device.tap(310, 840); // the menu's settings button
        device.run(400);
        device.tap(170, 347); // sound
        assertFalse(SoundManager.getInstance().isEnabled());
        assertFalse(SoundManager.getInstance().isMuted());
        device.tap(310, 347); // music
        assertTrue(SoundManager.getInstance().isMuted());

        GameManager.unloadResources();
        assertFalse(PreferenceStore.getBoolean(GameManager.context, "Racing_isSoundOn", true));
        assertFalse(PreferenceStore.getBoolean(GameManager.context, "Racing_isMusicOn", true));
    }

    @Test
    public void helpAndSettingsPanelsOpenAndClose() {
        load();
        device.run(1000);
        UiGroup menu = ((Scene2D) SceneManager.getInstance().getScene("menu2d_bg")).uiGroup;
        int closed = menu.getChildCount();
        device.tap(408, 840); // help
        device.run(400);
        assertEquals(menu, GameManager.stage.help.getParent());
        device.back();
        device.run(500);
        assertNull(GameManager.stage.help.getParent());

        device.tap(310, 840); // settings
        device.run(400);
        assertEquals(closed + 1, menu.getChildCount());
        device.tap(240, 154); // inside the panel, outside its buttons
        device.run(400);
        assertEquals(closed, menu.getChildCount());
        device.tap(310, 840);
        device.run(400);
        device.back();
        device.run(400);
        assertEquals(closed, menu.getChildCount());
    }
}
