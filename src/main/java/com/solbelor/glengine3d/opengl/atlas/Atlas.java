/*
 * Data holder for a loaded atlas: its image name and its frames.
 */
package com.solbelor.glengine3d.opengl.atlas;

import java.util.ArrayList;

public class Atlas
{
	public String imageName;
	public ArrayList<AtlasFrame> frames = new ArrayList<AtlasFrame>();
}
