/*
 * Verifies signed purchase data and turns it into Purchase records. generateNonce records each
 * random nonce it returns in a shared set. verifyPurchase first checks the RSA signature, then
 * requires the JSON's nonce to be in that set, and parses every order. Only after all orders parse
 * does it remove the nonce, so a later reply carrying the same nonce is rejected. A signature
 * failure, an unknown nonce or a malformed order yields null instead of a partial list.
 */
package com.solbelor.racingmoto.pay;

import android.util.Base64;
import android.util.Log;

import com.solbelor.racingmoto.pay.BillingConstants.PurchaseState;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the market's signed purchase data against the app's public key and against the nonces
 * this app sent. Data that fails either check is rejected as a whole (null).
 */
public class Security
{
  private static final String PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";
  private static final SecureRandom random = new SecureRandom();
  /**
   * Nonces handed out and not yet consumed. Every access goes through a synchronized method, so
   * callers on different threads see one set.
   */
  private static final HashSet<Long> knownNonces = new HashSet<Long>();

  public static class Purchase
  {
    public String notificationId;
    public String orderId;
    public String itemId;
    public String developerPayload;
    public long purchaseTime;
    public PurchaseState purchaseState;
  }

  public static synchronized long generateNonce()
  {
    long nonce = random.nextLong();
    knownNonces.add(nonce);
    return nonce;
  }

  public static synchronized void removeNonce(long nonce)
  {
    knownNonces.remove(nonce);
  }

  private static synchronized boolean isNonceKnown(long nonce)
  {
    return knownNonces.contains(nonce);
  }

  public static ArrayList<Purchase> verifyPurchase(String signedData, String signature)
  {
    if (signedData == null || signature == null || !verify(signedData, signature))
      return null;
    ArrayList<Purchase> purchases = new ArrayList<Purchase>();
    try
    {
      JSONObject json = new JSONObject(signedData);
      // optLong gives 0 when the field is missing or not a number, so such data passes only if 0
      // was generated as a nonce.
      long nonce = json.optLong("nonce");
      if (!isNonceKnown(nonce))
        return null;
      JSONArray orders = json.optJSONArray("orders");
      for (int i = 0; orders != null && i < orders.length(); i++)
      {
        JSONObject order = orders.getJSONObject(i);
        Purchase purchase = new Purchase();
        purchase.purchaseState = PurchaseState.fromCode(order.getInt("purchaseState"));
        purchase.itemId = order.getString("productId");
        purchase.purchaseTime = order.getLong("purchaseTime");
        purchase.orderId = order.optString("orderId", "");
        // Data without a notificationId leaves the field null instead of throwing. A missing
        // purchaseState, productId or purchaseTime throws and rejects the whole data.
        purchase.notificationId = order.has("notificationId") ? order.getString("notificationId") : null;
        purchase.developerPayload = order.optString("developerPayload", null);
        purchases.add(purchase);
      }
      removeNonce(nonce);
    }
    catch (JSONException e)
    {
      return null;
    }
    return purchases;
  }

  private static boolean verify(String signedData, String signature)
  {
    try
    {
      // The key is decoded and rebuilt on every call; a malformed key throws into the catch, and
      // verify returns false.
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
      Signature sig = Signature.getInstance("SHA1withRSA");
      sig.initVerify(key);
      sig.update(signedData.getBytes());
      return sig.verify(Base64.decode(signature, Base64.DEFAULT));
    }
    catch (Exception e)
    {
      Log.e("BillingService", "Signature verification failed: " + e);
      return false;
    }
  }
}
