package com.solbelor.bullet.dynamics;

/**
 * The world the native side creates; it writes the world id into _id.
 */
public class DiscreteDynamicsWorld extends DynamicWorld {
	public DiscreteDynamicsWorld() {
	}
}
