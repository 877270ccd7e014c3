package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gaemlknktack.rakingmotk.R;
import com.solbelor.glengine3d.framework.GLGameActivity;
import com.solbelor.glengine3d.framework.view.ReplicaView;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.racingmoto.FirstPage;
import com.solbelor.racingmoto.RacingMotoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone around the game: the GL thread's part (it calls the renderer that
 * ReplicaView registered, on the GL stand-in DeviceGL, with a 480x854 screen) and the player's
 * input (taps and drags as MotionEvents to the view, the back key to the activity, tilt as
 * accelerometer events, a finger on a dialog's button). Between frames it moves the phone's clock
 * by the time that passed and runs what the UI thread has queued. It plays the game's res/raw
 * tracks through Robolectric's media player.
 */
public class Device
{
	public static final int		WIDTH	= 480;
	public static final int		HEIGHT	= 854;

	public final Activity		activity;
	public final ReplicaView	view;
	/** The activity's life cycle (pause, resume, ...), when the device launched it. */
	public ActivityController<? extends Activity> controller;
	private final GLSurfaceView.Renderer renderer;
	private final GL10			gl		= DeviceGL.create();
	private long				lastFrame	= System.currentTimeMillis();

	/** Call before the activity is created, so the game finds an accelerometer to listen to. */
	public static void addAccelerometer(Context context)
	{
		SensorManager sensors = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
		{
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
	}

	/**
	 * Gives each of the game's res/raw tracks a media player, as MediaPlayer.create asks for it.
	 * A track is a second long; at its end the looping player (MusicTrack loops every track) starts
	 * it again with one playback event, where Robolectric's own end of track schedules two at each
	 * loop and so floods the main looper.
	 */
	private static void addTracks()
	{
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo();
		info.events.clear();
		// The position is the offset plus the time since the start: an offset of minus that time is 0.
		info.scheduleEventAtOffset(info.duration, (player, shadow) -> {
			shadow.setCurrentPosition(0);
			shadow.setCurrentPosition(-shadow.getCurrentPositionRaw());
		});
		try
		{
			for (Field track : R.raw.class.getFields())
			{
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
						+ RuntimeEnvironment.getApplication().getPackageName() + "/" + track.getInt(null)),
						info);
			}
		} catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the game as the phone's launcher does: FirstPage, then the activity its intent
	 * names, with the surface up and frames run until the game has loaded.
	 */
	public static Device launch()
	{
		// An earlier game in this process may have been left without onDestroy.
		SceneManager.release();
		addTracks();
		Activity first = Robolectric.buildActivity(FirstPage.class).setup().get();
		Intent intent = shadowOf(first).getNextStartedActivity();
		addAccelerometer(first.getApplicationContext());
		ActivityController<RacingMotoActivity> controller = Robolectric
				.buildActivity(RacingMotoActivity.class, intent).setup();
		Activity game = controller.get();
		Device device = new Device(game);
		device.controller = controller;
		if (!device.runUntil(() -> ((GLGameActivity)game).started, 60000))
		{
			throw new IllegalStateException("the game did not finish loading");
		}
		device.frame();
		return device;
	}

	/** Finds the activity's ReplicaView and brings its surface up. */
	public Device(Activity activity)
	{
		this.activity = activity;
		this.view = (ReplicaView)find(activity.getWindow().getDecorView(), v -> v instanceof ReplicaView);
		try
		{
			Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
			field.setAccessible(true);
			renderer = (GLSurfaceView.Renderer)field.get(view);
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** The first view, depth first, that the test accepts. */
	private static View find(View view, Predicate<View> test)
	{
		if (test.test(view))
		{
			return view;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View found = find(group.getChildAt(i), test);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** One frame on the GL thread; then the phone's clock moves on by the time passed and the UI thread runs. */
	public void frame()
	{
		renderer.onDrawFrame(gl);
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastFrame));
		lastFrame = now;
	}

	/** Frames for the given wall-clock time (the engine's animations follow real time). */
	public void run(long millis)
	{
		long end = System.currentTimeMillis() + millis;
		do
		{
			frame();
		} while (System.currentTimeMillis() < end);
	}

	/** Frames until the condition holds; false if it does not within the time. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				return false;
			}
			frame();
		}
		return true;
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at screen position x, y (pixels from the top left). */
	public void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** A finger held at x, y for the given time. */
	public void hold(float x, float y, long millis)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(millis);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** A drag from one point to another in a few moves. */
	public void drag(float x1, float y1, float x2, float y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= 5; i++)
		{
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	/** A finger on the button with the given text in the front-most showing dialog. */
	public void press(String text)
	{
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
		{
			Dialog dialog = dialogs.get(i);
			View button = !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(),
					v -> v instanceof TextView && v.isClickable() && v.isShown()
							&& text.equals(((TextView)v).getText().toString()));
			if (button != null)
			{
				button.performClick();
				frame();
				return;
			}
		}
		throw new IllegalArgumentException("no showing dialog has a button " + text);
	}

	public void back()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** An accelerometer reading, as the phone reports it when tilted. */
	public void tilt(float x, float y, float z)
	{
		SensorManager sensors = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { x, y, z })
				.setTimestamp(System.nanoTime()).build());
		frame();
	}
}
