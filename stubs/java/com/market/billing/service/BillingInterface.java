/*
 * Stand-in for the Market in-app billing service (MarketBillingService, v1 Bundle interface) that
 * racingmoto.pay.BillingService binds to. It always answers unpaid: RESPONSE_CODE 3 (billing
 * unavailable), no PURCHASE_INTENT and no REQUEST_ID, and it never sends a purchase-state change.
 * Only a test's own call to answerWith may make it answer otherwise.
 */
package com.market.billing.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public interface BillingInterface {
    Bundle sendBundle(Bundle request) throws RemoteException;

    class Converter {
        private static Bundle answer;

        /** For tests only: the reply to every following request (null: unpaid again). */
        public static void answerWith(Bundle reply) {
            answer = reply;
        }

        public static BillingInterface convert(IBinder binder) {
            return new BillingInterface() {
                @Override
                public Bundle sendBundle(Bundle request) {
                    Log.i("BillingInterface", request.getString("BILLING_REQUEST") + " "
                            + request.getString("ITEM_ID", ""));
                    if (answer != null) {
                        return answer;
                    }
                    Bundle reply = new Bundle();
                    reply.putInt("RESPONSE_CODE", 3);
                    return reply;
                }
            };
        }
    }
}
