/*
 * One-method callback: onFinish is for code to call when it signals completion.
 */
package com.solbelor.adconfig;

public interface SelfAdsListener {
    void onFinish();
}
