/*
 * Keeps process-wide ad settings in static fields and fills them from a line-based text config
 * fetched over HTTP. A host calls initAds or initAdsWithOptions first, which records the activity
 * and builds the config URL from the package name. It then calls loadConfigAsync, which fetches
 * and parses the config on a worker thread and reports the outcome to loadHandler. On success, and
 * only when the init call asked to run afterwards, loadHandler shows every registered banner.
 * Readers such as showRandomAd see the field defaults until a load succeeds.
 */
package com.solbelor.adconfig;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gamemenu.engine.SDK;
import com.tapjoy.TapjoyConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AdConfig {

    /**
     * Once disableAds sets this, loadConfigAsync returns at once and each BannerWrapper method
     * does nothing; no shown code sets it back to false.
     */
    public static boolean adDisabled = false;

    public static void disableAds() {
        adDisabled = true;
    }

    // ad switchers
    public static boolean isEnableAd = true;
    public static boolean isEnableLocale = true;
    public static boolean isEnableThirdAd = true;
    /**
     * Starts true and turns false only when loadConfig succeeds; a failed load sets it true again.
     */
    public static boolean adUnavailable = true;
    /**
     * defaultAdmobId is the id given to the init call; admobId and admobRate come from the third
     * config line and keep these defaults if that line fails to parse.
     */
    public static String defaultAdmobId = "";
    public static String admobId = "";
    public static float admobRate = 0;

    // offer wall weights
    public static float offerWallTapjoyWeight = 0;
    public static float offerWallSponspayWeight = 1;

    // self ad
    public static float selfAdsWeight = 1;
    /**
     * showRandomAd treats applovinWeight and chartboostWeight as slices of [0, 1); selfAdsWeight
     * is parsed and logged, but the self-ad branch simply takes what remains, so with these
     * defaults every call goes to self ads.
     */
    public static float chartboostWeight = 0;
    public static float applovinWeight = 0;

    /**
     * Nothing removes entries, and a banner registered twice is shown twice.
     */
    private static ArrayList<BannerWrapper> bannerAdList = new ArrayList<BannerWrapper>();
    private static String configFilePath = "";
    /**
     * Set by the init call; if it is still null when the config loads, parseUpdateLinks fails
     * inside its catch and chinaUpdateLink is not chosen.
     */
    public static Activity currentActivity;
    public static String adUnitId;
    private static AdReadyListener listener;
    private static String tapjoyAppId;
    private static String tapjoyAppSecret;

    // update status
    public static boolean isForceToUpgrade = false;
    public static String chinaUpdateLink = "";
    private static String cmccLink = "";
    private static String telcomLink = "";
    private static String unicomLink = "";
    private static boolean configValid;

    /**
     * Copied from the init call's third flag; a successful load shows banners and calls the
     * listener only when it is true.
     */
    public static boolean runAfterInit = false;

    private static void setAdUnitId(String value) {
        AdConfig.adUnitId = value;
    }

    public static void initAds(Activity activity, String smaatoID,
                               String packageName, boolean automaticallyShow) {
        initAdsWithOptions(activity, smaatoID, packageName, automaticallyShow,
                false);
    }

    public static void initAdsWithOptions(Activity activity, String smaatoID,
                                          String packageName, boolean runAfter, boolean useAmazon) {
        configureAds(activity, smaatoID, packageName, runAfter, null, useAmazon);
    }

    /**
     * Only stores state and fetches nothing, so loadConfigAsync must follow; the listener argument
     * replaces any earlier static listener.
     */
    private static void configureAds(Activity activity, String admobID,
                                     String packageName, boolean runAfter, AdReadyListener listener,
                                     boolean useAmazon) {
        AdConfig.listener = listener;
        AdConfig.runAfterInit = runAfter;
        AdConfig.defaultAdmobId = admobID;
        currentActivity = activity;
        if (useAmazon) {
            // packageName is appended without URL encoding; illegal characters make new URI in
            // fetchConfig throw, and the load then fails.
            configFilePath = "http://amazonads.adhost.example:8080/ads-server/felad?pname="
                    + packageName;
        } else {
            configFilePath = "http://ads.adhost.example:8080/ads-server/felad?pname="
                    + packageName;
        }
    }

    public static void initSponsorPay(Context context) {
    }

    /**
     * Only the app id is checked: a null or empty id leaves configValid false and skips the
     * connect call.
     */
    public static void initTapjoy(Context context, final String appId,
                                  final String appSecret) {
        tapjoyAppId = appId;
        tapjoyAppSecret = appSecret;
        configValid = true;
        if (tapjoyAppId == null || tapjoyAppId.equals("")) {
            configValid = false;
        }
        if (configValid) {
            TapjoyConnect.requestTapjoyConnect(context, tapjoyAppId, tapjoyAppSecret);
        }
    }

    public static void registerBanner(BannerWrapper ad) {
        bannerAdList.add(ad);
    }

    /**
     * Semicolon-separated integers where only 1 means true: "1;0;1" turns ads on, locale off and
     * third-party ads on, while "1;0" leaves the third flag unchanged. A null line or non-number
     * lands in the catch, keeping any flags already parsed.
     */
    private static void parseWeights(String line) {
        try {
            String[] split = line.split(";");
            isEnableAd = Integer.parseInt(split[0]) == 1 ? true : false;
            isEnableLocale = Integer.parseInt(split[1]) == 1 ? true : false;
            if (split != null && split.length > 2) {
                isEnableThirdAd = Integer.parseInt(split[2]) == 1 ? true
                        : false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread; its callbacks run there and pass the result to loadHandler as
     * message 0 or 1, so follow-up work runs on the handler's looper.
     */
    public static void loadConfigAsync() {
        if (AdConfig.adDisabled) {
            return;
        }
        Thread thread = new Thread() {
            public void run() {
                AdConfig.loadConfig(new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        adUnavailable = false;
                        if (loadHandler != null) {
                            loadHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure() {
                        adUnavailable = true;
                        if (loadHandler != null) {
                            loadHandler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class, so
     * that thread needs a looper, such as the main thread.
     */
    private static Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ConsoleLogger.log("Load Success!");
                    if (AdConfig.runAfterInit) {
                        ConsoleLogger.print("afterInit!");
                        notifyBanners();
                        if (listener != null) {
                            listener.onAdReady();
                        }
                    }
                    break;
                // Failure still calls onAdReady so a waiting listener can continue with defaults,
                // but no banner is shown.
                case 1:
                    if (listener != null) {
                        ConsoleLogger.log("Load Failed!");
                        listener.onAdReady();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private static void logChartboostInit(Activity activity, String smaatoID,
                                          String packageName) {
        Log.d("SDK_TEST", "chartboost4");
    }

    public static void logChartboostStart(Context context) {
        Log.d("SDK_TEST", "chartboost1");
    }

    /**
     * Reads seven lines in fixed order: flags, a line handed to parseReserved, ad rate, offer
     * weights, ad unit id, self-ad weights and update links. Missing lines read as null; each
     * parser catches its own errors, so onFailure is reached only when fetching or reading throws,
     * and setAdUnitId(null) clears adUnitId.
     */
    private static void loadConfig(LoadCallback callback) {
        try {
            StringReader reader = new StringReader(fetchConfig(configFilePath));
            BufferedReader br = new BufferedReader(reader);
            String weightsLine = br.readLine();
            String reserved = br.readLine();
            String adRate = br.readLine();
            String offerWeightsLine = br.readLine();
            String admobLine = br.readLine();
            String selfAdsLine = br.readLine();
            String updateLinkLine = br.readLine();
            parseWeights(weightsLine);
            parseReserved(reserved);
            parseAdRate(adRate);
            parseOfferWeights(offerWeightsLine);
            setAdUnitId(admobLine);
            parseSelfAdWeights(selfAdsLine);
            parseUpdateLinks(updateLinkLine);
            printDebugInfo();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            ConsoleLogger.print("Load Config Failed!");
            e.printStackTrace();
            ConsoleLogger.print(e.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private static void parseReserved(String line) {
    }

    public static void logChartboostStop(Context context) {
        Log.d("SDK_TEST", "chartboost2");
    }

    /**
     * Uses the first semicolon field split on a colon: "0.3:X;..." gives admobRate 0.3 and admobId
     * "X". Without a colon the rate is stored, then split[1] throws and admobId is kept.
     */
    private static void parseAdRate(String line) {
        try {
            String[] split = line.split(";")[0].split(":");
            AdConfig.admobRate = Float.parseFloat(split[0]);
            admobId = split[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "0.4;0.6" sets the tapjoy weight to 0.4 and the other to 0.6; with one field only the first
     * changes.
     */
    private static void parseOfferWeights(String line) {
        try {
            String[] split = line.split(";");
            AdConfig.offerWallTapjoyWeight = Float.parseFloat(split[0]);
            AdConfig.offerWallSponspayWeight = Float.parseFloat(split[1]);
        } catch (Exception e) {
            e.printStackTrace();
            ConsoleLogger.print(e.getMessage());
        }
    }

    private static void notifyBanners() {
        for (BannerWrapper ad : bannerAdList) {
            ad.showBanner(currentActivity);
        }
    }

    /**
     * "0.5;0.3;0.2" sets self ads 0.5, chartboost 0.3 and applovin 0.2; a short line updates only
     * the leading fields before the index error is caught.
     */
    private static void parseSelfAdWeights(String line) {
        if (line != null) {
            try {
                String[] split = line.split(";");
                AdConfig.selfAdsWeight = Float.parseFloat(split[0]);
                AdConfig.chartboostWeight = Float.parseFloat(split[1]);
                AdConfig.applovinWeight = Float.parseFloat(split[2]);
            } catch (Exception e) {
                e.printStackTrace();
                ConsoleLogger.print(e.getMessage());
            }
        }
    }

    /**
     * Splits a seed in [0, 1) into bands. With applovin 0.2 and chartboost 0.3, seed 0.1 shows the
     * interstitial, 0.35 takes the chartboost branch and 0.6 calls listener.onFinish. Weights
     * summing to 1 or more leave no self-ad band. shouldShowAd only gates the first two branches,
     * which never call the listener.
     */
    public static void showRandomAd(Activity activity, SelfAdsListener listener,
                                    boolean shouldShowAd) {
        float seed = (float) Math.random();
        ConsoleLogger.print("seed:" + seed);

        if (seed < applovinWeight) {
            if (shouldShowAd) {
                showAppLovinInterstitial();
            }
        } else if (seed >= applovinWeight
                && seed < chartboostWeight + applovinWeight) {
            if (shouldShowAd) {
                logChartboostShow();
            }
        } else {
            ConsoleLogger.print("show selfAds");
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    public static void initChartboost(Activity activity, String smaatoID,
                                      String packageName) {
        logChartboostInit(activity, smaatoID, packageName);

    }

    private static void showAppLovinInterstitial() {
        ConsoleLogger.print("show applovin");
        SDK.onShowInteristitial();
    }

    /**
     * "1;a;b;c" sets isForceToUpgrade and the three links, and a missing link keeps its old value;
     * the SIM subscriber id then picks chinaUpdateLink, with cmccLink for a null id or unmatched
     * prefix.
     */
    private static void parseUpdateLinks(String updateLinkLine) {
        if (updateLinkLine != null) {
            try {
                String[] split = updateLinkLine.split(";");
                isForceToUpgrade = Integer.parseInt(split[0]) == 1 ? true
                        : false;
                if (split.length > 1) {
                    cmccLink = split[1];
                }
                if (split.length > 2) {
                    telcomLink = split[2];
                }
                if (split.length > 3) {
                    unicomLink = split[3];
                }
                // If currentActivity is null or the lookup throws, the catch leaves
                // chinaUpdateLink unchanged while the flag and links stay stored.
                TelephonyManager telephonyManager = (TelephonyManager) currentActivity
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = telephonyManager.getSubscriberId();
                // pick the update link by the carrier prefix of the IMSI
                if (imsi != null) {
                    if (imsi.startsWith("46000")
                            || imsi.startsWith("46002")
                            || imsi.startsWith("46007")) {
                        chinaUpdateLink = cmccLink;
                    } else if (imsi.startsWith("46001")) {
                        chinaUpdateLink = unicomLink;
                    } else if (imsi.startsWith("46003")) {
                        chinaUpdateLink = telcomLink;
                    } else {
                        chinaUpdateLink = cmccLink;
                    }
                } else {
                    chinaUpdateLink = cmccLink;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-200 status aborts and throws, which loadConfig reports as failure. The return reads
     * the whole body before the finally block shuts down this call's own client.
     */
    private static String fetchConfig(String url)
            throws URISyntaxException, IOException, Exception {
        HttpGet httpget = new HttpGet(new URI(url));
        httpget.setHeader("Content-Type", "text/json");
        httpget.setHeader("Content-Encoding", "UTF-8");
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(httpget);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httpget.abort();
                throw new IOException("Network Error:" + response.getStatusLine()
                        + ",Error Code:"
                        + response.getStatusLine().getStatusCode());
            }
            return EntityUtils.toString(response.getEntity());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    private static void logChartboostShow() {
        Log.d("SDK_TEST", "chartboost3");
    }

    /**
     * Runs after every parser, so it logs the values in effect, including defaults kept by failed
     * lines.
     */
    private static void printDebugInfo() {
        ConsoleLogger
                .print("===================== DEBUG START ==================");
        ConsoleLogger.print("isEnableLocale:" + isEnableLocale);
        ConsoleLogger.print("isEnableAd:" + isEnableAd);
        ConsoleLogger.print("admobId:" + admobId);
        ConsoleLogger.print("defaultAdmobId:" + defaultAdmobId);
        ConsoleLogger.print("admobRate:" + admobRate);
        ConsoleLogger.print("configFilePath:" + configFilePath);
        ConsoleLogger.print("offerWallTapjoyWeight:" + offerWallTapjoyWeight);
        ConsoleLogger.print("offerWallSponspayWeight:"
                + offerWallSponspayWeight);
        ConsoleLogger.print("selfAdsWeight:" + selfAdsWeight);
        ConsoleLogger.print("chartboostWeight:" + chartboostWeight);
        ConsoleLogger.print("applovinWeight:" + applovinWeight);
        ConsoleLogger.print("selfAdsWeight:" + selfAdsWeight);
        ConsoleLogger.print("chartboostWeight:" + chartboostWeight);
        ConsoleLogger.print("applovinWeight:" + applovinWeight);
        ConsoleLogger.print("isForceToUpgrade:" + isForceToUpgrade);
        ConsoleLogger.print("cmccLink:" + cmccLink);
        ConsoleLogger.print("telcomLink:" + telcomLink);
        ConsoleLogger.print("unicomLink:" + unicomLink);
        ConsoleLogger.print("chinaUpdateLink:" + chinaUpdateLink);
        ConsoleLogger
                .print("===================== DEBUG END ==================");
    }
}
