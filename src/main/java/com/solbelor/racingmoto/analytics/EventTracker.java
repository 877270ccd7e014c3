/*
 * Turns purchase, social and unlock moments into fixed event names with optional key/value
 * parameters, and passes each one to static calls on c. startSession passes the activity and the
 * appId and appSecret fields, and endSession passes nothing. The coin and life methods send a
 * generic event and then a second event whose name ends with purchaseItems[itemType][0], so
 * itemType must be a valid row of that table.
 */
package com.solbelor.racingmoto.analytics;

import android.app.Activity;

import com.apsalar.sdk.c;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.ranking.FacebookLogin;

public class EventTracker
{
    public static String appId = "YOUR_APSALAR_API_KEY";
    public static String appSecret = "YOUR_APSALAR_SECRET";

    public static void startSession(Activity activity)
    {
        c.b(activity, appId, appSecret);
    }

    public static void endSession()
    {
        c.a();
    }

    public static void logPreReviveBuy()
    {
        c.a("PreToBuy", "type", "revive");
    }

    public static void logPreCoinsBuy(int itemType)
    {
        c.a("PreToBuy", "type", "conins");
        // The suffix is the first column of the purchase table row; for example, if that cell
        // holds 500, the event name becomes PreToBuyCoins_500.
        c.a("PreToBuyCoins_" + PlayerData.purchaseItems[itemType][0]);
    }

    public static void logCompleteReviveBuy()
    {
        c.a("CompleteBuy", "type", "revive");
    }

    public static void logCompleteCoinsBuy(int itemType)
    {
        c.a("CompleteBuy", "type", "conins");
        c.a("CompleteBuyCoins_" + PlayerData.purchaseItems[itemType][0]);
    }

    public static void logFacebookInvite()
    {
        c.a("PrefacebookInvite");
    }

    public static void logPreFacebookLifeBuy(int itemType)
    {
        c.a("PreToBuy", "type", "facebook");
        c.a("PreToBuyLifeLimit_" + PlayerData.purchaseItems[itemType][0]);
    }

    public static void logFacebookShare()
    {
        c.a("PreFcebookShare");
    }

    public static void logCompleteFacebookLifeBuy(int itemType)
    {
        c.a("CompleteBuy", "type", "facebook");
        c.a("CompleteBuyBuyLifeLimit_" + PlayerData.purchaseItems[itemType][0]);
    }

    public static void logFacebookSendLife()
    {
        c.a("facebookSendLife");
        // The count is reported before it is incremented, so each call reports the value
        // sendLifeCount held when the call began.
        c.a("facebookSendLifeCount", "count", FacebookLogin.sendLifeCount);
        // The counter is static state shared through FacebookLogin, and it is not stored anywhere
        // in this method.
        FacebookLogin.sendLifeCount++;
    }

    public static void logUnlockCar(int carIndex)
    {
        c.a("UnlockCar", "carIndex", carIndex);
    }
}
