/*
 * Checks that a 3D node's update callback runs on every SceneManager.render, visible or not, while
 * only a visible node is drawn. countingGL wraps the device GL in a dynamic proxy that counts
 * glDrawArrays and forwards every call to the device.
 */
package com.solbelor.glengine3d.scene;

import static org.junit.Assert.assertEquals;

import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.glengine3d.opengl.model.ModelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import device.DeviceGL;

@RunWith(RobolectricTestRunner.class)
public class Scene3DTest
{
	private int draws;

	/** The device GL, counting the triangle draws that reach it. */
	private GL10 countingGL()
	{
		final GL10 device = DeviceGL.create();
		return (GL10) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, new InvocationHandler()
				{
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
					{
						if (method.getName().equals("glDrawArrays"))
						{
							draws++;
						}
						// The call is forwarded so drawing proceeds, and its result is returned.
						return method.invoke(device, args);
					}
				});
	}

	@Test
	public void nodeCallbackRunsEachFrameAndHiddenNodeIsNotDrawn()
	{
		SceneManager.release();
		Scene3D scene = SceneManager.getInstance().createScene3D("road");
		ModelData data = new ModelData();
		// The mesh is one triangle, (0,0,0), (1,0,0) and (0,1,0), with three matching UV pairs;
		// the asserts expect one glDrawArrays per frame for it.
		data.setMesh(new float[] { 0, 0, 0, 1, 0, 0, 0, 1, 0 });
		data.setTextures(new float[] { 0, 0, 1, 0, 0, 1 });
		ModelObject car = new ModelObject(new Model(data, null));
		final int[] updates = new int[1];
		car.setUpdateCallback(new Callback()
		{
			@Override
			public void call()
			{
				updates[0]++;
			}
		});
		scene.addNode(car);
		GL10 gl = countingGL();

		for (int i = 0; i < 3; i++)
		{
			SceneManager.getInstance().render(gl);
		}
		assertEquals(3, updates[0]);
		assertEquals(3, draws);

		// After hiding, the update count goes from 3 to 4 while draws stay at 3.
		car.setVisible(false);
		SceneManager.getInstance().render(gl);
		assertEquals(4, updates[0]);
		assertEquals(3, draws);
	}
}
