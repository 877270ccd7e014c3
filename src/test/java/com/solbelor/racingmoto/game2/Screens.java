package com.solbelor.racingmoto.game2;

import com.solbelor.glengine3d.ui.UiNode;

import java.lang.reflect.Field;

import device.Device;

/**
 * Test helper: reads a screen's private nodes and taps the screen where a node is laid out.
 */
final class Screens
{
	static <T> T field(Object owner, String name)
	{
		try
		{
			Class<?> type = owner.getClass();
			while (true)
			{
				try
				{
					Field field = type.getDeclaredField(name);
					field.setAccessible(true);
					return (T) field.get(owner);
				} catch (NoSuchFieldException e)
				{
					type = type.getSuperclass();
					if (type == null)
					{
						throw e;
					}
				}
			}
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Design coordinates grow upward from the bottom left; the screen's from the top left. */
	static void tap(Device device, UiNode node)
	{
		device.tap(node.getX(), Device.HEIGHT - node.getY());
	}

	/** A tap at a design position. */
	static void tap(Device device, float x, float y)
	{
		device.tap(x, Device.HEIGHT - y);
	}
}
