/*
 * Holds one player's round state, saved settings, lifetime statistics and car unlocks, together
 * with fixed tables for achievements, per-car objective groups, car specs and purchase items. The
 * constructor builds the tables, load fills the fields from preferences and applies the sound
 * settings to SoundManager, and save writes the same keys back. resetRound clears the per-round
 * fields between races and leaves statistics and unlocks alone. carNames, carUnlocked,
 * objectiveIds, taskSets and carSpecs are all indexed by car and have six entries each, matching
 * carCount. The static fields, including the daily-life counters, are shared by every instance.
 */
package com.solbelor.racingmoto.game;

import android.content.Context;

import com.solbelor.glengine3d.sound.SoundManager;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.racingmoto.obstacle.Motorbike.CarConfig;
import com.solbelor.racingmoto.progress.Objective;
import com.solbelor.racingmoto.progress.ObjectiveGroup;
import com.solbelor.util.GameConfig;
import com.solbelor.util.prefs.PreferenceStore;

import java.util.Locale;

public class PlayerData
{
	/**
	 * Parallel with achievementTargets and achievementRewards: entry i of each of the three
	 * 15-element arrays describes the same achievement.
	 */
	public final String[] achievementKeys;
	public final int[] achievementTargets;
	public final int[] achievementRewards;

	public final String[] taskKeys;
	public final short[] ratings;
	/**
	 * One ObjectiveGroup per car, in carNames order, so taskSets[i] belongs to carNames[i] and
	 * objectiveIds[i].
	 */
	public final ObjectiveGroup[] taskSets;
	public final CarConfig[] carSpecs;
	public static float speed = 0;

	public boolean isMusicPlaying;
	public long totalPlayTime;
	/**
	 * Static, so load and save act on one value shared by all PlayerData instances. loadDailyLife
	 * replaces the default of 5 with the stored value.
	 */
	public static int dailyLife = 5;
	public static int dailyLifeMax = 5;

	/**
	 * Two-column rows. The sixth row copies dailyLifeMax once, when the class initialises. Because
	 * dailyLifeMax is declared above, that copy is 5, and later loads of dailyLifeMax do not
	 * change the row.
	 */
	public final static float[][] purchaseItems = {
		{ 0.99f, 80000 }, 
		{ 2.99f, 270000 }, 
		{ 9.99f, 1000000 }, 
		{ 9.99f, 2 }, 
		{ 19.99f, 5 }, 
		{ 0.99f, dailyLifeMax }, 
		{ 0.99f, 0 } };

	public static int totalCars = 0;
	public static int totalTasks = 0;
	public static int totalAchievements = 0;
	public static int secondsToNextLife = 0;

	/**
	 * Evaluated once when the class loads, not on each read.
	 */
	public static boolean isEnabled = GameConfig.isEnabled();
	public static int bestScore = 0;
	public static int bestTime = 0;
	public int lives;
	public boolean isInvincible;
	public float elapsedTime;
	public long lastTime;
	public boolean isRightHand;

	public boolean isPaused = false;
	public boolean isCrashed = false;
	public boolean isBoosted = false;
	public boolean isFinished = false;
	public boolean isNewRecord = false;

	public float score = 0;
	public float distance = 0;
	public short gear = 1;
	public long startTime = 0L;
	public int coinCount = 0;

	public String language;

	// Statistics
	public float wholeDistance = 0;
	public float wholeTime = 0;
	public int wholePassCarCount = 0;
	public int wholeCoinsCollect = 0;
	public float recorder = 0;

	public boolean isSelected = false;
	/**
	 * Must equal the length of carNames, carUnlocked, objectiveIds, taskSets and carSpecs, which
	 * all hold six cars.
	 */
	public final int carCount = 6; 
	/**
	 * Index 0 starts unlocked and the rest start locked. load then overwrites every entry from
	 * preferences.
	 */
	public final boolean[] carUnlocked;
	public final String[] carNames = { 
		"wolf-eye", "ghost", "black-cutter",
		"nightmare", "phantom", "titan" };
	/**
	 * One objective group key per car, indexed like carNames and paired with taskSets. Each key is
	 * also the preference key under which ObjectivePanel saves that group's stage count.
	 */
	public final String[] objectiveIds = {
		"Racing_task_wolf-eye", "Racing_task_ghost", "Racing_task_black-cutter",
		"Racing_task_nightmare", "Racing_task_phantom", "Racing_task_titan" };

	/**
	 * Clears the per-round fields before a new race and sets lives to 0. isBoosted, isFinished and
	 * isNewRecord are not touched here, nor are statistics or unlocks.
	 */
	public void resetRound()
	{
		distance = 0;
		score = 0;
		isPaused = false;
		gear = 1;
		startTime = 0L;
		isCrashed = false;
		totalPlayTime = 0L;
		lives = 0;
		isInvincible = false;
		elapsedTime = 0.0f;
		lastTime = 0L;
		isMusicPlaying = false;
		coinCount = 0;
	}

	public boolean isFirstUser = true;
	public int selectedCar = 1;
	public int selectedMode = 0;

	public PlayerData()
	{
		achievementKeys = (new String[] { 
				"ac_drive_license", "ac_car_novice", "ac_car_veteran", "ac_professional_driver", "ac_champion_driver", "ac_god_like", 
				"ac_time_killer", "ac_super_time_killer", 
				"ac_overtaking_master", "ac_bigspender", 
				"ac_collector_g", "ac_collector_bc", "ac_collector_nm", "ac_collector_p", "ac_collector" });

		// Same order as achievementKeys. For example, index 6 ("ac_time_killer") has target 20 and
		// reward 10000 at index 6 of achievementRewards.
		achievementTargets = (new int[] { 50000, 150000, 300000, 500000, 700000, 1000000, 20, 60, 1000, 100000, 1, 1, 1, 1, 1 });

		achievementRewards = (new int[] { 10000, 15000, 20000, 25000, 30000, 40000, 10000, 20000, 30000, 50000, 20000, 30000, 40000, 50000, 60000 });

		// Objectives below refer to these keys by index, so reordering this array changes which
		// key each Objective receives.
		taskKeys = (new String[] { "task_distance", "task_accelerate_distance", "task_time", "task_accelerate_time", "task_coins", "task_overtook", "task_life" });

		ratings = (new short[5]);

		
		// Each Objective takes a key, ascending stage thresholds and a reward array of the same
		// length. For example, the first car's distance objective has five stages from 4000 to
		// 20000 paying 1000 to 3000. The same objective tends to pay more for later cars.
		taskSets = (new ObjectiveGroup[] { new ObjectiveGroup(new Objective[]
				{ new Objective(taskKeys[0], new int[] { 4000, 7000, 12000, 18000, 20000 }, new int[] { 1000, 1500, 2000, 2500, 3000 }), 
				new Objective(taskKeys[1], new int[] { 4500, 7500, 11000 }, new int[] { 1000, 2000, 5000 }), 
				new Objective(taskKeys[2], new int[] { 5000, 6000, 8000, 9000 }, new int[] { 1000, 2000, 3000, 4000 }), 
				new Objective(taskKeys[3], new int[] { 30000, 50000, 70000 }, new int[] { 2000, 4000, 10000 }), 
				new Objective(taskKeys[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 1000, 2000, 4000, 6000 }), 
				new Objective(taskKeys[5], new int[] { 20, 50, 100, 200 }, new int[] { 1000, 2000, 3000, 4000 }) }), 
				
				new ObjectiveGroup(new Objective[] { 
						new Objective(taskKeys[0], new int[] { 5000, 8000, 12000, 18000, 20000 }, new int[] { 2000, 3000, 4000, 5000, 6000 }), 
						new Objective(taskKeys[1], new int[] { 5000, 9500, 13000 }, new int[] { 2000, 4000, 10000 }), 
						new Objective(taskKeys[2], new int[] { 5000, 6500, 8500, 9500 }, new int[] { 2000, 3000, 6000, 8000 }), 
						new Objective(taskKeys[3], new int[] { 30000, 50000, 70000 }, new int[] { 4000, 8000, 20000 }), 
						new Objective(taskKeys[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 2000, 4000, 8000, 12000 }), 
						new Objective(taskKeys[5], new int[] { 20, 50, 100, 200 }, new int[] { 2000, 4000, 6000, 8000 }) }), 
						
				new ObjectiveGroup(new Objective[] 
						{ new Objective(taskKeys[0], new int[] { 6000, 10000, 15000, 20000, 25000 }, new int[] { 3000, 4500, 6000, 7500, 10000 }), 
						new Objective(taskKeys[1], new int[] { 5500, 9000, 11000 }, new int[] { 3000, 6000, 15000 }), 
						new Objective(taskKeys[2], new int[] { 5500, 7000, 8500, 9500 }, new int[] { 3000, 6000, 9000, 12000 }), 
						new Objective(taskKeys[3], new int[] { 30000, 45000, 60000 }, new int[] { 6000, 12000, 30000 }), 
						new Objective(taskKeys[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 3000, 6000, 12000, 18000 }), 
						new Objective(taskKeys[5], new int[] { 20, 50, 100, 200 }, new int[] { 3000, 6000, 9000, 12000 }) }), 
						
				new ObjectiveGroup(new Objective[] 
						{ new Objective(taskKeys[0], new int[] { 6000, 10000, 15000, 20000, 25000 }, new int[] { 4000, 6000, 8000, 10000, 12000 }), 
						new Objective(taskKeys[1], new int[] { 6000, 8500, 11000 }, new int[] { 4000, 8000, 20000 }), 										
						new Objective(taskKeys[2], new int[] { 5500, 7000, 8500, 9500 }, new int[] { 4000, 8000, 12000, 16000 }), 
						new Objective(taskKeys[3], new int[] { 30000, 40000, 50000 }, new int[] { 8000, 16000, 40000 }), 
						new Objective(taskKeys[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 4000, 8000, 16000, 24000 }), 
						new Objective(taskKeys[5], new int[] { 20, 50, 100, 200 }, new int[] { 4000, 8000, 12000, 16000 }) }), 
						
				new ObjectiveGroup(new Objective[] 
						{ new Objective(taskKeys[0], new int[] { 7000, 11000, 18000, 24000, 30000 }, new int[] { 5000, 7500, 10000, 12000, 15000 }), 
						new Objective(taskKeys[1], new int[] { 5000, 8000, 11000 }, new int[] { 5000, 10000, 25000 }), 
						new Objective(taskKeys[2], new int[] { 6000, 7500, 8500, 9500 }, new int[] { 5000, 10000, 15000, 20000 }), 
						new Objective(taskKeys[3], new int[] { 25000, 35000, 50000 }, new int[] { 10000, 20000, 50000 }), 
						new Objective(taskKeys[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 5000, 10000, 20000, 30000 }), 
						new Objective(taskKeys[5], new int[] { 20, 50, 100, 200 }, new int[] { 5000, 10000, 15000, 20000 }) }), 
						
				new ObjectiveGroup(new Objective[] 
						{ new Objective(taskKeys[0], new int[] { 8000, 15000, 20000, 30000, 35000 }, new int[] { 6000, 9000, 12000, 15000, 18000 }), 
						new Objective(taskKeys[1], new int[] { 4500, 7500, 9000 }, new int[] { 6000, 12000, 30000 }), 
						new Objective(taskKeys[2], new int[] { 6000, 8000, 9500, 11000 }, new int[] { 6000, 12000, 18000, 24000 }), 
						new Objective(taskKeys[3], new int[] { 20000, 30000, 40000 }, new int[] { 12000, 24000, 60000 }), 
						new Objective(taskKeys[4], new int[] { 500, 1000, 2000, 3000 }, new int[] { 6000, 12000, 24000, 36000 }), 
						new Objective(taskKeys[5], new int[] { 20, 50, 100, 200 }, new int[] { 6000, 12000, 18000, 24000 }) }) });

		
		// The first argument of each entry equals its index, so carSpecs[i] lines up with
		// carNames[i].
		carSpecs = (new CarConfig[] { new CarConfig(0, 3, 200, 1, 1, 8, 0, 0.2f),
				new CarConfig(1, 4, 230, 2, 1, 12, 250000, 0.3f),
				new CarConfig(2, 5, 260, 2, 2, 16, 400000, 0.4f),
				new CarConfig(3, 6, 290, 3, 4, 20, 800000, 0.5f),
				new CarConfig(4, 6, 320, 4, 5, 24, 1200000, 0.9f),
				new CarConfig(5, 6, 360, 5, 5, 28, 1600000, 0.9f) }); 
		
		
		carUnlocked = (new boolean[] { true, false, false, false, false, false });
	}

	/**
	 * Reads daily lives first, then settings, sound flags, statistics, unlocks and the recorder
	 * value. save writes with the same keys, so a key changed in one method must also change in
	 * the other.
	 */
	public void load(Context context)
	{
		loadDailyLife(context);

		isRightHand = PreferenceStore.getBoolean(context, "Racing_isRightHand", true);

		boolean isMusicOn = PreferenceStore.getBoolean(context, "Racing_isMusicOn", true);
		boolean isSoundOn = PreferenceStore.getBoolean(context, "Racing_isSoundOn", true);
		isFirstUser = PreferenceStore.getBoolean(context, "Racing_isFirstUser", true);

		// SoundManager is only called when a setting is off. A setting that is on leaves
		// SoundManager in whatever state it already has.
		if (!isMusicOn)
			SoundManager.getInstance().mute();
		if (!isSoundOn) {
			SoundManager.getInstance().disable();
		}

		// Statistics
		wholeDistance = PreferenceStore.getInt(context, "Racing_wholeDistance", 0);
		wholeTime = PreferenceStore.getInt(context, "Racing_wholeTime", 0);
		wholePassCarCount = PreferenceStore.getInt(context, "Racing_wholePassCarCount", 0);
		wholeCoinsCollect = PreferenceStore.getInt(context, "Racing_wholeCoinsCollect", 0);
		// The first car defaults to unlocked and the others to locked, so a fresh install has
		// exactly one usable car.
		carUnlocked[0] = PreferenceStore.getBoolean(context, new StringBuilder("Racing_unlock_").append(carNames[0]).toString(), true);

		for (int i = 1; i < carNames.length; i++)
		{
			carUnlocked[i] = PreferenceStore.getBoolean(context, new StringBuilder("Racing_unlock_").append(carNames[i]).toString(), false);
		}

		// This key text must stay identical to the one in save, or the value resets to 0 on the
		// next load.
		recorder = PreferenceStore.getInt(context, "Racing_recoder", 0);
		// Not persisted. It is taken from the device's default Locale on each load as a language
		// code such as "en".
		language = Locale.getDefault().getLanguage();
	}

	/**
	 * Uses loadInt with keys that have no "Racing_" prefix. Both values fall back to 5 when
	 * nothing is stored.
	 */
	public void loadDailyLife(Context context)
	{
		dailyLife = PreferenceStore.loadInt(context, "daily_life", 5);
		dailyLifeMax = PreferenceStore.loadInt(context, "daily_life_up", 5);
	}

	public void saveDailyLife(Context context)
	{
		PreferenceStore.saveInt(context, "daily_life", dailyLife);
		PreferenceStore.saveInt(context, "daily_life_up", dailyLifeMax);
	}

	/**
	 * Mirrors load. The music and sound flags are read back from SoundManager's current state
	 * rather than from a field, so changes made directly on SoundManager are persisted.
	 */
	public void save(Context context)
	{
		Logger.log("isFirstUser:" + isFirstUser);
		saveDailyLife(context);

		PreferenceStore.putBoolean(context, "Racing_isFirstUser", isFirstUser);
		PreferenceStore.putBoolean(context, "Racing_isRightHand", isRightHand);
		PreferenceStore.putBoolean(context, "Racing_isMusicOn", !SoundManager.getInstance().isMuted());
		PreferenceStore.putBoolean(context, "Racing_isSoundOn", SoundManager.getInstance().isEnabled());

		// Fractions are dropped by the int cast. For example, 1234.9 is saved as 1234, and load
		// restores it as 1234.0.
		PreferenceStore.putInt(context, "Racing_wholeDistance", (int)wholeDistance);
		PreferenceStore.putInt(context, "Racing_wholeTime", (int)wholeTime);
		PreferenceStore.putInt(context, "Racing_wholePassCarCount", wholePassCarCount);
		PreferenceStore.putInt(context, "Racing_wholeCoinsCollect", wholeCoinsCollect);

		// Writes every car, including index 0, so a locked first car would persist as locked.
		for (int i = 0; i < carNames.length; i++)
		{
			PreferenceStore.putBoolean(context, new StringBuilder("Racing_unlock_").append(carNames[i]).toString(), carUnlocked[i]);
		}
		PreferenceStore.putInt(context, "Racing_recoder", (int)recorder);
	}
}
