/*
 * Integer codes for collision shape types. The values run from 1 to 31 with gaps, for example
 * nothing between 16 and 21. A range test alone therefore cannot check a code read from elsewhere:
 * a valid code is exactly one of these seventeen constants.
 */
package org.gs.bullet.util;

/**
 * Shape proxy types: one distinct id per shape class.
 */
public class ShapeType {
	public static final int TRIANGLE_SHAPE_PROXYTYPE = 1;
	public static final int CONVEX_TRIANGLEMESH_SHAPE_PROXYTYPE = 3;
	public static final int CONVEX_HULL_SHAPE_PROXYTYPE = 4;
	public static final int SPHERE_SHAPE_PROXYTYPE = 8;
	public static final int MULTI_SPHERE_SHAPE_PROXYTYPE = 9;
	public static final int CAPSULE_SHAPE_PROXYTYPE = 10;
	public static final int CONE_SHAPE_PROXYTYPE = 11;
	public static final int CONVEX_SHAPE_PROXYTYPE = 12;
	public static final int CYLINDER_SHAPE_PROXYTYPE = 13;
	public static final int UNIFORM_SCALING_SHAPE_PROXYTYPE = 14;
	public static final int MINKOWSKI_SUM_SHAPE_PROXYTYPE = 15;
	public static final int MINKOWSKI_DIFFERENCE_SHAPE_PROXYTYPE = 16;
	public static final int TRIANGLE_MESH_SHAPE_PROXYTYPE = 21;
	public static final int TERRAIN_SHAPE_PROXYTYPE = 24;
	public static final int GIMPACT_SHAPE_PROXYTYPE = 25;
	public static final int EMPTY_SHAPE_PROXYTYPE = 27;
	public static final int COMPOUND_SHAPE_PROXYTYPE = 31;
}
