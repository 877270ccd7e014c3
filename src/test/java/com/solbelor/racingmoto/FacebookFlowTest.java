/*
 * Drives RacingMotoActivity's Facebook flows by sending handler codes 5 (log in) and 4 (send a
 * life), then checks ranking entries, cached pictures, toasts and the Graph calls logged under the
 * tag "Facebook". Each test copies stubs/facebook into a temporary folder and points the
 * facebook.account property at that copy. Static state in FacebookLogin, RankingManager and
 * PlayerData outlives the activity, so tearDown sets it back to its defaults. waitFor polls the
 * main looper until a condition holds, and settle runs it for a fixed time where nothing is
 * expected to happen.
 */
package com.solbelor.racingmoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.ranking.FacebookLogin;
import com.solbelor.racingmoto.ranking.RankEntry;
import com.solbelor.racingmoto.ranking.RankingManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Facebook flows through the activity's handler codes, answered by the local account in
 * stubs/facebook/account.json (Rider 5000; Anna 12000, Ben 8000, Cleo 3000 without a picture;
 * a gift request from Anna).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookFlowTest {
    private RacingMotoActivity activity;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Each test logs in to its own copy of the local account, which keeps its changes. */
    @Before
    public void setUp() throws Exception {
        ShadowLog.clear();
        // Files are copied under their own names, so account.json and any pictures land together
        // in the test's folder.
        for (File file : new File("stubs/facebook").listFiles()) {
            Files.copy(file.toPath(), new File(folder.getRoot(), file.getName()).toPath());
        }
        System.setProperty("facebook.account", new File(folder.getRoot(), "account.json").getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.account");
        // These values carry over into the next test unless reset here; daily lives go back to 5
        // of 5.
        FacebookLogin.loggedIn = false;
        FacebookLogin.hasPermission = false;
        FacebookLogin.requestTarget = "";
        RankingManager.getEntries().clear();
        PlayerData.dailyLife = 5;
        PlayerData.dailyLifeMax = 5;
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its handler is ready for
        // the messages sent afterwards.
        activity = Robolectric.buildActivity(RacingMotoActivity.class, intent).setup().get();
    }

    private boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // This runs at most 250 rounds of looper idle and a 20 ms sleep, about five seconds, and
        // stops as soon as the condition holds. The last idle and re-check pick up work queued
        // during the final sleep.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Lets the request thread and the main looper run whatever is queued. */
    private void settle() throws InterruptedException {
        // Ten rounds, about 200 ms, with no condition to end early.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void logIn() throws InterruptedException {
        // The network flag is set before code 5 starts the login.
        FacebookLogin.networkAvailable = true;
        FacebookLogin.handler.sendEmptyMessage(5);
        // done once the player's row from the list is merged into the local entry
        assertTrue(waitFor(() -> RankingManager.size() == 4 && FacebookLogin.hasPermission
                && FacebookLogin.currentUser.score == 5000));
    }

    private boolean graphCalled(String call) {
        return graphCalled(call, "");
    }

    private boolean graphCalled(String call, String detail) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
            // An empty detail is contained in every message, so the one-argument form matches on
            // the prefix alone.
            if (item.msg.startsWith(call) && item.msg.contains(detail)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginFillsPlayerAndSortedFriendsWithPictures() throws Exception {
        start(null);
        logIn();

        assertEquals("200001", FacebookLogin.currentUser.userId);
        assertEquals("Rider", FacebookLogin.currentUser.name);
        assertEquals(5000, FacebookLogin.currentUser.score);
        List<String> names = new ArrayList<String>();
        for (RankEntry entry : RankingManager.getEntries()) {
            names.add(entry.name + " " + entry.score);
        }
        // Entries are ordered by score from high to low: 12000, 8000, 5000, 3000.
        assertEquals("[Anna 12000, Ben 8000, Rider 5000, Cleo 3000]", names.toString());

        String dir = FacebookLogin.cacheDir;
        // Pictures arrive asynchronously, so this waits until each file is non-empty.
        assertTrue(waitFor(() -> new File(dir, "me.png").length() > 0
                && new File(dir, "anna.png").length() > 0 && new File(dir, "ben.png").length() > 0));
        assertEquals(dir + "anna.png", RankingManager.getEntries().get(0).picturePath);
        // Cleo, last at index 3, has no picture, so her path is empty.
        assertEquals("", RankingManager.getEntries().get(3).picturePath);
    }

    @Test
    public void newBestScoreIsPostedAndALowerOneIsNot() throws Exception {
        start(null);
        logIn();

        // 4000 is below the stored best of 5000, so after settling no score post should appear.
        RankingManager.updateScore(4000);
        settle();
        assertFalse(graphCalled("POST me/scores"));

        RankingManager.updateScore(9000);
        // 9000 falls between Anna's 12000 and Ben's 8000, which moves the player to index 1.
        assertTrue(waitFor(() -> RankingManager.getEntries().get(1).score == 9000));
        assertTrue(graphCalled("POST me/scores"));
        assertEquals("Rider", RankingManager.getEntries().get(1).name);
    }

    @Test
    public void sendingALifeSendsTheGiftRequestToTheFriend() throws Exception {
        start(null);
        logIn();

        // The friend's id is set before code 4 so the request is addressed to 200003.
        FacebookLogin.sendUserKey = "200003";
        FacebookLogin.handler.sendEmptyMessage(4);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(graphCalled("dialog apprequests", "to=200003"));
        assertEquals(activity.getString(com.gaemlknktack.rakingmotk.R.string.gift_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftOpenedFromTheLauncherAddsOneDailyLifeOnceAndClearsTheRequest() throws Exception {
        // Three of five lives leaves room for the gift to add one.
        PlayerData.dailyLifeMax = 5;
        PlayerData.dailyLife = 3;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setData(Uri.parse("fbconnect://authorize?request_ids=300001"));
        // FirstPage gets the launcher intent with request_ids=300001, and the activity it starts
        // is built from the intent it passed on.
        FirstPage first = Robolectric.buildActivity(FirstPage.class, launch).setup().get();
        start(shadowOf(first).getNextStartedActivity());
        logIn();

        assertTrue(waitFor(() -> graphCalled("DELETE 300001")));
        assertEquals(4, PlayerData.dailyLife);
        assertEquals("", FacebookLogin.requestTarget);
        assertEquals("Anna sent you a gift: extra time!", ShadowToast.getTextOfLatestToast());

        // the deleted request is gone at the next login
        logIn();
        // The second login finds the request deleted, its GET logs an error, and the lives stay at
        // 4, so the gift counted once.
        assertTrue(waitFor(() -> graphCalled("GET 300001 -> error")));
        assertEquals(4, PlayerData.dailyLife);
    }

    @Test
    public void aScoreAnswerWithoutTheNonJsonFlagIsNoFlag() throws Exception {
        start(null);
        // a Graph answer as JSON ({"success":true}) instead of the bare "true"
        Constructor<Response> answer = Response.class.getDeclaredConstructor(GraphObject.class);
        answer.setAccessible(true);
        new NonJsonCallback(activity).onCompleted(
                answer.newInstance(GraphObject.Factory.create(new JSONObject().put("success", true))));
        // No message with code 6 should be queued on the handler for this answer.
        assertFalse(FacebookLogin.handler.hasMessages(6));
    }
}
