package com.solbelor.glengine3d.core.scene;

import com.solbelor.glengine3d.scene.SceneManager;

/**
 * The scene manager under the name some callers use; getInstance returns SceneManager's instance.
 */
public class Director extends SceneManager
{
	private Director()
	{
	}
}
