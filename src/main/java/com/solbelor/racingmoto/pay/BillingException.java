/*
 * Checked exception for billing failures, with or without a message.
 */
package com.solbelor.racingmoto.pay;

public class BillingException extends Exception
{
  public BillingException()
  {
  }

  public BillingException(String message)
  {
    super(message);
  }
}
