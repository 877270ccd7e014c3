package org.gs.bullet.interfaces;

/**
 * A collision shape with a settable integer id and a read-only integer type.
 */
public interface Shape {
	public int getID();

	public int getType();

	public void setID(int id);
}
