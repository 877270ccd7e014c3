package com.sponsorpay.publisher.a;

/**
 * Stand-in for the second offer wall's result listener, which the activity is handed as. The
 * stand-in calls nothing on it.
 */
public interface b
{
}
