/*
 * Maps group keys to objective groups and shows a full-screen panel for the selected group's
 * current objective, with its target and reward drawn as digit sprites. completeCurrentObjective
 * advances a stage, moves the group round-robin and selects it again. saveAll stores each group's
 * total stage count under its key. loadAll spreads that count back over the objectives and picks
 * an unfinished one as current. A touch after the fade-in runs onDone and removes the panel.
 */
package com.solbelor.racingmoto.progress;

import android.content.Context;

import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.core.event.touch.TouchFilter;
import com.solbelor.glengine3d.touch.TouchTarget;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.util.prefs.PreferenceStore;

import java.util.HashMap;
import java.util.Iterator;

/** A panel that shows the current objective of a group.
 */
public class ObjectivePanel
{
	/**
	 * These keys are also the PreferenceStore keys in saveAll and loadAll, so renaming one loses
	 * its saved progress.
	 */
	public HashMap<String, ObjectiveGroup> objectives = new HashMap<String, ObjectiveGroup>();
	
	/**
	 * keys and objectiveGroups are paired by index. playerData.objectiveIds[0] must be among
	 * keys, or selectObjective gets no group.
	 */
	public ObjectivePanel(String[] keys, ObjectiveGroup[] objectiveGroups)
	{
		for (int ind = 0; ind < keys.length; ind++)
			objectives.put(keys[ind], objectiveGroups[ind]);
		
		initSprites();
		selectObjective(GameManager.playerData.objectiveIds[0]);
	}
	
	/**
	 * current is a snapshot of one objective, so it has to be refreshed through selectObjective
	 * after its group moves on.
	 */
	private Objective current;
	private String currentName;
	private AnimatedSprite background;
	private AnimatedSprite panel;
	private LayoutText valueText;
	private LayoutText rewardText;
	
	private void initSprites()
	{
		background = new AnimatedSprite(GameManager.resources
				.getSprite("taskback"));
		panel = new AnimatedSprite();
		valueText = new LayoutText(GameManager.resources.getSprites("num0", "num1",
				"num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9"),
				"0123456789");
		rewardText = new LayoutText(GameManager.resources.getSprites("num0", "num1",
				"num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9"),
				"0123456789");
		background.setTouchFilter(new TouchFilter()
		{
			@Override
			public boolean accept()
			{
				return true;
			}
		});
		background.setSize(480, 854);
	}
	
	public void selectObjective(String key)
	{
		current = objectives.get(key).getCurrentObjective();
		currentName = key;
	}
	
	public boolean isCurrentDone()
	{
		// This reports on the whole selected group, not just the current objective.
		return objectives.get(currentName).isAllFinished();
	}
	
	public void completeCurrentObjective()
	{
		String groupName = currentName;
		ObjectiveGroup group = objectives.get(groupName);
		// The stage advances first so that, if this finishes the objective, advanceCurrent skips
		// it. selectObjective then replaces current, which still points at the old objective.
		group.getCurrentObjective().advance();
		group.advanceCurrent();
		selectObjective(currentName);
		
		// This only marks the group; nothing is written until saveAll runs.
		group.setNeedsSave(true);
	}
	
	public Objective getCurrentObjective()
	{	
		return current;
	}
	
	public ObjectiveGroup getObjectiveGroup(String key)
	{
		return objectives.get(key);
	}
	
	public void saveAll(Context context)
	{
		Iterator<String> objectiveKeyIter = objectives.keySet().iterator();
		while (objectiveKeyIter.hasNext())
		{
			String key = objectiveKeyIter.next();
			objectives.get(key).save(context, key);
		}
	}
	
	public void loadAll(Context context)
	{
		Iterator<String> objectiveKeyIter = objectives.keySet().iterator();
		while (objectiveKeyIter.hasNext())
		{
			String key = objectiveKeyIter.next();
			int value = PreferenceStore.getInt(context, key, 0);
			ObjectiveGroup group = objectives.get(key);
			// Hand the saved stage count out to the unfinished objectives in turn
			int ind = 0;
			// Stages are added to their current values, so groups are expected to start at stage
			// 0. For example, with objectives of 2 and 1 stages and a saved 3, stages go to
			// objectives 0, 1, 0 in turn, leaving both finished and ind at 1.
			while (value > 0)
			{
				if (!group.objectives[ind].isFinished())
				{
					group.objectives[ind].stage++;
					value--;
				}
				ind++;
				ind %= group.objectives.length;
			}
			
			// From where the spread stopped, ind moves on to the next unfinished objective. When
			// all are finished it stays where it is.
			while (!group.isAllFinished() && group.objectives[ind].isFinished())
			{
				ind++;
				ind %= group.objectives.length;
			}
			
			group.current = (short) ind;
		}
		// currentName is unchanged, so the same group stays selected, but current now reflects the
		// loaded stages.
		selectObjective(currentName);
	}
	
	public void show(UiNode renderer, final Runnable onDone)
	{
		renderer.addChild(background);
		String objectiveName = getCurrentObjective().getName();
		panel.setTexture(GameManager.resources.getSprite(objectiveName));
		
		background.addChild(panel);
		panel.addChild(valueText);
		panel.addChild(rewardText);
		
		Objective currentObjective = getCurrentObjective();
		int shownTarget = currentObjective.getCurrentTarget();
		
		String[] names = GameManager.playerData.taskKeys;
		// names[i] takes offset pair offsets[2i], offsets[2i+1], so names and offsets must keep the same
		// order.
		if (objectiveName.equalsIgnoreCase(names[0]))
			valueText.setOffset(offsets[0], offsets[1]);
		else if (objectiveName.equalsIgnoreCase(names[1]))
			valueText.setOffset(offsets[2], offsets[3]);
		else if (objectiveName.equalsIgnoreCase(names[2]))
			valueText.setOffset(offsets[4], offsets[5]);
		else if (objectiveName.equalsIgnoreCase(names[3]))
		{
			// This name shows its target after integer division by 1000, so 25000 shows as 25.
			shownTarget /= 1000;
			valueText.setOffset(offsets[6], offsets[7]);
		}
		else if (objectiveName.equalsIgnoreCase(names[4]))
			valueText.setOffset(offsets[8], offsets[9]);
		else if (objectiveName.equalsIgnoreCase(names[5]))
			valueText.setOffset(offsets[10], offsets[11]);
		
		rewardText.setColor(1.f, 228 / 255.f, 0, 1.f);
		rewardText.setText(currentObjective.getCurrentReward() + "");
		rewardText.setOffset(65, -90);
		rewardText.setLayoutMode(3);
		
		valueText.setColor(3 / 255.f, 211 / 255.f, 1 , 1.f);
		valueText.setText(shownTarget + "");
		
		background.setPosition(240, 427);
		
		final ObjectivePanel self = this;
		background.setTouchListener(new TouchTarget() 
		{
			@Override
			public void onTouch(float x, float y) 
			{
				// Touches are ignored while background still has an action, as it does during the
				// fade started below.
				if (background.getAction() == null)
				{
					onDone.run();
					self.release();
				}
			}
		});
		
		if (background.getAction() == null)
			ActionManager.getInstance().playAlpha(background, new int[] {320}, new float[] {0.1f, 1});
	}
	
	public void release()
	{
		// Removing background also takes panel and both texts off screen, since they were added
		// beneath it.
		background.removeFromParent();
	}
	
	// Offsets of the value text per objective name, as x/y pairs
	private static float[] offsets = {
		-120,
		0,
		
		23,
		26,
		
		12,
		23,
		
		-12,
		24,
		
		-155,
		0,
		
		-5,
		0,
	};		
	
}
