/*
 * Keeps pooled objects in two lists: obtain moves the oldest free object to used, restore and
 * freeAll move them back, and recycleInto adds new objects to the free list.
 */
package com.solbelor.glengine3d.collection;

import java.util.ArrayList;

public class RecyclePool<T>
{
	private ArrayList<T>	free;
	private ArrayList<T>	used;

	public RecyclePool()
	{
		free = new ArrayList<T>();
		used = new ArrayList<T>();
	}

	public void recycleInto(T obj)
	{
		free.add(obj);
	}

	public boolean isEmpty()
	{
		return free.size() == 0;
	}

	public T obtain()
	{
		T obj;
		// Returns null rather than creating anything when no object is free.
		if (free.size() == 0)
			return null;
		else
		{
			obj = free.remove(0);
			used.add(obj);
			return obj;
		}
	}

	public boolean restore(T obj)
	{
		if (used.remove(obj))
		{
			free.add(obj);
			return true;
		} else
			return false;
	}

	public ArrayList<T> getUsed()
	{
		return used;
	}

	public void freeAll()
	{
		while (used.size() != 0)
		{
			free.add(used.remove(0));
		}
	}
}
