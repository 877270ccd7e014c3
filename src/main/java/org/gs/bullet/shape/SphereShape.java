/*
 * Describes a sphere by a radius fixed at construction, plus a shared type code and an ID that
 * reads 0 until setID.
 */
package org.gs.bullet.shape;

import org.gs.bullet.interfaces.Shape;
import org.gs.bullet.util.ShapeType;

public class SphereShape implements Shape {
	private static final int type = ShapeType.SPHERE_SHAPE_PROXYTYPE;
	private int id;
	/**
	 * Stored as given, with no range check.
	 */
	public final float radius;

	public SphereShape(float radius) {
		this.radius = radius;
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
