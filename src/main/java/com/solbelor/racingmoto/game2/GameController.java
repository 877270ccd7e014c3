/*
 * Runs one race by pairing a 3D world scene with a 2D HUD scene, both tied to the shared
 * GameManager.playerData. Scene3D advances the camera along the road each frame and adds distance,
 * score and time to playerData. It also steps physics and turns collisions into coin pickups, bike
 * crashes and traffic launches. Hud draws those playerData values, turns touches into accelerate
 * or drift commands, and runs the countdown, help and revive overlays. GameController orders the
 * two: start shows the objective panel or begins at once, beginRace freezes the world and starts
 * the countdown, and the end of the countdown unfreezes it.
 */
package com.solbelor.racingmoto.game2;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.bullet.dynamics.RigidBody;
import com.solbelor.glengine3d.engine.action.ActionCallback;
import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.engine.event.touch.TapListener;
import com.solbelor.glengine3d.engine.event.input.BackKeyListener;
import com.solbelor.glengine3d.touch.TouchListener;
import com.solbelor.glengine3d.touch2.TouchEvent;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.game.PressableButton;
import com.solbelor.racingmoto.obstacle.Motorbike;
import com.solbelor.racingmoto.obstacle.Coin;
import com.solbelor.racingmoto.obstacle.CoinSpawner;
import com.solbelor.racingmoto.obstacle.TrafficSpawner;
import com.solbelor.racingmoto.obstacle.TrafficCar;
import com.solbelor.racingmoto.road.RoadManager;
import com.solbelor.racingmoto.ui.dialog.CoinPanel;
import com.solbelor.racingmoto.ui.dialog.PoliceLightPanel;
import com.solbelor.racingmoto.progress.Objective;
import com.solbelor.racingmoto.physics.BoundaryPlane;
import com.solbelor.racingmoto.physics.GroundPlane;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds one Scene3D and one Hud. Callbacks in both nested classes reach the scenes through
 * GameManager.stage.game rather than through a field, so they act on whichever controller that
 * points to.
 */
public class GameController {

	public final Scene3D scene3D;
	public final Hud scene2D;

	public GameController() {
		scene3D = new Scene3D();
		scene2D = new Hud();
		// Hud runs this when the countdown reaches zero. It releases the freeze that beginRace
		// applied, so camera motion and physics resume only after the 3-2-1.
		scene2D.setOnCountdownDone(new Runnable() {
			@Override
			public void run() {
				scene3D.unfreeze();
			}
		});
	}

	/**
	 * Turns both scenes on but leaves the engine sound paused; resumeUpdates, or the oil gauge at
	 * 40 seconds, starts it again. Scene3D.show also reapplies the fog for the selected car.
	 */
	public void resume() {
		scene2D.show();
		scene3D.show();
		scene2D.setEngineSound(false);
	}

	/**
	 * Switches both scenes off without touching Scene3D.paused; resume switches them back on
	 * through show.
	 */
	public void pause() {
		scene2D.gameScene2D.setActive(false);
		scene3D.gameScene3D.setActive(false);
		scene2D.setEngineSound(false);
	}

	/**
	 * Unlike pause, leaves both scenes active and only stops HUD animations and 3D node updates;
	 * resumeUpdates undoes exactly these three steps.
	 */
	public void pauseUpdates() {
		scene2D.gameScene2D.uiGroup.stopAnimations();
		scene3D.gameScene3D.getRootNode().pauseUpdates();
		scene2D.setEngineSound(false);
	}

	/**
	 * The engine sound is turned back on at each call. setEngineSound skips start while it is already
	 * playing.
	 */
	public void resumeUpdates() {
		scene2D.gameScene2D.uiGroup.startAnimations();
		scene3D.gameScene3D.getRootNode().resumeUpdates();
		scene2D.setEngineSound(true);

		// The police light's looping sound is played again whenever the bike still has the light
		// on, since pausing updates does not switch the light itself off.
		if (scene3D.getCar().isPoliceLightOn()) {
			GameManager.resources.jingcheSound.play();
		}
	}

	/**
	 * When the current objective is already done, the objective panel is skipped. Otherwise the
	 * world is frozen and the panel is shown, and it gets beginRace as its follow-up.
	 */
	public void start() {
		if (GameManager.objectivePanel.isCurrentDone()) {
			beginRace();
		} else {
			scene3D.freeze();
			scene2D.showCountdown(new Runnable() {
				@Override
				public void run() {
					beginRace();
				}
			});
		}
	}

	/**
	 * Freezes the world and sets the help-done action to release UI resources and start again.
	 * updateHelp acts only while playerData.isFirstUser is true; its third step runs that action.
	 */
	public void finish() {
		scene3D.freeze();
		scene2D.setOnHelpDone(new Runnable() {
			@Override
			public void run() {
				GameManager.resources.releaseUi();
				start();
			}
		});
		scene2D.updateHelp();
	}

	/**
	 * Freezing again does no harm if the world is already frozen; it keeps the world still during
	 * the 3-2-1 that startCountdown begins.
	 */
	public void beginRace() {
		scene3D.freeze();
		scene2D.startCountdown();
	}

	/**
	 * hide resets road, spawners and bike and leaves the world paused; Hud.reset restores the
	 * gear, life icons, brake button and one-shot popup flags for the next run.
	 */
	public void stop() {
		scene3D.hide();
		scene2D.reset();
	}

	/**
	 * Owns the 3D scene, road, traffic and coin spawners and the player's bike. The paused flag
	 * gates both the per-frame listener and the physics step, so freeze stops both.
	 */
	@SuppressLint("ParserError")
	public static class Scene3D {
		public final com.solbelor.glengine3d.scene.Scene3D gameScene3D;
		public final RoadManager roadRenderer;
		public final TrafficSpawner trafficSpawner;
		private final CoinSpawner coinSpawner;
		private Motorbike car;
		/**
		 * Forward speed of the free-running camera in units per second. It ramps up to 60 and is
		 * set to 0 on a crash.
		 */
		private float speed;
		/**
		 * Also read by the Hud touch listener, which ignores input while it is set.
		 */
		protected boolean paused;
		/**
		 * Camera y at the end of the last counted frame. Each frame's distance is the current
		 * camera y minus this value.
		 */
		private float lastDistance;

		/**
		 * Runs every frame from the scene listener. It judges the current objective into
		 * playerData.isMusicPlaying only while that flag is false, so once it turns true this
		 * method never resets it. After that it pushes cumulative totals to the achievements and
		 * checks for a new record.
		 */
		private void saveStats() {
			if (!GameManager.playerData.isMusicPlaying) {
				String[] taskKeys = GameManager.playerData.taskKeys;
				Objective currentTask = GameManager.objectivePanel.getCurrentObjective();
				final String currentTaskId = currentTask.getName();
				// taskKeys order picks the value each objective is judged on: 0 distance, 1
				// elapsedTime (distance covered while drifting), 2 distance within the first 60000
				// ms of startTime, 3 lastTime (ms spent drifting), 4 lives, 5 coinCount, 6
				// distance. Float values are cast to int, so a distance of 99.9 is judged as 99.
				if (currentTaskId.equalsIgnoreCase(taskKeys[0])) {
					GameManager.playerData.isMusicPlaying = currentTask
							.isTargetMet((int) GameManager.playerData.distance);
				} else if (currentTaskId.equalsIgnoreCase(taskKeys[1])) {
					GameManager.playerData.isMusicPlaying = currentTask
							.isTargetMet((int) GameManager.playerData.elapsedTime);
				} else if (currentTaskId.equalsIgnoreCase(taskKeys[2])) {
					if (GameManager.playerData.startTime < 60000L) {
						GameManager.playerData.isMusicPlaying = currentTask
								.isTargetMet((int) GameManager.playerData.distance);
					}
				} else if (currentTaskId.equalsIgnoreCase(taskKeys[3])) {
					GameManager.playerData.isMusicPlaying = currentTask
							.isTargetMet((int) GameManager.playerData.lastTime);
				} else if (currentTaskId.equalsIgnoreCase(taskKeys[4])) {
					GameManager.playerData.isMusicPlaying = currentTask
							.isTargetMet(GameManager.playerData.lives);
				} else if (currentTaskId.equalsIgnoreCase(taskKeys[5])) {
					GameManager.playerData.isMusicPlaying = currentTask
							.isTargetMet(GameManager.playerData.coinCount);
				} else if (currentTaskId.equalsIgnoreCase(taskKeys[6])) {
					// This task is evaluated only while playerData.isInvincible is false.
					if (!GameManager.playerData.isInvincible) {
						GameManager.playerData.isMusicPlaying = currentTask
								.isTargetMet((int) GameManager.playerData.distance);
					}
				}
			}

			// showTaskFinished shows its popup once per run, so calling it every frame while the
			// flag stays true is harmless.
			if (GameManager.playerData.isMusicPlaying) {
				GameManager.stage.game.scene2D.showTaskFinished();
			}

			String[] achievementKeys = GameManager.playerData.achievementKeys;

			// Achievement keys 0–5 get the total distance, 6–7 the total time in minutes, 8 the
			// passed-car count and 9 the coins collected. Each gets the running total on every
			// frame, not a per-frame increase.
			for (int i = 0; i < 6; ++i) {
				GameManager.achievementManager.addProgress(achievementKeys[i],
						(int) GameManager.playerData.wholeDistance);
			}

			for (int i = 6; i < 8; ++i) {
				GameManager.achievementManager.addProgress(achievementKeys[i],
						(int) GameManager.playerData.wholeTime);
			}

			GameManager.achievementManager.addProgress(achievementKeys[8],
					GameManager.playerData.wholePassCarCount);
			GameManager.achievementManager.addProgress(achievementKeys[9],
					GameManager.playerData.wholeCoinsCollect);

			GameManager.stage.game.scene2D.checkNewRecord();
		}

		/**
		 * The scene is created inactive and becomes visible only through show. The camera start
		 * pose matches the selectedCar 1 preset.
		 */
		public Scene3D() {
			paused = false;
			gameScene3D = SceneManager.getInstance()
					.createScene3D("gameScene3D");
			gameScene3D.setActive(false);

			gameScene3D.setPerspective(76.372f, 0.5f, 1000f);

			gameScene3D.getCamera().setPosition(0, -25.416f, 10.428f);
			gameScene3D.getCamera().setPitch(-28f);

			roadRenderer = new RoadManager(gameScene3D);

			trafficSpawner = new TrafficSpawner();
			coinSpawner = new CoinSpawner();

			// setup physics
			GroundPlane ground = new GroundPlane();
			// The ground and the two boundary planes built with -20 and 20 are added to the shared
			// physics world once, when this object is built.
			ground.addToWorld(GameManager.physicsWorld.world);

			BoundaryPlane leftBoundary = new BoundaryPlane(-20);
			leftBoundary.addToWorld(GameManager.physicsWorld.world);

			BoundaryPlane rightBoundary = new BoundaryPlane(20);
			rightBoundary.addToWorld(GameManager.physicsWorld.world);

			// Per-frame game logic: spawning and road updates, free camera motion, distance, score
			// and time accounting, then the objective and achievement checks. Everything is
			// skipped while paused.
			gameScene3D.addListener(new Callback() {
				@Override
				public void call() {
					if (paused) {
						return;
					}

					roadRenderer.update();
					trafficSpawner.update();
					coinSpawner.spawn();

					// The camera has a target after applyCameraPreset for selectedCar 1 or 2. A
					// crash unbinds it, and only then does this branch move the camera on its own.
					if (!gameScene3D.getCamera().hasTarget()) {
						if (!GameManager.playerData.isPaused) {
							final float acceleration = 100f;
							Camera3D camera = gameScene3D.getCamera();

							// Speed rises by 100 per second up to 60. After a crash resets it to
							// 0, the cap is reached in 0.6 s; at about 33 ms per frame each frame
							// adds about 3.3.
							speed += acceleration * GameTimer.getDeltaSeconds();
							if (speed > 60f) {
								speed = 60f;
							}

							float dx = -1f;

							// Sideways correction: selectedCar 1 gets none. Otherwise the camera x
							// is pulled toward 0, at a fixed rate of 1 when it is beyond ±1 and at
							// a rate equal to -x inside that band. Example: x = 3 with a 16 ms
							// frame moves -1 × 16 / 10 = -1.6 units.
							if (GameManager.playerData.selectedCar == 1)
								dx = 0;
							else if (camera.getPosition().x < -1f)
								dx = 1f;
							else if (camera.getPosition().x > 1f)
								dx = -1f;
							else
								dx = -camera.getPosition().x;

							camera.move(dx * GameTimer.getDeltaMillis() / 10f, speed
									* GameTimer.getDeltaSeconds(), 0);

							// trigger launch when the car falls 50 units behind the camera
							if (car.getY()
									- gameScene3D.getCamera().getPosition().y < -50f
									&& !car.isLaunching()) {
								car.launch();
							}
						}
					}

					if (!GameManager.playerData.isPaused) {
						// The frame's distance is the camera's forward travel. Score grows by gear
						// × distance, so gear 3 and 2 units add 6.
						float distance = gameScene3D.getCamera()
								.getPosition().y - lastDistance;
						GameManager.playerData.distance += distance;
						GameManager.playerData.score += GameManager.playerData.gear
								* distance;

						GameManager.playerData.wholeDistance += distance;
						// Both counters add unpaused play time in ms. startTime feeds the clock
						// text and the result screen; totalPlayTime drives the 60-second limit and
						// the oil gauge.
						GameManager.playerData.startTime += GameTimer.getDeltaMillis();
						GameManager.playerData.totalPlayTime += GameTimer.getDeltaMillis();

						// Once 60 s of play have passed, isCrashed blocks touch input and the bike
						// is slowed on every frame. When it stops, isFinished is raised; the Hud
						// oil gauge updater clears it and opens the revive window.
						if ((GameManager.playerData.totalPlayTime / 1000L) >= 60L) {
							GameManager.playerData.isCrashed = true;
							car.slowDown();
							if (car.isStopped())
								GameManager.playerData.isFinished = true;
						}

						// wholeTime is kept in minutes, so a 16 ms frame adds about 0.000267.
						GameManager.playerData.wholeTime += GameTimer.getDeltaMillis() / 60000f;

						// While drifting, elapsedTime gets the drift distance and lastTime the
						// drift milliseconds; objectives 1 and 3 are judged on these.
						if (car.isDrifting()) {
							GameManager.playerData.elapsedTime += distance;
							GameManager.playerData.lastTime += GameTimer.getDeltaMillis();
						}

						// This runs only while isPaused is false, so any camera travel during a
						// playerData pause is counted all at once on the first frame after it
						// ends.
						lastDistance = gameScene3D.getCamera().getPosition().y;
					}

					// Stats are evaluated every frame, including while playerData.isPaused, but not
					// while this scene is paused.
					saveStats();
				}
			});

			// Physics is stepped from the scene graph updater under the same paused flag, so
			// freeze stops collisions as well as motion.
			gameScene3D.getSceneGraph().setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					if (paused) {
						return;
					}

					GameManager.physicsWorld.stepWorld();
				}
			});

			GameManager.physicsWorld.world
					.setCollisionCallBack(new DynamicWorld.CollisionCallBack() {
						@SuppressWarnings("synthetic-access")
						@Override
						public void collisionDetected(RigidBody bodyA, RigidBody bodyB) {
							Object aData = bodyA.getUserPointer();
							Object bData = bodyB.getUserPointer();

							// Bodies without a user pointer carry no game object and cannot be
							// told apart, so their contacts are dropped.
							if (aData == null || bData == null) {
								return;
							}

							// Ground contacts are ignored, so the bike and cars resting on the
							// road never count as crashes.
							boolean aIsGround = aData instanceof GroundPlane;
							boolean bIsGround = bData instanceof GroundPlane;
							if (aIsGround || bIsGround) {
								return;
							}

							// Bodies may come in either order, so both sides are checked. Only a
							// collidable Coin hit by the Motorbike counts. It is recycled and
							// scores coins, and a Coin touching anything else is ignored.
							if (aData instanceof Coin) {
								Coin aCoin = (Coin) aData;
								if (bData instanceof Motorbike) {
									if (aCoin.isVisible()) {
										coinSpawner
												.recycle(aCoin);
										GameManager.stage.game.scene2D
												.addCoinScore();
									}
								}
							} else if (bData instanceof Coin) {
								Coin bCoin = (Coin) bData;
								if (aData instanceof Motorbike) {
									if (bCoin.isVisible()) {
										coinSpawner
												.recycle(bCoin);
										GameManager.stage.game.scene2D
												.addCoinScore();
									}
								}
							} else {
								// Neither body is a coin. Each side is checked on its own, so a
								// bike hitting a TrafficCar both crashes the bike and launches the
								// car. A bike that is finished or already launching takes no
								// further crashes.
								if (aData instanceof Motorbike) {
									Motorbike bikeA = (Motorbike) aData;

									if (!bikeA.isFinished() && !bikeA.isLaunching()) {
										bikeA.crash();
										GameManager.stage.game.scene2D
												.updateLives();
										// Unbinding the camera hands control to the free-running
										// branch of the frame listener, and speed 0 makes it ramp
										// up again from rest.
										gameScene3D.getCamera().unbindTarget();
										speed = 0;
									}
								} else if (aData instanceof TrafficCar) {
									TrafficCar pm = (TrafficCar) aData;
									pm.launch();
								}

								if (bData instanceof Motorbike) {
									Motorbike bikeB = (Motorbike) bData;

									if (!bikeB.isFinished() && !bikeB.isLaunching()) {
										((Motorbike) bData).crash();
										GameManager.stage.game.scene2D
												.updateLives();
										gameScene3D.getCamera().unbindTarget();
										speed = 0;
									}
								} else if (bData instanceof TrafficCar) {
									((TrafficCar) bData).launch();
								}
							}
						}
					});
		}

		/**
		 * Only selectedCar 1 and 2 set a pose and bind the camera to the bike; other values leave
		 * the camera as it is. It reads the car field, so it must run after a car has been set.
		 */
		private void applyCameraPreset() {
			switch (GameManager.playerData.selectedCar) {
			case 1:
				gameScene3D.getCamera().setPosition(0, -25.416f, 10.428f);
				gameScene3D.getCamera().setPitch(-28f);
				gameScene3D.getCamera().bindTarget(car);
				break;

			case 2:
				gameScene3D.getCamera().setPosition(0f, -30f, 10.428f);
				gameScene3D.getCamera().setPitch(-28f);
				gameScene3D.getCamera().bindTarget(car);
				break;

			default:
				break;
			}

		}

		/**
		 * selectedCar 1 and 2 each get their own fog settings; other values leave the fog
		 * unchanged.
		 */
		public void show() {
			gameScene3D.setActive(true);
			switch (GameManager.playerData.selectedCar) {
			case 1:
				gameScene3D.setFog(GL10.GL_LINEAR, 0f, GL10.GL_NICEST, 100f, 2000f, new float[] {
						1f, 1f, 1f, 1f });
				break;

			case 2:
				gameScene3D.setFog(GL10.GL_LINEAR, 0.35f, GL10.GL_DONT_CARE, 30f, 150f, new float[] {
						0f, 0f, 0f, 0f });
				break;

			default:
				break;
			}
		}

		/**
		 * newCar must be non-null. The previous car is taken out of the scene first so only one bike
		 * is ever attached.
		 */
		public void setCar(Motorbike newCar) {
			if (car != null) {
				car.removeFromScene();
			}

			car = newCar;
			newCar.addToScene(gameScene3D);
			// The offset and camera preset are applied after the car is added to the scene, and
			// the preset binds the camera to this new car.
			newCar.setOffset(0, -15, 0);
			applyCameraPreset();

			// The preset may have moved the camera, so lastDistance is reset to keep that jump out
			// of the first frame's distance.
			lastDistance = gameScene3D.getCamera().getPosition().y;
		}

		/**
		 * Resets road, spawners and bike and puts the camera back at the preset. paused stays set
		 * until unfreeze, which the countdown triggers.
		 */
		public void hide() {
			trafficSpawner.reset();
			roadRenderer.reset();
			coinSpawner.resetAll();
			if (car != null) {
				car.reset();
				applyCameraPreset();
				lastDistance = gameScene3D.getCamera().getPosition().y;
			}
			paused = true;
		}

		/**
		 * Both freeze and unfreeze call into car without a check, so setCar must have run first.
		 */
		public void freeze() {
			paused = true;
			car.pause();
		}

		public void unfreeze() {
			paused = false;
			car.resume();
		}

		public Motorbike getCar() {
			return car;
		}

	}

	/**
	 * Builds every HUD sprite under hudRoot in its constructor. Its per-frame updaters read
	 * playerData and the bike through GameManager.stage.game.scene3D.getCar(), so a car must be
	 * set before the HUD scene runs.
	 */
	public static class Hud {
		public final Scene2D gameScene2D;
		public final UiGroup hudRoot;

		private AnimatedSprite countdownText;

		/**
		 * Digit currently shown by the countdown, from 3 down to 0; reaching 0 runs
		 * onCountdownDone.
		 */
		private short countdownValue;
		private Runnable onCountdownDone;

		private LayoutText scoreText;
		private LayoutText distanceText;
		private LayoutText timeText;

		private ArrayList<CoinPanel> coinPanelPool;

		private AnimatedSprite powerUpLeft;
		private AnimatedSprite powerUpRight;
		private AnimatedSprite powerUpBanner;
		/**
		 * Opacity of the power-up banner. It is set to 1 when the banner appears and falls by 0.01
		 * per frame.
		 */
		private float powerUpAlpha;

		private AnimatedSprite reviveWindow;
		private AnimatedSprite reviveOkButton;
		private AnimatedSprite reviveCancelButton;

		private AnimatedSprite gearBarFront;
		private AnimatedSprite gearBarBack;
		private LayoutText gearText;
		/**
		 * Fraction of progress within the current gear, from 0 to 1; it sets the clip of the front
		 * gear bar.
		 */
		private float gearProgress;

		private AnimatedSprite energyIcon;
		private AnimatedSprite oilGauge;
		private AnimatedSprite oilWarning;
		private float oilWarningTimer;
		private float oilWarningAlpha;
		/**
		 * Direction of the oil warning blink: true while the opacity rises and false while it
		 * falls.
		 */
		private boolean oilWarningRising;

		private LayoutText speedometerText;

		private AnimatedSprite lifeTimePanel;
		private AnimatedSprite scoreDistancePanel;
		private AnimatedSprite[] lifeIcons;
		private final AnimatedSprite clockPointer;

		private AnimatedSprite brakeButton;
		private PoliceLightPanel boostButton;

		private AnimatedSprite bloodTop;
		private AnimatedSprite bloodBottom;
		private AnimatedSprite bloodLeft;
		private AnimatedSprite bloodRight;

		private AnimatedSprite achievementPopup;
		private AnimatedSprite taskFinishedPopup;
		/**
		 * One-shot flags, so each popup shows at most once per run; reset clears them.
		 */
		private boolean taskFinishedShown;
		private AnimatedSprite newRecordPopup;
		private boolean newRecordShown;

		/**
		 * +1 or -1; the direction in which the revive OK button's scale is currently moving.
		 */
		private float okButtonScaleStep;
		private AnimatedSprite helpIntro;
		private AnimatedSprite helpBrake;
		private AnimatedSprite helpLife;
		private AnimatedSprite helpSpeed;
		private AnimatedSprite helpBoost;
		/**
		 * Help screen progress, 1 to 3; it is only used when the help sprites were built for a
		 * first run.
		 */
		private short helpStep;
		private Runnable onHelpDone;

		public Hud() {
			oilWarningTimer = 0;
			oilWarningAlpha = 1f;
			oilWarningRising = false;
			powerUpAlpha = 1f;
			okButtonScaleStep = 1f;
			taskFinishedShown = false;
			newRecordShown = false;

			gameScene2D = SceneManager.getInstance()
					.createScene2D("gameScene2D");
			gameScene2D.setActive(false);
			hudRoot = gameScene2D.getUiGroup();

			// The clock sprite is the parent of the gear bars and the speedometer digits, so they
			// move with it.
			AnimatedSprite gameSpeedBar = new AnimatedSprite(
					GameManager.resources.getSprite("game_clock"));
			hudRoot.addChild(gameSpeedBar);
			gameSpeedBar.setPosition(0, 0);

			gearBarBack = new AnimatedSprite(
					GameManager.resources.getSprite("speedprogress"));
			gearBarFront = new AnimatedSprite(
					GameManager.resources.getSprite("speedprogress"));

			gameSpeedBar.addChild(gearBarBack);
			gameSpeedBar.addChild(gearBarFront);

			energyIcon = new AnimatedSprite(
					GameManager.resources.getSprite("energy"));
			oilGauge = new AnimatedSprite(
					GameManager.resources.getSprite("oil"));
			oilWarning = new AnimatedSprite(
					GameManager.resources.getSprite("oilwaring"));

			hudRoot.addChild(energyIcon);
			hudRoot.addChild(oilGauge);
			hudRoot.addChild(oilWarning);

			energyIcon.setPosition(3, 640f);
			oilWarning.setPosition(3, 641f);
			oilGauge.setPosition(23f, 652f);
			oilWarning.setVisible(true);
			// The oil gauge updater also drives end-of-run flow. isFinished is consumed once here,
			// and isNewRecord is set so the back key goes to the result screen.
			oilGauge.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					if (GameManager.playerData.isFinished) {
						GameManager.stage.game.scene3D.gameScene3D
								.getRootNode().pauseUpdates();
						reviveWindow.setVisible(true);
						GameManager.playerData.isFinished = false;
						GameManager.playerData.isNewRecord = true;
					}

					// Example: 15 s of play gives sec 15 and a clip height of (60 - 15) / 60 =
					// 0.75, so the gauge empties linearly over 60 seconds.
					final int sec = (int) (GameManager.playerData.totalPlayTime / 1000L);
					oilGauge.setClip(0.0f, 0.0f, 1.0f, (60 - sec) / 60f);

					// sec stays at 40 for many frames, but setEngineSound does not restart the
					// sound while it is playing.
					if (sec == 40) {
						oilWarning.setVisible(true);
						setEngineSound(true);
					}

					if (sec >= 40) {
						blinkOilWarning();
					}

					// At the start of a run the warning made visible in the constructor is hidden
					// again.
					if (sec == 0) {
						oilWarning.setVisible(false);
					}
				}
			});

			gearBarBack.setVisible(false);
			gearBarBack.setOffset(0, -19);
			// The front bar starts with a clip width of 0, and the back bar stays hidden until
			// resetGear or gear 1 is reached in addGearProgress.
			gearBarFront.setTint(237f / 255, 218 / 255f, 1 / 255f, 1f);
			gearBarFront.setOffset(0, -19);
			gearBarFront.setClip(0, 0, 0, 1);

			// Each sprite matches one character of "12345x" in order, so this text can only show
			// gear labels such as "x3".
			gearText = new LayoutText(GameManager.resources.getSprites("num1",
					"num2", "num3", "num4", "num5", "x"), "12345x");
			gearText.setText("x1");
			gearText.setTint(1f, 206 / 255f, 9 / 255f, 1f);
			gearText.setVisible(true);
			gearText.setLayoutMode(2);
			hudRoot.addChild(gearText);

			gearText.setCenter(452f, 835f);
			gearProgress = 0;

			speedometerText = new LayoutText(GameManager.resources.getSprites("num0",
					"num1", "num2", "num3", "num4", "num5", "num6", "num7",
					"num8", "num9"), "0123456789");
			gameSpeedBar.addChild(speedometerText);

			speedometerText.setText("0");
			speedometerText.setLayoutMode(2);
			speedometerText.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					// Shows the bike's forward speed with its fraction dropped, on every frame.
					speedometerText.setText(String.valueOf((int) GameManager.stage.game.scene3D
							.getCar().getForwardSpeed()));
				}
			});

			lifeTimePanel = new AnimatedSprite(
					GameManager.resources.getSprite("game_life_time"));
			hudRoot.addChild(lifeTimePanel);
			lifeTimePanel.setTopLeft(0, 854);

			scoreDistancePanel = new AnimatedSprite(
					GameManager.resources.getSprite("game_score_distance"));
			hudRoot.addChild(scoreDistancePanel);
			scoreDistancePanel.setTopRight(480, 854);

			clockPointer = new AnimatedSprite(
					GameManager.resources.getSprite("game_clock_pointer"));
			hudRoot.addChild(clockPointer);
			clockPointer.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					// The centre and angle are reset first, so the rotation of 180 - speed is
					// absolute rather than added on each frame: speed 0 gives 180 and speed 90
					// gives 90.
					clockPointer.setCenter(480 / 2, 91);
					clockPointer.setAngle(0f);
					float speed = GameManager.stage.game.scene3D.getCar()
							.getForwardSpeed();

					clockPointer.rotateAround(180 - speed, 480 / 2, 33);
				}
			});

			// While isNewRecord is set, the back key goes to the result screen with score, time
			// and lives. Otherwise it opens the pause menu.
			hudRoot.setTouchHandler(new BackKeyListener() {
				@SuppressWarnings("synthetic-access")
				@Override
				public boolean onBack() {
					if (GameManager.playerData.isNewRecord) {
						hideReviveWindow();
						GameManager.playerData.isNewRecord = false;
						// isPaused stops the distance and time accounting and blocks touch input
						// behind the result screen.
						GameManager.playerData.isPaused = true;
						GameManager.stage.gameOver.showResult(
								(int) GameManager.playerData.score,
								GameManager.playerData.startTime,
								GameManager.playerData.lives);
						GameManager.resources.runMusic.pause();
					} else {
						GameManager.stage.showPauseMenu();
					}
					return true;
				}
			});

			hudRoot.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					// isBoosted is cleared as soon as it is seen, so each boost plays the power-up
					// animation and sound once.
					if (GameManager.playerData.isBoosted) {
						playPowerUp();
						GameManager.playerData.isBoosted = false;
						GameManager.resources.oilFullSound.play();
						GameManager.resources.runMusic.pause();
					}
				}
			});

			hudRoot.setTouchListener(new TouchListener() {
				@SuppressWarnings("synthetic-access")
				@Override
				public boolean onTouch(TouchEvent event) {
					// On a first run, ACTION_DOWN advances the help screens before the normal input
					// checks.
					if (GameManager.playerData.isFirstUser) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							updateHelp();
						}
					}
					final Motorbike car = GameManager.stage.game.scene3D
							.getCar();
					// While play is blocked the event is consumed and the bike gets no commands.
					if (GameManager.playerData.isPaused || car.isLaunching()
							|| car.isFinished()
							|| GameManager.stage.game.scene3D.paused
							|| GameManager.playerData.isCrashed) {
						return true;
					}

					float tx = event.getX();
					float ty = event.getY();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// A press on the brake button accelerates unless nitro is full, and the
						// button is drawn fully opaque. A press anywhere else starts a drift.
						if (brakeButton.containsPoint(tx, ty) && !car.isNitroFull()) {
							car.startAccelerating();
							brakeButton.setTint(1, 1, 1, 1f);
						} else {
							car.startDrift();
						}
						break;
					}

					// Lifting the finger ends whichever action is running and dims the button back
					// to half opacity.
					case MotionEvent.ACTION_UP: {
						if (car.isAccelerating()) {
							car.stopAccelerating();
							brakeButton.setTint(1, 1, 1, 0.5f);
						}

						if (car.isDrifting()) {
							car.stopDrift();
						}

						break;
					}

					// Sliding onto the button switches from drifting to accelerating and resets
					// the gear to 1. Sliding off it switches back to drifting.
					case MotionEvent.ACTION_MOVE: {
						if (brakeButton.containsPoint(tx, ty) && !car.isAccelerating()
								&& !car.isNitroFull()) {
							car.stopDrift();
							car.startAccelerating();
							resetGear();
							brakeButton.setTint(1, 1, 1, 1f);
						} else if (!brakeButton.containsPoint(tx, ty)
								&& !car.isDrifting()) {
							car.stopAccelerating();
							car.startDrift();
							brakeButton.setTint(1, 1, 1, 0.5f);
						}
						break;
					}
					}

					return false;
				}
			});

			// Called last because these helpers attach to panels created above (lifeTimePanel,
			// scoreDistancePanel) and to hudRoot.
			initScoreTexts();
			initCountdown();
			initBrakeButton();
			initBoostButton();
			initLifeIcons();
			initCoinPool();
			initBloodSides();
			initPopups();
			initPowerUpSprites();
			initHelp();
			initReviveWindow();
			gearText.refresh();
		}

		private void initLifeIcons() {
			// Five slots, 22 units apart from -50: offsets -50, -28, -6, 16 and 38. They stay
			// hidden until updateLives shows as many as the bike's settings allow.
			lifeIcons = new AnimatedSprite[5];
			for (int i = 0; i < lifeIcons.length; ++i) {
				lifeIcons[i] = new AnimatedSprite(GameManager.resources
						.getSprite("game_life_grey"));
				lifeTimePanel.addChild(lifeIcons[i]);

				lifeIcons[i].setOffset(i * 22 - 50, 12);
				lifeIcons[i].setVisible(false);
			}
		}

		private void initScoreTexts() {
			int dx = -60;
			scoreText = new LayoutText(GameManager.resources.getSprites(
					"num0", "num1", "num2", "num3", "num4", "num5", "num6",
					"num7", "num8", "num9"), "0123456789");
			scoreDistancePanel.addChild(scoreText);
			scoreText.setText("0000");
			scoreText.setOffset(dx, 10);
			scoreText.setTint(249 / 255f, 147 / 255f, 5 / 255f, 1f);
			scoreText.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					int score = (int) GameManager.playerData.score;
					scoreText.setText(String.valueOf(score));
				}
			});

			distanceText = new LayoutText(GameManager.resources.getSprites(
					"num0", "num1", "num2", "num3", "num4", "num5", "num6",
					"num7", "num8", "num9"), "0123456789");
			scoreDistancePanel.addChild(distanceText);
			distanceText.setText("0000");
			distanceText.setOffset(dx, -40);
			distanceText.setTint(249 / 255f, 147 / 255f, 5 / 255f, 1f);
			distanceText.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					int distance = (int) GameManager.playerData.distance;
					distanceText.setText(String.valueOf(distance));
				}
			});

			timeText = new LayoutText(GameManager.resources.getSprites(
					"num0", "num1", "num2", "num3", "num4", "num5", "num6",
					"num7", "num8", "num9", "yinhao"), "0123456789'");
			lifeTimePanel.addChild(timeText);
			timeText.setText("00''00'");
			timeText.setOffset(dx, -37);
			timeText.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					// Example: startTime 75430 gives milliseconds 430, sec 75, min 1 and
					// secInMinute 15, shown as "1'15''43". The values are not zero-padded.
					final long startTime = GameManager.playerData.startTime;
					final int milliseconds = (int) (startTime % 1000L);
					final int sec = (int) (startTime / 1000L);
					int min = sec / 60;
					int secInMinute = sec % 60;
					timeText.setText(min + "'" + secInMinute + "''" + milliseconds
							/ 10);
				}
			});
			timeText.setScale(0.67f);
		}

		/**
		 * Turning the sound on starts it only if it is not already playing, so calling this every
		 * frame does not restart it; turning it off always pauses.
		 */
		private void setEngineSound(boolean on) {
			if (on) {
				if (!GameManager.resources.runMusic.isPlaying()) {
					GameManager.resources.runMusic.play();
				}
			} else {
				GameManager.resources.runMusic.pause();
			}
		}

		private void blinkOilWarning() {
			// The opacity swings between about 0.1 and 1 in steps of 0.02, about 45 calls each
			// way, because the direction flips at each end.
			if (oilWarningAlpha >= 1f) {
				oilWarningRising = false;
			}
			if (oilWarningAlpha <= 0.1f) {
				oilWarningRising = true;
			}
			if (oilWarningRising) {
				oilWarningAlpha += 0.02f;
			} else {
				oilWarningAlpha -= 0.02f;
			}

			oilWarning.setTint(1f, 1f, 1f, oilWarningAlpha);
		}

		/**
		 * The three sprites stay hidden until playPowerUp runs.
		 */
		private void initPowerUpSprites() {
			powerUpLeft = new AnimatedSprite(GameManager.resources.getSprite("power1"));
			powerUpRight = new AnimatedSprite(GameManager.resources.getSprite("power2"));
			powerUpBanner = new AnimatedSprite(GameManager.resources.getSprite("power3"));

			hudRoot.addChild(powerUpLeft);
			hudRoot.addChild(powerUpRight);
			hudRoot.addChild(powerUpBanner);

			powerUpLeft.setVisible(false);
			powerUpRight.setVisible(false);
			powerUpBanner.setVisible(false);
		}

		private void initReviveWindow() {
			reviveWindow = new AnimatedSprite(
					GameManager.resources.getSprite("reviveWindow"));
			reviveOkButton = new PressableButton(
					GameManager.resources.getSprite("ok"));
			reviveCancelButton = new PressableButton(
					GameManager.resources.getSprite("cancel"));

			hudRoot.addChild(reviveWindow);
			reviveWindow.addChild(reviveOkButton);
			reviveWindow.addChild(reviveCancelButton);

			reviveWindow.setVisible(false);
			// A full-screen 480 × 854 overlay centred at (240, 427) with blending on. It blocks
			// the game view until OK or cancel.
			reviveWindow.setPosition(240, 427);
			reviveWindow.setBlend(true);
			reviveWindow.setSize(480, 854);
			reviveWindow.setFixed(true);

			int dx = 100;
			reviveOkButton.setOffset(dx, -35);
			reviveCancelButton.setOffset(-dx, -35);

			reviveWindow.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					if (reviveWindow.isVisible()) {
						// While visible, the OK button's scale moves by 0.01 per frame and turns
						// at 1.3 and 1.0, so it pulses.
						reviveOkButton.setScale(reviveOkButton.getScale() + 0.01f * okButtonScaleStep);
						if (reviveOkButton.getScale() >= 1.3f) {
							okButtonScaleStep = -1f;
						} else if (reviveOkButton.getScale() <= 1.0f) {
							okButtonScaleStep = 1f;
						}
					}
				}
			});

			reviveOkButton.setOnTouch(new TapListener() {
				public void onTouch(float x, float y) {
					GameManager.buyFullVersion();
				};
			});

			// Cancel opens the result screen. Clearing isNewRecord sends later back-key presses to
			// the pause menu again.
			reviveCancelButton.setOnTouch(new TapListener() {
				@SuppressWarnings({ "synthetic-access", "deprecation" })
				public void onTouch(float x, float y) {
					reviveWindow.setVisible(false);
					GameManager.playerData.isPaused = true;
					GameManager.stage.gameOver.showResult(
							(int) GameManager.playerData.score,
							GameManager.playerData.startTime,
							GameManager.playerData.lives);
					GameManager.resources.runMusic.pause();
					GameManager.playerData.isNewRecord = false;
				};
			});
		}

		@SuppressWarnings("synthetic-access")
		private void playPowerUp() {
			powerUpLeft.setVisible(true);
			powerUpRight.setVisible(true);
			powerUpLeft.setPosition(-100, 609);
			powerUpRight.setPosition(580, 480);

			ActionManager.getInstance().playMove2Absolute(powerUpLeft, new int[] { 10 },
					new float[] { -100, 609, 240, 609 });
			ActionManager.getInstance().playMove2Absolute(powerUpRight, new int[] { 10 },
					new float[] { 580, 580, 239, 580 });
			powerUpLeft.setOnComplete(new ActionCallback() {
				@Override
				public void onComplete() {
					powerUpBanner.setVisible(true);
					powerUpBanner.setCenter(240, 600);
					powerUpLeft.setVisible(false);
					powerUpRight.setVisible(false);
					powerUpAlpha = 1f;
				}
			});

			powerUpBanner.setUpdater(new Callback() {
				@Override
				public void call() {
					powerUpAlpha -= 0.01f;
					powerUpBanner.setTint(1f, 1f, 1f, powerUpAlpha);
					if (powerUpAlpha <= 0) {
						powerUpBanner.setVisible(false);
					}
				}
			});
		}

		private void initBrakeButton() {
			brakeButton = new AnimatedSprite(
					GameManager.resources.getSprite("brake"));
			hudRoot.addChild(brakeButton);
			brakeButton.setOffset(400, 350);
			brakeButton.refresh();

			AnimatedSprite brakeEmpty = new AnimatedSprite(
					GameManager.resources.getSprite("brake_empty"));
			brakeButton.addChild(brakeEmpty);
			brakeEmpty.setOffset(0, 80);

			final AnimatedSprite brakeFull = new AnimatedSprite(
					GameManager.resources.getSprite("brake_full"));
			brakeEmpty.addChild(brakeFull);
			// brakeFull is a child of brakeEmpty. Its clip width is then set from car.getBoost()
			// on every frame, so the filled part shows the boost level.
			brakeFull.setClip(0.5f, 0f, 0.5f, 1f);

			brakeButton.setTint(1, 1, 1, 0.5f);
			brakeButton.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					Motorbike car = GameManager.stage.game.scene3D
							.getCar();
					brakeFull.setClip(0, 0, car.getBoost(), 1);

					if (car.isNitroFull() && brakeButton.isVisible()) {
						// A fade already running has an action, so the fade is not restarted on
						// every frame while nitro stays full.
						if (brakeButton.getAction() == null) {
							hideBrakeButton();
						}
					}
				}
			});
		}

		/**
		 * Fades the button's opacity from 1 to 0 and hides it when the fade ends. Acceleration is
		 * stopped at once so the bike does not keep accelerating with no button to release.
		 */
		private void hideBrakeButton() {
			ActionManager.getInstance().playMove4(brakeButton, new int[] { 20 },
					new float[][] { { 1, 1, 1, 1 }, { 1, 1, 1, 0 } });
			brakeButton.setOnComplete(new ActionCallback() {
				@Override
				public void onComplete() {
					brakeButton.setVisible(false);
				}
			});

			GameManager.stage.game.scene3D.getCar().stopAccelerating();
		}

		private void initBoostButton() {
			boostButton = new PoliceLightPanel();
			hudRoot.addChild(boostButton);
			boostButton.setOnTouch(new TapListener() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void onTouch(float x, float y) {
					// A boost costs one police tool and can start only when not already active and
					// at least one tool remains.
					if (!boostButton.isActive()) {
						int toolCount = GameManager.playerProgress.getPoliceTools();

						if (toolCount > 0) {
							boostButton.startTimer();
							GameManager.stage.game.scene3D
									.getCar().enablePoliceLight();
							GameManager.playerProgress.addPoliceTools(-1);
							boostButton.setToolCount(GameManager.playerProgress.getPoliceTools());
						}
					}
				}
			});

			boostButton.setOffset(-80, 350);
		}

		/**
		 * The pool starts with one panel. Each panel returns to the pool and leaves hudRoot when
		 * its animation completes, so panels are reused for each coin.
		 */
		private void initCoinPool() {
			coinPanelPool = new ArrayList<CoinPanel>();
			final CoinPanel coinPanel = new CoinPanel();

			coinPanel.setOnComplete(new ActionCallback() {
				@Override
				public void onComplete() {
					coinPanelPool.add(coinPanel);
					coinPanel.removeFromParent();
				}
			});

			coinPanelPool.add(coinPanel);
		}

		private void initPopups() {
			achievementPopup = new AnimatedSprite(
					GameManager.resources
							.getSprite("game_achivcomplete"));
			// The icon is child 0, which showAchievement reads by index to set the achievement's
			// texture.
			AnimatedSprite achievementIcon = new AnimatedSprite();
			achievementPopup.addChild(achievementIcon);
			achievementIcon.setOffset(0, -20);
			hudRoot.addChild(achievementPopup);
			achievementPopup.setCenter(240, 427);
			achievementPopup.setVisible(false);

			taskFinishedPopup = new AnimatedSprite(
					GameManager.resources
							.getSprite("game_taskfinished"));
			hudRoot.addChild(taskFinishedPopup);
			taskFinishedPopup.setCenter(240, 427);
			taskFinishedPopup.setVisible(false);

			newRecordPopup = new AnimatedSprite(
					GameManager.resources
							.getSprite("game_newrecord"));
			hudRoot.addChild(newRecordPopup);
			newRecordPopup.setCenter(240, 427);
			newRecordPopup.setVisible(false);
		}

		private void initCountdown() {
			countdownText = new AnimatedSprite();
			countdownText.setVisible(false);
			hudRoot.addChild(countdownText);
			countdownText.setCenter(240f, 427f);
			countdownText.setUpdater(new Callback() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void call() {
					// Each digit grows from 0.1 by 2 per second. Past 1.9 it snaps to exactly 2,
					// and on the next frame it goes back to 0.1 and the digit drops by one. The
					// exact 2f test works only because of that snap. Each digit lasts about 0.95
					// s.
					if (countdownValue == 0) {
						countdownText.setVisible(false);
						onCountdownDone.run();
						return;
					} else {
						switch (countdownValue) {
						case 1:
							countdownText.setTexture(GameManager.resources
									.getSprite("num1"));
							break;

						case 2:
							countdownText.setTexture(GameManager.resources
									.getSprite("num2"));
							break;

						case 3:
							countdownText.setTexture(GameManager.resources
									.getSprite("num3"));
							break;
						}

						float scale = countdownText.getScale();

						if (scale == 2f) {
							countdownText.setScale(0.1f);
							countdownValue -= 1;
						} else {
							if (scale > 1.9) {
								scale = 2f;
							} else {
								scale += GameTimer.getDeltaSeconds() * 2f;
							}

							countdownText.setScale(scale);
						}
					}
				}
			});
		}

		private void initHelp() {
			// Help sprites exist only if this was a first run when the HUD was built; updateHelp
			// checks the same flag before touching them.
			if (GameManager.playerData.isFirstUser) {
				helpStep = 1;
				helpIntro = new AnimatedSprite(
						GameManager.resources.getSprite("help1"));
				hudRoot.addChild(helpIntro);
				helpIntro.setCenter(240f, 427f);
				helpIntro.setVisible(false);

				helpBrake = new AnimatedSprite(
						GameManager.resources.getSprite("help_brake"));
				hudRoot.addChild(helpBrake);
				helpBrake.setCenter(240f, 327f);
				helpBrake.setVisible(false);

				helpLife = new AnimatedSprite(
						GameManager.resources.getSprite("help_life"));
				hudRoot.addChild(helpLife);
				helpLife.setCenter(200, 750);
				helpLife.setVisible(false);

				helpSpeed = new AnimatedSprite(
						GameManager.resources.getSprite("help_speed"));
				hudRoot.addChild(helpSpeed);
				helpSpeed.setCenter(130f, 80f);
				helpSpeed.setVisible(false);

				helpBoost = new AnimatedSprite(
						GameManager.resources.getSprite("help_boost"));
				hudRoot.addChild(helpBoost);
				helpBoost.setCenter(400, 780);
				helpBoost.setVisible(false);

			}
		}

		public void hideReviveWindow() {
			reviveWindow.setVisible(false);
		}

		/**
		 * Progress moves only while gear is 5 or lower. Above 1 it goes up a gear from 0; below 0
		 * it goes down a gear from 1. Example: gear 2, progress 0.9 and delta 0.2 gives 1.1, so
		 * the gear becomes 3 with progress 0 and the text "x3". Gear 5 clamps progress at 1; gear
		 * 1 clamps it at 0 with no label change.
		 */
		public void addGearProgress(float delta) {
			boolean change = false;
			if (GameManager.playerData.gear <= 5) {
				gearProgress += delta;
			}

			if (gearProgress > 1f) {
				gearProgress = 0f;
				GameManager.playerData.gear++;
				if (GameManager.playerData.gear > 5) {
					GameManager.playerData.gear = 5;
					gearProgress = 1;
					change = true;
				} else
					change = true;
			} else if (gearProgress < 0) {
				gearProgress = 1f;
				GameManager.playerData.gear--;
				if (GameManager.playerData.gear < 1) {
					GameManager.playerData.gear = 1;
					gearProgress = 0;
				} else
					change = true;
			}

			if (change) {
				gearText.setText("x" + GameManager.playerData.gear);
				// The opacity pulse is started only when none is running, so quick gear changes
				// update the label without stacking animations.
				if (gearText.getAction() == null) {
					ActionManager.getInstance().playAlpha(gearText, new int[] { 200, 200 },
							new float[] { 1f, 1.5f, 1f });
				}

				// On each gear change the front bar takes the colour the back bar had and the back
				// bar takes the next gear's colour.
				switch (GameManager.playerData.gear) {
				case 1:
					gearBarBack.setVisible(true);
					gearBarBack.setTint(237f / 255, 218 / 255f, 1 / 255f, 1f);
					gearBarFront.setTint(1, 1, 1, 1);
					break;

				case 2:
					gearBarFront.setTint(237f / 255, 218 / 255f, 1 / 255f, 1f);
					gearBarBack.setTint(45 / 255f, 227 / 255f, 124 / 255f, 1f);
					break;

				case 3:
					gearBarFront.setTint(45 / 255f, 227 / 255f, 124 / 255f, 1f);
					gearBarBack.setTint(0 / 255f, 194 / 255f, 248 / 255f, 1f);
					break;

				case 4:
					gearBarFront.setTint(0 / 255f, 194 / 255f, 248 / 255f, 1f);
					gearBarBack.setTint(186 / 255f, 0 / 255f, 248 / 255f, 1f);
					break;

				case 5:
					gearBarFront.setTint(186 / 255f, 0 / 255f, 248 / 255f, 1f);
					gearBarBack.setTint(223 / 255f, 14 / 255f, 51 / 255f, 1f);
					break;
				}
			}

			// As gearProgress goes from 0 to 1, the first clip argument grows from 0 to 0.4 and
			// the third shrinks from 1 to 0.6. Example: 0.5 gives (0.2, 0, 0.8, 1).
			gearBarFront.setClip(0.4f * gearProgress, 0f, 1f - 0.4f * gearProgress, 1f);
		}

		public void setOnCountdownDone(Runnable onCountdownDone) {
			this.onCountdownDone = onCountdownDone;
		}

		public void showAchievement(final String iconId) {
			achievementPopup.setVisible(true);
			((AnimatedSprite) achievementPopup.getChild(0)).setTexture(GameManager.resources
					.getSprite(iconId));

			// If a popup animation is already running, only the icon changes and the running
			// animation carries on.
			if (achievementPopup.getAction() == null) {
				ActionManager.getInstance().playMove4(achievementPopup, new int[] { 100 },
						new float[][] { { 1, 1, 1, 0 }, { 1, 1, 1, 1 } });
				achievementPopup.setOnComplete(new ActionCallback() {
					@Override
					public void onComplete() {
						achievementPopup.setVisible(false);
					}
				});
			}
		}

		public void reset() {
			resetGear();
			updateGearText();
			updateLives();
			hideBloodSides();
			brakeButton.setTint(1, 1, 1, 0.5f);
			brakeButton.setVisible(true);

			taskFinishedShown = false;
			newRecordShown = false;

			boostButton.reset();
		}

		public void setOnHelpDone(Runnable onHelpDone) {
			this.onHelpDone = onHelpDone;
		}

		/**
		 * A panel is taken from the pool, or made when the pool is empty, and goes back when its
		 * animation ends. Each pickup adds 20 to playerData.lives and to wholeCoinsCollect.
		 */
		public void addCoinScore() {
			if (coinPanelPool.size() == 0) {
				final CoinPanel coinPanel = new CoinPanel();
				hudRoot.addChild(coinPanel);
				coinPanel.showCoin(240, 427, "+20");
				GameManager.playerData.lives += 20;
				coinPanel.setOnComplete(new ActionCallback() {
					@Override
					public void onComplete() {
						coinPanelPool.add(coinPanel);
						coinPanel.removeFromParent();
					}
				});
			} else {
				final CoinPanel coinPanel = coinPanelPool.remove(0);
				hudRoot.addChild(coinPanel);
				coinPanel.showCoin(240, 427, "+20");
				GameManager.playerData.lives += 20;
				coinPanel.setOnComplete(new ActionCallback() {
					@Override
					public void onComplete() {
						coinPanelPool.add(coinPanel);
						coinPanel.removeFromParent();
					}
				});
			}

			GameManager.playerData.wholeCoinsCollect += 20;

			GameManager.resources.eatCoinsSound.play();
		}

		/**
		 * The run is handed to the objective panel, which shows on hudRoot; the countdown digit
		 * stays hidden until startCountdown.
		 */
		protected void showCountdown(Runnable run) {
			GameManager.objectivePanel.show(hudRoot, run);
			countdownText.setVisible(false);
		}

		public void initBloodSides() {
			bloodTop = new AnimatedSprite(
					GameManager.resources.getSprite("bloodside"));
			bloodBottom = new AnimatedSprite(
					GameManager.resources.getSprite("bloodside"));
			bloodLeft = new AnimatedSprite(
					GameManager.resources.getSprite("bloodside"));
			bloodRight = new AnimatedSprite(
					GameManager.resources.getSprite("bloodside"));

			hudRoot.addChild(bloodLeft);
			hudRoot.addChild(bloodRight);
			hudRoot.addChild(bloodTop);
			hudRoot.addChild(bloodBottom);

			// The left and right copies sit at x 20 and 460, with the right one mirrored. The top
			// and bottom copies are turned ±90° and clipped, so one sprite frames all four edges.
			bloodLeft.setOffset(20, 427);
			bloodRight.setOffset(460, 427);
			bloodRight.flipHorizontal();
			bloodTop.setClip(0, 0.2f, 1.0f, 0.8f);
			bloodTop.setRotation(-90f);
			bloodTop.setOffset(240, 834);

			bloodBottom.setClip(0, 0.2f, 1.0f, 0.8f);
			bloodBottom.setRotation(90f);
			bloodBottom.setOffset(240, 20);

			hideBloodSides();
		}

		public void showBloodSides() {
			bloodLeft.setVisible(true);
			bloodRight.setVisible(true);
			bloodTop.setVisible(true);
			bloodBottom.setVisible(true);
		}

		public void hideBloodSides() {
			bloodLeft.setVisible(false);
			bloodRight.setVisible(false);
			bloodTop.setVisible(false);
			bloodBottom.setVisible(false);
		}

		/**
		 * All four sides are always shown and hidden together, so the bottom one alone tells
		 * whether they are visible.
		 */
		public boolean isBloodSideVisible() {
			return bloodBottom.isVisible();
		}

		public void checkNewRecord() {
			if (!newRecordShown) {
				// A recorder value of 0 is treated as having no earlier record, so the first run
				// never shows the popup.
				if (GameManager.playerData.recorder != 0f) {
					if (GameManager.playerData.score > GameManager.playerData.recorder) {
						newRecordPopup.setVisible(true);
						ActionManager.getInstance().playMove4(newRecordPopup,
								new int[] { 100 },
								new float[][] { { 1, 1, 1, 0 }, { 1, 1, 1, 1 } });
						newRecordPopup.setOnComplete(new ActionCallback() {
							@Override
							public void onComplete() {
								newRecordPopup.setVisible(false);
							}
						});
						newRecordShown = true;
					}
				}
			}
		}

		public void showTaskFinished() {
			if (!taskFinishedShown) {
				taskFinishedPopup.setVisible(true);
				ActionManager.getInstance().playMove4(taskFinishedPopup, new int[] { 100 },
						new float[][] { { 1, 1, 1, 0 }, { 1, 1, 1, 1 } });
				taskFinishedPopup.setOnComplete(new ActionCallback() {
					@Override
					public void onComplete() {
						taskFinishedPopup.setVisible(false);
					}
				});
				taskFinishedShown = true;
			}
		}

		/**
		 * Sets gear 1 with no progress and restores the gear-1 bar colours: the back bar gets the
		 * first gear colour and the front bar gets white.
		 */
		public void resetGear() {
			GameManager.playerData.gear = 1;
			gearProgress = 0;
			gearBarBack.setVisible(true);
			gearBarFront.setVisible(true);
			gearBarBack.setTint(237f / 255, 218 / 255f, 1 / 255f, 1f);
			gearBarFront.setTint(1, 1, 1, 1);
			updateGearText();
		}

		public void updateGearText() {
			gearText.setText("x" + GameManager.playerData.gear);
			gearBarFront.setClip(gearProgress * 0.4f, 0f, 1f - gearProgress * 0.4f, 1f);
		}

		/**
		 * The scale starts at 0.1, the same value the countdown updater sets for each later digit.
		 */
		public void startCountdown() {
			countdownText.setVisible(true);
			countdownValue = 3;
			countdownText.setScale(0.1f);

			GameManager.resources.sound321Effect.play();
		}

		/**
		 * Step 1 shows the intro. Step 2 swaps it for the four control hints. Step 3 hides them,
		 * runs onHelpDone and clears isFirstUser, so the help is shown only once.
		 */
		protected void updateHelp() {
			if (GameManager.playerData.isFirstUser) {
				switch (helpStep) {
				case 1:
					helpIntro.setVisible(true);
					helpStep++;
					break;

				case 2:
					helpIntro.setVisible(false);
					helpStep++;
					helpBrake.setVisible(true);
					helpLife.setVisible(true);
					helpSpeed.setVisible(true);
					helpBoost.setVisible(true);
					break;

				case 3:
					helpBrake.setVisible(false);
					helpLife.setVisible(false);
					helpSpeed.setVisible(false);
					helpBoost.setVisible(false);
					onHelpDone.run();
					GameManager.playerData.isFirstUser = false;
					break;
				}
			}
		}

		/**
		 * Example: settings.lives 3 and getLives() 2 give slots 0–1 red, slot 2 grey and slots 3–4
		 * hidden.
		 */
		public void updateLives() {
			final Motorbike car = GameManager.stage.game.scene3D.getCar();
			for (int i = 0; i < lifeIcons.length; ++i) {
				if (i < car.settings.lives) {
					lifeIcons[i].setVisible(true);
					if (i < car.getLives()) {
						lifeIcons[i].setTexture(GameManager.resources
								.getSprite("game_life_red"));
					} else {
						lifeIcons[i].setTexture(GameManager.resources
								.getSprite("game_life_grey"));
					}
				} else {
					lifeIcons[i].setVisible(false);
				}
			}
		}

		public void show() {
			gameScene2D.setActive(true);
			// Stores the current wall-clock time in the static PlayerData.speed each time the HUD
			// is shown.
			PlayerData.speed = System.currentTimeMillis();

			// The brake and boost buttons swap sides for the player's hand setting, which is
			// reapplied on every show.
			if (GameManager.playerData.isRightHand) {
				brakeButton.setCenter(400f, 350f);
				boostButton.setCenter(70, 350f);
			} else {
				brakeButton.setCenter(80f, 350f);
				boostButton.setCenter(400f, 350f);
			}
		}
	}

}
