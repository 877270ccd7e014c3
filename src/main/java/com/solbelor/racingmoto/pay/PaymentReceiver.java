/*
 * Applies a verified payment to coins, daily lives or race state, then updates unlock progress and
 * sends a completion event. When GameManager.playerProgress is set, the in-memory fields change
 * and are written to preferences; otherwise only stored preferences change, through the helper
 * methods. The item type picks both the effect and the completion event.
 */
package com.solbelor.racingmoto.pay;

import android.content.Context;

import com.solbelor.pay.FelpayReceiver;
import com.solbelor.pay.PayInfo;
import com.solbelor.racingmoto.analytics.EventTracker;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.game.UnlockProgress;
import com.solbelor.util.prefs.PreferenceStore;

public class PaymentReceiver extends FelpayReceiver
{
	public static boolean handled = false;
	
	/**
	 * While the game runs (playerProgress non-null), state changes in memory and is persisted.
	 * Otherwise only the stored preferences change. Types 0-2 add coins, 3-4 raise the daily life
	 * cap and refill, 5 refills, and 6 starts a race.
	 */
	@Override
	public void onPaymentVerified(Context context, PayInfo info)
	{
		if (GameManager.playerProgress != null) {
			switch (info.itemType) {
			case 0:
			case 1:
			case 2:
				GameManager.playerProgress.addCoins((long) info.amount);
				// The stored coin total is overwritten with the in-memory total after the add, not
				// incremented on its own.
				PreferenceStore.put(context, "Racing_Coins", GameManager.playerProgress.getCoins());
				if(GameManager.stage != null)
				{
					GameManager.stage.shopScreen.refreshCoinCounter();
				}
				break;
			case 3:
				// The exbuy1 flag is set to false, the cap grows by amount and lives refill to the
				// new cap; for example, a cap of 5 with amount 3 gives a cap of 8 and 8 lives.
				PreferenceStore.put(GameManager.context, "exbuy1", false);
				PlayerData.dailyLifeMax+=info.amount;
				PlayerData.dailyLife = PlayerData.dailyLifeMax;
				PreferenceStore
						.put(GameManager.context, "daily_life",PlayerData.dailyLife);
				PreferenceStore
				.put(GameManager.context, "daily_life_up",PlayerData.dailyLifeMax);
				
				break;
			case 4:
				// Same as type 3, except that the flag set to false is exbuy2.
				PreferenceStore.put(GameManager.context, "exbuy2", false);
				PlayerData.dailyLifeMax+=info.amount;
				PlayerData.dailyLife = PlayerData.dailyLifeMax;
				PreferenceStore
				.put(GameManager.context, "daily_life",PlayerData.dailyLife);
				PreferenceStore
				.put(GameManager.context, "daily_life_up",PlayerData.dailyLifeMax);
				break;
			case 5:
				
				PlayerData.dailyLife = PlayerData.dailyLifeMax;
				PreferenceStore
						.put(GameManager.context, "daily_life",PlayerData.dailyLife);
				break;
			case 6:
				GameManager.startRace();
				break;
			}
		} else {
			switch (info.itemType) {
			case 0:
			case 1:
			case 2:
				addCoins(context, info.amount);
				break;
			case 3:
				PreferenceStore.put(context, "exbuy1", false);
				addDailyLifeUp(context, info.amount);
				break;
			case 4:
				PreferenceStore.put(context, "exbuy2", false);
				addDailyLifeUp(context, info.amount);
				break;
			case 5:
				restoreDailyLife(context, info.amount);
				break;
			case 6:
				GameManager.startRace();
				break;
			}

		}

		// Runs for every item type with the payment amount, whether or not the game is running.
		UnlockProgress.onDistance(info.amount);

		// Types 0 to 2 report a coin purchase, 3 to 5 a life purchase, and every other type,
		// including 6, a revive purchase.
		if (info.itemType < 3) {
			EventTracker.logCompleteCoinsBuy(info.itemType);
		} else if (info.itemType < 6) {
			EventTracker.logCompleteFacebookLifeBuy(info.itemType);
		} else {
			EventTracker.logCompleteReviveBuy();
		}
	}

	public void addCoins(Context context, int amount)
	{

		// Reads the stored total, with 0 as the default, and adds amount; for example, a stored
		// 1200 plus 300 writes 1500.
		PreferenceStore.put(context, "Racing_Coins",
				PreferenceStore.get(context, "Racing_Coins", 0L) + amount);
	}

	/**
	 * Writes dailyLifeMax as the stored life count, reads it back with 5 as the default, then
	 * clamps the in-memory value to dailyLifeMax.
	 */
	public void restoreDailyLife(Context context, int amount)
	{
		PreferenceStore.get(context, "daily_life", 0);
		PreferenceStore
				.put(context, "daily_life", PlayerData.dailyLifeMax);
		PlayerData.dailyLife = PreferenceStore.get(context, "daily_life", 5);
		if(PlayerData.dailyLife >= PlayerData.dailyLifeMax)
		{
			PlayerData.dailyLife = PlayerData.dailyLifeMax;
		}
	}

	/**
	 * Raises the stored cap by amount from a default of 5, stores the new cap as the current life
	 * too, and reloads both static fields from storage; for example, no stored cap and amount 3
	 * gives a cap of 8 and 8 lives.
	 */
	public void addDailyLifeUp(Context context, int amount)
	{
		
		int dailylifeup = PreferenceStore.get(context, "daily_life_up", 5);
		dailylifeup = dailylifeup + amount;
		PreferenceStore.put(context, "daily_life_up", dailylifeup);
		PreferenceStore.put(context, "daily_life", dailylifeup);
		PlayerData.dailyLife = PreferenceStore.get(context, "daily_life", 5);
		PlayerData.dailyLifeMax = PreferenceStore.get(context, "daily_life_up", 5);
		

	}
 
}
