/*
 * Wraps an ArrayList and keeps a cached copy that asList rebuilds only after a mutation, so
 * callers can walk the copy while items are added or removed.
 */
package com.solbelor.glengine3d.collection;

import java.util.ArrayList;

public class SafeList<T>
{
	private ArrayList<T>	items;
	private ArrayList<T>	cache;
	/**
	 * Set by every mutating method; starts true so the first asList fills the cache.
	 */
	private boolean		dirty;

	public SafeList()
	{
		items = new ArrayList<T>();
		cache = new ArrayList<T>();
		dirty = true;
	}

	public T removeAt(int index)
	{
		dirty = true;
		// An index past the end yields null, yet dirty is still set.
		return index > items.size() - 1 ? null : items.remove(index);
	}

	public void clear()
	{
		items.clear();
		dirty = true;
	}

	public void insert(int index, T item)
	{
		items.add(index, item);
		dirty = true;
	}

	public void add(T child)
	{
		items.add(child);
		dirty = true;
	}

	public int size()
	{
		return items.size();
	}

	public T get(int index)
	{
		return items.get(index);
	}

	public void remove(T o)
	{
		items.remove(o);
		dirty = true;
	}

	public int indexOf(T obj)
	{
		return items.indexOf(obj);
	}

	/**
	 * Returns a snapshot copy of the items, rebuilt only after a change.
	 */
	public ArrayList<T> asList()
	{
		T o;
		// The same cache object is returned on every call and is refilled here, so a caller
		// holding it sees it change at the next rebuild.
		if (dirty)
		{
			cache.clear();
			for (int i = 0; i < items.size(); i++)
			{
				o = items.get(i);
				cache.add(o);
			}
			dirty = false;
		}
		return cache;
	}
}
