/*
 * One atlas region: its name, integer rectangle within the image and rotated flag.
 */
package com.solbelor.glengine3d.opengl.atlas;

public class AtlasFrame
{
	public String filename;
	public int x, y, width, height;
	public boolean rotated;
}
