/*
 * Holds achievements by key, forwards load and save to each one, and routes each progress update
 * to the matching achievement. The listener is called only on the update that first reaches a
 * target. hasPendingReward reports whether any reached achievement still has its reward unclaimed.
 */
package com.solbelor.racingmoto.progress;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

public class AchievementManager
{
	public static abstract class AchievementListener
	{
		public abstract void onAchieved(Achievement achievement);
	}
	
	private HashMap<String, Achievement> achievements = new HashMap<String, Achievement>();
	private AchievementListener listener;
	
	public void registerAchievement(String key, int target, int reward)
	{
		Achievement achievement = new Achievement(key, target, reward);
		// Registering a key that already exists replaces the earlier achievement and its progress.
		achievements.put(key, achievement);
	}
	
	public void load(Context context)
	{
		Iterator<String> keyIter = achievements.keySet().iterator();
		while (keyIter.hasNext())
		{
			String key = keyIter.next();
			achievements.get(key).load(context);
		}
	}
	
	public void save(Context context)
	{
		Iterator<String> keyIter = achievements.keySet().iterator();
		while (keyIter.hasNext())
		{
			String key = keyIter.next();
			achievements.get(key).save(context);
		}
	}
	
	public void setListener(AchievementListener listener)
	{
		this.listener = listener;
	}
	
	public void addProgress(String key, int value)
	{
		Achievement achievement = achievements.get(key);
		// The key must be registered beforehand, and a listener must be set by the time an update
		// reaches a target.
		if (achievement.updateValue(value))
		{
			listener.onAchieved(achievement);
		}
	}
	
	public Achievement getAchievement(String key)
	{
		return achievements.get(key);
	}
	
	public boolean hasPendingReward()
	{
		Iterator<String> keyIter = achievements.keySet().iterator();
		while (keyIter.hasNext())
		{
			String key = keyIter.next();
			if (achievements.get(key).isReached() && !achievements.get(key).isRewardGot())
				return true;
		}
		
		return false;
	}
}
