/*
 * Describes a cylinder by a half-extents vector, plus a shared type code and an ID that reads 0
 * until setID.
 */
package org.gs.bullet.shape;

import org.gs.bullet.interfaces.Shape;
import org.gs.bullet.util.ShapeType;
import org.gs.bullet.util.Vector3;

public class CylinderShape implements Shape {
	private static final int type = ShapeType.CYLINDER_SHAPE_PROXYTYPE;
	private int id;
	/**
	 * Final fixes only the reference; the vector passed in is stored as is, not copied.
	 */
	public final Vector3 halfExtents;

	public CylinderShape(Vector3 halfExtents) {
		this.halfExtents = halfExtents;
	}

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
