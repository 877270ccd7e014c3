/*
 * Moves a pooled traffic car along the road by itself until launch(), then lets the physics engine
 * drive its pose. While idle, a per-frame callback moves it by velocityX and velocityY and runs a
 * lane state machine. States 1, 2 and 3 rest at low, middle and high x, and states 4 to 7 move
 * between them. The callback also turns the model to match its sideways speed and writes the pose
 * into the rigid body. Once idle is false, the shared MotionState handler copies the body's
 * transform back onto the model instead.
 */
package com.solbelor.racingmoto.obstacle;

import com.solbelor.bullet.PhysicsObject;
import com.solbelor.bullet.dynamics.RigidBody;
import com.solbelor.bullet.utils.MotionState;
import com.solbelor.bullet.utils.Transform;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.glengine3d.util.RandomUtil;
import com.solbelor.racingmoto.game.GameManager;

import org.gs.bullet.util.Point3;
import org.gs.bullet.util.Quaternion;
import org.gs.bullet.util.Vector3;

public class TrafficCar extends ModelObject {
    public PhysicsObject physicsObject;

    public boolean idle = true;

    private MotionState motionState = new MotionState();
    /**
     * Yaw in degrees applied on the previous frame; rotate() is relative, so each frame applies
     * only the difference from this value.
     */
    private float lastAngle = 0;
    /**
     * Set by freeze(): a frozen car in state 2 leaves the middle at once, a car in state 4 or 6
     * reverses its move, and cars in states 1 or 3 start no lane change.
     */
    private boolean frozen = false;
    private Transform tempTransform = new Transform();

    private ModelObject shadow;
    private int state;
    /**
     * Lane changes that tryTurnLeft or tryTurnRight may still start; direct turnLeft or turnRight
     * calls ignore it.
     */
    private int jumpsLeft = 1;


    private float velocityX = 0;
    private float velocityY = 80;

    public TrafficCar(final Model model) {
        super(model);
        addCallback(new Callback() {
            final Transform transform = new Transform();

            @Override
            public void call() {
                if (idle) {

                    // A lane change may start only when the car is less than 150 units ahead of
                    // the player's car; a car behind the player also passes, since the difference
                    // is then negative.
                    boolean shouldJump = getY() - GameManager.stage.game.scene3D.getCar().getY() < 150 && jumpsLeft > 0;
                    // move along with the current velocity
                    translate(velocityX * GameTimer.getTimeSeconds(),
                            velocityY * GameTimer.getTimeSeconds(), 0);
                    float seconds = GameTimer.getTimeSeconds();
                    switch (state) {
                        case 1:
                            if (shouldJump && !frozen) {
                                tryTurnLeft();
                            }
                            break;
                        case 2:

                            // A frozen car in the middle goes straight to state 5 or 7 without
                            // spending a jump.
                            if (frozen) {
                                if (RandomUtil.randomInt(0, 2) == 0)
                                    turnLeft();
                                else
                                    turnRight();
                            }
                            // After a frozen turn the state is already 5 or 7, where neither turn
                            // changes it, so this try can only spend a jump.
                            if (shouldJump) {
                                if (RandomUtil.randomInt(0, 2) == 0) {
                                    tryTurnLeft();
                                } else {
                                    tryTurnRight();
                                }
                            }
                            break;
                        case 3:
                            if (shouldJump && !frozen) {
                                tryTurnRight();
                            }
                            break;
                        case 4:
                            // Frozen partway through a move: turnRight switches to state 7, which
                            // carries the car out to x = -10 and rests it in state 1.
                            if (frozen) {
                                turnRight();
                                break;
                            }

                            // Below x = -7 the car accelerates toward +x; above -3 it slows, but
                            // never below 1, so it keeps moving until it crosses 0.
                            if (getX() < -7) {
                                velocityX += 16 * seconds;
                            } else if (getX() > -3) {
                                velocityX -= 16 * seconds;
                                if (velocityX < 1) velocityX = 1;
                            }
                            // On crossing 0 the overshoot is removed, the car rests in the middle
                            // as state 2, and sideways motion stops.
                            if (getX() > 0) {
                                translate(-getX(), 0, 0);
                                setState(2);
                                velocityX = 0;
                            }

                            break;
                        case 5:
                            // center to right
                            if (getX() < 3) {
                                velocityX += 16 * seconds;
                            } else if (getX() > 7) {
                                velocityX -= 16 * seconds;
                                if (velocityX < 1) velocityX = 1;
                            }
                            if (getX() > 10) {
                                translate(10 - getX(), 0, 0);
                                setState(3);
                                velocityX = 0;
                            }
                            break;
                        case 6:
                            // Frozen partway through a move: turnLeft switches to state 5, sending
                            // the car back to x = 10.
                            if (frozen) {
                                turnLeft();
                                break;
                            }
                            // right to center
                            if (getX() > 7) {
                                velocityX -= 16 * seconds;
                            } else if (getX() < 3) {
                                velocityX += 16 * seconds;
                                if (velocityX > -1) velocityX = -1;
                            }
                            if (getX() < 0) {
                                translate(-getX(), 0, 0);
                                setState(2);
                                velocityX = 0;
                            }
                            break;
                        case 7:
                            // center to left
                            if (getX() > -3) {
                                velocityX -= 16 * seconds;
                            } else if (getX() < -7) {
                                velocityX += 16 * seconds;
                                if (velocityX > -1) velocityX = -1;
                            }
                            if (getX() < -10) {
                                translate(-10 - getX(), 0, 0);
                                setState(1);
                                velocityX = 0;
                            }
                            break;
                    }

                    // With velocityX 0, atan2(40, 0) is pi/2 and the yaw is 0. With velocityX 80,
                    // atan2(40, 40) is pi/4 and the yaw is -45 degrees.
                    float angle = (float) (Math.atan2(40, velocityX / 2));
                    // calculate angle
                    float rotated = 180 * angle / (float) Math.PI - 90;
                    rotate(rotated - lastAngle, getX(), getY(), getZ(), 0, 0, 1);
                    lastAngle = rotated;

                    // then update the physics object's transformation
                    transform.originPoint.set(getWorldX(), getWorldY(), getWorldZ());
                    // angle - pi/2 is the same yaw as rotated, in radians, so body and model face
                    // the same way.
                    transform.setRotation(angle - (float) Math.PI / 2, 0, 0, 1);
                    physicsObject.body.setWorldTransform(transform);
                }
            }

        });

        motionState.setSyncGraphicsHandler(new MotionState.SyncGraphicsHandler() {

            @Override
            public void syncGraphics(Transform transform) {
                // Only after launch does the physics pose drive the model; while idle, the frame
                // callback is the source.
                if (!idle) {
                    Point3 origin = transform.originPoint;
                    Quaternion rotation = transform.rotation;

                    float axisX = 0, axisY = 0, axisZ = 0;

                    setPosition(origin.x, origin.y, origin.z);
                    // The quaternion becomes an angle of 2·acos(w) and an axis made of x, y, z
                    // each divided by n, the sum of their squares.
                    double angle = Math.acos(rotation.w) * 2;
                    float x = rotation.x;
                    float y = rotation.y;
                    float z = rotation.z;
                    double n = x * x + y * y + z * z;
                    // A zero vector part means no rotation; z is used as the axis to avoid
                    // dividing by zero.
                    if (n == 0) {
                        axisX = 0;
                        axisY = 0;
                        axisZ = 1;
                    } else {
                        axisX = (float) (x / n);
                        axisY = (float) (y / n);
                        axisZ = (float) (z / n);
                    }
                    setRotation((float) (angle * 180 / Math.PI),
                            axisX, axisY, axisZ);
                }
            }
        });

        // replaceModel finds physicsObject still null here, so it removes and recycles nothing
        // before taking the first physics object.
        createShadow();
        replaceModel(model);
        // Keeps the body active, so the engine never puts it to sleep while setWorldTransform
        // moves it.
        physicsObject.body.setActivationState(RigidBody.DISABLE_DEACTIVATION);
    }

    private void createShadow() {
        // The marker is a hidden child of the car. Turns show it; setState for states 1 to 3,
        // launch and reset hide it.
        shadow = new ModelObject(GameManager.resources.carLightModel);
        addChild(shadow);
        shadow.translate(-1.4f, -4.6f, 1.95f);
        shadow.setTransparent(true);
        shadow.setVisible(false);

    }

    /**
     * Spends a jump even when turnLeft leaves the state unchanged, as it does in states 3, 4, 5
     * and 7.
     */
    public void tryTurnLeft() {
        if (jumpsLeft > 0) {
            turnLeft();
            jumpsLeft--;
        }
    }

    /**
     * Moves toward +x: state 1 becomes 4, 2 becomes 5, and 6 reverses to 5. The marker is shown in
     * every case.
     */
    public void turnLeft() {
        switch (state) {
            case 1:
                state = 4;
                break;
            case 2:
                state = 5;
                break;
            case 6:
                state = 5;
                break;

        }
        placeShadow(getModel(), false);
        shadow.setVisible(true);
    }

    public void tryTurnRight() {
        if (jumpsLeft > 0) {
            turnRight();
            jumpsLeft--;
        }
    }

    /**
     * Moves toward -x: state 2 becomes 7, 3 becomes 6, and 4 reverses to 7.
     */
    public void turnRight() {
        switch (state) {
            case 2:
                state = 7;
                break;
            case 3:
                state = 6;
                break;
            case 4:
                state = 7;
                break;
        }
        placeShadow(getModel(), true);
        shadow.setVisible(true);
    }

    /**
     * Readies the car for the pool. lastAngle must return to 0 along with the rotation, or the
     * next relative rotate would be off by the old yaw. state and velocities are left for spawn to
     * set.
     */
    public void reset() {
        removeFromParent();
        setRotation(0, 0, 0, 1);
        idle = true;
        jumpsLeft = 1;
        shadow.setVisible(false);
        lastAngle = 0;
        frozen = false;
    }

    public void addToWorld() {
        GameManager.stage.game.scene3D.gameScene3D.addNode(this);
        GameManager.physicsWorld.world.addRigidBody(physicsObject.body);
    }

    /**
     * Hands the car to physics once, with half its current speeds and x negated; later calls do
     * nothing.
     */
    public void launch() {
        if (idle) {
            shadow.setVisible(false);
            idle = false;
            physicsObject.body.setLinearVelocity(new Vector3(-velocityX / 2, velocityY / 2, 0));
        }
    }

    @Override
    public void removeFromParent() {
        GameManager.physicsWorld.world.removeRigidBody(physicsObject.body);
        super.removeFromParent();
    }

    /**
     * The left-side x offset mirrors the right one. For roadCar1 models x is -1.58 + getX() on the
     * right and 1.58 + getX() on the left; other models leave the marker where it was.
     */
    public void placeShadow(Model source, boolean right) {
        if (source == GameManager.resources.roadCar1RedModel || source == GameManager.resources.roadCar1YellowModel) {
            shadow.setPosition(-1.58f + (right ? 0 : 3.16f) + getX(), getY() - 6.4f, 2.15f + getZ());
        } else if (source == GameManager.resources.roadCar2GreenModel || source == GameManager.resources.roadCar2YellowModel) {
            shadow.setPosition(-1.4f + (right ? 0 : 2.8f) + getX(), getY() - 4.6f, 1.95f + getZ());
        } else if (source == GameManager.resources.roadCar3RedModel) {
            shadow.setPosition(-2.5f + (right ? 0 : 5f) + getX(), getY() - 7.6f, 5.2f + getZ());
        } else if (source == GameManager.resources.roadCar4GreenModel) {
            shadow.setPosition(-2.65f + (right ? 0 : 5.3f) + getX(), getY() - 10.78f, 1.65f + getZ());
        }

    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 1:
            case 2:
            case 3:
                shadow.setVisible(false); // do not show shadow anymore

                break;
        }
    }

    public void replaceModel(Model model) {
        boolean inWorld = false;
        if (physicsObject != null) {
            // Having a parent is taken to mean the body is in the physics world, since addToWorld
            // adds both together.
            if (getParent() != null) {
                inWorld = true;
                GameManager.physicsWorld.world.removeRigidBody(physicsObject.body);
            }
            // Recycled under the old model, so this must run before setModel changes getModel().
            GameManager.resources.recyclePhysicsObject(getModel(), physicsObject);
        }

        super.setModel(model);
        physicsObject = GameManager.resources.takePhysicsObject(model);
        physicsObject.body.setMotionState(motionState);
        physicsObject.body.setUserPointer(this);
        if (inWorld) GameManager.physicsWorld.world.addRigidBody(physicsObject.body);
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setJumpsLeft(int jumpsLeft) {
        this.jumpsLeft = jumpsLeft;
    }

    /**
     * Clears rotation and writes the pose straight into the body, so the idle callback and physics
     * start from the same place.
     */
    public void placeAt(float x, float y, float z) {
        setPosition(x, y, z);
        setRotation(0, 0, 0, 1);
        tempTransform.originPoint.set(getWorldX(), getWorldY(), getWorldZ());
        tempTransform.setRotation(0, 0, 0, 1);
        physicsObject.body.setWorldTransform(tempTransform);
    }

    public void freeze() {
        frozen = true;
    }

    public void unfreeze() {
        frozen = false;
    }
}
