package com.solbelor.glengine3d.util;

import java.util.Random;

public class RandomUtil
{
	private static final Random random = new Random();

	/**
	 * From min inclusive to max exclusive: randomInt(0, 10) gives 0 to 9.
	 */
	public static int randomInt(int min, int max)
	{
		return min + random.nextInt(max - min);
	}

	public static float randomFloat(float min, float max)
	{
		return min + random.nextFloat() * (max - min);
	}
}
