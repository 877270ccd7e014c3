/*
 * Wraps one banner slot found by view id; every public method, the constructor included, returns
 * at once when AdConfig.adDisabled is set, and showing is handed to SDK.onShowBanner.
 */
package com.solbelor.adconfig;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.gamemenu.engine.SDK;

public class BannerWrapper {
    private boolean adShown = false;

    private RelativeLayout adWrapper;

    /**
     * Shows a banner right away only if the wrapper view is in the activity's current layout, so
     * construct it after setContentView; otherwise adWrapper stays null and hideAd does nothing.
     */
    public BannerWrapper(Activity activity, int wrapperId) {
        if (AdConfig.adDisabled) {
            return;
        }
        adWrapper = (RelativeLayout) activity.findViewById(wrapperId);
        if (adWrapper == null) {
            ConsoleLogger.print("AD wrapper doesn't exist!");
            return;
        }
        showSdkBanner(activity);
    }

    private void hideView(View view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    private void showSdkBanner(final Activity activity) {
        SDK.onShowBanner();
    }

    private void showView(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    private void showAdmobAd() {
        ConsoleLogger.log("show admob ad");
        SDK.onShowBanner();
        adShown = true;
    }

    public void showAd() {
        showAdmob();
    }

    public void showBanner(Activity activity) {
        try {
            if (AdConfig.adDisabled) {
                return;
            }
            showSdkBanner(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAdmob() {
        try {
            if (AdConfig.adDisabled) {
                return;
            }
            showAdmobAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideAd() {
        if (AdConfig.adDisabled) {
            return;
        }
        // Hides only while isEnableAd is on; adShown is cleared only by resetAdShown.
        if (AdConfig.isEnableAd)
            hideView(adWrapper);
    }

    public void resetAdShown() {
        if (AdConfig.adDisabled) {
            return;
        }
        adShown = false;
    }
}
