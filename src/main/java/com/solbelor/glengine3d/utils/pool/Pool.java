package com.solbelor.glengine3d.utils.pool;

/**
 * A pool of reusable objects, registered per class in PoolRegistry.
 */
public class Pool<T>
{
}
