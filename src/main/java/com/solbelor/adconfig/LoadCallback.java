package com.solbelor.adconfig;

/**
 * Told how the ad config load ended.
 */
public abstract class LoadCallback {
    public abstract void onSuccess();

    public abstract void onFailure();
}
