/*
 * Keeps a fixed pool of traffic cars coming on the road ahead of the camera. update() starts a new
 * spawn pattern when nothing is pending or the last spawned car has come near. It then returns
 * every car that has fallen behind the camera to the pool and credits the player for it.
 * spawnPattern picks a lane layout from the distance travelled. spawn gives a pooled car its
 * model, speed, jump budget, lane and state, and adds it to the scene and physics world.
 */
package com.solbelor.racingmoto.obstacle;

import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.collection.RecyclePool;
import com.solbelor.glengine3d.util.RandomUtil;
import com.solbelor.racingmoto.game.GameManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TrafficSpawner {
    private Random random;
    /**
     * The car whose approach triggers the next pattern; null makes the next update spawn one.
     */
    private TrafficCar lastSpawned = null;
    private int activeCount = 0;

    /**
     * Scratch list reused by update and cleared at its end.
     */
    final ArrayList<TrafficCar> removals = new ArrayList<>();

    private RecyclePool<TrafficCar> pool;

    public TrafficSpawner() {
        random = new Random();
        pool = new RecyclePool<TrafficCar>();
        // Seven cars are built up front with one model. spawn swaps the model on each use and
        // returns null once all seven are out.
        for (int i = 0; i < 7; i++) {
            TrafficCar car = new TrafficCar(GameManager.resources.roadCar1RedModel);
            pool.recycleInto(car);
        }
        activeCount = 0;
    }

    private void spawnPattern() {
        int pattern;

        // Below 5000 only randomInt(0, 4) is drawn. Up to 20000 the patterns from 6 upward need an
        // extra draw of 0, which is likelier past 10000 because that draw is randomInt(0, 5)
        // rather than randomInt(0, 10). Beyond 20000, randomInt(0, 10) is used directly.
        float distance = GameManager.playerData.distance;
        if (distance < 5000) {
            pattern = RandomUtil.randomInt(0, 4);
        } else if (distance < 10000) {
            if (RandomUtil.randomInt(0, 10) == 0) {
                pattern = RandomUtil.randomInt(6, 10);
            } else {
                pattern = RandomUtil.randomInt(0, 6);
            }
        } else if (distance < 20000) {
            if (RandomUtil.randomInt(0, 5) == 0) {
                pattern = RandomUtil.randomInt(6, 10);
            } else {
                pattern = RandomUtil.randomInt(0, 6);
            }
        } else {
            pattern = RandomUtil.randomInt(0, 10);
        }
        Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
        switch (pattern) {
            // single obstacle
            case 0:
                // Every pattern starts 600 units ahead of the camera. Patterns 0 to 2 put one car
                // in lane 1, 2 or 3 with a random extra speed; the others stagger cars a few tens
                // of units apart at base speed.
                spawn(1, camera.getPosition().y + 600, RandomUtil.randomInt(0, 10), -1);
                break;
            case 1:
                spawn(2, camera.getPosition().y + 600, RandomUtil.randomInt(0, 10), -1);
                break;
            case 2:
                spawn(3, camera.getPosition().y + 600, RandomUtil.randomInt(0, 10), -1);
                break;
            case 3:
                spawn(3, camera.getPosition().y + 600, 0, -1);
                spawn(1, camera.getPosition().y + 600 + RandomUtil.randomInt(25, 35), 0, -1);
                break;
            case 4:
                spawn(2, camera.getPosition().y + 600, 0, -1);
                spawn(1, camera.getPosition().y + 600 + RandomUtil.randomInt(15, 25), 0, -1);
                break;
            case 5:
                spawn(2, camera.getPosition().y + 600, 0, -1);
                spawn(3, camera.getPosition().y + 600 + RandomUtil.randomInt(15, 25), 0, -1);
                break;
            case 6:
                spawn(1, camera.getPosition().y + 600, 0, -1);
                spawn(2, camera.getPosition().y + 600 + RandomUtil.randomInt(15, 25), 0, -1);
                spawn(3, camera.getPosition().y + 600 + RandomUtil.randomInt(35, 55), 0, -1);
                break;
            case 7:
                spawn(1, camera.getPosition().y + 600, 0, -1);
                spawn(3, camera.getPosition().y + 600 + RandomUtil.randomInt(15, 25), 0, -1);
                spawn(1, camera.getPosition().y + 600 + RandomUtil.randomInt(35, 55), 0, -1);
                break;
            // Patterns 8 and 9 give some cars 0 jumps, so those cars never start a lane change
            // through tryTurnLeft or tryTurnRight.
            case 8:
                spawn(2, camera.getPosition().y + 600, 0, -1);
                spawn(3, camera.getPosition().y + 600 + RandomUtil.randomInt(10, 25), 0, 0);
                spawn(1, camera.getPosition().y + 600 + RandomUtil.randomInt(15, 25), 0, 0);
                break;
            case 9:
                spawn(2, camera.getPosition().y + 600 + RandomUtil.randomInt(15, 25), 0, -1);
                spawn(3, camera.getPosition().y + 600, 0, 0);
                spawn(1, camera.getPosition().y + 600, 0, 0);
                break;
        }

    }

    public TrafficCar spawn(int lane, float dist, float extraSpeed, int jumpsLeft) {
        // Returns null without spawning after a crash or when the pool is empty; a pattern then
        // places only the cars that fit.
        if (GameManager.playerData.isCrashed)
            return null;

        if (pool.isEmpty()) {
            return null;
        }

        TrafficCar car = pool.obtain();

        float distance = GameManager.playerData.distance;
        // overriding jumps left
        if (jumpsLeft == -1) {
            if (distance < 4000) {
                jumpsLeft = 0;
            } else if (distance < 10000) {
                if (random.nextInt(100) > 70) {
                    jumpsLeft = 1;
                } else {
                    jumpsLeft = 0;
                }
            } else if (distance < 20000) {
                jumpsLeft = random.nextInt(3);
            } else if (distance < 30000) {
                jumpsLeft = random.nextInt(4);
            } else if (distance < 40000) {
                jumpsLeft = random.nextInt(6);
            } else {
                jumpsLeft = random.nextInt(8);
            }
        }

        car.setVelocityX(0);
        car.setJumpsLeft(jumpsLeft);

        int modelType = RandomUtil.randomInt(0, 100);

        // The bands narrow as distance grows and stay in increasing order. At distance 0 they are 30, 60,
        // 80, 90, 95. At distance 30000 or more they are 10, 20, 41, 60, 80, so the last model's share
        // grows from 5 to 20.
        int modelThreshold1 = (int) (30 - ((distance > 20000) ? 20000 : distance) / 1000);
        int modelThreshold2 = (int) (60 - ((distance > 20000) ? 20000 : distance) / 500);
        int modelThreshold3 = (int) (80 - ((distance > 25000) ? 25000 : distance) / 650);
        int modelThreshold4 = (int) (90 - ((distance > 30000) ? 30000 : distance) / 1000);
        int modelThreshold5 = (int) (95 - ((distance > 30000) ? 30000 : distance) / 2000);
        // At distance 10000 the cut points are 20, 40, 64, 80 and 90; 80 - 10000/650 truncates to
        // 64. A draw of 70 therefore gives roadCar2YellowModel.
        if (modelType >= 0 && modelType < modelThreshold1) {
            car.replaceModel(GameManager.resources.roadCar1RedModel);
            car.setVelocityY(80 + extraSpeed);
        } else if (modelType >= modelThreshold1 && modelType < modelThreshold2) {
            car.replaceModel(GameManager.resources.roadCar1YellowModel);
            car.setVelocityY(80 + extraSpeed);
        } else if (modelType >= modelThreshold2 && modelType < modelThreshold3) {
            car.replaceModel(GameManager.resources.roadCar2GreenModel);
            car.setVelocityY(80 + extraSpeed);
        } else if (modelType >= modelThreshold3 && modelType < modelThreshold4) {
            car.replaceModel(GameManager.resources.roadCar2YellowModel);
            car.setVelocityY(80 + extraSpeed);
        } else if (modelType >= modelThreshold4 && modelType < modelThreshold5) {
            car.replaceModel(GameManager.resources.roadCar3RedModel);
            car.setVelocityY(80 + extraSpeed);
        } else if (modelType >= modelThreshold5) {
            car.replaceModel(GameManager.resources.roadCar4GreenModel);
            car.setVelocityY(80 + extraSpeed);
        }

        // The car is added before placeAt, which copies the node's world coordinates into the
        // body.
        car.addToWorld();
        // Lane 1 is x = -14 in state 1, lane 2 is x = 0 in state 2, and lane 3 is x = 14 in state
        // 3.
        switch (lane) {
            case 1:
                car.placeAt(-14, dist, 0);
                car.setState(1);

                break;
            case 2:
                car.placeAt(0, dist, 0);
                car.setState(2);
                break;
            case 3:
                car.placeAt(14, dist, 0);
                car.setState(3);
                break;
        }
        activeCount++;
        lastSpawned = car;

        // freeze?
        if (GameManager.stage.game.scene3D.getCar().isPoliceLightOn()) {
            // A car spawned while the police light is on starts frozen, like the cars freezeAll
            // has frozen.
            car.freeze();
        }

        return car;
    }

    /**
     * Resetting each used car removes it from the scene and physics world before freeAll returns
     * them all. Clearing lastSpawned makes the next update spawn at once.
     */
    public void reset() {
        lastSpawned = null;
        List<TrafficCar> used = pool.getUsed();
        for (int i = 0; i < used.size(); i++) {
            TrafficCar vehicle = used.get(i);
            vehicle.reset();
        }
        pool.freeAll();
        activeCount = 0;
    }

    public void freezeAll() {
        ArrayList<TrafficCar> used = pool.getUsed();
        for (int i = 0; i < used.size(); i++) {
            used.get(i).freeze();
        }
    }

    public void unfreezeAll() {
        ArrayList<TrafficCar> used = pool.getUsed();
        for (int i = 0; i < used.size(); i++) {
            used.get(i).unfreeze();
        }
    }

    public void update() {
        float distance = GameManager.playerData.distance;
        // Capped at 30000 to bound the spawn window below.
        distance = (distance > 30000) ? 30000 : distance;

        Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();

        if (lastSpawned == null) {
            spawnPattern();
        } else {
            // The next pattern starts once the last spawned vehicle comes within 400 to 400 +
            // distance/600 of the camera. distance is capped at 30000, so the window is at most 400 to 450.
            if (lastSpawned.getMinY() < camera.getPosition().y + RandomUtil.randomFloat(400, 400 + distance / 600)) {
                spawnPattern();
            }
        }

        // recycle
        List<TrafficCar> used = pool.getUsed();
        // A car more than 10 units behind the camera's y has been passed; it earns one coin and
        // counts as a passed car.
        for (int i = 0; i < used.size(); i++) {
            TrafficCar vehicle = used.get(i);
            if (vehicle.getY() < GameManager.stage.game.scene3D.gameScene3D.getCamera().getPosition().y - 10) {
                removals.add(vehicle);
                GameManager.playerData.coinCount++;
                GameManager.playerData.wholePassCarCount++;
            }
        }

        // Passed cars go back to the pool only after the scan of getUsed() ends. Each is reset
        // first, so it leaves the scene and physics world.
        for (int i = 0; i < removals.size(); i++) {
            TrafficCar vehicle = removals.get(i);
            vehicle.reset();
            pool.restore(vehicle);
            activeCount--;

            // Clearing lastSpawned makes the next update spawn a pattern right away.
            if (vehicle == lastSpawned) {
                lastSpawned = null;
            }
        }
        removals.clear();
    }
}
