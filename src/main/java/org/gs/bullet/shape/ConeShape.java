/*
 * Describes a cone by a radius and height fixed at construction, plus a shared type code and an ID
 * that reads 0 until setID.
 */
package org.gs.bullet.shape;

import org.gs.bullet.interfaces.Shape;
import org.gs.bullet.util.ShapeType;

public class ConeShape implements Shape {
	private static final int type = ShapeType.CONE_SHAPE_PROXYTYPE;
	private int id;
	/**
	 * Stored as given, with no range check.
	 */
	public final float radius, height;

	public ConeShape(float radius, float height) {
		this.radius = radius;
		this.height = height;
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
