/*
 * Robolectric tests of the banner-ad package: AdManager's ad-list fetch and promo exit dialog, row
 * reuse in the list adapter, the slide ad popup, the exit confirm dialog and the enable-ads dialog
 * shown once per install. Each case runs against a local AdServer and a fresh activity. Packages
 * installed through the shadow package manager decide which server ads count as already installed.
 * Fetches run on background threads, so the helpers wait for new threads to end and then drain the
 * main looper before asserting.
 */
package com.solbelor.bannerad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.solbelor.ads.api.model.AdInfo;
import com.solbelor.bannerad.cache.AdEntry;
import com.solbelor.bannerad.pushAd.PushAdStore;
import com.solbelor.util.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdManagerTest {
	private static final String RACER = "com.example.standin.racer";
	private static final String PUZZLE = "com.example.standin.puzzle";
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the promo dialog is built once per process; each case starts without one
		Field promoDialog = AdManager.class.getDeclaredField("promoDialog");
		promoDialog.setAccessible(true);
		promoDialog.set(null, null);
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Runs the ad-list fetch and waits for its thread to end. */
	private void fetch() throws Exception {
		settle(() -> AdManager.initAds(activity, true));
	}

	/** Runs the step and waits for the threads it starts to end. */
	private void settle(Runnable step) throws Exception {
		// Threads alive before the step are recorded, so only threads the step started are joined.
		// The name filter keeps this to threads with the default "Thread-" name, and each join
		// waits at most 20 seconds.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		step.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(20000);
			}
		}
		// Draining the main looper afterwards runs whatever the finished threads posted to it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void adListFetchDropsInstalledPackagesAndPicksCurrentAd() throws Exception {
		install(RACER);
		PreferenceStore.putBoolean(activity, "banner_ad_enable_dialog_is_showed", true);

		fetch();
		fetch();
		AdManager.showExit(activity);

		assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, AdManager.ads.size());
		AdEntry shown = AdManager.ads.get(0);
		assertEquals(PUZZLE, shown.packageName);
		assertEquals(1, shown.shownCount);

		// a new fetch that picks no ad: the dialog built earlier counts the ad it shows
		install(PUZZLE);
		fetch();
		AdManager.showExit(activity);
		// The count rises to 2 on the earlier entry object, so the dialog updates the entry it was
		// built with, not one from the new list.
		assertEquals(2, shown.shownCount);
	}

	@Test
	public void storedBannerWithoutStoredEntryIsPromoted() throws Exception {
		install(RACER);
		PreferenceStore.putBoolean(activity, "banner_ad_enable_dialog_is_showed", true);
		fetch();
		// the stored list is lost; the banner stays on the external storage
		activity.getSharedPreferences("game_ad_version_preference", Context.MODE_PRIVATE).edit().clear()
				.commit();

		fetch();
		AdManager.showExit(activity);

		assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialog);
		// The next fetch puts the banner found on storage back into the list as PUZZLE's entry,
		// and the exit dialog counts it once.
		assertEquals(PUZZLE, AdManager.ads.get(0).packageName);
		assertEquals(1, AdManager.ads.get(0).shownCount);
	}

	@Test
	public void recycledAdRowShowsItsNewAd() {
		List<AdItem> items = new ArrayList<AdItem>();
		for (String title : new String[] { "Stand-in Racer", "Stand-in Puzzle" }) {
			AdItem item = new AdItem();
			item.info = new AdInfo();
			item.info.title = title;
			items.add(item);
		}
		// Only the first item gets an icon, so reusing its row for the second item must clear the
		// picture.
		items.get(0).icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		AdListAdapter adapter = new AdListAdapter(activity);
		adapter.setItems(items);
		ListView list = new ListView(activity);

		// The row built for position 0 is passed back as convertView for position 1, the way a
		// ListView recycles a row that has scrolled off.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);

		assertEquals("Stand-in Puzzle", ((TextView) row.findViewById(Res.Ids.title)).getText().toString());
		// The icon view still holds a BitmapDrawable, but its bitmap is null instead of the first
		// item's icon.
		assertNull(((BitmapDrawable) ((ImageView) row.findViewById(Res.Ids.icon)).getDrawable()).getBitmap());
	}

	@Test
	public void slideAdShowsPickedAd() throws Exception {
		install(RACER);
		install(PUZZLE);
		fetch();
		// This constructor takes an attribute set, the path used when the view is inflated from a
		// layout; the next case covers the constructor used from code.
		SlideAd slide = new SlideAd(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(slide);
		AdManager.setSlideAd(slide);

		AdManager.resumeSlide();
		// The picked ad arrives asynchronously after resumeSlide, so the title is polled up to 100
		// times at 50 ms while the main looper runs.
		for (int i = 0; i < 100 && !"Stand-in Cards".equals(slide.titleView.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AdManager.setSlidePosition(0, 0);

		assertEquals("Stand-in Cards", slide.titleView.getText().toString());
		assertEquals("A quiet card game", slide.descView.getText().toString());
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
	}

	@Test
	public void slideAdBuiltInCodeShowsItsAdAndIgnoresTapsWithoutOne() throws Exception {
		install(RACER);
		install(PUZZLE);
		fetch();
		SlideAd slide = new SlideAd(activity);
		activity.setContentView(slide);
		// Wrapping setSlideAd in settle waits for any thread it starts, which takes the place of
		// the polling loop in the previous case.
		settle(() -> AdManager.setSlideAd(slide));
		AdManager.setSlidePosition(0, 0);
		assertEquals("Stand-in Cards", slide.titleView.getText().toString());
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());

		// a new fetch finds no ad, so the slide picks none; a tap on the ad only closes it
		AdServer.stop();
		fetch();
		AdManager.resumeSlide();
		slide.rootLayout.performClick();

		assertFalse(popup.isShowing());
		// An empty SDK log shows that the tap did nothing beyond closing the popup.
		assertTrue(ShadowLog.getLogsForTag("SDK").isEmpty());
	}

	@Test
	public void exitDialogConfirmRunsCallback() throws Exception {
		// no ad list: the exit asks with the plain confirm dialog
		AdServer.stop();
		fetch();
		// A one-element array lets the anonymous callback set a value the test reads afterwards,
		// since captured locals must be effectively final.
		final boolean[] confirmed = { false };
		AdManager.showExitWithCallback(activity, new AdCallback() {
			@Override
			public void onComplete() {
				confirmed[0] = true;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(confirmed[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void enableAdsDialogShowsOncePerInstall() {
		AdManager.createEnableDialog(activity);
		AdManager.showEnableDialogIfNeeded(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof EnableAdDialog);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming stores the user's choice through PushAdStore, so the second round finds it
		// and shows no dialog.
		assertTrue(PushAdStore.isUserEnabled(activity));

		// Resetting the shadow's dialog record means a null latest dialog proves that no new
		// dialog was shown.
		ShadowDialog.reset();
		AdManager.createEnableDialog(activity);
		AdManager.showEnableDialogIfNeeded(activity);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
