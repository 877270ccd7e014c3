/*
 * Tags a uniform-scaling shape with a fixed type code from ShapeType and an ID that reads 0 until
 * setID is called.
 */
package org.gs.bullet.shape;

import org.gs.bullet.interfaces.Shape;
import org.gs.bullet.util.ShapeType;

public class UniformScalingShape implements Shape {
	private static final int type = ShapeType.UNIFORM_SCALING_SHAPE_PROXYTYPE;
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
