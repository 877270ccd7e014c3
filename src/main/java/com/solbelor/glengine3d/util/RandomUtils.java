package com.solbelor.glengine3d.util;

/**
 * RandomUtil under the name some callers use.
 */
public class RandomUtils extends RandomUtil
{
}
