/*
 * Relays BillingService results to a single static PurchaseObserver. Each relay method reads the
 * observer once into a local, returns if none is registered, and posts the callback onto the
 * observer's handler, so the callback runs on that handler's thread. register replaces any earlier
 * observer, so only the latest one receives results, and registering null stops delivery.
 * launchIntent is the exception: it starts the buy page at once, on the calling thread, through
 * the observer's activity.
 */
package com.solbelor.racingmoto.pay;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.solbelor.racingmoto.pay.BillingConstants.PurchaseState;
import com.solbelor.racingmoto.pay.BillingConstants.ResponseCode;

/**
 * Carries the results of BillingService to the registered PurchaseObserver, on the observer's
 * handler. Results that arrive while no observer is registered are dropped.
 */
public class BillingResponseHandler
{
  private static PurchaseObserver observer;

  public static synchronized void register(PurchaseObserver purchaseObserver)
  {
    observer = purchaseObserver;
  }

  public static void setBillingSupported(final boolean supported)
  {
    // Reading the field once means a register call racing with this one cannot swap the observer
    // between the null check and the post.
    final PurchaseObserver target = observer;
    if (target == null)
      return;
    target.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        target.onBillingChecked(supported);
      }
    });
  }

  /**
   * Opens the market's buy page from the observer's activity.
   */
  public static void launchIntent(PendingIntent pendingIntent, Intent intent)
  {
    PurchaseObserver target = observer;
    if (target == null)
      return;
    try
    {
      // The intent fills in the pending intent, and the three zeros leave its flags unchanged.
      target.activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
    }
    catch (IntentSender.SendIntentException e)
    {
      Log.e("BillingService", "error starting activity", e);
    }
  }

  public static void notifyPurchaseResult(Context context, final BillingService.PurchaseRequest request, final ResponseCode responseCode)
  {
    final PurchaseObserver target = observer;
    if (target == null)
      return;
    target.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        target.onRequestPurchaseResponse(request, responseCode);
      }
    });
  }

  public static void savePurchase(Context context, final String orderId, final String itemId, final long purchaseTime, final PurchaseState purchaseState, final String developerPayload)
  {
    final PurchaseObserver target = observer;
    if (target == null)
      return;
    target.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        target.onPurchaseStateChange(purchaseState, orderId, itemId, purchaseTime, developerPayload);
      }
    });
  }
}
