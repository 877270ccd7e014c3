/*
 * Loads the shipped roadcar01.data model with no texture and checks that its bounding box measures
 * 3.2 by 12.8 by 2.4, each within 1e-4. It also checks that loadModelData returns null, and does
 * not throw, for an asset name that does not exist.
 */
package com.solbelor.glengine3d.opengl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solbelor.glengine3d.math.geometry.BoundingBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelLoaderTest
{
	@Test
	public void readsShippedModelIntoItsBounds()
	{
		Model car = ModelLoader.getInstance().loadModelWithTexture(RuntimeEnvironment.getApplication(),
				"roadcar01.data", null);
		BoundingBox bounds = car.getBounds();
		assertEquals(3.2f, bounds.getWidth(), 1e-4f);
		assertEquals(12.8f, bounds.getHeight(), 1e-4f);
		assertEquals(2.4f, bounds.getDepth(), 1e-4f);
	}

	@Test
	public void missingAssetGivesNullData()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertNull(ModelLoader.getInstance().loadModelData(context, "no_such_model.data"));
	}
}
