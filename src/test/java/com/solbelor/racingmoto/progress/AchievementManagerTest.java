/*
 * Follows one achievement with target 1000 through its whole life. Progress below the target fires
 * nothing. Reaching it fires the listener once and leaves a pending reward. After save and load, a
 * fresh manager knows the achievement is reached and does not fire it again. The listener only
 * records what fires, into the list each manager is given by create.
 */
package com.solbelor.racingmoto.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Achievements as the race reports its totals to them every frame (GameController's stats
 * update) and as the game saves and loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {
    private static final String KEY = "ac_overtaking_master";

    private AchievementManager create(final List<Achievement> fired) {
        AchievementManager manager = new AchievementManager();
        // 1000 is the target the test reaches; no check depends on 30000.
        manager.registerAchievement(KEY, 1000, 30000);
        manager.setListener(new AchievementManager.AchievementListener() {
            @Override
            public void onAchieved(Achievement achievement) {
                fired.add(achievement);
            }
        });
        return manager;
    }

    @Test
    public void reachingTheTargetFiresOnceAndIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        List<Achievement> fired = new ArrayList<Achievement>();
        AchievementManager manager = create(fired);

        manager.addProgress(KEY, 999);
        assertTrue(fired.isEmpty());
        assertFalse(manager.hasPendingReward());
        // addProgress is given running totals (999, then 1000, then 1200), and only the step to
        // 1000 fires.
        manager.addProgress(KEY, 1000);
        manager.addProgress(KEY, 1200);
        assertEquals(1, fired.size());
        assertEquals(KEY, fired.get(0).key);
        assertTrue(manager.hasPendingReward());
        manager.save(context);

        List<Achievement> firedAfterLoad = new ArrayList<Achievement>();
        AchievementManager loaded = create(firedAfterLoad);
        loaded.load(context);
        assertTrue(loaded.getAchievement(KEY).isReached());
        // The loaded value is 1000, not the last reported 1200, so the value stays at the target
        // once it is reached.
        assertEquals(1000, loaded.getAchievement(KEY).getCurrentValue());
        loaded.addProgress(KEY, 2000);
        assertTrue(firedAfterLoad.isEmpty());
    }
}
