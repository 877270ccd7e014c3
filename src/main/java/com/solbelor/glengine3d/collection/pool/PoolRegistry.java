/*
 * Keeps a static class-to-pool map that init creates once and dispose clears and sets to null.
 */
package com.solbelor.glengine3d.collection.pool;

import com.solbelor.glengine3d.utils.pool.Pool;

import java.util.HashMap;

public class PoolRegistry
{

	private static HashMap<Class<?>, Pool<?>>	pools;

	public static void init()
	{
		if (pools == null) pools = new HashMap<Class<?>, Pool<?>>();
	}

	public static void dispose()
	{
		pools.clear();
		pools = null;
	}
}
