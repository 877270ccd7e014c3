/*
 * Tracks progress toward a numeric target under one key. updateValue keeps the highest value seen
 * until the target is reached. load and save persist that value, and whether the reward was
 * claimed, through PreferenceStore under names built from key.
 */
package com.solbelor.racingmoto.progress;

import android.content.Context;

import com.solbelor.util.prefs.PreferenceStore;

public class Achievement
{
	public final String key;
	public final int target;
	public final int reward;
	private boolean reached;
	private int currentValue;
	private boolean rewardGot;
	
	public Achievement(String key, int target, int reward)
	{
		this.key = key;
		this.target = target;
		this.reward = reward;
		
		currentValue = 0;
		reached = false;
		rewardGot = false;
	}
	
	/** Returns true when this is reached for the first time.
	 */
	public boolean updateValue(int value)
	{
		if (!reached)
		{
			// Only a higher value is kept, so progress never goes down. Once reached is set, calls
			// change nothing and return false.
			if (value > currentValue)
				currentValue = value;
			
			if (value >= target)
			{	
				reached = true;
				return true;
			}
		}
		
		return false;
	}
	
	public void load(Context context)
	{
		currentValue = PreferenceStore.getInt(context, "Racing_achievementCurrentValue_"
				+ key, 0);
		// reached is not stored itself; it is rebuilt from the stored value on each load.
		if (currentValue >= target)
			reached = true;
		else
			reached = false;
		
		rewardGot = PreferenceStore.getBoolean(context, "Racing_achievementHasGetRewards" + key, false);
	}
	
	public void save(Context context)
	{
		PreferenceStore.putInt(context, "Racing_achievementCurrentValue_"
				+ key, currentValue);
		PreferenceStore.putBoolean(context, "Racing_achievementHasGetRewards" + key, rewardGot);
	}
	
	public boolean isReached()
	{
		return reached;
	}
	
	public boolean isRewardGot()
	{
		return rewardGot;
	}
	
	public void setRewardGot(boolean rewardGot)
	{
		this.rewardGot = rewardGot;
	}
	
	public int getCurrentValue()
	{
		return currentValue;
	}
}
