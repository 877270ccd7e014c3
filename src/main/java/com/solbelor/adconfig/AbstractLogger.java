package com.solbelor.adconfig;

/**
 * Told how the ad config load ended.
 */
public abstract class AbstractLogger {
    public abstract void onSuccess();

    public abstract void onFailure();
}
