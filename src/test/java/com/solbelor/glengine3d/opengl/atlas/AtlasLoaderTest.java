/*
 * Loads the shipped ui_help.json atlas and checks its image name and the frame keyed help1, which
 * has no extension, at x 402 with height 160.
 */
package com.solbelor.glengine3d.opengl.atlas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AtlasLoaderTest
{
	@Test
	public void readsShippedAtlasWithKeysCutAtTheExtension() throws Exception
	{
		Atlas atlas = AtlasLoader.loadAtlas(RuntimeEnvironment.getApplication(), "ui_help.json");
		assertEquals("ui_help.png", atlas.imageName);
		AtlasFrame help = null;
		for (AtlasFrame frame : atlas.frames)
		{
			if (frame.filename.equals("help1"))
			{
				help = frame;
			}
		}
		// If no frame is named help1, help is still null here and reading its field throws.
		assertEquals(402, help.x);
		assertEquals(160, help.height);
	}
}
