/*
 * Describes a triangle by three vertex points, plus a shared type code and an ID that reads 0
 * until setID.
 */
package org.gs.bullet.shape;

import org.gs.bullet.interfaces.Shape;
import org.gs.bullet.util.Point3;
import org.gs.bullet.util.ShapeType;

public class TriangleShape implements Shape {
	private static final int type = ShapeType.TRIANGLE_SHAPE_PROXYTYPE;
	private int id;
	/**
	 * The points are stored in the order passed, as references rather than copies.
	 */
	public final Point3 p0, p1, p2;

	public TriangleShape(Point3 vertex0, Point3 vertex1, Point3 vertex2) {
		this.p0 = vertex0;
		this.p1 = vertex1;
		this.p2 = vertex2;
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
