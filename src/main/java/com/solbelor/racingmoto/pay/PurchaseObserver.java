/*
 * Base class that a screen extends to receive billing results. It holds the activity used to
 * launch the market's buy page and the handler whose thread runs the three callbacks. It starts
 * receiving once it is passed to BillingResponseHandler.register.
 */
package com.solbelor.racingmoto.pay;

import android.app.Activity;
import android.os.Handler;

import com.solbelor.racingmoto.pay.BillingConstants.PurchaseState;
import com.solbelor.racingmoto.pay.BillingConstants.ResponseCode;

/**
 * Receives the billing results that BillingResponseHandler posts to its handler.
 */
public abstract class PurchaseObserver
{
  final Activity activity;
  final Handler handler;

  public PurchaseObserver(Activity activity, Handler handler)
  {
    this.activity = activity;
    this.handler = handler;
  }

  public abstract void onBillingChecked(boolean supported);

  public abstract void onPurchaseStateChange(PurchaseState purchaseState, String orderId, String productId, long purchaseTime, String developerPayload);

  public abstract void onRequestPurchaseResponse(BillingService.PurchaseRequest request, ResponseCode responseCode);
}
