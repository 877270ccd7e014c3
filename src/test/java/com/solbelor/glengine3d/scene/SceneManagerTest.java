/*
 * Checks that bringToFront with a name no scene has, here "shop", neither throws nor loses the
 * existing "menu" scene, which getScene still returns after a render.
 */
package com.solbelor.glengine3d.scene;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.DeviceGL;

@RunWith(RobolectricTestRunner.class)
public class SceneManagerTest
{
	@Test
	public void bringingAnUnknownSceneToFrontLeavesTheScenesRendering()
	{
		SceneManager.release();
		SceneManager.getInstance().createScene2D("menu");

		SceneManager.getInstance().bringToFront("shop");
		SceneManager.getInstance().render(DeviceGL.create());

		assertNotNull(SceneManager.getInstance().getScene("menu"));
	}
}
