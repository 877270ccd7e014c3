/*
 * Cycles through a set of objectives, with current pointing at the one in play. Progress is
 * finished stages over all stages. save writes the sum of stages under a caller-given key, and
 * only after the group has been marked as needing it.
 */
package com.solbelor.racingmoto.progress;

import android.content.Context;

import com.solbelor.util.prefs.PreferenceStore;

public class ObjectiveGroup
{
	protected final Objective[] objectives;
	protected short current;
	private boolean needsSave;
	
	public ObjectiveGroup(Objective[] objectives)
	{
		this.objectives = objectives;
		current = 0;
		this.needsSave = false;
	}
	
	public int getProgressPercent()
	{
		int total = 0, finished = 0;
		for (int ind = 0; ind < objectives.length; ind++)
		{
			total += objectives[ind].getStageCount();
			finished += objectives[ind].stage;
		}
		// For example, objectives with 3 and 2 stages, standing at stages 1 and 2, give 3 of 5,
		// which is 60.
		return (int) (finished * 100.f / total);
	}
	
	public void setNeedsSave(boolean needs)
	{
		this.needsSave = needs;
	}
	
	void save(Context context, String key)
	{
		if (needsSave)
		{
			int value = 0;
			for (int ind = 0; ind < objectives.length; ind++)
				value += objectives[ind].stage;
			
			PreferenceStore.putInt(context, key, value);
			needsSave = false;
		}
	}
	
	public Objective getCurrentObjective()
	{
		return objectives[current];
	}
	
	protected void advanceCurrent()
	{
		if (!isAllFinished())
		{
			// The loop below always ends, because isAllFinished was false, so at least one
			// objective is still unfinished.
			current = (short) ((current + 1) % objectives.length);
			
			while (objectives[current].isFinished())
				current = (short) ((current + 1) % objectives.length);
		}
	}
	
	/** Returns true when all the objectives in this objective group are finished.
	 */
	public boolean isAllFinished()
	{
		for (int ind = 0; ind < objectives.length; ind++)
			if (!objectives[ind].isFinished())
				return false;
		
		return true;
	}
}
