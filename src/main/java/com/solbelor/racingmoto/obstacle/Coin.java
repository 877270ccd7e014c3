/*
 * Pairs a spinning coin model with a rigid body taken from the shared resources and added to the
 * physics world once, in the constructor. launch shows the coin and keeps its body active, moveTo
 * puts the model and the body at the same position, and reset hides the coin and stops its
 * simulation, which is the state every coin starts in.
 */
package com.solbelor.racingmoto.obstacle;

import com.solbelor.bullet.PhysicsObject;
import com.solbelor.bullet.dynamics.RigidBody;
import com.solbelor.bullet.utils.MotionState;
import com.solbelor.bullet.utils.Transform;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.racingmoto.game.GameManager;

/** A coin model with a physics body.
 */
public class Coin extends ModelObject
{
	private PhysicsObject body;
	private Transform transform = new Transform();

	public Coin()
	{	
		super(GameManager.resources.coinModel);
		
		setScale(0.4f);		
		setUpdateCallback(new Callback()
		{
			@Override
			public void call() {
				// The coin turns by a fixed step on each update, not scaled by elapsed time.
				Coin.this.rotate(5, 0, 0, 1);
			}
			
		});
		
		this.body = GameManager.resources.takePhysicsObject(
				GameManager.resources.coinModel);
		// ORs in bit 4, so any flags already set on the body are kept.
		body.body.setCollisionFlags(body.body.getCollisionFlags()
				| 4);
		
		// Lets collision code map the body back to this Coin.
		body.body.setUserPointer(this);
		
		MotionState motionState = new MotionState();
		body.body.setMotionState(motionState);
		
		GameManager.physicsWorld.world.addRigidBody(body.body);
		
		reset();
	}
	
	/** Shows it at (x, y) in world space and activates its body.
	 */
	public void launch(float x, float y)
	{
		setVisible(true);
		
		body.body.setActivationState(RigidBody.DISABLE_DEACTIVATION);
		
		moveTo(x, y, 0);
	}
	
	public void moveTo(float x, float y, float z)
	{
		setPosition(x, y, z);
		setRotation(0, 0, 0, 1);
		
		transform.originPoint.set(getX(), getY(), getZ());
		transform.setRotation(0, 0, 0, 1);
		body.body.setWorldTransform(transform);
	}
	
	public void reset()
	{
		setVisible(false);
		body.body.setActivationState(RigidBody.DISABLE_SIMULATION);		
	}
}
