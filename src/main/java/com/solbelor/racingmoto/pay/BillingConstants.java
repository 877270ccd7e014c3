package com.solbelor.racingmoto.pay;

/**
 * Market billing codes. The ordinal of each ResponseCode is the code the billing service sends.
 */
public class BillingConstants
{
  public static final long NO_REQUEST_ID = -1L;

  public enum ResponseCode
  {
    RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

    /**
     * An unknown code gives RESULT_ERROR.
     */
    public static ResponseCode fromCode(int code)
    {
      ResponseCode[] values = values();
      if (code < 0 || code >= values.length)
        return RESULT_ERROR;
      return values[code];
    }
  }

  public enum PurchaseState
  {
    PURCHASED, CANCELED, REFUNDED;

    /**
     * An unknown state gives CANCELED.
     */
    public static PurchaseState fromCode(int code)
    {
      PurchaseState[] values = values();
      if (code < 0 || code >= values.length)
        return CANCELED;
      return values[code];
    }
  }
}
