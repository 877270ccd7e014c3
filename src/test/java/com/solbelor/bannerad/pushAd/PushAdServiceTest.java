/*
 * Runs the push-ad flow end to end under Robolectric with a local ad server running. setUp deletes
 * the stored push-ad files and shifts the default time zone so the local clock reads noon. The
 * test has the player accept the enable-ad dialog and sends a user-present broadcast. It then
 * checks that this starts PushAdService, runs that service by hand and reads the single
 * notification's custom view. tearDown undoes each step of setUp: it stops the server, restores
 * the saved zone and deletes the files again.
 */
package com.solbelor.bannerad.pushAd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelor.bannerad.EnableAdDialog;
import com.solbelor.bannerad.Res;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import adserver.AdServer;
import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushAdServiceTest {
	/**
	 * Holds the default zone found in setUp so tearDown can put it back, because
	 * TimeZone.setDefault changes it for the whole process.
	 */
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Removing both files means no file left by an earlier run is read.
		new File("/sdcard/.gameAd/pushAd/time.dat").delete();
		new File("/sdcard/.gameAd/pushAd/ad.dat").delete();
		// the service posts only between 8 and 22 o'clock local time: make it noon here
		zone = TimeZone.getDefault();
		// Example: at 15:xx UTC the offset is 12 - 15 = -3, formatted by %+03d as "GMT-03:00", so
		// local time is 12:xx. Every UTC hour from 0 to 23 gives an offset from +12 to -11.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
	}

	@After
	public void tearDown() {
		AdServer.stop();
		TimeZone.setDefault(zone);
		new File("/sdcard/.gameAd/pushAd/time.dat").delete();
		new File("/sdcard/.gameAd/pushAd/ad.dat").delete();
	}

	@Test
	public void userPresentPostsNotificationForFirstNotifiableAd() {
		Application app = RuntimeEnvironment.getApplication();
		// the game asks at its start; the player agrees
		Device.launch();
		((EnableAdDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// Idling the main looper delivers the broadcast to its receiver before the started-service
		// queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushAdService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started intent, so the service is built from it, created
		// and given one start command (flags 0, start id 1).
		Robolectric.buildService(PushAdService.class, started).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// contentView holds RemoteViews, and apply inflates them into a real View so the title,
		// description and icon can be read back.
		View view = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null);
		assertEquals("Stand-in Puzzle", ((TextView) view.findViewById(Res.Ids.pushAdTitle)).getText().toString());
		assertEquals("Blocks that fall into place",
				((TextView) view.findViewById(Res.Ids.pushAdDescription)).getText().toString());
		assertEquals(48, ((BitmapDrawable) ((ImageView) view.findViewById(Res.Ids.pushAdIconView))
				.getDrawable()).getBitmap().getWidth());
	}
}
