/*
 * Checks the objective panel of a launched game. The current objective's target is met at its
 * value but not one below it. Completing the objective moves on to another and stores progress
 * under the group's id. Progress stored before launch selects the matching objective. Groups are
 * named by the ids in playerData.objectiveIds, which also serve as preference keys.
 */
package com.solbelor.racingmoto.progress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.util.prefs.PreferenceStore;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The objectives as the loaded game holds them (GameManager.objectivePanel) and as the results screen
 * checks the current one and moves on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectivePanelTest {

    @Test
    public void meetingTheTargetCompletesTheObjectiveAndMovesToTheNext() {
        Device device = Device.launch();

        ObjectivePanel objectives = GameManager.objectivePanel;
        String group = GameManager.playerData.objectiveIds[0];
        objectives.selectObjective(group);
        Objective first = objectives.getCurrentObjective();
        int target = first.getCurrentTarget();
        assertFalse(first.isTargetMet(target - 1));
        assertTrue(first.isTargetMet(target));

        objectives.completeCurrentObjective();
        assertNotSame(first, objectives.getCurrentObjective());
        // The completed objective either finishes or moves on to a higher target; both count as
        // moving on.
        assertTrue(first.isFinished() || first.getCurrentTarget() > target);
        objectives.saveAll(GameManager.context);
        // saveAll stores the group's progress as an int under the group id, the same key the
        // second test writes before launch.
        assertTrue(PreferenceStore.getInt(GameManager.context, group, 0) > 0);
    }

    @Test
    public void progressLoadedAtTheStartIsTheCurrentObjective() {
        // one stage of the first group done in an earlier session
        String group = GameManager.playerData.objectiveIds[0];
        // Written before launch so that loading reads it; one stage done must make objectives[1]
        // the current objective.
        PreferenceStore.putInt(RuntimeEnvironment.getApplication(), group, 1);
        Device.launch();

        ObjectivePanel objectives = GameManager.objectivePanel;
        assertSame(objectives.getObjectiveGroup(group).objectives[1], objectives.getCurrentObjective());
    }
}
