/*
 * Tags a triangle-mesh shape with a fixed type code from ShapeType and an integer ID, which reads
 * 0 until setID is called.
 */
package org.gs.bullet.shape;

import org.gs.bullet.interfaces.Shape;
import org.gs.bullet.util.ShapeType;

public class BvhTriangleMeshShape implements Shape {
	private static final int type = ShapeType.TRIANGLE_MESH_SHAPE_PROXYTYPE;
	private int id;

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setID(int id) {
		this.id = id;
	}
}
