/*
 * Tests ActionManager move actions, which advance one step for each SceneManager.render call. The
 * first test checks the halfway and final positions, a single completion callback and that the
 * node's action is then cleared. The second checks that slideTo on a child of a layer placed at
 * (240, 427) ends at the coordinates it was given. Each test calls SceneManager.release first so
 * no scene from another test renders.
 */
package com.solbelor.glengine3d.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solbelor.glengine3d.engine.action.ActionCallback;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.ui.UiGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.opengles.GL10;

import device.DeviceGL;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest
{
	@Test
	public void moveRunsOverFramesAndFiresItsCallbackOnce()
	{
		SceneManager.release();
		UiGroup node = new UiGroup();
		SceneManager.getInstance().createScene2D("hud").addRenderObject(node);
		// A one-element array lets the anonymous callback count its calls, since it can only
		// capture final locals.
		final int[] finished = new int[1];
		node.setOnComplete(new ActionCallback()
		{
			@Override
			public void onComplete()
			{
				finished[0]++;
			}
		});
		// Four frames from (0, 0) to (40, 20).
		ActionManager.getInstance().playMove2Absolute(node, new int[] { 4 }, new float[] { 0, 0, 40, 20 });
		GL10 gl = DeviceGL.create();

		SceneManager.getInstance().render(gl);
		SceneManager.getInstance().render(gl);
		// Two of the four frames give 0 + 40 × 2/4 = 20.
		assertEquals(20f, node.getX(), 1e-4f);
		assertEquals(0, finished[0]);

		// Four more frames are two more than the move needs, so a count still at 1 shows the
		// callback does not fire again.
		for (int i = 0; i < 4; i++)
		{
			SceneManager.getInstance().render(gl);
		}
		assertEquals(40f, node.getX(), 1e-4f);
		assertEquals(20f, node.getY(), 1e-4f);
		assertEquals(1, finished[0]);
		assertNull(node.getAction());
	}

	@Test
	public void moveInsideAPlacedLayerEndsAtTheScreenPositionGiven()
	{
		SceneManager.release();
		UiGroup layer = new UiGroup();
		SceneManager.getInstance().createScene2D("shop").addRenderObject(layer);
		layer.setWorldPosition(240, 427);
		UiGroup item = new UiGroup();
		layer.addChild(item);
		// As the shop recentres a car tile: screen x 370 to the centre line 240, in four frames.
		ActionManager.getInstance().slideTo(item, new int[] { 4 }, new float[] { 370, 127, 240, 127 });
		GL10 gl = DeviceGL.create();

		for (int i = 0; i < 4; i++)
		{
			SceneManager.getInstance().render(gl);
		}
		// The expected x is 240, the screen value passed to slideTo, and not that value offset by
		// the layer's own x of 240.
		assertEquals(240f, item.getX(), 1e-4f);
		assertEquals(127f, item.getY(), 1e-4f);
	}
}
