/*
 * Java handle for one native rigid body, identified by _id, where 0 means not linked to native
 * code. Each native-backed setter returns false without calling Bullet while _id is 0. Once
 * linked, it calls the matching Bullet function and expects the body id back; a mismatch throws,
 * except in setWorldTransform, which returns false. The MotionState and user pointer are plain
 * Java fields.
 */
package com.solbelor.bullet.dynamics;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.utils.MotionState;
import com.solbelor.bullet.utils.Transform;

import org.gs.bullet.util.Vector3;

public class RigidBody {
	/**
	 * Activation-state values passed unchanged to Bullet.setActivationState.
	 */
	public static final int ACTIVE_TAG = 1;
	public static final int ISLAND_SLEEPING = 2;
	public static final int WANTS_DEACTIVATION = 3;
	public static final int DISABLE_DEACTIVATION = 4;
	public static final int DISABLE_SIMULATION = 5;

	/**
	 * Java copy of the last flags the native side accepted; it changes only after the native call
	 * returns the body id.
	 */
	private int _collisionFlags;
	/**
	 * This class never assigns it; 0 makes every native-backed setter return false.
	 */
	private int _id = 0;
	private MotionState motionState;

	private Object _userPointer = null;

	public RigidBody(MotionState motionState) {
		this.motionState = motionState;
		this._collisionFlags = 0;
	}

	public int getCollisionFlags() {
		return _collisionFlags;
	}

	public int getId() {
		return _id;
	}

	public MotionState getMotionState() {
		return motionState;
	}

	public Object getUserPointer() {
		return _userPointer;
	}

	public boolean setActivationState(int newState) {
		if (_id == 0) {
			return false;
		}
		if (_id != Bullet.setActivationState(_id, newState)) {
			throw new IllegalArgumentException("set ActivationState failed!!!");
		}
		return true;
	}

	public boolean setCollisionFlags(int flag) {
		if (_id == 0) {
			return false;
		}
		if (_id != Bullet.setCollisionFlags(_id, flag)) {
			throw new IllegalArgumentException("setCollisionFlags failed!!!");
		}

		_collisionFlags = flag;
		return true;
	}

	public boolean setFriction(float friction) {
		if (_id == 0) {
			return false;
		}
		if (Bullet.setFriction(_id, friction) != _id) {
			throw new IllegalArgumentException("setFriction failed!!!");
		}
		return true;
	}

	public boolean setLinearVelocity(Vector3 velocity) {
		if (_id == 0) {
			return false;
		}
		if (Bullet.setLinearVelocity(_id, velocity) != _id) {
			throw new IllegalArgumentException("setLinearVelocity failed!!!");
		}
		return true;
	}

	public void setMotionState(MotionState motionState) {
		this.motionState = motionState;
	}

	public void setUserPointer(Object userPointer) {
		_userPointer = userPointer;
	}

	public boolean setWorldTransform(Transform transform) {
		if (_id == 0) {
			return false;
		}
		// Unlike the other setters, a native mismatch gives false here instead of an exception.
		if (_id == Bullet.setWorldTransform(_id, transform)) {
			return true;
		}
		return false;
	}
}
