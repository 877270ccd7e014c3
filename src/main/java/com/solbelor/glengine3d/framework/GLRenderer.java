/*
 * Drives each GL frame for a GLGameActivity through the ReplicaView listener callbacks. The first
 * onSurfaceChanged records GL capabilities, calls the game's onLoad on the GL thread and starts a
 * thread that runs onInit and sets loaded; onLoadFinished then runs once on a later frame. Each
 * frame sets the timer delta, uploads pending textures and glyphs, renders the scene under a lock
 * shared with touch dispatch, and releases textures. Frames are paced by busy-waiting or sleeping,
 * depending on EngineConfig.limitedDraw.
 */
package com.solbelor.glengine3d.framework;

import android.view.MotionEvent;

import com.solbelor.glengine3d.EngineConfig;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.d.k.a.text.BitmapTexture;
import com.solbelor.glengine3d.core.ui.widget.text.glyph.GlyphCacheManager;
import com.solbelor.glengine3d.framework.view.ReplicaView;
import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.texture2.TextureManager;
import com.solbelor.glengine3d.scene.SceneManager;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements ReplicaView.Listener
{
	//~ Inner Classes ----------------------------------------------------------

	class LoadThread extends Thread
	{
		@Override
		public void run()
		{
			// load resources here..
			if (!activity.loaded)
			{
				Logger.log("start loading");
				activity.game.onInit();
				activity.loaded = true;
				Logger.log("end loading");
			}
		}
	}

	//~ Fields -----------------------------------------------------------------

	private GLGameActivity	activity;

	/**
	 * Time spent on the last frame in drawLimited, in milliseconds; drawUnlimited does not set it.
	 */
	public long				frameTime;

	/**
	 * Held around both touch dispatch and scene rendering, so a touch is never dispatched while
	 * the scene renders.
	 */
	private Object			lock				= new Object();

	private long			lastFrameStart		= 0;

	private LoadThread		loadThread			= null;

	/**
	 * Makes the load sequence start at most once, since a Thread can only be started once.
	 */
	private boolean			loadStarted			= false;

	private long			lastTouchTime		= 0;

	private long			lastFpsTime;

	private int				frameCounter		= 0;

	/**
	 * Set when the surface is lost and consumed by the first frame after loading has finished.
	 */
	private boolean			texturesNeedReload	= false;

	//~ Constructor ------------------------------------------------------------

	public GLRenderer(GLGameActivity activity)
	{
		this.activity = activity;
		this.lastFpsTime = 0;
	};

	//~ Methods ----------------------------------------------------------------

	private void updateFps()
	{
		long time = System.currentTimeMillis();
		// Counts frames and, once at least 1000 ms have passed, publishes the count and restarts;
		// for example, 58 frames counted by the 1000 ms mark set fps to 58.
		if (time - lastFpsTime >= 1000)
		{
			activity.fps = frameCounter;
			Logger.log("FPS:" + frameCounter);
			frameCounter = 0;
			lastFpsTime = time;
		} else
		{
			frameCounter++;
		}
	}

	@Override
	public void onSurfaceLost()
	{
		Logger.log("LOST SURFACE!!!!!!!!!!!");
		// Textures are invalidated, glyph caches are released for re-upload, and a full texture
		// reload is scheduled for the next loaded frame.
		SceneManager.getInstance().markDirty();
		TextureManager.getInstance().invalidateAll();
		GlyphCacheManager.getInstance().releaseAll();
		texturesNeedReload = true;

	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if(EngineConfig.limitedDraw==true)
		{
			drawLimited(gl);
		}
		else
		{
			drawUnlimited(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		String version = gl.glGetString(GL10.GL_VERSION);
		String renderer = gl.glGetString(GL10.GL_RENDERER);
		// VBO support is assumed for versions other than 1.0, required as an extension on 1.0, and
		// denied when the renderer string marks the emulator.
		boolean emulator = renderer.contains("PixelFlinger");
		boolean v1_0 = version.contains("1.0");
		boolean supportsDrawTexture = extensions.contains("draw_texture");
		boolean supportsVBOs = emulator ? false : (v1_0 ? extensions.contains("vertex_buffer_object")
				: true);
		IntBuffer tmpBuff = IntBuffer.allocate(1);
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, tmpBuff);
		GameConfig.maxTextureSize = tmpBuff.get(0);
		GameConfig.supportsVBOs = supportsVBOs;
		GameConfig.supportsDrawTexture = supportsDrawTexture;
		GameConfig.setSurfaceSize(width, height);
		GameConfig.logGlInfo();
		SceneManager.getInstance().markDirty();
		// Resetting the frame start keeps the first frame's delta from including setup time.
		lastFrameStart = System.currentTimeMillis();
		if (!activity.loaded && !loadStarted)
		{
			loadStarted = true;
			// onLoad runs on the GL thread with the context, before the thread that runs onInit
			// starts.
			activity.game.onLoad(gl);
			if (loadThread == null)
			{
				loadThread = new LoadThread();
			}
			loadThread.start();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		GLState.reset(gl);
	}

	@Override
	public boolean onTouch(MotionEvent event)
	{
		synchronized (lock)
		{
			SceneManager.getInstance().dispatchTouch(event);
		}
		long curTime = System.currentTimeMillis();
		// throttle rapid move events
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// After dispatch, a move arriving less than 32 ms after the previous touch makes this
			// call sleep 32 ms; for example, moves 10 ms apart are each held back.
			if (curTime - lastTouchTime < 32)
			{
				try
				{
					Thread.sleep(32);
				}
				catch (InterruptedException e)
				{
					// do nothing
				}
			}
		}
		lastTouchTime = curTime;
		return true;
	}

	public void drawUnlimited(GL10 gl)
	{
		// The interval is 1000 / frameRate when the rate is fixed, otherwise 16 ms. For example,
		// 30 fps gives 33.3, truncated to 33 ms.
		long frameInterval = (long)(EngineConfig.fixedFrameRate ? 1000f / EngineConfig.frameRate
				: 16f);
		// busy-wait until the frame interval has elapsed
		while (System.currentTimeMillis() - lastFrameStart < frameInterval)
		{

		}
		// The timer gets the time since the previous frame started, including the wait above.
		GameTimer.setTimeMillis(System.currentTimeMillis() - lastFrameStart);
		lastFrameStart = System.currentTimeMillis();
		if (Logger.fpsEnabled) updateFps();
		boolean uploaded = false;
		if (TextureManager.getInstance().hasPendingUploads())
		{
			TextureManager.getInstance().uploadPending(gl);
			uploaded = true;
		}
		if (activity.loaded)
		{
			// Reloading waits until loading has finished, so a surface lost during loading is
			// handled on the first loaded frame.
			if (texturesNeedReload)
			{
				TextureManager.getInstance().reloadAllTextures(gl,
						activity.getApplicationContext().getResources());
				texturesNeedReload = false;
			}
			// The started flag makes onLoadFinished run once per activity instance.
			if (!activity.started)
			{
				activity.game.onLoadFinished();
				activity.started = true;
			}
		}
		GlyphCacheManager.getInstance().uploadAll(gl);
		synchronized (lock)
		{
			SceneManager.getInstance().render(gl);
		}
		BitmapTexture.updateAll(gl);
		if (TextureManager.getInstance().hasReleasedTextures())
		{
			TextureManager.getInstance().releaseTextures(gl);
		}
		// The upload notification is sent only after the scene has rendered, and only for frames
		// that began with pending uploads.
		if (uploaded) TextureManager.getInstance().notifyUpload();
	}
	
	public void drawLimited(GL10 gl)
	{
		long frameInterval = (long)(EngineConfig.fixedFrameRate ? 1000f / EngineConfig.frameRate
				: 16f);		
		GameTimer.setTimeMillis(System.currentTimeMillis() - lastFrameStart);
		lastFrameStart = System.currentTimeMillis();
		if (Logger.fpsEnabled) updateFps();
		boolean uploaded = false;
		if (TextureManager.getInstance().hasPendingUploads())
		{
			TextureManager.getInstance().uploadPending(gl);
			uploaded = true;
		}
		if (activity.loaded)
		{
			if (texturesNeedReload)
			{
				TextureManager.getInstance().reloadAllTextures(gl,
						activity.getApplicationContext().getResources());
				texturesNeedReload = false;
			}
			if (!activity.started)
			{
				activity.game.onLoadFinished();
				activity.started = true;
			}
		}
		GlyphCacheManager.getInstance().uploadAll(gl);
		synchronized (lock)
		{
			SceneManager.getInstance().render(gl);
		}
		BitmapTexture.updateAll(gl);
		if (TextureManager.getInstance().hasReleasedTextures())
		{
			TextureManager.getInstance().releaseTextures(gl);
		}
		if (uploaded)
		{
			TextureManager.getInstance().notifyUpload();
		}
		
		// sleep for the rest of the frame interval
		frameTime = System.currentTimeMillis() - lastFrameStart;
		// Sleeps only when more than 5 ms remain: at 30 fps the interval is 33 ms, so a 20 ms
		// frame sleeps 13 ms while a 30 ms frame does not sleep.
		if (frameInterval - frameTime > 5)
		{
			try
			{
				Thread.sleep(frameInterval - frameTime);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}	
}
