/*
 * Tags a GImpact shape with a fixed type code shared by every instance and an ID that reads 0
 * until setID.
 */
package org.gs.bullet.shape;

import org.gs.bullet.interfaces.Shape;
import org.gs.bullet.util.ShapeType;

public class GImpactShape implements Shape {
	private static final int type = ShapeType.GIMPACT_SHAPE_PROXYTYPE;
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
