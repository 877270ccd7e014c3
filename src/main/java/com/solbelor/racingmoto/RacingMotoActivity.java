/*
 * Hosts the game and ties its services together: the OpenGL game loop through GameCallback, ads,
 * in-app billing, an offer wall, and Facebook login, sharing, gifts and scores. Two Handlers move
 * work onto the thread that created them, keyed by message code. The instance handler drives ads,
 * rating and the end of loading. FacebookLogin.handler, installed in onCreate, takes codes posted
 * through that static field, including those from this package's Graph callbacks. Graph requests
 * run in order on one background executor. Purchases flow from buyItem or buyFullVersion through
 * recordPurchase and completePurchase to BillingObserver.
 */
package com.solbelor.racingmoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.solbelor.adconfig.AdConfig;
import com.solbelor.adconfig.BannerWrapper;
import com.solbelor.adconfig.SelfAdsListener;
import com.solbelor.bannerad.AdManager;
import com.solbelor.bannerad.menu.SdkBridge;
import com.solbelor.glengine3d.EngineConfig;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.display.DrawConfig;
import com.solbelor.glengine3d.framework.GameCallback;
import com.solbelor.glengine3d.d.k.a.text.BitmapTexture;
import com.solbelor.glengine3d.core.ui.widget.text.glyph.GlyphCacheManager;
import com.solbelor.offerwall.gl3d.FTOfferWallActivity;
import com.solbelor.offerwall.gl3d.OfferWall;
import com.solbelor.pay.PayInfo;
import com.solbelor.pay.PaymentReportThread;
import com.solbelor.racingmoto.analytics.EventTracker;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.game.UnlockProgress;
import com.solbelor.racingmoto.pay.BillingConstants;
import com.solbelor.racingmoto.pay.BillingResponseHandler;
import com.solbelor.racingmoto.pay.BillingService;
import com.solbelor.racingmoto.pay.PurchaseObserver;
import com.solbelor.racingmoto.ranking.FacebookLogin;
import com.solbelor.racingmoto.ranking.RankingManager;
import com.solbelor.util.DownloadUtil;
import com.solbelor.util.DisplayUtil;
import com.solbelor.util.GameConfig;
import com.solbelor.util.MemoryUtil;
import com.solbelor.util.StringUtil;
import com.solbelor.util.prefs.PreferenceStore;
import com.gaemlknktack.rakingmotk.R;
import com.gamemenu.engine.SDK;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

public class RacingMotoActivity extends FTOfferWallActivity {
    /**
     * Set in initView. Handler cases 5, 7 and 8 and recordPurchase read it, so they rely on
     * initView having run.
     */
    private static RacingMotoActivity instance = null;
    /**
     * The purchase in progress. completePurchase saves it and onBillingChecked requests its
     * productId, so it must be set before either runs.
     */
    public static PayInfo pendingPurchase;
    /**
     * Handles ad, rating and loading codes. sendAdMessage, hideAds, positionBanner,
     * requestRateDialog, requestAd, showBannerAd and initBannerAd all post to it, so their work
     * runs on the thread that built the activity.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // hide the banner and pause the slide ad
                case 1:
                    if (adWrapper != null) {
                        adWrapper.hideAd();
                    }

                    AdManager.pauseSlide();
                    break;

                // show the banner, or the slide ad at the bottom of the surface
                case 2:
                    // arg1 is a rate out of 10. With arg1 = 3, Math.random() falls below 0.3 about
                    // three times in ten, and then the banner shows. Otherwise the slide ad
                    // resumes and sits 50 dp above the bottom of the surface. A rate of 10 or more
                    // always picks the banner; 0 or less never does.
                    if (Math.random() < message.arg1 / 10.0) {
                        if (adWrapper != null) {
                            adWrapper.showAd();
                        }
                    } else {
                        AdManager.resumeSlide();
                        AdManager.setSlidePosition(0, (int) DrawConfig.surfaceHeight
                                - DisplayUtil.dipToPx(RacingMotoActivity.this, 50.0F));
                    }

                    break;

                case 3:
	                showRateDialog();

                    break;

                case 4:
                    AdManager.setSlidePosition(0, 0);

                    break;

                // loading finished
                case 5:
                    // Loading has finished, so the loading bar is hidden and the offer wall is set
                    // up with its keys.
                    progressBar.setVisibility(View.INVISIBLE);
                    OfferWall.initOfferWallExtra(instance,
                            "YOUR_OFFERWALL_APP_KEY", "YOUR_OFFERWALL_APP_ID");

                    break;
                // This code 6 belongs to this handler only. On FacebookLogin.handler, code 6 means
                // fetch friends' scores.
                case 6:
                    AdManager.showEnableDialogIfNeeded(getApplicationContext());
                    break;

                case 7:
                    AdManager.showExit(instance);
                    break;
                case 8:
                    // When the random ad finishes, showBannerAd posts code 7, which shows the exit
                    // ad.
                    AdConfig.showRandomAd(instance,new SelfAdsListener() {
                        @Override
                        public void onFinish() {
                            showBannerAd();
                        }
                    }, true);
                    break;
            }
        }
    };
    private ProgressBar progressBar;
    private final int threshold = 50;

    private ProgressDialog progressDialog;

    private boolean adsLoaded = false;
    /**
     * Set by checkFreedomInstalled in onCreate. While it is true, buyItem and buyFullVersion do
     * nothing.
     */
    private boolean freedomInstalled = false;
    private BannerWrapper adWrapper;

    /**
     * Forwards every Facebook session state change to onSessionStateChanged.
     */
    private class SessionCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChanged(state, exception);
        }
    }

    // Facebook
    private Session.StatusCallback sessionCallback = new SessionCallback();

    /**
     * The one permission checked at login. onSessionStateChanged asks for it when the open session
     * lacks it.
     */
    private static final List<String> publishPermissions = Arrays
            .asList("publish_actions");

    private final String shareKeyA = "";
    private final String shareKeyB = "";
    private final String shareKeyC = "";

    /**
     * Graph requests run one after another on this thread, so a request made later (the delete of
     * a gift request) never overtakes an earlier one (reading it).
     */
    private final ExecutorService requestThread = Executors.newSingleThreadExecutor();

    /**
     * Builds the request on the active session and queues it on requestThread. The session is read
     * now, at queue time, not when the request later runs.
     */
    private void runRequest(String graphPath, Bundle params, HttpMethod method, Request.Callback callback) {
        requestThread.execute(new BatchRunnable(this, new Request(Session.getActiveSession(),
                graphPath, params, method, callback)));
    }

    private void connectFacebook() {
        // Opens the active session and allows the login UI. The results arrive through
        // sessionCallback.
        Session.openActiveSession(this, true, sessionCallback);
    }

    /**
     * FacebookLogin.handler is static, and the callbacks in this package post to it: 6
     * after a profile or non-JSON result, 10 to hide progress, 11 to toast. It must be installed
     * before any Facebook request completes, because the callbacks dereference it.
     */
    private void initMessageHandler() {
        // Codes 1 and 2 both open the share dialog. Code 4 gifts to FacebookLogin.sendUserKey, 5
        // logs in or shows the network dialog, 7 posts the score, 8 downloads pictures, and 9
        // shows progress.
        FacebookLogin.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Log.d("SDK_TEST", "facebook0");
                        SDK.onShowInteristitial();
                        break;
                    case 1:
                        Log.d("SDK_TEST", "TEST1");
                        shareToFriends();
                        break;
                    case 2:
                        Log.d("SDK_TEST", "TEST2");
                        requestFriends();
                        break;
                    case 3:
                        Log.d("SDK_TEST", "TEST3");

                        showInviteDialog();
                        break;
                    case 4:
                        Log.d("SDK_TEST", "TEST4");
                        // The recipient is read when the message is handled, so sendUserKey must
                        // be set before code 4 is posted.
                        final String sendID = FacebookLogin.sendUserKey;
                        Log.d("SDK_TEST","facebook....");
                        sendGift(sendID);
                        break;
                    case 5:
                        Log.d("SDK_TEST", "TEST5");
                        // networkAvailable is refreshed in onResume, so it reflects connectivity
                        // at the last resume rather than at this moment.
                        if (FacebookLogin.networkAvailable) {
                            connectFacebook();
                        } else {
                            showNetworkDialog();
                        }
                        break;
                    case 6:
                        Log.d("SDK_TEST", "TEST6");
                        requestFriendScores();
                        break;
                    case 7:
                        Log.d("SDK_TEST", "TEST7");
                        postScore();
                        break;
                    case 8:
                        Log.d("SDK_TEST", "TEST8");
                        downloadFiles();
                        break;

                    case 9:
                        Log.d("SDK_TEST", "TEST9");
                        showProgress();
                        break;

                    case 10:
                        hideProgress();
                        break;

                    case 11:
                        Toast.makeText(getApplicationContext(),
                                FacebookLogin.toastMessage, Toast.LENGTH_LONG).show();

                        break;

                    default:
                        break;

                }
            }
        };

    }

    private void shareToFriends() {
        Bundle params = new Bundle();
        // Only the app name is set. SharePostListener toasts if a post id comes back.
        params.putString("name", getString(R.string.app_name));
        new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), params)
                .setOnCompleteListener(new SharePostListener(this)).build().show();
    }

    /**
     * Does exactly what shareToFriends does; no friends list is fetched here.
     */
    private void requestFriends() {
        shareToFriends();
    }

    private void showInviteDialog() {
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.invite_title));
        // MessageFormat fills the invite message's first argument with the app name.
        params.putString("message", MessageFormat.format(
                getString(R.string.invite_message), getString(R.string.app_name)));
        new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), params)
                .setOnCompleteListener(new RequestListener(this)).build().show();
    }

    private void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.null_network_title)
                .setMessage(R.string.null_network_message);

        
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // API levels above 10 open the general settings screen; older levels open
                        // the wireless settings screen.
                        if (android.os.Build.VERSION.SDK_INT > 10) {
                            startActivity(new Intent(
                                    android.provider.Settings.ACTION_SETTINGS));
                        } else {
                            startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.create();
        builder.show();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is null when no network is active, so the result is false then, as
        // well as when the manager itself is missing.
        if (connectivityManager != null
                && connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isConnected();
        } else {
            return false;
        }
    }

    private void downloadFiles() {
    	// Runs off the UI thread. First FacebookLogin.pendingUrl is fetched into its cache path,
    	// then RankingManager.loadNextPicture handles the friends' pictures. A failed first
    	// download is printed, and the second step still runs.
    	new Thread(new Runnable() {
            @Override
            public void run() {
                // download my picture
                try {
                    DownloadUtil.download(FacebookLogin.pendingUrl,RankingManager.cachePathFor(FacebookLogin.pendingUrl), false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // and the friends' pictures
                RankingManager.loadNextPicture();

            }
        }).start();
    }

    private void showProgress() {
        // The dialog is created once and reused. The user cannot cancel it, so only hideProgress
        // (code 10) closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        // The null check lets code 10 arrive safely before any dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void checkFreedomInstalled() {
        // The flag is reset first, so any failed lookup leaves it false. getPackageInfo throws
        // NameNotFoundException when the package is absent, and every exception here is swallowed.
        freedomInstalled = false;

        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager().getPackageInfo(
                            "cc.cz.madkite.freedom", 0);

            if (packageInfo != null) {
                freedomInstalled = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
    }

    private void logBillingMessage(Context context, int messageId) {
    	// Ignores both arguments and only writes a fixed debug line.
    	Log.d("SDK_TEST","facebook");
    }

    /**
     * After the profile or a posted score: reloads the friends' scores for the leaderboard.
     */
    private void requestFriendScores() {
        // The path is the app id plus /scores, read from the active session, so a session must
        // exist when this is queued. FriendsCallback parses the reply.
        runRequest(Session.getActiveSession().getApplicationId() + "/scores", null,
                HttpMethod.GET, new FriendsCallback(this));
    }

    /**
     * Posts the new best score (FacebookLogin.shownScore).
     */
    private void postScore() {
        Bundle params = new Bundle();
        // The score is sent as its decimal string; for example, 1250 becomes "1250".
        params.putString("score", String.valueOf(FacebookLogin.shownScore));
        runRequest("me/scores", params, HttpMethod.POST, new NonJsonCallback(this));
    }

    /**
     * Receives billing results on the Handler it was built with. Failures are turned into codes
     * for uiHandler.
     */
    protected class BillingObserver extends PurchaseObserver {

        public BillingObserver(Handler observerHandler) {
            super(RacingMotoActivity.this, observerHandler);
        }

        @Override
        public void onBillingChecked(boolean supported) {
            // When billing is supported, the pending product is requested. A false return from
            // requestPurchase is reported as MESSAGE_BILLING_FAIL.
            if (supported) {
    			if(!RacingMotoActivity.this.billingService.requestPurchase(pendingPurchase.productId,null)){
                    sendUiMessage(MESSAGE_BILLING_FAIL);
                }
            } else {
                sendUiMessage(MESSAGE_BILLING_UNSUPPORTED);
            }	
        }

        @Override
        public void onPurchaseStateChange(BillingConstants.PurchaseState purchaseState,
                                          String orderId, String productId, long purchaseTime,
                                          String developerPayload) {
            try {
                if (purchaseState == BillingConstants.PurchaseState.CANCELED) {
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onRequestPurchaseResponse(
                BillingService.PurchaseRequest request,
                BillingConstants.ResponseCode responseCode) {
            if (responseCode == BillingConstants.ResponseCode.RESULT_OK) {
            	
            } else if (responseCode == BillingConstants.ResponseCode.RESULT_USER_CANCELED) {
                // the player declined to pay for the revive: finish the race
                if (GameManager.playerData.isNewRecord) {
                    // A cancelled revive ends the race only when isNewRecord is set. The run is
                    // flagged paused, the revive window gives way to the result screen (score,
                    // start time, lives), and scene updates stop.
                    GameManager.playerData.isPaused = true;

                    GameManager.stage.game.scene2D.hideReviveWindow();
                    GameManager.stage.gameOver.showResult((int) GameManager.playerData.score,
                            GameManager.playerData.startTime, GameManager.playerData.lives);
                    GameManager.stage.game.pauseUpdates();
                }
            }

            // Cleared after every purchase response, whatever its code, so a later cancel ends a
            // race only if isNewRecord is set again.
            GameManager.playerData.isNewRecord = false;
        }
    }

    /**
     * Codes for uiHandler. They reuse values that mean other things on the two other handlers.
     */
    private static final int MESSAGE_BILLING_FAIL = 2;
    private static final int MESSAGE_BILLING_UNSUPPORTED = 1;

    private Handler uiHandler;
    private BillingObserver billingObserver;
    private BillingService billingService;

    /**
     * The code is dropped when uiHandler is still null, that is, before initBilling has run.
     */
    private void sendUiMessage(int responseBilling) {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(responseBilling);
        }
    }

    @SuppressLint("NewApi")
    private void initFacebookDir() {
        // External app storage is used when it is mounted, internal files otherwise. Both paths
        // end in /facebook/, and the folder is created if it is missing.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FacebookLogin.cacheDir = getApplication().getExternalFilesDir(null)
                    .getAbsolutePath() + "/facebook/";
        } else {
            FacebookLogin.cacheDir = getApplication().getFilesDir()
                    .getAbsolutePath() + "/facebook/";
        }

        File dirFile = new File(FacebookLogin.cacheDir);

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * GiftCallback calls this after it parses a gift; it has an empty body.
     */
    final void onGiftReceived() {
    }

    /**
     * Each PayInfo field is stored under its own preference key, with price as a float and count
     * and index as ints.
     */
    private void savePurchaseInfo(Context context, PayInfo payInfo) {
        PreferenceStore.putString(context, "packageName", payInfo.packageName);
        PreferenceStore.putString(context, "title", payInfo.title);
        PreferenceStore.putString(context, "desc", payInfo.description);
        PreferenceStore.putString(context, "pid", payInfo.productId);
        PreferenceStore.putInt(context, "count", payInfo.amount);
        PreferenceStore.putFloat(context, "price", payInfo.price);
        PreferenceStore.putInt(context, "index", payInfo.itemType);
    }

    private void showInfoDialog(Context context, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setIcon(R.drawable.icon);
        alertDialog.setTitle("info");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInstance, int which) {
                        dialogInstance.dismiss();
                    }
                });
        alertDialog.show();
    }

    private void initSdks() {
    	Log.e("=============","init felad:  " + GameConfig.canAdsVisible());
        // When ads may not show, they are disabled and adWrapper stays null. Handler cases 1 and 2
        // check for that null.
        if (!GameConfig.canAdsVisible()) {
            AdConfig.disableAds();
        } else {
        	Log.e("============init felad","BuildUtil.canAdsVisiable():  " + GameConfig.canAdsVisible());
        	
        	AdConfig.initChartboost(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");	
        	
        	
        	AdConfig.initAdsWithOptions(this, "YOUR_AD_PUBLISHER_ID", getPackageName(), true,
                    GameConfig.getChannel());         	       	
        	
            // The wrapper is bound to the ad_wrapper view, so setContentView must already have
            // run, as it has in initView.
            adWrapper = new BannerWrapper(this, R.id.ad_wrapper);
            AdConfig.registerBanner(adWrapper);
            AdConfig.loadConfigAsync();
            // A Tapjoy init failure is only printed and does not stop startup.
            try {
                AdConfig.initTapjoy(getApplicationContext(),
                        "YOUR_TAPJOY_APP_ID",
                        "YOUR_TAPJOY_SECRET_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when context is null. Otherwise it fills the enabled pay types from
     * getPayPrices, then calls completePurchase on instance, so initView must have set instance.
     */
    private void recordPurchase(Context context, PayInfo payInfo) {
        if (context != null) {
            try {
                payInfo.enabledPayTypes = getPayPrices();

                instance.completePurchase();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both billing codes are passed to logBillingMessage, which only writes a debug log.
     */
    private void initBillingHandler() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MESSAGE_BILLING_UNSUPPORTED:
                        logBillingMessage(RacingMotoActivity.this,
                                R.string.felpay_billing_not_supported_message);

                        break;

                    case MESSAGE_BILLING_FAIL:
                        logBillingMessage(RacingMotoActivity.this,
                                R.string.felpay_billing_fail);

                        break;

                    default:
                        break;
                }
            }
        };
    }

    private int[] getPayPrices() {
        PaymentReportThread.update();
        return PaymentReportThread.getPrices();
    }

    /**
     * On login: asks for the publish permission when it is missing, reads the profile and takes
     * the gift request named by the intent that opened the game (Facebook's request_ids): it is
     * read (GiftCallback), then deleted (ClearPostCallback).
     */
    private void onSessionStateChanged(SessionState status, Exception exception) {
        // Both flags are recomputed on every state change, so a closed session clears them both.
        Session session = Session.getActiveSession();
        FacebookLogin.loggedIn = status.isOpened();
        // The && means getPermissions is called only when the session is open.
        FacebookLogin.hasPermission = status.isOpened()
                && containsAllPermissions(publishPermissions, session.getPermissions());
        // Only the OPENED state starts the requests. OPENED_TOKEN_UPDATED, which follows a granted
        // permission, does not repeat them.
        if (status == SessionState.OPENED) {
            if (!FacebookLogin.hasPermission) {
                session.requestNewPublishPermissions(
                        new Session.NewPermissionsRequest(this, publishPermissions));
            }
            // The dialog stays up until ProfileCallback posts code 10.
            showProgress();
            Bundle params = new Bundle();
            params.putString("fields", "id,name,picture");
            runRequest("me", params, HttpMethod.GET, new ProfileCallback(this));

            Uri target = getIntent().getData();
            if (target != null && target.getQueryParameter("request_ids") != null) {
                // request_ids can hold a comma-separated list, and only the first id is used; for
                // example, "123,456" gives "123".
                FacebookLogin.requestTarget = target.getQueryParameter("request_ids").split(",")[0];
                // The read and the delete share the single-thread executor, so the gift is read
                // before it is deleted.
                runRequest(FacebookLogin.requestTarget, null, HttpMethod.GET, new GiftCallback(this));
                runRequest(FacebookLogin.requestTarget, null, HttpMethod.DELETE,
                        new ClearPostCallback(this));
            }
        }
    }

    private void showRateDialog() {
    	
    	// Either button sets the flag, so the dialog stops appearing once a button is pressed.
    	// Dismissing it any other way lets it show again next time.
    	if (PreferenceStore.getBoolean(getApplicationContext(),"racingmoto_is_rated", false) == false) {
    		new AlertDialog.Builder (this)
    		.setTitle(getString (R.string.RATE_TITLE))
    		.setMessage(R.string.RATE_CONTENT)
    		.setPositiveButton(R.string.RATE_OK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
        					SdkBridge.rate(RacingMotoActivity.this, getPackageName());
        					PreferenceStore.putBoolean(getApplicationContext(), "racingmoto_is_rated", true);
                        }
                    })
    			.setNegativeButton(R.string.RATE_NO,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
            					PreferenceStore.putBoolean(getApplicationContext(), "racingmoto_is_rated", true);
                            }
                        })
    			.show ();
		} 
    	
    }

    static {
        // Loads the native library when the class loads; jniPassHander is bound to it.
        System.loadLibrary("felapp");
    }

    private native void jniPassHander(Activity context);

    @Override
    protected void initView() {
        setContentView(R.layout.game_view);

        replicaView = findViewById(R.id.replica_view);

        // instance must be set before initSdks and initBilling run, and before any handler case
        // that reads it.
        instance = this;

        AdManager.setSlideAd(findViewById(R.id.slide_ad));
        initSdks();
        initBilling();
        progressBar=findViewById(R.id.widget43);
        EventTracker.startSession(instance);
    }

    @Override
    public String getPointsMessage(float rewardPoints) {
    	return StringUtil.format(getString(R.string.OFFERWALL_GET_POINTS),rewardPoints);
    }

    @Override
    protected void initGame() {
        // Hands this activity to native code before the engine is configured.
        jniPassHander(this);

        EngineConfig.fullScreen = true;

        Logger.debug = false;

        Logger.enabled = false;

        EngineConfig.frameRate = 60;

        setGameCallback(new GameCallback() {
            @Override
            public void onLoad(GL10 gl) {
                // onLoad receives the GL context. onLoadFinished then loads resources and posts
                // code 5.
                GameManager.init(RacingMotoActivity.this, gl);
            }

            @Override
            public void onLoadFinished() {
                GameManager.loadResources();
                GameManager.finishLoading();

                // Code 5 hides the loading bar and sets up the offer wall. requestAd then posts
                // code 8 unless the game is ad-free.
                handler.sendEmptyMessage(5);
                requestAd();
            }

            @Override
            public void onSuspend() {

            }

            @Override
            public void onRelease() {
                MemoryUtil.release();

            }

			@Override
			public void onInit() {
				// Shared text drawing state for Facebook labels: a 200 by 500 bitmap texture, a 25
				// px green paint with alpha 200, and a 1024 by 1024 glyph cache.
				FacebookLogin.textTexture = BitmapTexture.create(200,
                        500);
                FacebookLogin.textPaint = new Paint();
                FacebookLogin.textPaint.setTextSize(25f);
                FacebookLogin.textPaint.setARGB(200, 99, 243, 48);

                // The cache is built from textPaint, so the paint must be fully set up before this
                // call.
                FacebookLogin.glyphCache = GlyphCacheManager.getInstance()
                        .createCache(FacebookLogin.textPaint, 1024, 1024);
                
        		
        		GameManager.loadAssets(RacingMotoActivity.this);
                // The slide ad spans the full surface width at a height of 50.
                AdManager.setSlideWidth((int) DrawConfig.surfaceWidth);
                AdManager.setSlideHeight(50);
			}

        });
        AdManager.initFromActivity(this);
        UnlockProgress.startTimer();
		initBannerAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        AdConfig.logChartboostStart(this);		
    }

    @Override
    public void onStop() {
        super.onStop();

        AdConfig.logChartboostStop(this);
    }

    @Override
    public void onPointsEarned(int awardMoney) {
        // Offer wall rewards go straight into the coin balance through addCoins.
        addCoins(awardMoney);
    }

	@Override
	public String getOfferWallAppId() {

		return "YOUR_OFFERWALL_APP_ID";
	}

	@Override
	public String getOfferWallAppKey() {
		return "YOUR_OFFERWALL_APP_KEY";
	}

    public void sendAdMessage(int rate) {
        if (GameConfig.canAdsVisible()) {
            Message message = new Message();
            message.what = 2;
            // arg1 carries the rate, out of 10, that handler case 2 compares against
            // Math.random().
            message.arg1 = rate;
            handler.sendMessage(message);
        }
    }

    /**
     * i indexes PlayerData.purchaseItems, whose rows hold the price at [0] and the amount at [1].
     * The product id is "ft_racingmoto_" plus i; for example, i = 2 gives ft_racingmoto_2.
     */
    public void buyItem(int i) {
        if (!freedomInstalled) {
            PayInfo payInfo = new PayInfo();
            payInfo.packageName = getPackageName();
            payInfo.title = StringUtil.format(
                    getString(R.string.PayItemTitle),
                    PlayerData.purchaseItems[i][1]);
            payInfo.description = StringUtil.format(
                    getString(R.string.PayItemDes),
                    PlayerData.purchaseItems[i][1],
                    PlayerData.purchaseItems[i][0]);
            payInfo.amount = (int) PlayerData.purchaseItems[i][1];

            payInfo.price = PlayerData.purchaseItems[i][0];

            payInfo.itemType = i;

            payInfo.productId = "ft_racingmoto_" + i;

            pendingPurchase = payInfo;

            recordPurchase(this, payInfo);

            // Indexes 0 to 2 are logged as coin buys and 3 to 5 as life buys. Higher indexes are
            // not logged.
            if (i < 3) {
                EventTracker.logPreCoinsBuy(i);
            } else if (i < 6) {
                EventTracker.logPreFacebookLifeBuy(i);
            }
        }

    }

    public void requestAd() {
        // Posts code 8, a random ad, unless the game is ad-free.
        if (!GameConfig.isAdFree()) {
            handler.sendEmptyMessage(8);
        }
    }

    public void addCoins(int coins) {
        // Once progress is loaded, coins go through playerProgress, and its total is saved and
        // shown in the shop. Before that, the stored count is raised directly; for example, 100
        // stored plus 20 saves 120.
        if (GameManager.playerProgress != null) {
            GameManager.playerProgress.addCoins(coins);
            PreferenceStore
                    .putLong(getApplicationContext(), "Racing_Coins",
                            GameManager.playerProgress.getCoins());
            if (GameManager.stage != null) {
                GameManager.stage.shopScreen.refreshCoinCounter();
            }
        } else {
            long count = PreferenceStore.getLong(getApplicationContext(),
                    "Racing_Coins", 0L);

            count = count + coins;
            PreferenceStore.putLong(getApplicationContext(),
                    "Racing_Coins", count);
        }
    }

    public void showBannerAd() {
        // Posts code 7, the exit ad, unless the game is ad-free.
        if (!GameConfig.isAdFree() && (handler != null)) {
            handler.sendEmptyMessage(7);
        }
    }

    public void initBannerAd() {
        if (!GameConfig.isAdFree()) {
            // Code 6 on this handler shows the ad-enable dialog when AdManager finds it needed.
            handler.sendEmptyMessage(6);
        }
    }

    public void hideAds() {
        if (GameConfig.canAdsVisible()) {
            handler.sendEmptyMessage(1);
        }
    }

    public void positionBanner() {
        if (GameConfig.canAdsVisible()) {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Saves the pending purchase, registers the observer and asks the billing service whether
     * billing is supported (the answer goes to BillingObserver.onBillingChecked). On an exception
     * the activity finishes, but the interstitial call below still runs.
     */
    public void completePurchase() {

        try {
            savePurchaseInfo(this, pendingPurchase);

            BillingResponseHandler.register(billingObserver);
            billingService.checkBillingSupported();

        } catch (Exception e) {
            e.printStackTrace();

            finish();
        }

        Log.d("SDK_TEST","buy icon...");
        SDK.onShowInteristitial();
    }

    /**
     * Takes its text from row 6 of purchaseItems but uses a fixed amount of 0, a price of 1 and
     * the product id ft_racingmoto_7, one more than the row index.
     */
    public void buyFullVersion() {
        if (!freedomInstalled) {
            PayInfo payInfo = new PayInfo();
            payInfo.packageName = getPackageName();
            payInfo.title = StringUtil.format(
                    getString(R.string.PayItemTitle),
                    PlayerData.purchaseItems[6][1]);
            payInfo.description = StringUtil.format(
                    getString(R.string.PayItemDes),
                    PlayerData.purchaseItems[6][1],
                    PlayerData.purchaseItems[6][0]);
            payInfo.amount = 0;
            payInfo.price = 1;
            payInfo.itemType = 6;

            payInfo.productId = "ft_racingmoto_" + 7;

            pendingPurchase = payInfo;

            recordPurchase(RacingMotoActivity.this, payInfo);

            EventTracker.logPreReviveBuy();
        }
    }

    public void initBilling() {
        // The observer's Handler is bound to the calling thread. The service gets this activity
        // attached before completePurchase calls checkBillingSupported.
        billingObserver = new BillingObserver(new Handler());
        billingService = new BillingService();
        billingService.attachContext(this);
        Log.d("SDK_TEST","buy icon...");
        initBillingHandler();
    }

    private void requestFacebook() {

    }

    /**
     * Returns false at the first requested permission that is missing. An empty request list
     * returns true.
     */
    private boolean containsAllPermissions(Collection<String> requestPermission,
                                           Collection<String> permissions) {
        for (String p : requestPermission) {
            if (!permissions.contains(p)) {
                return false;
            }
        }
        return true;
    }

    private void sendGift(String recipientID) {
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.gift_title));
        params.putString("message", getString(R.string.gift_message));
        params.putString("to", recipientID);
        // This is the JSON string GiftCallback parses on the receiving side, where gift 1 grants a
        // daily life.
        params.putString("data", "{\"gift\":1}");
        params.putString("frictionless", "1");
        new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), params)
                .setOnCompleteListener(new GiftListener(this)).build().show();
    }

    public void showOfferWall() {
        OfferWall.initOfferWall(this, "YOUR_OFFERWALL_APP_ID");
    }

    private void requestRating() {
    }

    public void requestRateDialog() {
        handler.sendEmptyMessage(3);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so the purchase methods already see its flag.
        checkFreedomInstalled();
        // Installs FacebookLogin.handler, which the Graph callbacks dereference, before any login
        // can start.
        initServices(savedInstanceState);
    }

    private void initServices(Bundle savedInstanceState) {
        initFacebookDir();
        initMessageHandler();

        RankingManager.init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AdConfig.initSponsorPay(this);
        UnlockProgress.stopTimer();
        EventTracker.endSession();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the flag that code 5 reads each time the activity comes back to the
        // foreground.
        FacebookLogin.networkAvailable = isNetworkConnected();
	    OfferWall.initOfferWallExtra(instance, "", "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
