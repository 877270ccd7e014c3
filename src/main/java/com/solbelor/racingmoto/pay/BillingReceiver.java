/*
 * Forwards each billing broadcast this receiver gets to BillingService as a started service. An
 * in-app notification becomes a purchase-information request that carries only its notification
 * id. Any other broadcast is copied whole, with its action and extras, and redirected to the
 * service class.
 */
package com.solbelor.racingmoto.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the market's billing broadcasts to BillingService, under the actions its handleIntent
 * reads.
 */
public class BillingReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Intent service;
    if ("com.android.vending.billing.IN_APP_NOTIFY".equals(intent.getAction()))
    {
      service = new Intent("com.example.dungeons.GET_PURCHASE_INFORMATION");
      service.putExtra("notification_id", intent.getStringExtra("notification_id"));
    }
    else
    {
      service = new Intent(intent);
    }
    service.setClass(context, BillingService.class);
    context.startService(service);
  }
}
