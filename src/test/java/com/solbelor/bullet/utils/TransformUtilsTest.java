/*
 * Sets a rotation of π/2 about the x axis and reads it back with
 * TransformUtils.AxisFromQuaternion. The angle should come out in w and the unit axis (1, 0, 0) in
 * x, y and z, each within 1e-5.
 */
package com.solbelor.bullet.utils;

import static org.junit.Assert.assertEquals;

import org.gs.bullet.util.Quaternion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformUtilsTest
{
	@Test
	public void rotationReadsBackAsItsAngleAndUnitAxis()
	{
		Transform transform = new Transform();
		transform.setRotation((float) (Math.PI / 2), 1, 0, 0);

		Quaternion axis = TransformUtils.AxisFromQuaternion(transform.rotation, new Quaternion());

		assertEquals(Math.PI / 2, axis.w, 1e-5);
		assertEquals(1, axis.x, 1e-5);
		assertEquals(0, axis.y, 1e-5);
		assertEquals(0, axis.z, 1e-5);
	}
}
