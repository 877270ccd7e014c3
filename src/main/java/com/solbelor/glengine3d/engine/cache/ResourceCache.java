package com.solbelor.glengine3d.engine.cache;

import java.util.HashMap;

/**
 * Per-frame scratch cache; Scene2D clears it after each 2D update.
 */
public class ResourceCache
{
	private static final HashMap<Object, Object> entries = new HashMap<Object, Object>();

	public static void clear()
	{
		entries.clear();
	}
}
