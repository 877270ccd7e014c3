/*
 * Lazily created singleton that tracks each GlyphCache made through createCache, so the renderer
 * can upload their pending glyphs every frame and release them all when the surface is lost.
 */
package com.solbelor.glengine3d.core.ui.widget.text.glyph;

import android.graphics.Paint;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class GlyphCacheManager
{
	private LinkedList<GlyphCache>	caches;
	private static GlyphCacheManager	instance;

	protected GlyphCacheManager()
	{
		caches = new LinkedList<GlyphCache>();
	}

	public static void init()
	{
		if (instance == null) instance = new GlyphCacheManager();
	}

	public static GlyphCacheManager getInstance()
	{
		if (instance == null) instance = new GlyphCacheManager();
		return instance;
	}

	public static void destroy()
	{
		// Only drops the reference; caches are not released here, and the next getInstance builds
		// an empty manager.
		instance = null;
	}

	public GlyphCache createCache(Paint paint, int pageWidth, int pageHeight)
	{
		GlyphCache cache = new GlyphCache(paint, pageWidth, pageHeight);
		caches.add(cache);
		return cache;
	}

	public void releaseAll()
	{
		for (int i = 0; i < caches.size(); i++)
		{
			caches.get(i).release();
		}
	}

	public void uploadAll(GL10 gl)
	{
		for (int i = 0; i < caches.size(); i++)
		{
			caches.get(i).uploadPending(gl);
		}
	}
}
