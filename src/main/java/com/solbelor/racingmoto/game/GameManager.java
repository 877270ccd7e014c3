/*
 * Serves as a static hub the game's subsystems share. init loads player data and graphics
 * resources and must run first. loadResources then builds physics, progress, achievements,
 * objectives, settings and the scene manager and loads their saved state, and unloadResources
 * saves that state back. Many methods cast the shared context to RacingMotoActivity, so that
 * context must be that activity. updateCountdown regenerates daily lives from a stored wall-clock
 * timestamp.
 */
package com.solbelor.racingmoto.game;

import android.content.Context;

import com.solbelor.bannerad.AdCallback;
import com.solbelor.bannerad.AdManager;
import com.solbelor.bannerad.menu.SdkBridge;
import com.solbelor.glengine3d.core.scene.Director;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.racingmoto.RacingMotoActivity;
import com.solbelor.racingmoto.garage.PlayerProgress;
import com.solbelor.racingmoto.progress.Achievement;
import com.solbelor.racingmoto.progress.AchievementManager;
import com.solbelor.racingmoto.progress.ObjectivePanel;
import com.solbelor.racingmoto.game2.LoadingScreen;
import com.solbelor.racingmoto.game2.SceneManager;
import com.solbelor.racingmoto.ui.dialog.SettingPanel;
import com.solbelor.racingmoto.physics.PhysicsWorld;
import com.solbelor.racingmoto.resources.GameResources;
import com.solbelor.util.prefs.PreferenceStore;

import javax.microedition.khronos.opengles.GL10;

public class GameManager {
    private static SettingPanel settingPanel;
    private static LoadingScreen loadingScreen;

    public static SceneManager stage;
    public static Context context;
    public static PhysicsWorld physicsWorld;
    public static PlayerProgress playerProgress;
    public static AchievementManager achievementManager;
    public static ObjectivePanel objectivePanel;
    /**
     * Created eagerly so init can load into it before anything else exists.
     */
    public static PlayerData playerData = new PlayerData();
    public static GameResources resources;

    public static void finishLoading() {
        // Requires init to have created loadingScreen. Resources are released before the loading
        // scene is removed.
        GameManager.resources.releaseLoadingScreen();
        loadingScreen.removeLoadingScene();
    }

    public static void buyItem(int pageNumber) {
        ((RacingMotoActivity) GameManager.context).buyItem(pageNumber);
    }

    public static void loadAssets(Context context) {
        GameManager.resources.load(context);
    }

    /**
     * Must precede loadResources, which reads playerData's objective, task and achievement arrays
     * and uses the stored context.
     */
    public static void init(Context context, GL10 gl) {
        GameManager.playerData.load(context);
        GameManager.resources = new GameResources();
        GameManager.resources.load(context, gl);
        GameManager.context = context;
        GameManager.loadingScreen = new LoadingScreen();
    }

    public static void addUpdatable(UiGroup uiGroup) {
        // Shows the settings panel inside the given group. settingPanel exists only after
        // loadResources and is set to null by exitWithAd.
        GameManager.settingPanel.show(uiGroup);
    }

    public static void loadResources() {
        Director.getInstance().setBackground(0, 0, 0, 0);
        GameManager.physicsWorld = new PhysicsWorld();
        GameManager.playerProgress = new PlayerProgress();
        GameManager.achievementManager = new AchievementManager();
        GameManager.objectivePanel = new ObjectivePanel(GameManager.playerData.objectiveIds,
                GameManager.playerData.taskSets);
        // Runs after achievementManager exists. Its listener reads stage, which is assigned below,
        // so no achievement may fire before then.
        registerAchievements();
        GameManager.settingPanel = new SettingPanel();
        GameManager.stage = new SceneManager();
        GameManager.stage.showMenu();
        Logger.log("load");
        // Saved state loads only after every object exists. unloadResources saves these same
        // stores plus playerData.
        GameManager.objectivePanel.loadAll(GameManager.context);
        GameManager.playerProgress.load(GameManager.context);
        GameManager.achievementManager.load(GameManager.context);
        UnlockProgress.loadProgress(GameManager.context);
        Logger.log("load end");
    }

    public static void unloadResources() {
        // Needs context, so it must run before exitWithAd clears it.
        GameManager.playerData.save(GameManager.context);
        GameManager.playerProgress.save(GameManager.context);
        GameManager.objectivePanel.saveAll(GameManager.context);
        GameManager.achievementManager.save(GameManager.context);
        UnlockProgress.saveProgress(GameManager.context);
    }

    public static void onPause() {
        // Resets the round data and stops any race in progress; stage must already exist.
        GameManager.playerData.resetRound();
        GameManager.stage.stopRace();
    }

    public static void showMoreApps() {
        SdkBridge.showMore(GameManager.context,
                GameManager.context.getPackageName());
    }

    public static void showPaidVersion() {
        SdkBridge.rate(GameManager.context, "com.gamefree.racingmoto.paid");
    }

    public static void showAd() {
        ((RacingMotoActivity) GameManager.context).sendAdMessage(7);
    }

    public static void positionBanner() {
        ((RacingMotoActivity) GameManager.context).positionBanner();
    }

    public static void hideAds() {
        ((RacingMotoActivity) GameManager.context).hideAds();
    }

    private static void registerAchievements() {
        String[] keys = GameManager.playerData.achievementKeys;
        int[] targets = GameManager.playerData.achievementTargets;
        int[] rewards = GameManager.playerData.achievementRewards;
        // The three arrays are read in parallel by index, so targets and rewards must be at least
        // as long as keys.
        for (int index = 0; index < keys.length; index++)
            GameManager.achievementManager.registerAchievement(keys[index], targets[index],
                    rewards[index]);

        GameManager.achievementManager
                .setListener(new AchievementManager.AchievementListener() {
                    @Override
                    public void onAchieved(Achievement achievement) {
                        // Shows the achieved key on the current game's 2D overlay.
                        GameManager.stage.game.scene2D
                                .showAchievement(achievement.key);
                    }
                });
    }

    public static void exitWithAd() {
        final RacingMotoActivity activity = (RacingMotoActivity) GameManager.context;
        AdManager.showExitWithCallback(activity, new AdCallback() {
            @Override
            public void onComplete() {
                // Runs only after the exit ad completes. State is saved before context is cleared,
                // and any later call that uses context finds null.
                GameManager.unloadResources();
                GameManager.context = null;
                GameManager.settingPanel = null;
                activity.finish();
            }
        });
    }

    public static void buyFullVersion() {
        ((RacingMotoActivity) GameManager.context).buyFullVersion();
    }

    public static void requestRateDialog() {
        ((RacingMotoActivity) GameManager.context).requestRateDialog();
    }

    public static void showOfferWall() {
        ((RacingMotoActivity) GameManager.context).showOfferWall();
    }

    public static void addDailyLife() {
        // Adds one life without going past dailyLifeMax.
        if (PlayerData.dailyLife < PlayerData.dailyLifeMax)
            PlayerData.dailyLife++;
    }

    public static void startRace() {
        GameManager.stage.game.scene2D.hideReviveWindow();
        // Zero lives means a revive: the car is restored and the lives display is refreshed.
        // Otherwise a fresh run starts boosted, not crashed, with play time reset.
        if (GameManager.stage.game.scene3D.getCar().getLives() == 0) {
            GameManager.stage.game.scene3D.getCar().revive();
            GameManager.stage.game.scene2D.updateLives();
        } else {
            GameManager.playerData.isBoosted = true;
            GameManager.playerData.isCrashed = false;
            GameManager.playerData.totalPlayTime = 0;
        }
        // Updates resume and the warning sound plays in both cases.
        GameManager.stage.game.resumeUpdates();
        GameManager.resources.warningSound.play();
        GameManager.playerData.isNewRecord = false;
    }

    // adds one life for every full 600 seconds since the stored time and
    // computes the seconds left until the next one; the wall clock keeps
    // counting across reboots, unlike the time since boot
    public static void updateCountdown() {
        // Whole seconds since the epoch, narrowed to int.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        // While lives are full, the stamp keeps moving to now. The first missing life is therefore
        // timed from the last check at full lives.
        if (PlayerData.dailyLife >= PlayerData.dailyLifeMax)
            PreferenceStore.putInt(GameManager.context, "pre_time",
                    nowTime);
        int previousTime = PreferenceStore.getInt(
                GameManager.context, "pre_time",
                PlayerData.totalTasks);
        if (nowTime >= previousTime) {
            if (nowTime - previousTime >= 600) {
                PreferenceStore.putInt(GameManager.context,
                        "pre_time", (nowTime - previousTime) / 600 * 600 + previousTime);
                int savedTime = PreferenceStore.getInt(GameManager.context, "pre_time", PlayerData.totalTasks);
                if (PlayerData.dailyLife < PlayerData.dailyLifeMax) {
                    PlayerData.dailyLife += (nowTime - previousTime) / 600;
                    if (PlayerData.dailyLife >= PlayerData.dailyLifeMax)
                        PlayerData.dailyLife = PlayerData.dailyLifeMax;

                    PlayerData.secondsToNextLife = 600 - (nowTime - savedTime);
                } else {
                    PlayerData.secondsToNextLife = 600 - (nowTime - savedTime);
                }
            } else {
                // Less than 600 seconds have passed, so no life is added; for example, 250 seconds
                // in leaves 350.
                PlayerData.secondsToNextLife = 600 - (nowTime - previousTime);
            }
        } else {
            // The clock reads earlier than the stamp, so the stamp resets to now. Rereading it
            // gives zero elapsed time, no new life and a full 600 seconds to wait.
            PreferenceStore.putInt(GameManager.context, "pre_time", nowTime);
            previousTime = PreferenceStore.getInt(GameManager.context, "pre_time", PlayerData.totalTasks);
            if (PlayerData.dailyLife < PlayerData.dailyLifeMax) {
                PlayerData.dailyLife += (nowTime - previousTime) / 600;
                if (PlayerData.dailyLife >= PlayerData.dailyLifeMax)
                    PlayerData.dailyLife = PlayerData.dailyLifeMax;
                PlayerData.secondsToNextLife = 600 - (nowTime - previousTime);
            } else {
                PlayerData.secondsToNextLife = 600 - (nowTime - previousTime);
            }
        }
    }
}
