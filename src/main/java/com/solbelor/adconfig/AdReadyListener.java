/*
 * One-method callback: onAdReady is for code to call once an ad is ready.
 */
package com.solbelor.adconfig;

public interface AdReadyListener {
    void onAdReady();
}
