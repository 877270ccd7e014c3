/*
 * Runs in-app billing requests against the market's remote billing service and routes its replies.
 * Each public entry point and handleIntent builds a BillingRequest and calls runRequest, which
 * sends at once when a binder is held and otherwise binds and queues the request;
 * onServiceConnected then stores the binder and drains the queue. A request that gets a
 * non-negative id waits in requestsById until a RESPONSE_CODE intent delivers its result and
 * removes it. Signed purchase-state updates are verified, saved one purchase at a time and then
 * confirmed by notification id. The binder, the queue and the id map are static, so every instance
 * shares them.
 */
package com.solbelor.racingmoto.pay;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.solbelor.racingmoto.pay.BillingConstants.ResponseCode;
import com.market.billing.service.BillingInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection
{
  /**
   * Null until onServiceConnected runs, and null again after a disconnect or a remote crash;
   * sendRequest checks it before every call.
   */
  private static BillingInterface billingService;
  /**
   * First-in first-out list of requests that wait for a binding; only runPendingRequests removes
   * entries from it.
   */
  private static LinkedList<BillingRequest> pendingRequests = new LinkedList<>();
  /**
   * Maps each id returned by the remote service to the request that waits for its RESPONSE_CODE.
   */
  private static HashMap<Long, BillingRequest> requestsById = new HashMap<>();

  private void processPurchaseState(int startId, String signedData, String signature)
  {
    ArrayList purchases = Security.verifyPurchase(signedData, signature);
    // A null result means verification failed, so nothing is saved or confirmed.
    if (purchases == null)
      return;
    ArrayList notifyList = new ArrayList();
    Iterator iterator = purchases.iterator();
    while (iterator.hasNext())
    {
      Security.Purchase purchase = (Security.Purchase)iterator.next();
      // Only purchases that carry a notification id can be confirmed, but every verified purchase
      // is still saved.
      if (purchase.notificationId != null)
        notifyList.add(purchase.notificationId);
      BillingResponseHandler.savePurchase(this, purchase.orderId, purchase.itemId, purchase.purchaseTime, purchase.purchaseState, purchase.developerPayload);
    }
    // One confirmation covers the whole batch and is sent after every purchase is saved; it is
    // skipped when no id was collected.
    if (!notifyList.isEmpty())
      confirmNotifications(startId, (String[])notifyList.toArray(new String[notifyList.size()]));
  }

  private void deliverResponse(long requestId, ResponseCode responseCode)
  {
    BillingRequest request = requestsById.get(Long.valueOf(requestId));
    if (request != null)
    {
      Log.d("BillingService", request.getClass().getSimpleName() + ": " + responseCode);
      request.onResponse(responseCode);
    }
    // The id is removed even when no request matched, for example the -1 default from an intent
    // without request_id.
    requestsById.remove(Long.valueOf(requestId));
  }

  private boolean confirmNotifications(int startId, String[] notifyIds)
  {
    return new ConfirmRequest(startId, notifyIds).runRequest();
  }

  private boolean getPurchaseInformation(int startId, String[] notifyIds)
  {
    return new PurchaseInfoRequest(startId, notifyIds).runRequest();
  }

  private boolean bindMarketService()
  {
    try
    {
      Log.i("BillingService", "binding to Market billing service");
      // Flag 1 is Context.BIND_AUTO_CREATE. Queued requests wait until onServiceConnected runs
      // them. The intent names the market's package: a service intent must be explicit.
      boolean bound = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, 1);
      if (bound)
        return true;
      Log.e("BillingService", "Could not bind to service.");
      return false;
    }
    catch (SecurityException e)
    {
      Log.e("BillingService", "Security exception: " + e);
    }
    return false;
  }

  /**
   * Sends queued requests from the head. If a send fails, the request stays queued, a rebind
   * starts and the method returns, so the rest wait for the next connection.
   */
  private void runPendingRequests()
  {
    int maxStartId = -1;
    BillingRequest request;
    while (true)
    {
      request = pendingRequests.peek();
      if (request == null)
        break;
      if (!request.sendRequest())
      {
        bindMarketService();
        return;
      }
      // The request is removed only after a successful send, so a failed one keeps its place at
      // the head.
      pendingRequests.remove();
      if (maxStartId < request.getStartId())
        maxStartId = request.getStartId();
    }
    // stopSelf with the largest start id stops the service only if no later start has arrived.
    // Requests built with start id -1 never raise maxStartId, so a queue holding only those leaves
    // the service running.
    if (maxStartId >= 0)
    {
      Log.i("BillingService", "stopping service, startId: " + maxStartId);
      stopSelf(maxStartId);
    }
  }

  /**
   * Gives the service a base Context from outside, which bindService and getPackageName rely on
   * when the system has not started it.
   */
  public void attachContext(Context context)
  {
    attachBaseContext(context);
  }

  /**
   * Dispatches on the intent action and ignores any other action; every branch passes startId
   * along so the request can later stop the service.
   */
  public void handleIntent(Intent intent, int startId)
  {
    String action = intent.getAction();
    if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action))
    {
      confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
      return;
    }
    if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action))
    {
      // The single notification id is wrapped in a one-element array.
      getPurchaseInformation(startId, new String[] { intent.getStringExtra("notification_id") });
      return;
    }
    if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
    {
      processPurchaseState(startId, intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
      return;
    }
    if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
    {
      // Missing extras fall back to -1 for the id and to the RESULT_ERROR ordinal for the code, so
      // a bare intent is delivered as an error for id -1.
      long requestId = intent.getLongExtra("request_id", -1L);
      ResponseCode responseCode = ResponseCode.fromCode(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
      deliverResponse(requestId, responseCode);
      return;
    }
  }

  public boolean checkBillingSupported()
  {
    return new CheckSupportedRequest().runRequest();
  }

  public boolean requestPurchase(String itemId, String developerPayload)
  {
    return new PurchaseRequest(itemId, developerPayload).runRequest();
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Returns null, so clients cannot bind to this service.
    return null;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    Log.d("BillingService", "Billing service connected");
    billingService = BillingInterface.Converter.convert(binder);
    // Requests queued while the binding was pending are sent now.
    runPendingRequests();
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    Log.w("BillingService", "Billing service disconnected");
    billingService = null;
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    // Any exception from handling is printed and swallowed, so a bad intent does not propagate out
    // of onStart.
    try
    {
      handleIntent(intent, startId);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Base for one remote call: subclasses build and send the bundle in executeRequest, and may
   * override onResponse to act on the result code that arrives later.
   */
  abstract class BillingRequest
  {
    protected long requestId;
    /**
     * Start id that runPendingRequests uses to stop the service after a queued send; -1 for
     * requests not tied to a start command.
     */
    private final int startId;

    public BillingRequest(int startId)
    {
      this.startId = startId;
    }

    public int getStartId()
    {
      return this.startId;
    }

    /**
     * Every request bundle carries the method name, API version 1 and this app's package name.
     */
    protected Bundle makeRequestBundle(String method)
    {
      Bundle bundle = new Bundle();
      bundle.putString("BILLING_REQUEST", method);
      bundle.putInt("API_VERSION", 1);
      bundle.putString("PACKAGE_NAME", getPackageName());
      return bundle;
    }

    /**
     * Clearing the binder makes the next sendRequest return false, which leads runRequest or
     * runPendingRequests to bind again.
     */
    protected void onRemoteException(RemoteException e)
    {
      Log.w("BillingService", "remote billing service crashed");
      BillingService.billingService = null;
    }

    protected void onResponse(ResponseCode responseCode)
    {
    }

    protected void logResponse(String method, Bundle response)
    {
      // A missing RESPONSE_CODE key reads as 0 from the Bundle, and that 0 goes through fromCode.
      ResponseCode responseCode = ResponseCode.fromCode(response.getInt("RESPONSE_CODE"));
      Log.e("BillingService", method + " received " + responseCode.toString());
    }

    /**
     * Returns true when the request was sent, or was queued after a successful bind; returns false
     * only when both sending and binding fail.
     */
    public boolean runRequest()
    {
      Log.e("======>", "runrequest");
      if (sendRequest())
        return true;
      if (BillingService.this.bindMarketService())
      {
        BillingService.pendingRequests.add(this);
        return true;
      }
      return false;
    }

    /**
     * Returns false without calling executeRequest when no binder is held. A negative id still
     * counts as sent, but it is not put in requestsById, so no later response reaches it.
     */
    public boolean sendRequest()
    {
      Log.d("BillingService", getClass().getSimpleName());
      if (BillingService.billingService != null)
      try
      {
        this.requestId = executeRequest();
        Log.d("BillingService", "request id: " + this.requestId);
        if (this.requestId >= 0L)
          BillingService.requestsById.put(Long.valueOf(this.requestId), this);
        return true;
      }
      catch (RemoteException e)
      {
        onRemoteException(e);
      }
      return false;
    }

    protected abstract long executeRequest() throws RemoteException;
  }

  /**
   * Asks whether billing is supported, and stores the answer right away through
   * setBillingSupported.
   */
  class CheckSupportedRequest extends BillingService.BillingRequest
  {
    public CheckSupportedRequest()
    {
      super(-1);
    }

    @Override
    protected long executeRequest()
      throws RemoteException
    {
      Bundle bundle = makeRequestBundle("CHECK_BILLING_SUPPORTED");
      int i = BillingService.billingService.sendBundle(bundle).getInt("RESPONSE_CODE");
      Log.i("BillingService", "CheckBillingSupported response code: " + ResponseCode.fromCode(i));
      // Only a code equal to the RESULT_OK ordinal counts as supported.
      BillingResponseHandler.setBillingSupported(i == ResponseCode.RESULT_OK.ordinal());
      // The answer is already handled above, so no request id is tracked.
      return BillingConstants.NO_REQUEST_ID;
    }
  }

  /**
   * Acknowledges the given notification ids to the remote service.
   */
  class ConfirmRequest extends BillingService.BillingRequest
  {
    final String[] notifyIds;

    public ConfirmRequest(int startId, String[] notifyIds)
    {
      super(startId);
      this.notifyIds = notifyIds;
    }

    @Override
    protected long executeRequest()
      throws RemoteException
    {
      Bundle bundle = makeRequestBundle("CONFIRM_NOTIFICATIONS");
      bundle.putStringArray("NOTIFY_IDS", this.notifyIds);
      Bundle response = BillingService.billingService.sendBundle(bundle);
      logResponse("confirmNotifications", response);
      return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
  }

  class PurchaseInfoRequest extends BillingService.BillingRequest
  {
    /**
     * Set in executeRequest, so onRemoteException removes the same nonce that the failed call
     * used.
     */
    long nonce;
    final String[] notifyIds;

    public PurchaseInfoRequest(int startId, String[] notifyIds)
    {
      super(startId);
      this.notifyIds = notifyIds;
    }

    @Override
    protected void onRemoteException(RemoteException e)
    {
      super.onRemoteException(e);
      Security.removeNonce(this.nonce);
    }

    @Override
    protected long executeRequest()
      throws RemoteException
    {
      // A new nonce is made on every send, including a resend from the queue.
      this.nonce = Security.generateNonce();
      Bundle bundle = makeRequestBundle("GET_PURCHASE_INFORMATION");
      bundle.putLong("NONCE", this.nonce);
      bundle.putStringArray("NOTIFY_IDS", this.notifyIds);
      Bundle response = BillingService.billingService.sendBundle(bundle);
      logResponse("getPurchaseInformation", response);
      return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
  }

  /**
   * Starts a purchase flow for one item; the later result code goes through onResponse to
   * notifyPurchaseResult.
   */
  public class PurchaseRequest extends BillingService.BillingRequest
  {
    public final String developerPayload;
    public final String itemId;

    public PurchaseRequest(String itemId, String developerPayload)
    {
      super(-1);
      this.itemId = itemId;
      this.developerPayload = developerPayload;
    }

    @Override
    protected void onResponse(ResponseCode responseCode)
    {
      BillingResponseHandler.notifyPurchaseResult(BillingService.this, this, responseCode);
    }

    @Override
    protected long executeRequest()
      throws RemoteException
    {
      Bundle bundle = makeRequestBundle("REQUEST_PURCHASE");
      bundle.putString("ITEM_ID", this.itemId);
      // The payload key is left out when no payload was given.
      if (this.developerPayload != null)
        bundle.putString("DEVELOPER_PAYLOAD", this.developerPayload);
      Bundle response = BillingService.billingService.sendBundle(bundle);
      PendingIntent pendingIntent = (PendingIntent)response.getParcelable("PURCHASE_INTENT");
      // Without a purchase intent nothing is launched, and the request returns NO_REQUEST_ID.
      if (pendingIntent == null)
      {
        Log.e("BillingService", "Error with requestPurchase");
        return BillingConstants.NO_REQUEST_ID;
      }
      // The returned PendingIntent goes to launchIntent with an empty fill-in Intent, and only
      // then is the id read from the response.
      BillingResponseHandler.launchIntent(pendingIntent, new Intent());
      return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
  }
}
