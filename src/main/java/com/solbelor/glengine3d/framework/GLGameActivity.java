/*
 * Base activity that builds the engine around a ReplicaView. onCreate sets up a fullscreen window,
 * initializes the engine singletons, lets the subclass set its game callback and attaches a
 * GLRenderer; onDestroy releases the same singletons. Lifecycle callbacks pause and resume the
 * view, the sounds and the accelerometer listener. Key and sensor events are forwarded to the
 * SceneManager. The loaded and started flags are shared with the renderer, which sets them as
 * loading finishes.
 */
package com.solbelor.glengine3d.framework;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solbelor.glengine3d.config.DeviceCompat;
import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.d.k.a.text.BitmapTexture;
import com.solbelor.glengine3d.core.ui.widget.text.glyph.GlyphCacheManager;
import com.solbelor.glengine3d.debug.DebugHelper;
import com.solbelor.glengine3d.EngineConfig;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.collection.pool.PoolRegistry;
import com.solbelor.glengine3d.framework.view.ReplicaView;
import com.solbelor.glengine3d.opengl.batch.BatchManager;
import com.solbelor.glengine3d.opengl.texture2.TextureManager;
import com.solbelor.glengine3d.opengl.texture2.TextureRegionCache;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.sound.SoundManager;

public abstract class GLGameActivity extends Activity
{
	// ~ Fields
	// -------------------------------------------------

	protected RelativeLayout layout;
	
	protected GameCallback	game;
	private GLRenderer			renderer;

	protected ReplicaView view;

	private Display				display;

	private SensorManager		sensorManager;
	private SensorEventListener	sensorListener;
	private Sensor				accelerometer;

	/**
	 * Frames counted in the last second, written by the renderer's FPS counter.
	 */
	public int					fps			= 0;

	/**
	 * Set by the renderer once onLoadFinished has run; cleared on creation and on destroy.
	 */
	public boolean				started;

	/**
	 * Volatile because the renderer's load thread sets it while the GL thread reads it.
	 */
	public volatile boolean		loaded;

	// ~ Methods ---------------------------------------------------------------

	private void initSdkVersion()
	{
		// sdkVersion stores the platform API level. Below 8, DeviceCompat is skipped and
		// multiTouch is cleared.
		GameConfig.sdkVersion = android.os.Build.VERSION.SDK_INT;
		if (GameConfig.sdkVersion < android.os.Build.VERSION_CODES.FROYO)
		{
			GameConfig.multiTouch = false;
		} else
		{
			DeviceCompat.init(getApplicationContext());
		}
	}

	/**
	 * load everything before run the game
	 */
	private void bootstrap()
	{
		Logger.log("bootstrap start");
		SceneManager.init();
		BatchManager.init();
		TextureManager.init();
		GlyphCacheManager.init();
		SoundManager.init();
		DebugHelper.init(this);
		PoolRegistry.init();
		Logger.log("bootstrap end");
	}

	private void initSensors()
	{
		// The listener is only built here; it is registered in onResume and unregistered in
		// onPause, so readings stop while paused.
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new SensorEventListener()
		{
			@Override
			public void onSensorChanged(SensorEvent event)
			{
				SceneManager.getInstance().latchSensor(event);
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}
		};
	}

	protected void setupView()
	{
		layout = new RelativeLayout(getApplicationContext());
		view = new ReplicaView(this);
		layout.addView(view);
		DebugHelper.attach(layout);
		setContentView(layout);
		// Keeping the screen on stops the display from dimming during play.
		layout.setKeepScreenOn(true);
	}

	public void setGameCallback(GameCallback game)
	{
		this.game = game;
	}

	protected abstract void initGame();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.enabled = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initSdkVersion();
		EngineConfig.init();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		bootstrap();
		// The view is built before initGame, which may use it.
		setupView();
		// The renderer and onDestroy use game without a null check, so initGame has to call
		// setGameCallback.
		initGame();
		renderer = new GLRenderer(this);
		view.setRenderer(renderer);
		initSensors();
		// Both flags start false so the renderer runs its load sequence for this instance.
		started = false;
		loaded = false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Teardown mirrors bootstrap: the engine singletons are released first, and the game's
		// onRelease runs last.
		started = false;
		Logger.log("Activity Destroy");
		SoundManager.release();
		SceneManager.release();
		BatchManager.destroy();
		TextureManager.releaseInstance();
		TextureRegionCache.release();
		GlyphCacheManager.destroy();
		PoolRegistry.dispose();
		BitmapTexture.recycleAll();
		game.onRelease();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		// The search key is always swallowed; back goes to the scene, and any key left unconsumed
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			consumed = true;
		else if (keyCode == KeyEvent.KEYCODE_BACK && game != null)
		{
			consumed = SceneManager.getInstance().dispatchKey(event);
		}
		return consumed ? consumed : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		view.onPause();
		// Unregistering here stops accelerometer events from reaching the SceneManager while the
		// activity is paused.
		sensorManager.unregisterListener(sensorListener);
		SoundManager.getInstance().pauseAll();
		game.onSuspend();
		GameConfig.sizeChanged = true;
		Logger.log("Activity Pause");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		view.onResume();
		GameConfig.sizeChanged = false;
		// The listener is registered again on each resume, pairing with the unregister in onPause.
		sensorManager.registerListener(sensorListener,
				accelerometer,
				SensorManager.SENSOR_DELAY_GAME);
		SoundManager.getInstance().resumeAll();
		// Display.getOrientation is used below API level 8, and getRotation from level 8 on.
		if (GameConfig.sdkVersion < android.os.Build.VERSION_CODES.FROYO)
		{
			GameConfig.screenRotation = display.getOrientation();
		} else
		{
			GameConfig.screenRotation = display.getRotation();
		}
		Logger.log("Activity Resume");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Logger.log("Activity Stop");
	}
}
