/*
 * Holds ordered stage targets and rewards. stage indexes the current pair, advance moves to the
 * next one, and the objective is finished once stage equals the number of targets.
 */
package com.solbelor.racingmoto.progress;

public class Objective
{
	public Objective(String name, int[] targets, int[] rewards)
	{
		this.name = name;
		this.targets = new int[targets.length];
		for (int ind = 0; ind < this.targets.length; ind++)
			this.targets[ind] = targets[ind];
		this.rewards = new int[rewards.length];
		for (int ind = 0; ind < rewards.length; ind++)
			this.rewards[ind] = rewards[ind];
		this.stage = 0;
	}
	
	private String name;
	private int[] targets, rewards;
	protected int stage;
	
	public int getStageCount()
	{
		return targets.length;
	}	
	
	public boolean isTargetMet(int value)
	{
		// isFinished is checked first so that targets[stage] is never read past the end.
		return !isFinished() && value >= targets[stage];
	}
	
	public int getCurrentReward()
	{
		return rewards[stage];
	}
	
	public int getCurrentTarget()
	{
		return targets[stage];
	}
	
	public String getName()
	{
		return name;
	}
	
	protected void advance()
	{
		stage++;
	}
	
	public boolean isFinished()
	{
		return stage == targets.length;
	}
}
