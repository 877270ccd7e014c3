/*
 * Java-side view of one native physics world, addressed by _id, where 0 means not linked to native
 * code. It keeps a list of the RigidBody objects added through it and forwards add, remove and
 * step calls to Bullet by id. After each native simulation step it pulls every listed body's
 * result and fires that body's MotionState callback. Collision reports arriving through
 * Bullet.collisionDetected are mapped from body ids back to listed bodies and passed to an
 * optional CollisionCallBack.
 */
package com.solbelor.bullet.dynamics;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.utils.MotionState;

import java.util.ArrayList;

public abstract class DynamicWorld {
    /**
     * Mirrors the bodies registered natively; notifyCollision and step only see bodies listed
     * here.
     */
    private ArrayList<RigidBody> _rigidBodies = new ArrayList<RigidBody>();
    protected int _id = 0;
    private CollisionCallBack _callBack;

    protected DynamicWorld() {
    }

    public boolean addRigidBody(RigidBody rigidBody) {
        // An unlinked world returns false here, while removeRigidBody throws in the same case.
        if (_id == 0) {
            return false;
        }
        if (Bullet.addRigidBody(_id, rigidBody.getId()) != rigidBody.getId()) {
            throw new IllegalArgumentException("add rigid body failed!");
        }
        _rigidBodies.add(rigidBody);
        return true;
    }

    public int getId() {
        return _id;
    }

    public void notifyCollision(int objId0, int objId1) {
        // With no callback set, collision reports are dropped without checking the ids.
        if (_callBack != null) {
            RigidBody body0 = null;
            RigidBody body1 = null;
            // Because of the else-if, a report with objId0 equal to objId1 fills only body0, so it
            // ends in the sync error below.
            for (int i = 0; i < _rigidBodies.size(); i++) {
                RigidBody body = _rigidBodies.get(i);
                if (body.getId() == objId0) {
                    body0 = body;
                } else if (body.getId() == objId1) {
                    body1 = body;
                }
            }
            // An id unknown to this list means the Java and native views disagree, so an exception
            // is thrown instead of a partial callback.
            if (body0 != null && body1 != null) {
                _callBack.collisionDetected(body0, body1);
            } else {
                throw new IllegalArgumentException("World Sync Error!");
            }
        }
    }

    public boolean removeRigidBody(RigidBody rigidBody) {
        if (_id == 0) {
            throw new IllegalArgumentException("remove rigid body failed!");
        }

        if (Bullet.removeRigidBody(_id, rigidBody.getId()) != rigidBody.getId()) {
            throw new IllegalArgumentException("remove rigid body failed!");
        }
        _rigidBodies.remove(rigidBody);
        return true;
    }

    public void setCollisionCallBack(CollisionCallBack callBack) {
        _callBack = callBack;
    }

    public boolean step() {
        if (_id != 0) {
            // Uses a fixed step of 1/30 s (about 0.0333 s) with at most 10 substeps, whatever time
            // has really passed; the native call must return the world id.
            if (Bullet.doSimulation(_id, 1 / 30f, 10) != _id) {
                throw new IllegalArgumentException("step error!");
            }
            // Bodies are handled in list order, and each body's callback runs right after its own
            // result is read.
            for (int i = 0; i < _rigidBodies.size(); i++) {
                RigidBody body = _rigidBodies.get(i);
                if (Bullet.resultSimulation(_id, body) != body.getId()) {
                    throw new IllegalArgumentException("resultSimulation error!");
                }
                MotionState state = body.getMotionState();
                state.doCallback();
            }
            return true;
        }
        return false;
    }

    public static abstract class CollisionCallBack {
        public abstract void collisionDetected(RigidBody rigidBody0,
                                               RigidBody rigidBody1);
    }
}
