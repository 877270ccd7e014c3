/*
 * Runs a player motorbike that moves itself every frame while the player controls it, then hands
 * its pose over to a physics rigid body once control is lost. The constructor builds the rider,
 * the wheel, six gas effects and a police light as child objects. It binds one MotionState whose
 * sync handler copies physics transforms onto the model only while movable is false. While
 * movable, the update callback works out the launch climb, boost, drift speed and steering, moves
 * the model, then writes that pose into the physics body. launch() and reset() place the bike and
 * its children again, crash() and loseControl() switch to physics, and addToScene/removeFromScene
 * keep the scene graph and the physics world in step.
 */
package com.solbelor.racingmoto.obstacle;

import android.hardware.SensorEvent;

import com.solbelor.bullet.PhysicsObject;
import com.solbelor.bullet.dynamics.RigidBody;
import com.solbelor.bullet.utils.MotionState;
import com.solbelor.bullet.utils.Transform;
import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.core.event.Container;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.glengine3d.scene.Scene3D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.road.RoadManager;
import com.solbelor.racingmoto.game2.GameController.Hud;

import org.gs.bullet.util.Point3;
import org.gs.bullet.util.Quaternion;
import org.gs.bullet.util.Vector3;

public class Motorbike extends ModelObject {
	/**
	 * modelIndex in these settings picks the rider, wheel, scale, gas layout and police light
	 * offsets in every switch below.
	 */
	public final CarConfig settings;
	private boolean drifting = false;
	/**
	 * True while the update callback and sensor listener drive the bike; false makes both skip and
	 * lets syncHandler apply the physics pose.
	 */
	public boolean movable = true;
	/**
	 * Kept for the bike's whole life: replaceModel attaches this same instance to each new body,
	 * so the sync handler stays bound.
	 */
	private final MotionState motionState = new MotionState();
	public PhysicsObject physicsBody;
	/**
	 * Wheel pitch in degrees, lowered by 50 every frame whatever the speed or frame time, and
	 * never wrapped.
	 */
	float wheelSpin = 0;
	private ModelObject wheel, bodyModel;
	private PoliceLight policeLight;
	private FrameAnimation[] gasEffects;

	private MotionState.SyncGraphicsHandler syncHandler = new MotionState.SyncGraphicsHandler() {
		public void syncGraphics(Transform t) {
			// the physics engine only drives the bike once the player has lost control
			if (movable)
				return;

			Point3 position = t.originPoint;
			Quaternion rotation = t.rotation;

			//设置物理偏移
			setPosition(position.x, position.y, position.z);

			// Axis-angle angle from the quaternion's w; w = 1 gives 0 and w = 0 gives π.
			double angle = (Math.acos(rotation.w) * 2);

			double x, y, z;
			double n = rotation.x * rotation.x + rotation.y * rotation.y + rotation.z * rotation.z;
			// A zero vector part means no rotation, so z is used as a stand-by axis and
			// setRotation always gets a non-zero axis.
			if (n == 0) {
				x = 0;
				y = 0;
				z = 1;
			} else {
				x = rotation.x / n;
				y = rotation.y / n;
				z = rotation.z / n;
			}

			//设置旋转
			setRotation((float) (angle * 180 / Math.PI), (float) x, (float) y, (float) z);
		}
	};

	/**
	 * forwardSpeed moves along +y and steerSpeed along -x, both per second; sideSpeed is how fast
	 * a drift raises forwardSpeed; boost stays within 0 to 1.
	 */
	private float forwardSpeed, steerSpeed, sideSpeed, boost;
	private int lives;
	private float lastHeading = 0;
	/**
	 * Milliseconds the police light has been on, counted only while not accelerating.
	 */
	private int policeLightTimer;
	private Callback updateListener = new Callback() {
		// Held by the callback and reused every frame; only its origin and rotation are
		// overwritten before it is handed to the body.
		final Transform rotationTransform = new Transform();

		@Override
		public void call() {
			if (!movable || paused)
				return;

			Hud hud = GameManager.stage.game.scene2D;

			// Frame time in seconds; the same value is read again further down through
			// GameTimer.getDelta().
			float time = GameTimer.getDelta();

			// The bike climbs at 100 units per second until it is more than 10.416 ahead of the
			// camera. It is then pulled back to exactly that gap: with a lead of 11 it moves by -0.584.
			// The camera x is reset to 0 before it starts following.
			if (launching) {
				translate(0, 100 * time, 0);

				float lead;

				lead = getY() - GameManager.stage.game.scene3D.gameScene3D.getCamera().getPosition().y;

				// once the bike is far enough ahead of the camera, let the camera follow it
				if (lead > 10.416f) {
					translate(0, 10.416f - lead, 0);
					launching = false;
					Camera3D cam = GameManager.stage.game.scene3D.gameScene3D.getCamera();
					cam.setPosition(0, cam.getPosition().y, cam.getPosition().z);
					cam.follow(Motorbike.this);
				}
			} else {
				if (isAccelerating()) {
					// Fill rate is 0.5 / (2.25 + 0.25 × acceleration) per second; with
					// acceleration 3 that is 1/6, so boost takes 6 s to fill.
					boost += GameTimer.getDelta() * 0.5f / (2.25f + 0.25f * settings.acceleration);
					if (boost > 1) {
						// Once set, nitroFull stays true until reset(), even after boost drains.
						markNitroFull();
						boost = 1;
					}
				} else {
					// Drains at 0.5 × acceleration per second; with acceleration 3 a full boost
					// empties in about 0.67 s.
					boost -= GameTimer.getDelta() * 0.5f * (settings.acceleration);
					if (boost < 0)
						boost = 0;

					if (drifting && !GameManager.playerData.isCrashed) {
						// Compares speed with the midpoint between 120 and maxSpeed, using integer
						// division: with maxSpeed 200 and turnRate 4, below 160 sideSpeed is held
						// at 6, and from 160 up it falls by 4 per second down to 1.
						if (forwardSpeed - 120 < (settings.maxSpeed - 120) / 2)
							sideSpeed = 1.5f * settings.turnRate;
						else {
							sideSpeed -= settings.turnRate * time;
							if (sideSpeed < 1)
								sideSpeed = 1;
						}

						// While drifting under maxSpeed, speed rises by sideSpeed per second, so a
						// drift is fast at first and slows as it nears the top.
						if (forwardSpeed < settings.maxSpeed)
							forwardSpeed += sideSpeed * time;

						// Gear progress grows more slowly in higher gears: in gear 2 it rises by
						// 0.25 per second.
						hud.addGearProgress(GameTimer.getDelta() * 0.5f / GameManager.playerData.gear);
					} else {
						if (!GameManager.playerData.isCrashed) {
							// Outside a drift and before a crash, 90 is a floor: lower speeds snap
							// up to it and higher speeds fall by 50 per second.
							if (forwardSpeed <= 90)
								forwardSpeed = 90;
							else
								forwardSpeed -= 50 * time;
						}
					}

					// The timer only advances while not accelerating, so the police light turns
					// off after 15 s spent in that state.
					if (isPoliceLightOn()) {
						policeLightTimer += GameTimer.getDeltaMillis();
						if (policeLightTimer > 15000)
							disablePoliceLight();
					}
				}

				//move 
				translate(-steerSpeed * GameTimer.getDelta(), forwardSpeed * GameTimer.getDelta(), 0);

				// off-road effect
				if (Math.abs(getX() + 0.5f) > 13 && !hud.isBloodSideVisible()) {
					hud.showBloodSides();
				} else if (Math.abs(getX() + 0.5f) <= 13 && hud.isBloodSideVisible()) {
					hud.hideBloodSides();
				}
				// Gear progress drops by 1 per second whenever not drifting, including while
				// accelerating.
				if (GameManager.playerData.gear > 0 && !drifting) {
					hud.addGearProgress(time * -1);
				}

				// Steering is measured against a fixed forward value of 120: steerSpeed 0 gives
				// π/2 and heading 0, and steerSpeed 20 gives a heading of about 9.46 degrees.
				float angle = (float) Math.atan2(120, -steerSpeed);
				float heading = angle * 180 / (float) Math.PI;
				//-90 degrees to get the direction from angle
				heading -= 90;

				// Minus == forwards
				wheelSpin += -50f;

				// Rotating by the change in heading each frame keeps the total yaw at 3 × heading.
				// The wheel is set to the absolute value of the same angle.
				rotateAround(-(heading - lastHeading) * 3f, getX(), getY(), getZ(), 0, 1, 0);
				// setRotation replaces the wheel's earlier rotation, so the spin must be added
				// after it on every frame.
				wheel.setRotation(-heading * 3f, 0, 1, 0);

				wheel.rotate(wheelSpin, 1, 0, 0);

				lastHeading = heading;

				//Change the direction also for the physics engine
				rotationTransform.originPoint.set(getWorldX(), getWorldY(), getWorldZ());
				// The body gets angle - π/2 in radians, which is the heading itself: 0 when not
				// steering.
				rotationTransform.setRotation(angle - (float) (Math.PI / 2), 0, 1, 0);

				// Because syncHandler returns early while movable, this write does not feed back
				// into the model.
				physicsBody.body.setWorldTransform(rotationTransform);
			}
		}
	};
	private boolean finished;
	private boolean paused;

	/**
	 * replaceModel must run first because it creates physicsBody, which the lines below and
	 * reset() use. reset() runs last because it needs the gas effects, wheel and police light.
	 */
	public Motorbike(final Model model, final CarConfig config) {
		super(model);

		settings = config;

		replaceModel(model);
		createBody();
		createGasEffects();
		createWheel();

		// Setting the body's activation state here relies on replaceModel having created
		// physicsBody.
		movable = true;
		physicsBody.body.setActivationState(RigidBody.DISABLE_DEACTIVATION); // Disable auto de-activation
		createPoliceLight();

		// Starting pose for the motion state: origin (0, 100, 10) and a zero angle about z.
		motionState.worldTransform.originPoint.set(0, 100, 10);
		motionState.worldTransform.setRotation(0, 0, 0, 1);
		motionState.setSyncGraphicsHandler(syncHandler);

		// The callback and listener are registered once here; removeFromScene leaves them in
		// place.
		addCallback(updateListener);
		addSensorListener(sensorListener);

		reset();
	}

	private void createBody() {
		// No default case, so any other index leaves bodyModel null; positionBody skips such
		// indices too.
		switch (settings.modelIndex) {
			case 0:
				bodyModel = new ModelObject(GameManager.resources.girlModels[0]);
				addChild(bodyModel);
				bodyModel.translate(0F, 0.01767f, 2.12133f);
				break;
			case 1:
				bodyModel = new ModelObject(GameManager.resources.girlModels[1]);
				addChild(bodyModel);
				bodyModel.translate(-0.043199997f, 0.11789999f, 1.9754999f);
				break;
			case 2:
				bodyModel = new ModelObject(GameManager.resources.girlModels[2]);
				addChild(bodyModel);
				bodyModel.translate(-0.019f, -0.007f, 2.039f);
				break;
			case 3:
				bodyModel = new ModelObject(GameManager.resources.girlModels[3]);
				addChild(bodyModel);
				bodyModel.translate(-0.01615f, -0.2992f, 2.2525f);
				break;
			case 4:
				bodyModel = new ModelObject(GameManager.resources.girlModels[4]);
				addChild(bodyModel);
				bodyModel.translate(-0.0368f, -1.036f, 2.08F);
				break;
			case 5:
				bodyModel = new ModelObject(GameManager.resources.girlModels[5]);
				addChild(bodyModel);
				bodyModel.translate(0.0056000003f, -1.176f, 1.8479999f);
				break;
		}
	}

	/**
	 * This also sets the scale of the whole bike. The update callback rotates the wheel, so
	 * modelIndex must be 0 to 5.
	 */
	private void createWheel() {
		switch (settings.modelIndex) {
			case 0:
				wheel = new ModelObject(GameManager.resources.motoWheel1Model);
				addChild(wheel);
				wheel.translate(0, -1.8693f, .83049f);
				setScale(0.93f);
				break;
			case 1:
				wheel = new ModelObject(GameManager.resources.motoWheel2Model);
				addChild(wheel);
				wheel.translate(0, -1.6001999f, 0.8127f);
				setScale(0.90f);
				break;
			case 2:
				wheel = new ModelObject(GameManager.resources.motoWheel3Model);
				addChild(wheel);
				wheel.translate(0, -2.037f, 0.991f);
				setScale(1);
				break;
			case 3:
				wheel = new ModelObject(GameManager.resources.motoWheel4Model);
				addChild(wheel);
				wheel.translate(0, -2.0192f, 0.80319995f);
				setScale(0.80f);
				break;
			case 4:
				wheel = new ModelObject(GameManager.resources.motoWheel5Model);
				addChild(wheel);
				wheel.translate(0, -2.6744f, 0.7544f);
				setScale(0.80f);
				break;
			case 5:
				wheel = new ModelObject(GameManager.resources.motoWheel6Model);
				addChild(wheel);
				wheel.translate(0, -1.99671f, 0.47538f);
				setScale(0.93f);
				break;
			default:
		}
	}

	private void createGasEffects() {
		// All six are always made; models that use fewer just keep the extra ones hidden.
		gasEffects = new FrameAnimation[6];
		for (int i = 0; i < 6; i++) {
			gasEffects[i] = new FrameAnimation();
			addChild(gasEffects[i]);
		}
	}

	private void createPoliceLight() {
		// Positioned only here, so the light keeps the offsets from construction time; reset()
		// only hides it.
		policeLight = new PoliceLight();
		addChild(policeLight);
		positionPoliceLight();
	}

	private void positionBody() {
		// Offsets are added to the bike's own getX/getY/getZ, so launch and reset call this only
		// after setting the bike's position.
		switch (settings.modelIndex) {
			case 0:
				bodyModel.setPosition(getX(), getY() + 0.01767f, getZ() + 2.12133f);
				break;
			case 1:
				bodyModel.setPosition(getX() - 0.043199997f, getY() + 0.11789999f, getZ() + 1.9754999f);
				break;
			case 2:
				bodyModel.setPosition(getX() - 0.019f, getY() - 0.007f, getZ() + 2.039f);
				break;
			case 3:
				bodyModel.setPosition(getX() - 0.01615f, getY() - 0.2992f, getZ() + 2.2525f);
				break;
			case 4:
				bodyModel.setPosition(getX() - 0.0368f, getY() - 1.036f, getZ() + 2.08F);
				break;
			case 5:
				bodyModel.setPosition(getX() + 0.0056000003f, getY() - 1.24528f, getZ() + 1.9232f);
				break;
		}
	}

	/**
	 * Re-applies the per-model scale along with the wheel position.
	 */
	private void positionWheel() {
		switch (settings.modelIndex) {
			case 0:
				wheel.setPosition(getX(), getY() - 1.8693f, getZ() + .83049f);
				setScale(0.93f);
				break;
			case 1:
				wheel.setPosition(getX(), getY() - 1.6001999f, getZ() + 0.8127f);
				setScale(0.90f);
				break;
			case 2:
				wheel.setPosition(getX(), getY() - 2.037f, getZ() + 0.991f);
				setScale(1);
				break;
			case 3:
				wheel.setPosition(getX(), getY() - 2.1454f, getZ() + 0.8534f);
				setScale(0.85f);
				break;
			case 4:
				wheel.setPosition(getX(), getY() - 2.6744f, getZ() + 0.7544f);
				setScale(0.80f);
				break;
			case 5:
				wheel.setPosition(getX(), getY() - 2.8024f, getZ() + 0.6672f);
				setScale(0.80f);
				break;
		}
	}

	/**
	 * Models 0/1 and 2/3 share police light offsets, and all other models use a fallback. The light
	 * always ends up hidden.
	 */
	private void positionPoliceLight() {
		switch (settings.modelIndex) {
			case 0:
			case 1:
				policeLight.setPosition(getX(), getY() - 0.80f, getZ() + 3.53f);
				break;
			case 2:
			case 3:
				policeLight.setPosition(getX(), getY() - 0.65f, getZ() + 3.43f);
				break;
			default:
				policeLight.setPosition(getX(), getY(), getZ() + 5);
				break;
		}

		policeLight.setVisible(false);
	}

	/**
	 * Set by launch() and cleared by the update callback once the bike leads the camera, or by
	 * reset().
	 */
	private boolean launching = false;
	private boolean accelerating = false;

	private boolean nitroFull = false;

	private void markNitroFull() {
		nitroFull = true;
	}

	/**
	 * Change the gas effects texture
	 * @param gasId gas texture row
	 */
	public void setGasTexture(final int gasId) {
		// Sets the row on all six, hidden ones included, so a later drift shows the new texture.
		for (int i = 0; i < 6; i++) {
			gasEffects[i].setRow(gasId);
		}
	}

	private boolean alerted = false;

	private Container sensorListener = new Container() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Ignoring input in these states leaves steerSpeed at its last value.
			if (GameManager.playerData.isPaused || paused || launching || !movable || GameManager.playerData.isCrashed)
				return; //If is stopped, don't read

			final float[] values = event.values;
			// Each screen rotation maps a different sensor axis and sign to steering; rotations
			// other than 0 to 3 leave steerSpeed as it was.
			switch (GameConfig.screenRotation) {
				case 0:
					steerSpeed = values[0] * settings.steerSensitivity;
					break;
				case 1:
					steerSpeed = -values[1] * settings.steerSensitivity;
					break;
				case 2:
					steerSpeed = -values[0] * settings.steerSensitivity;
					break;
				case 3:
					steerSpeed = values[1] * settings.steerSensitivity;
					break;
			}
			// The sound plays once each time |steerSpeed| goes above 18: values[0] = 4 with
			// sensitivity 5 gives 20 and plays it, and it can play again only after dropping to 18
			// or less.
			if (Math.abs(steerSpeed) > 18 && !alerted) {
				GameManager.resources.carTurnSound.play();
				alerted = true;
			}
			if (Math.abs(steerSpeed) <= 18)
				alerted = false;
		}
	};

	public void replaceModel(Model model) {
		final boolean wasInWorld;
		// On the first call, from the constructor, there is no body yet, so nothing is removed and
		// the new body is not added to the world; addToScene does that.
		if (physicsBody != null) {
			wasInWorld = getParent() != null;
			if (wasInWorld)
				GameManager.physicsWorld.world.removeRigidBody(physicsBody.body);
			// Runs before setModel so the old body goes back under the model it was taken for.
			GameManager.resources.recyclePhysicsObject(getModel(), physicsBody);
		} else {
			wasInWorld = false;
		}

		setModel(model);

		physicsBody = GameManager.resources.takePhysicsObject(model);
		physicsBody.body.setMotionState(motionState);
		// The new body points back to this bike.
		physicsBody.body.setUserPointer(this);
		
		if (wasInWorld) {
			GameManager.physicsWorld.world.addRigidBody(physicsBody.body);
		}
	}

	public boolean isDrifting() {
		return drifting;
	}

	public void enablePoliceLight() {
		policeLight.setVisible(true);
		policeLightTimer = 0;
		// Traffic stays frozen until disablePoliceLight(), which the update calls after 15 s or
		// crash() calls.
		GameManager.stage.game.scene3D.trafficSpawner.freezeAll();
		GameManager.resources.jingcheSound.play();
	}

	public boolean isPoliceLightOn() {
		return policeLight.isVisible();
	}

	public void disablePoliceLight() {
		policeLight.setVisible(false);
		// crash() calls this even when the light is already off, so unfreezeAll and the sound
		// pause still run.
		GameManager.stage.game.scene3D.trafficSpawner.unfreezeAll();
		GameManager.resources.jingcheSound.pause();
	}

	public void startDrift() {
		if (GameManager.resources.warningSound.getState() != 1)
			GameManager.resources.warningSound.play();
		setGasVisible(true);
		Scene3D scene = (Scene3D) SceneManager.getInstance().getScene("gameScene3D");
		RoadManager.decorRing.attachTo(scene.getSceneGraph());
		drifting = true;
		// Matches the low-speed drift value the update keeps holding.
		sideSpeed = 1.5f * settings.turnRate;
	}

	/**
	 * Besides stopping the drift effects, this clears the drift distance and drift time.
	 */
	public void stopDrift() {
		drifting = false;
		GameManager.resources.warningSound.pause();
		setGasVisible(false);
		RoadManager.decorRing.detach();
		GameManager.playerData.elapsedTime = 0;
		GameManager.playerData.lastTime = 0l;
	}

	public void setGasVisible(boolean state) {
		// The number of visible gas effects per model (2, 4, 3, 4, 4, 6) matches the ones placed in
		// positionGasEffects.
		if (state) {
			switch (settings.modelIndex) {
				case 0:
					gasEffects[0].setVisible(true);
					gasEffects[1].setVisible(true);
					gasEffects[2].setVisible(false);
					gasEffects[3].setVisible(false);
					gasEffects[4].setVisible(false);
					gasEffects[5].setVisible(false);
					break;
				case 1:
				case 3:
				case 4:
					gasEffects[0].setVisible(true);
					gasEffects[1].setVisible(true);
					gasEffects[2].setVisible(true);
					gasEffects[3].setVisible(true);
					gasEffects[4].setVisible(false);
					gasEffects[5].setVisible(false);
					break;
				case 2:
					gasEffects[0].setVisible(true);
					gasEffects[1].setVisible(true);
					gasEffects[2].setVisible(true);
					gasEffects[3].setVisible(false);
					gasEffects[4].setVisible(false);
					gasEffects[5].setVisible(false);
					break;
				case 5:
					for (int i = 0; i < 6; i++)
						gasEffects[i].setVisible(true);
					break;
			}
		} else
			for (int i = 0; i < 6; i++)
				gasEffects[i].setVisible(false);
	}

	public boolean isNitroFull() {
		return nitroFull;
	}

	public float getBoost() {
		return boost;
	}

	public void startAccelerating() {
		accelerating = true;
		// Integer division: acceleration 5 gives 80 - 2 = 78, below the floor of 90 that only
		// applies while not accelerating.
		forwardSpeed = 80 - settings.acceleration / 2;
	}

	public void stopAccelerating() {
		accelerating = false;
		// 90 is the same floor the update keeps between drifts.
		forwardSpeed = 90;
	}

	public boolean isAccelerating() {
		return accelerating;
	}

	public boolean isLaunching() {
		return launching;
	}

	public void launch() {
		launching = true;
		movable = true;
		setRotation(0, 0, 0, 1F);
		// The bike starts 50 below the camera and climbs at 100 per second, so with a still camera
		// it reaches the 10.416 lead after about 0.6 s.
		setPosition(0, GameManager.stage.game.scene3D.gameScene3D.getCamera().getPosition().y - 50f, 1f);
		drifting = false;
		accelerating = false;
		lastHeading = 0;
		positionGasEffects();
		positionBody();
		positionWheel();
		// Unlike reset(), lives, speeds, boost and nitroFull are left as they are.
		finished = false;

		// The body comes along, so the next physics step does not find it where it crashed.
		transform.originPoint.set(getWorldX(), getWorldY(), getWorldZ());
		transform.setRotation(0f, 0, 0, 1f);
		physicsBody.body.setWorldTransform(transform);
	}

	/**
	 * Reset car values and position
	 */
	public void reset() {
		movable = true;
		setRotation(0, 0, 0, 1F);
		setPosition(0, -15, 1f);
		drifting = false;
		accelerating = false;
		lastHeading = 0;
		positionBody();
		positionGasEffects();
		positionWheel();
		lives = settings.lives;
		finished = false;
		launching = false;
		// Starts at the floor speed of the update.
		forwardSpeed = 90;
		steerSpeed = 0;
		sideSpeed = 0;
		nitroFull = false;
		// The police light is hidden directly here, so traffic is not unfrozen and the siren is
		// not paused.
		paused = false;

		policeLight.setVisible(false);
		policeLightTimer = 0;

		//Reset physics position
		transform.originPoint.set(getWorldX(), getWorldY(), getWorldZ());
		transform.setRotation(0f, 0, 0, 1f);
		physicsBody.body.setWorldTransform(transform);
	}

	/**
	 * Shared by launch() and reset() for writing the body's world transform.
	 */
	private Transform transform = new Transform();

	/**
	 * Positions the gas effects for the current model and leaves them all hidden until a drift shows
	 * them.
	 */
	private void positionGasEffects() {
		switch (settings.modelIndex) {
			case 0:
				gasEffects[0].setPosition(getX() - 0.5580f, getY() - 4.84344f, getZ() + 2.13435f);
				gasEffects[1].setPosition(getX() + 0.5580f, getY() - 4.84344f, getZ() + 2.13435f);
				break;
			case 1:
				gasEffects[0].setPosition(getX() - 0.6192f, getY() - 4.0112996f, getZ() + 1.7558999f);
				gasEffects[1].setPosition(getX() - 0.56520003f, getY() - 4.0185f, getZ() + 1.2078f);
				gasEffects[2].setPosition(getX() + .6192f, getY() - 4.0112996f, getZ() + 1.7558999f);
				gasEffects[3].setPosition(getX() + .56520003f, getY() - 4.0185f, getZ() + 1.2078f);
				break;
			case 2:
				gasEffects[0].setPosition(getX() - 0.5f, getY() - 4.9f, getZ() + 2.109f);
				gasEffects[1].setPosition(getX() + 0.601f, getY() - 4.9f, getZ() + 2.109f);
				gasEffects[2].setPosition(getX() + 0.03f, getY() - 4.2f, getZ() + 2.398f);
				break;
			case 3:
				gasEffects[0].setPosition(getX() - 0.5151f, getY() - 4.68605f, getZ() + 1.173f);
				gasEffects[1].setPosition(getX() - 0.49130002f, getY() - 4.3911f, getZ() + 0.78965f);
				gasEffects[2].setPosition(getX() + 0.5066f, getY() - 4.68605f, getZ() + 1.173f);
				gasEffects[3].setPosition(getX() + 0.48280004f, getY() - 4.3911f, getZ() + 0.78965f);
				break;
			case 4:
				gasEffects[0].setPosition(getX() - 0.7816f, getY() - 4.9176f, getZ() + 1.9832001f);
				gasEffects[1].setPosition(getX() - 0.80240005f, getY() - 5.2064f, getZ() + 1.5464f);
				gasEffects[2].setPosition(getX() + 0.7816f, getY() - 4.9176f, getZ() + 1.9832001f);
				gasEffects[3].setPosition(getX() + 0.80240005f, getY() - 5.2064f, getZ() + 1.5464f);
				break;
			// Handles model 5 and any other index, placing all six.
			default:
				gasEffects[0].setPosition(getX() - 0.6088f, getY() - 4.9256f, getZ() + 1.312f);
				gasEffects[1].setPosition(getX() - 0.6232f, getY() - 5.0088f, getZ() + 0.9064f);
				gasEffects[2].setPosition(getX() - 0.6064f, getY() - 4.8776f, getZ() + 0.48639998f);
				gasEffects[3].setPosition(getX() + 0.6088f, getY() - 4.9256f, getZ() + 1.312f);
				gasEffects[4].setPosition(getX() + 0.6232f, getY() - 5.0088f, getZ() + 0.9064f);
				gasEffects[5].setPosition(getX() + 0.6064f, getY() - 4.8776f, getZ() + 0.48639998f);
				break;
		}

		for (int i = 0; i < 6; i++)
			gasEffects[i].setVisible(false);
	}

	public void slowDown() {
		// Removes 0.5 per call, not per second. After a crash the 90 floor no longer applies, so
		// from 90 it takes 180 calls before isStopped reports true.
		forwardSpeed -= 0.5;
	}

	public boolean isStopped() {
		if (forwardSpeed > 0)
			return false;
		else {
			// Stopping also clears steering, so a stopped bike has no sideways input left.
			steerSpeed = 0;
			return true;
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public int getLives() {
		return lives;
	}

	public float getForwardSpeed() {
		return forwardSpeed;
	}

	public void revive() {
		// Gives one life back only when lives is exactly 0; finished and movable stay as crash()
		// left them until launch() or reset().
		if (lives == 0)
			lives++;
	}

	public void crash() {
		// finished makes later crashes do nothing until launch() or reset() clears it.
		if (!finished) {
			GameManager.resources.hurtSound.play();
			GameManager.playerData.isInvincible = true;
			lives--;
			finished = true;
			// loseControl runs before stopDrift, so the physics velocity is taken from the speeds
			// at the moment of the crash.
			loseControl();
			stopDrift();
			RoadManager.decorRing.update();
			disablePoliceLight();
			if (lives == 0)
				GameManager.playerData.isFinished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void loseControl() {
		if (movable) {
			movable = false;
			// The body starts at half the kinematic speeds: forward 120 and steer 10 give (-5, 60,
			// 0).
			physicsBody.body.setLinearVelocity(new Vector3(-steerSpeed / 2, forwardSpeed / 2, 0));
			GameManager.resources.warningSound.pause();
			setGasVisible(false);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// The body is removed from the world but not handed back to the pool.
		GameManager.physicsWorld.world.removeRigidBody(physicsBody.body);
	}

	public void addToScene(Scene3D scene) {
		scene.add(this);
		// Together with removeFromScene, this keeps having a parent in step with the body being in
		// the world, which replaceModel uses to decide whether to re-add the body.
		GameManager.physicsWorld.world.addRigidBody(physicsBody.body);
	}

	/**
	 * Unlike destroy(), this keeps the update callback and sensor listener, so the bike can race
	 * again.
	 */
	public void removeFromScene() {
		removeFromParent();
		GameManager.physicsWorld.world.removeRigidBody(physicsBody.body);
	}

	public static class CarConfig {
		public final int steerSensitivity, maxSpeed, lives, acceleration, turnRate, brakeForce, modelIndex;
		public final float weight;

		/**
		 * The first argument is stored as modelIndex, although that field is listed last.
		 */
		public CarConfig(int model, int steerSensitivity, int maxSpeed, int lives, int acceleration, int turnRate, int brakeForce, float weight) {
			this.steerSensitivity = steerSensitivity;
			this.maxSpeed = maxSpeed;
			this.lives = lives;
			this.acceleration = acceleration;
			this.turnRate = turnRate;
			this.brakeForce = brakeForce;
			this.modelIndex = model;
			this.weight = weight;
		}
	}
}
