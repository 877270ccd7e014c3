package com.solbelor.racingmoto.game;

import android.content.Context;

import com.solbelor.util.prefs.PreferenceStore;

/**
 * Keeps the distance and time milestone flags in static arrays, so all callers share one copy, and
 * persists them through PreferenceStore.
 */
public class UnlockProgress {
	
	   private static long startTime, endTime;
	    public static boolean[] unlockedDistances = new boolean[25];
	    private static float[] distanceMilestones = { 100, 300, 1e3f, 2e3f, 4e3f, 6e3f ,8e3f, 1e4f, 12e3f, 14e3f, 16e3f, 18e3f, 2e4f, 25e3f , 3e4f,35e3f, 4e4f, 45e3f, 5e4f,55e3f, 6e4f, 1e5f, 2e5f, 5e5f, 1e6f };

	    private static boolean[] unlockedTimes = new boolean[13];
	    private static int[] timeMilestones = { 1, 2, 3, 4, 5, 10, 15, 20, 30, 40, 50, 60, 120 };

	    private static String timeKeyPrefix = "TIME_";

	    public UnlockProgress()
	    {
	    }

	    public static void reset()
	    {
	    }

	    public static void startTimer()
	    {
	        startTime = System.currentTimeMillis();
	    }

	    // unlocks the milestone reached by the given time and every locked one below it
	    private static void unlockTimeUpTo(int time)
	    {
	        int i;
	        // Stops at the last milestone not above time, or -1 below the first. For example, 7
	        // gives index 4 (milestone 5) and 500 gives index 12.
	        for (i = -1; i < 12 && time >= timeMilestones[i + 1]; i++) ;

	        // Stops at the first flag already set, so it relies on unlocked flags always forming a
	        // run from index 0.
	        for (; i >= 0 && !unlockedTimes[i]; i--)
	            unlockedTimes[i] = true;

	    }

	    public static void onTime(int time)
	    {
	    }

	    public static void stopTimer()
	    {
	        endTime = System.currentTimeMillis();
	        // Integer division drops the milliseconds, so 2500 ms counts as 2.
	        long time = (endTime - startTime) / 1000;

	        // The milestones are in minutes, so 150 s gives 2.
	        unlockTimeUpTo((int)(time / 60));
	    }

		public static void onName(String name) {
		}

		public static void unlockDistance(float distance) {
	        int i;
			// Finds the last milestone not above the distance, or -1 below the first. For example,
			// 500 gives index 1 (300), and indices 0 to 1 are unlocked.
			for (i = -1; i < 24 && distance >= distanceMilestones[i + 1]; i++);
					
	        unlockDistanceUpTo(i);
		}

		public static void onDistance(int distance) {
		}
		public static void unlockDistanceUpTo(int i)
	    {
	        // i must be at most 24 or the array index fails. A negative i sets nothing.
	        for (; i >= 0 && !unlockedDistances[i]; i--)
	            unlockedDistances[i] = true;


	    }
		 public static void onCoins(int coins)
		    {
		    }
		 
		   public static void loadProgress(Context context)
		    {
		        for (int i = 0; i < unlockedDistances.length; i++)
		            unlockedDistances[i] = PreferenceStore.getBoolean(context, "DISTANCE_" + distanceMilestones[i], false);

		        for (int j = 0; j < unlockedTimes.length; j++)
		            unlockedTimes[j] = PreferenceStore.getBoolean(context, (timeKeyPrefix + timeMilestones[j]), false);

		 
		    }
		   
		   public static void saveProgress(Context context)
		    {
		        for (int i = 0; i < unlockedDistances.length; i++)
		            PreferenceStore.putBoolean(context, "DISTANCE_" + distanceMilestones[i], unlockedDistances[i]);

		        for (int j = 0; j < unlockedTimes.length; j++)
		            PreferenceStore.putBoolean(context, (timeKeyPrefix + timeMilestones[j]), unlockedTimes[j]);

		    }

}
