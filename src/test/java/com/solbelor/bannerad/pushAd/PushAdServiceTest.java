package com.solbelor.bannerad.pushAd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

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
import org.robolectric.shadows.ShadowEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushAdServiceTest {
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard/.gameAd/pushAd/time.dat").delete();
		new File("/sdcard/.gameAd/pushAd/ad.dat").delete();
		// the service posts only between 8 and 22 o'clock local time: make it noon here
		zone = TimeZone.getDefault();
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
	public void postsNotificationForFirstNotifiableAd() {
		Robolectric.buildService(PushAdService.class,
				new Intent("com.gamefree.bannerad.ACTION_PUSHAD")).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Stand-in Puzzle", n.tickerText.toString());
	}
}
