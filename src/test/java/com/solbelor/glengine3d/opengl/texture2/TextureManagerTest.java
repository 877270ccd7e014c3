/*
 * Tests TextureManager in three ways. A texture loaded off the GL thread must get an id once the
 * renderer draws a frame. Atlas regions must have UVs equal to their frame's pixel bounds divided
 * by the page size. The region cache must tell regions apart by rotation. The first test resets
 * the manager singleton and the engine config, and it drives a real GLRenderer frame while holding
 * the manager's monitor.
 */
package com.solbelor.glengine3d.opengl.texture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.gaemlknktack.rakingmotk.R;
import com.solbelor.glengine3d.EngineConfig;
import com.solbelor.glengine3d.framework.GLGameActivity;
import com.solbelor.glengine3d.framework.GLRenderer;
import com.solbelor.glengine3d.opengl.atlas.AtlasFrame;
import com.solbelor.glengine3d.opengl.atlas.AtlasLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import device.DeviceGL;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest
{
	@Test
	public void textureLoadedOnTheLoadThreadIsUploadedByTheNextFrame() throws Exception
	{
		TextureManager.releaseInstance();
		EngineConfig.init();
		final Resources resources = RuntimeEnvironment.getApplication().getResources();
		final Texture[] loaded = new Texture[1];
		Thread loader = new Thread()
		{
			@Override
			public void run()
			{
				loaded[0] = TextureManager.getInstance().loadTexture(resources, R.drawable.coin);
			}
		};
		// Marking the loader as a daemon keeps a loader stuck in its wait from holding the JVM
		// open.
		loader.setDaemon(true);
		// The activity's initGame does nothing; only the renderer's onDrawFrame is used.
		GLRenderer renderer = new GLRenderer(new GLGameActivity()
		{
			@Override
			protected void initGame()
			{
			}
		});
		// Holding the manager's monitor keeps the loader out of its wait until the frame has
		// uploaded and notified: the order in which a bare wait() would sleep forever.
		synchronized (TextureManager.getInstance())
		{
			loader.start();
			// This polls every millisecond, for at most five seconds, until the loader has queued
			// its upload; after the deadline the frame is drawn anyway.
			long deadline = System.currentTimeMillis() + 5000;
			while (!TextureManager.getInstance().hasPendingUploads() && System.currentTimeMillis() < deadline)
			{
				Thread.sleep(1);
			}
			renderer.onDrawFrame(DeviceGL.create());
		}
		// The timed join makes a hung loader fail the isAlive check instead of hanging the run.
		loader.join(5000);

		assertFalse(loader.isAlive());
		assertTrue(loaded[0].getTextureId() > 0);
	}

	@Test
	public void atlasRegionHasTheUvsOfItsFrame() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Texture page = TextureManager.getInstance().createBlankTexture(1024, 512, false);
		HashMap<String, TextureRegion> regions = TextureManager.getInstance().loadAtlas(context, "ui_help.json", page);

		AtlasFrame frame = AtlasLoader.loadAtlas(context, "ui_help.json").frames.get(0);
		TextureRegion region = regions.get(frame.filename);
		// Example: a frame at x 402 on the 1024-wide page would give u = 402 / 1024 ≈ 0.393.
		assertEquals(frame.x / 1024f, region.getU(), 1e-6f);
		assertEquals(frame.y / 512f, region.getV(), 1e-6f);
		assertEquals((frame.x + frame.width) / 1024f, region.getRight(), 1e-6f);
		assertEquals((frame.y + frame.height) / 512f, region.getBottom(), 1e-6f);
	}

	@Test
	public void rotatedRegionIsNotTakenForTheUnrotatedOneWithItsBounds()
	{
		Texture page = TextureManager.getInstance().createBlankTexture(256, 256, false);
		// The unrotated region with the same bounds is cached first, so the rotated request below
		// must not be handed that entry.
		TextureRegionCache.getInstance().obtainRegion(page, 0, 0, 32, 64, false);

		assertTrue(TextureRegionCache.getInstance().obtainRegion(page, 0, 0, 32, 64, true).isRotated());
	}
}
