package com.solbelor.racingmoto.obstacle;

import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.ui.SceneGraph;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.racingmoto.game.GameManager;

import java.util.Random;

public class DecorRing {
    /**
     * the number of items in the ring
     */
    private final static int RING_ITEM_COUNT = 50;
    /**
     * Shared by every ring. It bounds the loop over items in the recycler, so it must never exceed
     * RING_ITEM_COUNT.
     */
    private static int visibleCount = 2;
    private static float[] offsets = {0.6f, 0.7f, 0.5f};

    /**
     * the spacing in between items
     */
    private float spacing;

    private Random random;
    private ModelObject[] items;

    /**
     * the container, which is added into the scene graph
     */
    private SceneGraph container;

    public DecorRing() {
        initialize();
    }

    /**
     * Speeds from 110 up to 130 show 20 items, 130 up to 160 show 35, and 160 or more show all 50.
     * The recycler only calls this above 110; a lower value would also give 35.
     */
    public static void updateVisibleCount(float speed) {
        if (speed >= 110 && speed < 130) {
            visibleCount = 20;
        } else if (speed < 160) {
            visibleCount = 35;
        } else {
            visibleCount = RING_ITEM_COUNT;
        }
    }

    /**
     * create a decor ring class
     */
    public void initialize() {
        container = new SceneGraph();
        random = new Random();
        items = new ModelObject[RING_ITEM_COUNT];

        // createItems must run first, because layoutItems reads the items array and the spacing it
        // sets.
        createItems();
        layoutItems();
        setupRecycling();
    }

    /**
     * attach the decor ring to the given scene graph
     */
    public void attachTo(SceneGraph sceneGraph) {
        sceneGraph.addChild(container);
    }

    /**
     * create the items (models) on the ring, we save the items as a class
     * variable for later use
     */
    public void createItems() {
        for (int i = 0; i < RING_ITEM_COUNT; i++) {
            items[i] = new ModelObject(GameManager.resources.rateLineModel);
            float xOffset = offsets[random.nextInt(3)];
            items[i].setScale(xOffset, random.nextInt(3) + 3, 1);

            container.addChild(items[i]);
            items[i].setTransparent(true);
            // Every item has the same model, so spacing ends up as the length of item 0.
            spacing = items[0].getLength();
        }
    }

    /**
     * get the container, so we can add it somewhere into a scene
     */
    public SceneGraph getContainer() {
        return container;
    }

    /**
     * The container is left detached from the scene after this; attachTo has to be called again to
     * show it.
     */
    public void update() {
        detach();

        layoutItems();
    }

    /**
     * detach the container from its parent
     */
    public void detach() {
        container.removeFromParent();
    }

    /**
     * place the items at random positions and hide them
     */
    public void layoutItems() {
        for (int i = 0; i < RING_ITEM_COUNT; i++) {
            ModelObject item = items[i];
            float xOffset = random.nextFloat();
            xOffset *= (random.nextInt(2) == 0) ? -10 : 10;
            // y is spacing times a roll of 0 to 39 times the index, so item 0 always sits at y 0.
            // With spacing 2, a roll of 10 and index 3, y is 60.
            item.setPosition(xOffset, spacing * random.nextInt(40) * i, 40.428f);
            // All items start hidden; the recycler shows only the first visibleCount.
            items[i].setVisible(false);
        }
    }

    public void setupRecycling() {
        // recycling
        container.addCallback(new Callback() {

            @Override
            public void call() {

                Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
                float speed = GameManager.stage.game.scene3D.getCar().getForwardSpeed();
                // At 110 or below nothing is shown or moved, and items keep their current state.
                if(speed > 110) {
                    updateVisibleCount(speed);

                    for (int i = 0; i < visibleCount; ++i) {
                        items[i].setVisible(true);
                        // An item whose top is more than 20 behind the camera is moved 100 further
                        // along its own y.
                        if (items[i].getMaxY() < camera.getPosition().y - 20) {
                            // will recycle this one!
                            items[i].setModel(GameManager.resources.rateLineModel);
                            float xOffset = random.nextFloat();
                            xOffset *= (random.nextInt(2) == 0) ? -10 : 10;

                            items[i].setPosition(xOffset, 100 + items[i].getY(),
                                    camera.getPosition().z - 2);
                        }
                    }
                }

            }

        });

    }

}
