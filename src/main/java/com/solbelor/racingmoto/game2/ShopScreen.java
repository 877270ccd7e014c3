/*
 * Builds and drives the pre-race shop: a 2D scene of sprite buttons and panels over a 3D scene
 * that spins the selected motorbike model. The constructor and initShop build every widget once
 * with both scenes disabled. show(target) then enables them, syncs lock flags and coins from
 * GameManager state and selects the player's stored car, and hide() disables them again. selectCar
 * is the hub: it moves the selection frame, swaps the 3D model, shadow, name image and attribute
 * bars, and switches between the play and tool bar set and the buy and price set depending on the
 * car's lock. Car and tool purchases read and write coins through GameManager.playerProgress and
 * open a modal poor panel when coins are short, from which the exchange panel can be opened.
 */
package com.solbelor.racingmoto.game2;

import com.solbelor.glengine3d.engine.action.ActionCallback;
import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.engine.event.touch.BoolCallback;
import com.solbelor.glengine3d.engine.event.touch.ClickListener;
import com.solbelor.glengine3d.engine.event.touch.TouchDownListener;
import com.solbelor.glengine3d.touch.TouchListener;
import com.solbelor.glengine3d.engine.event.touch.TouchUpListener;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.glengine3d.touch2.TouchEvent;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.Scene3D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.racingmoto.analytics.EventTracker;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.game.ScrollLayer;
import com.solbelor.racingmoto.game.UnlockProgress;
import com.solbelor.racingmoto.ui.ToolCoinFactory;

public class ShopScreen
{
    /**
     * Where leaving the shop goes, assigned only in show: "end" resumes the paused game and its
     * game-over screen, "menu" opens the menu, both compared without case; any other value only
     * hides the shop.
     */
    private String returnTarget;

    /**
     * Six list entries, one per car index 0 to 5; the same index picks entries of motoBodyModels,
     * attributeLevels, carSpecs, carUnlocked and objectiveIds elsewhere in this class.
     */
    private CarSelectItem[] carItems;

    /**
     * A single frame sprite that selectCar moves from one list entry to another by reparenting it.
     */
    private AnimatedSprite selectFrame;

    /**
     * Index of the car on show, read by the arrows, the play button and the buy button; set to 0
     * in initCarList.
     */
    private int selectedIndex;

    /**
     * Both scenes are created per instance under fixed names and stay disabled until show.
     */
    public final Scene2D scene2d = SceneManager.getInstance().createScene2D("shop2d");
    public final Scene3D scene3d = SceneManager.getInstance().createScene3D("shop3d");

    private ModelObject carModel;

    /**
     * Root of the 2D scene; every shop widget hangs below it.
     */
    public final UiGroup rootLayer;

    /**
     * Horizontal scroll layer holding carItems; it slides out downward while the exchange panel is
     * open.
     */
    private ScrollLayer carList;

    /**
     * Shown only for locked cars, in place of playButton.
     */
    private AnimatedSprite buyButton;
    /**
     * Price label for locked cars; its first child is the digit text that selectCar fills with the
     * price.
     */
    private AnimatedSprite unlockLabel;
    /**
     * Parent of the five attribute bars; child order 0 to 4 matches the columns of
     * attributeLevels.
     */
    private AnimatedSprite attributeGroup;

    private AnimatedSprite playButton;
    private AnimatedSprite carNameImage;
    private int frameCount = 0;

    /**
     * Separate model attached as a child of carModel; setCarModel swaps its mesh and offset for
     * each car.
     */
    private ModelObject carShadow;

    public ShopScreen()
    {
        // Nothing renders or takes input until show enables both scenes.
        scene2d.setEnabled(false);
        scene3d.setEnabled(false);

        scene3d.getCamera().setPosition(0f, -9.336f, 2.708f);
        scene3d.getCamera().setPitch(-25);

        scene3d.setPerspective(72.777f, 1f, 20f);

        rootLayer = scene2d.getRootLayer();

        rootLayer.addSprite(GameManager.resources.getSprite("shop_background"));

        // initShop runs before carModel exists, so nothing it builds may call selectCar or
        // setCarModel during construction; the first selection happens in show.
        initShop();

        // Starts on the first car's body; selectCar later swaps the mesh in place with setModel
        // instead of creating new objects.
        carModel = new ModelObject(GameManager.resources.motoBodyModels[0]);

        // initCarShadow reads carModel's position and attaches the shadow to it, so it must follow
        // the line above.
        initCarShadow();

        scene3d.addModel(carModel);

        carModel.setScale(0.68f);

        carModel.setPosition(0.0f, 0.0f, 0.0f);
        carModel.setUpdateCallback(new Callback()
        {

            @Override
            public void call()
            {
                // keeps the car model spinning on the turntable
                carModel.rotate(1, 0, 0, 0, 0, 0, 1);
                frameCount++;
            }

        });

        // Back key handler; it returns true in every case, consuming the event even when
        // returnTarget matches neither value, and it reads returnTarget, which only show assigns.
        rootLayer.setBackListener(new BoolCallback()
        {
            @Override
            public boolean onBack()
            {
                // hideShopScreen runs first in both branches, before the next screen is activated.
                GameManager.stage.hideShopScreen();
                if (returnTarget.equalsIgnoreCase("end"))
                {
                    GameManager.stage.game.resume();
                    GameManager.stage.gameOver.onResume();
                }
                else if (returnTarget.equalsIgnoreCase("menu"))
                {
                    GameManager.stage.showMenu();
                }
                return true;
            }
        });
    }

    /**
     * Builds all 2D widgets in an order later code depends on: initAttributes, initCarList,
     * initCoinCounter and initTaskPanel create fields that selectCar, buyCar and updateTaskPanel
     * read. Child indices used elsewhere, such as the unlock text being unlockLabel's first child,
     * come from the order of addChild calls here.
     */
    private void initShop()
    {
        initAttributes();

        initCarList(rootLayer);

        initCoinCounter();

        initTaskPanel();

        carNameImage = new AnimatedSprite(
                GameManager.resources.getSprite("wolfeye"));

        rootLayer.addChild(carNameImage);

        carNameImage.setPosition(0, 250);

        playButton = rootLayer.addSprite(GameManager.resources
                .getSprite("shop_play"));
        playButton.setPosition(-140, 285);

        // The selected index is passed to setCarIndex before leaving, and playMode is set before the
        // race loader starts.
        playButton.setClickListener(new ClickListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                setCarIndex(selectedIndex);
                GameManager.stage.hideShopScreen();
                GameManager.resources.clickSound.play();
                GameManager.playerData.selectedCar = 1;
                GameManager.stage.startRace();
            }

        });

        buyButton = rootLayer.addSprite(GameManager.resources.getSprite("shop_buy"));

        buyButton.setPosition(0, -25);

        buyButton.setClickListener(new ClickListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                // buyCar either unlocks the car or opens the poor panel; the unlock event is
                // logged after it in both cases.
                buyCar(selectedIndex);
                EventTracker.logUnlockCar(selectedIndex);

                GameManager.resources.clickSound.play();
            }

        });

        // Hidden until a locked car is selected; setBuyVisible checks isVisible, so this start
        // state decides whether its first call animates.
        buyButton.setVisible(false);

        unlockLabel = rootLayer.addSprite(GameManager.resources.getSprite("unlockby"));

        unlockLabel.setPosition(-140, -100);

        // Digit font: each character of the string maps to the sprite at the same position, num0
        // to num9.
        final LayoutText unlockText = new LayoutText(GameManager.resources
                .getSprites("num0", "num1", "num2", "num3", "num4", "num5",
                        "num6", "num7", "num8", "num9"), "0123456789");

        unlockLabel.addChild(unlockText);

        unlockText.setPosition(0, -50);

        unlockText.setAlignment(2);
        unlockText.setColor(249f / 255f, 179f / 255f, 5f / 255f, 1.0f);
        unlockText.setScale(1.2f);

        final AnimatedSprite shopCircle = rootLayer.addSprite(
                GameManager.resources.getSprite("shop_circle"));

        shopCircle.setPosition(-180, 380);

        // Grows the close button while pressed and restores it on release, as a press cue.
        shopCircle.setTouchDownListener(new TouchDownListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                shopCircle.setScale(1.2f);
            }

        });

        shopCircle.setTouchUpListener(new TouchUpListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                shopCircle.setScale(1.0f);
            }

        });

        // Close button with the same routing as the back handler plus a click sound; it also
        // depends on show having set returnTarget.
        shopCircle.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                GameManager.stage.hideShopScreen();
                if (returnTarget.equalsIgnoreCase("end"))
                {
                    GameManager.stage.game.resume();
                    GameManager.stage.gameOver.onResume();
                }
                else if (returnTarget.equalsIgnoreCase("menu"))
                {
                    GameManager.stage.showMenu();
                }
                GameManager.resources.clickSound.play();
            }
        });

        // Created with no texture; the update callback below supplies its frames.
        exchangeAnim = new AnimatedSprite();

        exchangeAnim.setUpdateCallback(new Callback()
        {
            // frame is the next image to show and step its direction, +1 or -1; elapsed counts
            // milliseconds since the last frame change.
            private int frame = 1;

            private int step = 1;

            private long elapsed;

            @Override
            public void call()
            {
                // plays the frames 1..6 back and forth
                if (elapsed > 96)
                {
                    // Names are built as "exchange0" plus one digit, so frame has to stay between
                    // 1 and 6.
                    exchangeAnim.setTexture(GameManager.resources
                            .getSprite("exchange0" + frame));

                    frame += step;

                    // Direction flips after stepping onto an end, so each end frame shows once per
                    // pass: from the start the shown sequence is 1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1,
                    // 2 and so on.
                    if (frame == 6 && step == 1)
                    {
                        step = -step;
                    }
                    else if (frame == 1 && step == -1)
                    {
                        step = -step;
                    }

                    // Set to zero rather than reduced by the interval, so time past 96 ms in a
                    // long frame is dropped and the next change comes at least 97 ms later.
                    elapsed = 0;
                }

                elapsed += Clock.getDeltaMillis();
            }
        });

        // Opening the exchange slides the car list out and the exchange panel in; the panel's own
        // click undoes both.
        exchangeAnim.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                setCarListVisible(false);
                setExchangeVisible(true);
                GameManager.resources.clickSound.play();
            }
        });

        rootLayer.addChild(exchangeAnim);

        exchangeAnim.setPosition(-60, 380);

        exchangeAnim.setVisible(true);

        // The exchange panel is added to rootLayer while it is built, whereas the poor panel stays
        // detached until showPoorPanel.
        initExchangePanel();

        initPoorPanel();

        initFreeCoins();

        initToolBar();
    }

    /**
     * One row per car index 0 to 5 and one column per bar built in initAttributes, each value
     * between 1 and 5; setAttributes divides each by 5 to get the bar's visible width.
     */
    private int[][] attributeLevels =
            {
                    { 1, 3, 1, 2, 1 },
                    { 2, 3, 2, 2, 2 },
                    { 3, 4, 3, 3, 2 },
                    { 4, 5, 4, 5, 3 },
                    { 3, 4, 5, 4, 5 },
                    { 3, 4, 5, 4, 5 } };

    /**
     * Slides the car list between y 124 and y -100 at its current x; each branch acts only when
     * the visibility flag differs from the request, so repeated calls do nothing.
     */
    private void setCarListVisible(boolean visible)
    {
        if (!visible && carList.isVisible())
        {
            ActionManager.getInstance().moveTo(carList,
                    new int[] { 300 },
                    new float[] { carList.getX(), 124, carList.getX(), -100 });

            // The flag is cleared only when the slide-out completes, so while it runs isVisible
            // still reports true and a request to show the list is ignored.
            carList.setActionCallback(new ActionCallback()
            {
                @Override
                public void onComplete()
                {
                    carList.setVisible(false);
                }
            });
        }
        else if (visible && !carList.isVisible())
        {
            // Made visible before sliding in so it is drawn during the motion.
            carList.setVisible(true);
            ActionManager.getInstance().moveTo(carList,
                    new int[] { 300 },
                    new float[] { carList.getX(), -100, carList.getX(), 124 });
        }
    }

    /**
     * Bar with the tool count and the add button, shown only while an unlocked car is selected.
     */
    private AnimatedSprite toolBar;

    private AnimatedSprite toolDescription;

    /**
     * Tool count, rewritten by refreshToolCount after a purchase and on every show.
     */
    private LayoutText toolCountText;

    /**
     * Builds the tool bar and its description; both are added visible, so the first
     * setToolBarVisible(true) does nothing and the first false slides them out.
     */
    private void initToolBar()
    {
        toolBar = new AnimatedSprite(GameManager.resources.getSprite("tool_bg"));
        toolBar.setTouchEnabled(true);

        final AnimatedSprite addButton = new AnimatedSprite(
                GameManager.resources.getSprite("tool_add"));

        addButton.setTouchDownListener(new TouchDownListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                addButton.setScale(1.1f);
            }
        });

        addButton.setTouchUpListener(new TouchUpListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                addButton.setScale(1.0f);
            }
        });

        addButton.setClickListener(new ClickListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                // one tool costs 4000 coins
                if (GameManager.playerProgress.getCoins() < 4000L)
                {
                    showPoorPanel();
                }
                else
                {
                    // The tool is added before coins are taken; with exactly 4000 coins the
                    // purchase goes through and leaves 0, while 3999 opens the poor panel instead.
                    GameManager.playerProgress.addPoliceTools(1);
                    GameManager.playerProgress.addCoins(-4000L);
                    // Both labels are redrawn from playerProgress so they match the new totals.
                    refreshToolCount();
                    refreshCoinCounter();
                    GameManager.resources.clickSound.play();
                }
            }

        });

        toolBar.addChild(addButton);

        addButton.setPosition(55, 5);

        // The digit text comes from ToolCoinFactory; only its colour and placement are set here.
        toolCountText = ToolCoinFactory.create();

        toolCountText.setColor(13f / 255f, 127f / 255f, 149f / 255f, 1.0f);

        toolBar.addChild(toolCountText);

        toolCountText.setPosition(-10, -15);

        toolDescription = new AnimatedSprite(GameManager.resources.getSprite("tool_des"));

        rootLayer.addChild(toolDescription);

        rootLayer.addChild(toolBar);

        toolBar.setPosition(-143, -25);
        toolDescription.setPosition(80, -28);
    }

    /**
     * This shows the current tool count from getPoliceTools().
     */
    public void refreshToolCount()
    {
        // Called after a tool purchase and from show, so the label follows both in-shop buys and
        // changes made outside the shop.
        toolCountText.setText(String.valueOf(GameManager.playerProgress.getPoliceTools()));
    }

    /**
     * Slides the tool bar and its description in opposite directions together; the gate reads only
     * toolBar's flag, so the description simply follows the bar's state.
     */
    private void setToolBarVisible(boolean visible)
    {
        if (!visible && toolBar.isVisible())
        {
            ActionManager.getInstance().moveTo(toolBar,
                    new int[] { 300 },
                    new float[] { 97, 402, -70, 402 });

            toolBar.setActionCallback(new ActionCallback()
            {
                @Override
                public void onComplete()
                {
                    toolBar.setVisible(false);
                }
            });

            ActionManager.getInstance().moveTo(toolDescription,
                    new int[] { 300 },
                    new float[] { 320, 399, 550, 399 });
            toolDescription.setActionCallback(new ActionCallback()
            {
                @Override
                public void onComplete()
                {
                    toolDescription.setVisible(false);
                }
            });
        }
        else if (visible && !toolBar.isVisible())
        {
            toolBar.setVisible(true);
            ActionManager.getInstance().moveTo(toolBar,
                    new int[] { 300 },
                    new float[] { -70, 402, 97, 402 });

            toolDescription.setVisible(true);
            ActionManager.getInstance().moveTo(toolDescription,
                    new int[] { 300 },
                    new float[] { 550, 399, 320, 399 });
        }
    }

    /**
     * Same gated slide as setCarListVisible, for the play button along y 727; the flag clears only
     * when the slide-out completes.
     */
    private void setPlayVisible(boolean visible)
    {
        if (!visible && playButton.isVisible())
        {
            ActionManager.getInstance().moveTo(playButton,
                    new int[] { 300 },
                    new float[] { 100, 727, -50, 727 });

            playButton.setActionCallback(new ActionCallback()
            {
                @Override
                public void onComplete()
                {
                    playButton.setVisible(false);
                }
            });
        }
        else if (visible && !playButton.isVisible())
        {
            playButton.setVisible(true);
            ActionManager.getInstance().moveTo(playButton,
                    new int[] { 300 },
                    new float[] { -50, 727, 100, 727 });
        }
    }

    /**
     * Buy button slides off to x 500 and back to x 240 along y 402, gated on its visibility flag
     * like the other setters.
     */
    private void setBuyVisible(boolean visible)
    {
        if (!visible && buyButton.isVisible())
        {
            ActionManager.getInstance().moveTo(buyButton,
                    new int[] { 300 },
                    new float[] { 240, 402, 500, 402 });

            buyButton.setActionCallback(new ActionCallback()
            {
                @Override
                public void onComplete()
                {
                    buyButton.setVisible(false);
                }
            });
        }
        else if (visible && !buyButton.isVisible())
        {
            buyButton.setVisible(true);
            ActionManager.getInstance().moveTo(buyButton,
                    new int[] { 300 },
                    new float[] { 500, 402, 240, 402 });
        }
    }

    /**
     * Modal overlay offering three purchases and, when PlayerData.isEnabled is false, a free-coins
     * hit area.
     */
    private AnimatedSprite exchangePanel;

    private AnimatedSprite taskPanel;

    /**
     * Percentage digits inside taskPanel; updateTaskPanel reaches it again as child 2.
     */
    private LayoutText taskNumber;

    private AnimatedSprite taskArrow;

    private AnimatedSprite taskCircle;

    /**
     * Orange copy of the circle, clipped vertically by updateTaskPanel to show progress over the
     * grey taskCircle.
     */
    private AnimatedSprite taskCircleOrange;

    private AnimatedSprite exchangeAnim;

    /**
     * Not-enough-coins dialog; it has no parent while closed, which showPoorPanel uses as its open
     * test.
     */
    private AnimatedSprite poorPanel;

    private AnimatedSprite poorAddMore;

    /**
     * Builds the task progress dial; the four addChild calls fix child indices 0 grey circle, 1
     * orange circle, 2 number and 3 arrow, which updateTaskPanel relies on.
     */
    private void initTaskPanel()
    {

        taskPanel = new AnimatedSprite(GameManager.resources.getSprite("task_cir_text"));

        taskCircle = new AnimatedSprite(GameManager.resources.getSprite("task_cir"));
        taskCircle.setColor(111f / 255f, 111f / 255f, 111f / 255f, 1.0f);

        taskCircleOrange = new AnimatedSprite(GameManager.resources.getSprite("task_cir"));
        taskCircleOrange.setColor(223f / 255f, 105f / 255f, 0f, 1.0f);

        taskNumber = new LayoutText(GameManager.resources.getSprites("num0",
                "num1",
                "num2",
                "num3",
                "num4",
                "num5",
                "num6",
                "num7",
                "num8",
                "num9"), "0123456789");

        taskArrow = new AnimatedSprite(GameManager.resources.getSprite("task_cir_arrow"));

        taskPanel.addChild(taskCircle);
        taskPanel.addChild(taskCircleOrange);
        taskPanel.addChild(taskNumber);
        taskPanel.addChild(taskArrow);

        taskNumber.setPosition(-5, -15);

        taskNumber.setAlignment(3);

        rootLayer.addChild(taskPanel);

        taskPanel.setPosition(-130, -150);
        taskPanel.setUpdateCallback(new Callback()
        {

            @Override
            public void call()
            {
                // The turn is scaled by frame time, so the arrow turns 10 units per second of
                // elapsed time whatever the frame rate.
                taskArrow.rotate(10f * Clock.getDeltaSeconds());
            }

        });
    }

    /**
     * The value from getProgressPercent() is treated as a percentage; for example, 40 clips the
     * orange circle to 0.4 of its height and shows "40".
     */
    private void updateTaskPanel(int _index)
    {
        // objectiveIds is indexed by car index, so each car shows the progress of its own
        // objective group.
        String name = GameManager.playerData.objectiveIds[_index];
        // Reached by child index rather than through the fields; reordering the addChild calls in
        // initTaskPanel would clip the wrong sprite.
        AnimatedSprite orangeCircle = (AnimatedSprite) taskPanel.getChild(1);
        LayoutText taskNumberLayout = (LayoutText) taskPanel.getChild(2);

        int percent = GameManager.objectivePanel.getObjectiveGroup(name).getProgressPercent();
        // fills the orange circle by the task's percentage
        orangeCircle.setClip(0, 0, 1f, percent / 100f);
        taskNumberLayout.setText(percent + "");
    }

    /**
     * Coin total in the corner; every path in this class that changes coins rewrites it from
     * playerProgress.
     */
    private LayoutText coinCounter;

    /**
     * Builds the exchange overlay hidden; it is modal and sized 480 by 2000, tall enough to cover
     * the layout.
     */
    private void initExchangePanel()
    {
        exchangePanel = new AnimatedSprite(
                GameManager.resources.getSprite("exchange"));

        rootLayer.addChild(exchangePanel);

        exchangePanel.setVisible(false);

        exchangePanel.setModal(true);

        exchangePanel.setSize(480, 2000);

        // Three invisible hit areas of 140 by 190, side by side at x -160, 0 and 160, pass item
        // numbers 0, 1 and 2 to GameManager.buyItem.
        UiGroup upCoins = new UiGroup();

        exchangePanel.addChild(upCoins);

        upCoins.setSize(140, 190);
        upCoins.setPosition(-160, 50);

        upCoins.setClickListener(new ClickListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                GameManager.buyItem(0);
            }
        });

        UiGroup bstar = new UiGroup();

        exchangePanel.addChild(bstar);

        bstar.setSize(140, 190);
        bstar.setPosition(0, 50);

        bstar.setClickListener(new ClickListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                GameManager.buyItem(1);
            }
        });

        UiGroup rstar = new UiGroup();

        exchangePanel.addChild(rstar);

        rstar.setSize(140, 190);
        rstar.setPosition(160, 50);

        rstar.setClickListener(new ClickListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                GameManager.buyItem(2);
            }
        });

        // Offer-wall hit area, shown only when PlayerData.isEnabled is false; its visibility is
        // decided once, at construction.
        UiGroup free = new UiGroup();

        exchangePanel.addChild(free);

        free.setPosition(110, -100);
        free.setSize(130, 70);

        free.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                GameManager.showOfferWall();
                UnlockProgress.onTime(4);
            }

        });

        if (PlayerData.isEnabled)
        {
            free.setVisible(false);
        }
        else
        {
            free.setVisible(true);
        }

        // A click on the panel itself closes it and brings the car list back, the reverse of the
        // exchange shortcut.
        exchangePanel.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                setExchangeVisible(false);
                setCarListVisible(true);
            }
        });
    }

    /**
     * Slides the exchange panel between y -100 and y 224, acting only on a change of its
     * visibility flag; every opening also calls UnlockProgress.reset.
     */
    private void setExchangeVisible(boolean _visible)
    {
        if (!_visible && exchangePanel.isVisible())
        {
            ActionManager.getInstance().moveTo(exchangePanel,
                    new int[] { 300 },
                    new float[] { 240, 224, 240, -100 });

            exchangePanel.setActionCallback(new ActionCallback()
            {
                @Override
                public void onComplete()
                {
                    exchangePanel.setVisible(false);
                }
            });
        }
        else if (_visible && !exchangePanel.isVisible())
        {
            exchangePanel.setVisible(true);
            UnlockProgress.reset();
            ActionManager.getInstance().moveTo(exchangePanel,
                    new int[] { 300 },
                    new float[] { 240, -100, 240, 224 });
        }
    }

    /**
     * Builds the poor panel once without adding it to the scene; showPoorPanel attaches it and
     * each of its two buttons detaches it.
     */
    private void initPoorPanel()
    {
        poorPanel = new AnimatedSprite(
                GameManager.resources.getSprite("poor"));

        poorPanel.setSize(480, 2000);

        poorPanel.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                // swallows clicks so nothing behind the panel reacts
            }
        });

        poorPanel.setModal(true);

        poorAddMore = new AnimatedSprite(
                GameManager.resources.getSprite("poor_addmore"));

        poorPanel.addChild(poorAddMore);

        poorAddMore.setPosition(122, -65);

        poorAddMore.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                // Detached first, then the list slides out and the exchange opens, so a player
                // short of coins lands on the purchase offers.
                poorPanel.removeFromParent();
                setCarListVisible(false);
                setExchangeVisible(true);

                GameManager.resources.clickSound.play();
            }
        });

        final AnimatedSprite cancel = new AnimatedSprite(
                GameManager.resources.getSprite("poor_cancel"));

        poorPanel.addChild(cancel);

        cancel.setPosition(-122, -65);

        cancel.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                poorPanel.removeFromParent();
                GameManager.resources.clickSound.play();
            }
        });

        poorAddMore.setVisible(true);

    }

    /**
     * The null-parent test keeps a second call from adding the panel twice or restarting its
     * pop-in while it is open.
     */
    private void showPoorPanel()
    {
        if (poorPanel.getParent() == null)
        {
            rootLayer.addChild(poorPanel);

            poorPanel.setPosition(0, -100);

            // Pops in from scale 0.1 up to 1.1 and settles at 1.0, with durations 320 and 32 for
            // the two steps.
            ActionManager.getInstance().scaleTo(poorPanel,
                    new int[] { 320, 32 },
                    new float[] { 0.1f, 1.1f, 1.0f });
        }
    }

    /**
     * Creates five bar sprites under attributeGroup, four from shop_attribute1 and the last from
     * shop_attribute2; their add order gives children 0 to 4 used by setAttributes.
     */
    private void initAttributes()
    {
        attributeGroup = rootLayer.addSprite(GameManager.resources.getSprite("shop_attribute"));

        attributeGroup.setPosition(40, -165);

        AnimatedSprite attr0 = new AnimatedSprite(
                GameManager.resources.getSprite("shop_attribute1"));

        AnimatedSprite attr1 = new AnimatedSprite(
                GameManager.resources.getSprite("shop_attribute1"));

        AnimatedSprite attr2 = new AnimatedSprite(
                GameManager.resources.getSprite("shop_attribute1"));

        AnimatedSprite attr3 = new AnimatedSprite(
                GameManager.resources.getSprite("shop_attribute1"));

        AnimatedSprite attr4 = new AnimatedSprite(
                GameManager.resources.getSprite("shop_attribute2"));

        attributeGroup.addChild(attr0);
        attributeGroup.addChild(attr1);
        attributeGroup.addChild(attr2);
        attributeGroup.addChild(attr3);
        attributeGroup.addChild(attr4);

        attr0.setPosition(133, 45);
        attr1.setPosition(133, 22);
        attr2.setPosition(133, 3);
        attr3.setPosition(133, -21);
        attr4.setPosition(121, -52);
    }

    /**
     * _index must be 0 to 5 to index attributeLevels and the bars are found by child index, so
     * initAttributes must have run.
     */
    private void setAttributes(int _index)
    {
        // For car 2 the row is {3, 4, 3, 3, 2}, which clips the bars to 0.6, 0.8, 0.6, 0.6 and 0.4
        // of their full width.
        int[] attributes = attributeLevels[_index];

        AnimatedSprite attr0 = (AnimatedSprite) attributeGroup.getChild(0);
        AnimatedSprite attr1 = (AnimatedSprite) attributeGroup.getChild(1);
        AnimatedSprite attr2 = (AnimatedSprite) attributeGroup.getChild(2);
        AnimatedSprite attr3 = (AnimatedSprite) attributeGroup.getChild(3);
        AnimatedSprite attr4 = (AnimatedSprite) attributeGroup.getChild(4);

        // each bar shows its level out of 5
        attr0.setClip(0, 0, attributes[0] / 5f, 1);
        attr1.setClip(0, 0, attributes[1] / 5f, 1);
        attr2.setClip(0, 0, attributes[2] / 5f, 1);
        attr3.setClip(0, 0, attributes[3] / 5f, 1);
        attr4.setClip(0, 0, attributes[4] / 5f, 1);
    }

    private void initCoinCounter()
    {
        AnimatedSprite coinBox = rootLayer.addSprite(GameManager.resources
                .getSprite("shop_cions"));
        coinBox.setPosition(120, 380);

        coinCounter = new LayoutText(GameManager.resources.getSprites("num0",
                "num1",
                "num2",
                "num3",
                "num4",
                "num5",
                "num6",
                "num7",
                "num8",
                "num9"), "0123456789");

        coinBox.addChild(coinCounter);

        // Shows "0" until show calls refreshCoinCounter with the real total.
        coinCounter.setText("0");
        coinCounter.setPosition(-5, -5);
        coinCounter.setColor(249f / 255f, 179f / 255f, 5f / 255f, 1.0f);
    }

    /**
     * Builds the free-coins button: an animated coin and a word image on a background, opening the
     * offer wall on click and hidden when PlayerData.isEnabled is true.
     */
    private void initFreeCoins()
    {
        AnimatedSprite freeCoins = new AnimatedSprite(
                GameManager.resources.getSprite("shop_freecoins_bg"));

        rootLayer.addChild(freeCoins);

        freeCoins.setPosition(145, 285);

        final AnimatedSprite freeCoin = new AnimatedSprite(
                GameManager.resources.getSprite("freecoin01"));

        freeCoin.setUpdateCallback(new Callback()
        {
            private int frameIndex = 0;

            private String[] frameNames =
                    {
                            "freecoin01",
                            "freecoin02",
                            "freecoin03",
                            "freecoin04",
                            "freecoin05",
                            "freecoin06",
                            "freecoin07",
                            "freecoin08",
                            "freecoin09",
                            "freecoin10",
                            "freecoin11" };

            private int elapsed = 0;

            @Override
            public void call()
            {
                // next frame every 80 ms
                if (elapsed > 80)
                {
                    // The index advances before the texture is set and wraps to 0 after entry 10,
                    // so the cycle shows freecoin02 to freecoin11 and freecoin01 appears only as
                    // the starting texture.
                    frameIndex++;
                    freeCoin.setTexture(GameManager.resources
                            .getSprite(frameNames[frameIndex]));
                    if (frameIndex == 10)
                    {
                        frameIndex = 0;
                    }

                    // Subtracting 80 instead of resetting keeps leftover time, so frames average
                    // 80 ms apart under uneven updates, though one update still advances at most
                    // one frame.
                    elapsed -= 80;
                }

                elapsed += Clock.getDeltaMillis();
            }

        });

        freeCoin.setScale(0.7f);

        freeCoins.addChild(freeCoin);

        freeCoin.setPosition(-50, 0);

        AnimatedSprite freeCoinWords = new AnimatedSprite(
                GameManager.resources.getSprite("shop_freecoins_word"));

        freeCoins.addChild(freeCoinWords);

        freeCoinWords.setPosition(20, 0);

        freeCoins.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                GameManager.showOfferWall();
                UnlockProgress.onTime(2);
            }

        });

        // Decided once at construction; later changes to PlayerData.isEnabled do not affect this
        // button.
        if (PlayerData.isEnabled)
        {
            freeCoins.setVisible(false);
        }
    }

    /**
     * The price is carSpecs[_index].brakeForce, compared with the coin total: with 5000 coins and
     * a price of 3000 the car unlocks and 2000 remain, while 2999 coins opens the poor panel and
     * changes nothing.
     */
    public void buyCar(int _index)
    {
        if (GameManager.playerProgress.getCoins() < GameManager.playerData.carSpecs[_index].brakeForce)
        {
            showPoorPanel();
        }
        else
        {
            GameManager.playerData.carUnlocked[_index] = true;

            // Indices 1 to 5 map to achievement keys 10 to 14; index 0 has no achievement.
            if (_index == 1)
            {
                GameManager.achievementManager.getAchievement(GameManager.playerData.achievementKeys[10]).updateValue(1);
            }
            else if (_index == 2)
            {
                GameManager.achievementManager.getAchievement(GameManager.playerData.achievementKeys[11]).updateValue(1);
            }
            else if (_index == 3)
            {
                GameManager.achievementManager.getAchievement(GameManager.playerData.achievementKeys[12]).updateValue(1);
            }
            else if (_index == 4)
            {
                GameManager.achievementManager.getAchievement(GameManager.playerData.achievementKeys[13]).updateValue(1);
            }
            else if (_index == 5)
            {
                GameManager.achievementManager.getAchievement(GameManager.playerData.achievementKeys[14]).updateValue(1);
            }

            // Cleared before selectCar, which reads the entry's lock, so the selection shows play
            // and tools instead of the buy button.
            carItems[_index].setLocked(false);

            selectCar(_index);
            // Coins are taken after the selection switch; the counter is then redrawn from the new
            // total.
            GameManager.playerProgress.addCoins(-GameManager.playerData.carSpecs[_index].brakeForce);
            coinCounter.setText(String.valueOf(GameManager.playerProgress.getCoins()));

            // The car index is passed to UnlockProgress as its decimal string.
            UnlockProgress.onName(_index + "");
        }
    }

    /**
     * Enables the shop and syncs it with player state, keeping target as returnTarget; each call
     * places rootLayer at (240, 427) and the list at (240, 127) in world coordinates.
     */
    public void show(String target)
    {
        rootLayer.setWorldPosition(240, 427);
        scene2d.setEnabled(true);
        scene3d.setEnabled(true);

        carList.setWorldPosition(240, 127);
        carList.setTouchEnabled(true);

        refreshCoinCounter();

        returnTarget = target;

        // The loop bound is carUnlocked.length, so that array must not be longer than the six
        // carItems.
        for (int i = 0; i < GameManager.playerData.carUnlocked.length; i++)
        {
            carItems[i].setLocked(!GameManager.playerData.carUnlocked[i]);
        }

        // getCarIndex must return 0 to 5; selectCar then drives every per-car widget.
        selectCar(GameManager.playerProgress.getCarIndex());

        GameManager.positionBanner();
        GameManager.resources.menuMusic.resume();

        refreshToolCount();
    }

    /**
     * Central switch for car index i, which must be 0 to 5: reparents the frame, swaps model,
     * shadow and name image, toggles the locked or unlocked widget set, sets the bars and scrolls
     * the list.
     */
    private void selectCar(int i)
    {
        // Lock state comes from the list entry, not from carUnlocked, so show and buyCar update
        // the entries before calling here.
        boolean locked = carItems[i].isLocked();

        if (i == 5 || i < 5)
        {
            selectedIndex = i;
        }

        // removeFromParent before addChild keeps the single frame under one entry at a time.
        selectFrame.removeFromParent();
        carItems[i].addChild(selectFrame);

        // The mesh is swapped first; setCarModel then resets rotation, shadow and scale to match
        // it.
        carModel.setModel(GameManager.resources.motoBodyModels[i]);

        setCarModel(i);
        setCarNameImage(i);

        // Locked: tool bar and play slide out while buy and price slide in; the task dial hides at
        // once without animation.
        if (locked)
        {
            setToolBarVisible(false);
            setPlayVisible(false);
            setBuyVisible(true);
            setUnlockVisible(true);
            // Child 0 of unlockLabel is the digit text added in initShop; it shows the car's
            // price.
            LayoutText unlockText = (LayoutText) unlockLabel.getChild(0);
            unlockText.setText(String.valueOf(GameManager.playerData.carSpecs[i].brakeForce));
            taskPanel.setVisible(false);
        }
        else
        {
            setPlayVisible(true);
            setToolBarVisible(true);

            setBuyVisible(false);
            setUnlockVisible(false);
            taskPanel.setVisible(true);
            // Runs only for unlocked cars, so locked cars never query their objective group.
            updateTaskPanel(i);
        }

        setAttributes(i);

        // Cars 0 and 5 return before the scroll, so the list keeps its current offset when an end
        // car is chosen.
        if (i == 0 || i == 5)
        {
            return;
        }

        // scrolls the list so the selected car sits in the middle
        float bias = carItems[i].getX() - 240;

        // Every entry moves by the same -bias over a duration of 10, keeping their spacing: an
        // entry whose x reads 370 gives bias 130 and shifts all six entries 130 to the left.
        for (int j = 0; j < carItems.length; j++)
        {
            ActionManager.getInstance().slideTo(carItems[j],
                    new int[] { 10 },
                    new float[] { carItems[j].getX(), carItems[j].getY(),
                            carItems[j].getX() - bias, carItems[j].getY() });
        }
    }

    /**
     * Same gated slide as setPlayVisible along y 327, for the price label.
     */
    private void setUnlockVisible(boolean _visible)
    {
        if (!_visible && unlockLabel.isVisible())
        {
            ActionManager.getInstance().moveTo(unlockLabel,
                    new int[] { 300 },
                    new float[] { 100, 327, -50, 327 });

            unlockLabel.setActionCallback(new ActionCallback()
            {
                @Override
                public void onComplete()
                {
                    unlockLabel.setVisible(false);
                }
            });
        }
        else if (_visible && !unlockLabel.isVisible())
        {
            unlockLabel.setVisible(true);
            ActionManager.getInstance().moveTo(unlockLabel,
                    new int[] { 300 },
                    new float[] { -50, 327, 100, 327 });
        }
    }

    /**
     * An index outside 0 to 5 leaves the current name image unchanged.
     */
    private void setCarNameImage(int i)
    {
        switch (i)
        {
            case 0:
                carNameImage.setTexture(GameManager.resources.getSprite("wolfeye"));
                break;
            case 1:
                carNameImage.setTexture(GameManager.resources.getSprite("ghost"));
                break;
            case 2:
                carNameImage.setTexture(GameManager.resources.getSprite("blackcutter"));
                break;
            case 3:
                carNameImage.setTexture(GameManager.resources.getSprite("nightmare"));
                break;
            case 4:
                carNameImage.setTexture(GameManager.resources.getSprite("phantom"));
                break;
            case 5:
                carNameImage.setTexture(GameManager.resources.getSprite("titan"));
                break;
        }
    }

    /**
     * Builds six entries 130 apart in a horizontal ScrollLayer of 380 by 100, all locked except
     * entry 0, plus left and right arrows; the parameter shadows the field of the same name and
     * receives that same group.
     */
    private void initCarList(final UiGroup rootLayer)
    {
        selectedIndex = 0;
        carItems = new CarSelectItem[6];

        carList = new ScrollLayer();
        carList.setVertical(false);

        carList.setSize(380, 100);

        for (int i = 0; i < 6; i++)
        {
            carItems[i] = createCarButton(i);
            carList.addChild(carItems[i]);
            carItems[i].setLocked(true);
        }

        carItems[0].setPosition(-130, 0);
        carItems[1].setPosition(0, 0);
        carItems[2].setPosition(130, 0);
        carItems[3].setPosition(260, 0);
        carItems[4].setPosition(390, 0);
        carItems[5].setPosition(520, 0);
        // Entry 0 starts unlocked; show later overwrites every entry's lock from carUnlocked.
        carItems[0].setLocked(false);

        rootLayer.addChild(carList);
        carList.setPosition(0, -300);

        AnimatedSprite left = rootLayer.addSprite(GameManager.resources
                .getSprite("shop_selectcar"));
        left.setPosition(-220, -300);

        left.setClickListener(new ClickListener()
        {

            @Override
            public void onTouch(float x, float y)
            {
                // The arrows stop at the ends: left does nothing at index 0, right nothing at 5,
                // and neither plays a sound then.
                if (selectedIndex > 0)
                {
                    selectCar(selectedIndex - 1);
                    GameManager.resources.clickSound.play();
                }
            }

        });

        AnimatedSprite right = rootLayer.addSprite(GameManager.resources
                .getSprite("shop_selectcar"));

        right.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                if (selectedIndex < 5)
                {
                    selectCar(selectedIndex + 1);
                    GameManager.resources.clickSound.play();
                }
            }
        });

        right.setPosition(220, -300);

        // the right arrow is the mirrored left one
        right.flipX();

        // The frame starts on the entry at selectedIndex, which is 0 here.
        selectFrame = new AnimatedSprite(
                GameManager.resources.getSprite("shop_selectcar_frame"));

        carItems[selectedIndex].addChild(selectFrame);
    }

    /**
     * Builds one list entry; any index above 4 gets the sixth icon, and the click selects this
     * entry's index, captured as final.
     */
    private CarSelectItem createCarButton(final int _index)
    {
        AnimatedSprite icon = null;

        switch (_index)
        {
            case 0:
                icon = new AnimatedSprite(GameManager.resources
                        .getSprite("shop_selec_car1"));
                break;
            case 1:
                icon = new AnimatedSprite(GameManager.resources
                        .getSprite("shop_selec_car2"));
                break;
            case 2:
                icon = new AnimatedSprite(GameManager.resources
                        .getSprite("shop_selec_car3"));
                break;
            case 3:
                icon = new AnimatedSprite(GameManager.resources
                        .getSprite("shop_selec_car4"));
                break;
            case 4:
                icon = new AnimatedSprite(GameManager.resources
                        .getSprite("shop_selec_car5"));
                break;
            default:
                icon = new AnimatedSprite(GameManager.resources
                        .getSprite("shop_selec_car6"));
                break;
        }

        CarSelectItem carItem = new CarSelectItem(icon);

        carItem.setTouchListener(new TouchListener()
        {

            @Override
            public boolean onTouch(TouchEvent _event)
            {
                // never consumes the raw touch, so the list can still scroll
                return false;
            }
        });

        carItem.setClickListener(new ClickListener()
        {
            @Override
            public void onTouch(float x, float y)
            {
                selectCar(_index);
                GameManager.resources.clickSound.play();
            }
        });

        return carItem;
    }

    /**
     * Redraws the coin label from playerProgress; it is public, so callers outside this class can
     * invoke it too.
     */
    public void refreshCoinCounter()
    {
        coinCounter.setText(String.valueOf(GameManager.playerProgress.getCoins()));
    }

    /**
     * The value is passed straight to PlayerProgress.setCarIndex; the play button passes
     * selectedIndex.
     */
    public void setCarIndex(int index)
    {
        GameManager.playerProgress.setCarIndex(index);
    }

    /**
     * Counterpart of show: disables both scenes, hides ads and pauses the menu music that show
     * resumes; widget state stays as it is for the next show.
     */
    public void hide()
    {
        scene2d.setEnabled(false);
        scene3d.setEnabled(false);

        GameManager.hideAds();
        GameManager.resources.menuMusic.pause();
    }

    /**
     * Sets the first car's shadow mesh and offset; the same numbers appear in case 0 of
     * setCarModel.
     */
    private void initCarShadow()
    {
        carShadow = new ModelObject(GameManager.resources.motoWheel1Model);

        carModel.addChild(carShadow);

        carShadow.setPosition(carModel.getX(), carModel.getY() - 1.3668f, 0.60724f
                + carModel.getZ());
    }

    /**
     * An index outside 0 to 5 matches no case and changes nothing.
     */
    private void setCarModel(int _index)
    {
        // every car has its own shadow model, shadow offset and display scale
        switch (_index)
        {
            case 0:
                // Each case resets the rotation built up by the spinning update callback, so a
                // newly selected car starts from the same orientation.
                carModel.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
                carShadow.setModel(GameManager.resources.motoWheel1Model);
                // Shadow offsets are added to carModel's own coordinates, which the constructor
                // sets to 0 and this class never moves.
                carShadow.setPosition(carModel.getX(), carModel.getY() - 1.3668f, 0.60724f
                        + carModel.getZ());
                carModel.setScale(0.68f);
                break;
            case 1:
                carModel.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
                carShadow.setModel(GameManager.resources.motoWheel2Model);
                carShadow.setPosition(carModel.getX(), carModel.getY() - 1.2445999f, 0.6321f
                        + carModel.getZ());
                carModel.setScale(0.7f);
                break;
            case 2:
                carModel.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
                carShadow.setModel(GameManager.resources.motoWheel3Model);
                carShadow.setPosition(carModel.getX(), carModel.getY() - 1.4462699f, 0.70361f
                        + carModel.getZ());
                carModel.setScale(0.71f);
                break;
            case 3:
                carModel.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
                carShadow.setModel(GameManager.resources.motoWheel4Model);
                carShadow.setPosition(carModel.getX(), carModel.getY() - 1.5144f, 0.6024f
                        + carModel.getZ());
                carModel.setScale(0.6f);
                break;
            case 4:
                carModel.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
                carShadow.setModel(GameManager.resources.motoWheel5Model);
                carShadow.setPosition(carModel.getX(), carModel.getY() - 2.0058f, 0.5658f
                        + carModel.getZ());
                carModel.setScale(0.6f);
                break;
            case 5:
                carModel.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
                carShadow.setModel(GameManager.resources.motoWheel6Model);
                carShadow.setPosition(carModel.getX(), carModel.getY() - 1.99671f, 0.47538f
                        + carModel.getZ());
                carModel.setScale(0.57f);
                break;
        }
    }
}
