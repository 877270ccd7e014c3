/*
 * Shows a vertically scrolling list of achievement cards, one per key in the player data, each
 * with an icon, a description, a progress count, a completion badge and a reward button. show
 * records where the player came from and refreshes every card from the achievement manager.
 * Tapping a lit reward button credits its coins, marks it claimed and plays a short coin animation
 * on one shared sprite. Leaving through the back handler deactivates the scene and resumes the
 * menu or the game-over flow, depending on the recorded action.
 */
package com.solbelor.racingmoto.game2;

import com.solbelor.glengine3d.scroll.ScrollContainer;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.core.scene.SceneRegistry;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.core.touch.handler.BackHandler;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.engine.event.input.TouchListener;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.progress.Achievement;

public class AchievementScene {
    public final Scene2D scene;
    public final AnimatedSprite coinSprite;
    private ScrollContainer itemLayer;
    private AnimatedSprite[] items;
    /**
     * Number of the next coin frame to load; it runs from 1 to 5, and reaching 6 ends the
     * animation.
     */
    private int coinIndex = 1;
    /**
     * Time gathered since the last frame change, checked against 96 in the coin callback.
     */
    private int coinTimer = 0;

    /**
     * Set by show; handleExit matches it against "end" or "menu" to pick which scene to resume.
     */
    private String action = null;
    public AchievementScene() {
        scene = SceneRegistry.getInstance().createScene2D("achievement_scene");
        scene.setActive(false);

        buildScene();

        // Returning true marks the back press as handled once the scene has been left.
        scene.uiGroup.setBackHandler(new BackHandler() {
            @Override
            public boolean onBack() {
                handleExit();
                return true;
            }
        });

        coinSprite = new AnimatedSprite();
        coinSprite.setVisible(false);
        coinSprite.setCallback(new Callback() {
            @Override
            public void call() {
                // Advance the coin animation frame roughly every 96 ms, only while a drop shows,
                // since there is no frame after coin5.
                if (coinTimer > 96 && coinSprite.isVisible()) {
                    // Loads coinN and then increments, so after a drop starts, coin1 to coin5 show
                    // in turn; after coin5 the index is 6 and the sprite hides.
                    coinSprite.setTexture(GameManager.resources.getSprite("coin" + coinIndex++));
                    if (coinIndex == 6) {
                        coinSprite.setVisible(false);
                    }
                    coinTimer = 0;
                }
                // The counter grows on every callback, whether or not a drop is showing;
                // startCoinDrop resets it to 0.
                coinTimer += GameTimer.getTimeMillis();
            }
        });

        scene.uiGroup.addChild(coinSprite);
    }

    private void buildScene() {
        itemLayer = new ScrollContainer();
        itemLayer.setVertical(true);
        itemLayer.setViewSize(480f, 800f);

        // Cards follow the order of achievementKeys, and updateItems relies on achievementTargets
        // using the same order.
        items = new AnimatedSprite[GameManager.playerData.achievementKeys.length];
        final String[] keys = GameManager.playerData.achievementKeys;
        for (int i = 0; i < items.length; i++) {
            items[i] = createItem(keys[i]);
            itemLayer.addItem(items[i]);
            // Cards are spaced 180 units apart going down: i=0 sits at y=300, i=1 at 120 and i=2
            // at -60.
            items[i].setPosition(0, 300 - 180 * i);
        }

        scene.addRenderObject(itemLayer);
        // Shifts every card by (240, 427) after positioning, so the 300 - 180*i offsets are
        // relative to that point.
        itemLayer.moveChildren(240f, 427f);
    }

    private void startCoinDrop(float x, float y) {
        // Resetting both counters restarts the animation from coin1, even if an earlier drop is
        // still running.
        coinTimer = 0;
        coinIndex = 1;

        coinSprite.moveTo(x, y);
        coinSprite.setVisible(true);
    }

    private AnimatedSprite createItem(final String key) {
        AnimatedSprite result = new AnimatedSprite(GameManager.resources.getSprite("achiv_back"));

        AnimatedSprite icon = new AnimatedSprite(GameManager.resources.getSprite(key));
        AnimatedSprite desc = new AnimatedSprite(GameManager.resources.getSprite(key.replaceFirst("ac_", "des_")));

        // Glyph sprites pair one-to-one with the characters of the second argument, so "/" draws
        // as xiegan.
        final LayoutText progressLabel = new LayoutText(GameManager.resources.getSprites(
                "num0", "num1", "num2", "num3", "num4", "num5", "num6", "num7",
                "num8", "num9", "xiegan"), "0123456789/");
        progressLabel.setText("00/00");
        progressLabel.setLayoutMode(1);
        progressLabel.setScale(0.8f);

        // The order of the addChild calls fixes the child indexes that updateItems reads: icon 0,
        // reward coin label 1, complete badge 2, reward button 3, description 4, progress label
        // last.
        result.addChild(icon);
        result.setTouchable(true);

        // Here "c" draws the small_coin sprite, so the text "c120" shows a coin followed by 120.
        final LayoutText rewardCoinLabel = new LayoutText(GameManager.resources.getSprites( "small_coin",
                "num0", "num1", "num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9"),
                "c0123456789");
        rewardCoinLabel.setLayoutMode(3);
        result.addChild(rewardCoinLabel);
        rewardCoinLabel.setColor(0.9764705882352941f, 0.7019607843137254f,
                0.01960784313725490f, 1f);


        final AnimatedSprite complete = new AnimatedSprite(GameManager.resources.getSprite("achiv_comp"));
        result.addChild(complete);

        final AnimatedSprite rewards = new AnimatedSprite(GameManager.resources.getSprite("achiv_rewards_dark"));

        result.addChild(rewards);
        result.addChild(desc);

        rewards.setPosition(130, -56);

        // The button starts untouchable; updateItems enables it only for a reached, unclaimed
        // achievement.
        rewards.setTouchable(false);

        complete.setPosition(178, -2);

        rewardCoinLabel.setPosition(205, 60);
        icon.setPosition(-icon.getWidth() + result.getWidth() + 5, 60);
        desc.setSize(icon.getWidth(), icon.getHeight() - 5);
        rewardCoinLabel.setText("c" + 0);

        result.addChild(progressLabel);
        progressLabel.setPosition(-205, -55);

        rewards.setTouchListener(new TouchListener() {
            @Override
            public void onTouch(float x, float y) {
                // Looks the achievement up by key at tap time instead of holding a reference, so
                // the current reward value is credited.
                Achievement achievement = GameManager.achievementManager.getAchievement(key);

                GameManager.playerProgress.addCoins(achievement.reward);
                rewards.setVisible(false);
                achievement.setRewardGot(true);

                // The coin animation starts from the reward button's own position.
                startCoinDrop(rewards.getX(), rewards.getY());

                GameManager.showAd();
            }
        });


        return result;
    }

    private void updateItems() {
        final String[] keys = GameManager.playerData.achievementKeys;
        final int[] targets = GameManager.playerData.achievementTargets;

        for (int i = 0; i < items.length; i++) {
            Achievement achievement;
            achievement = GameManager.achievementManager.getAchievement(keys[i]);

            // Children are read by position, so these casts depend on the addChild order in
            // createItem.
            final AnimatedSprite complete = (AnimatedSprite) items[i].getChild(2);
            final AnimatedSprite rewards = (AnimatedSprite) items[i].getChild(3);
            final LayoutText rewardCoinLabel = (LayoutText) items[i].getChild(1);
            final LayoutText progressLabel = (LayoutText) items[i].getChild(items[i].getChildCount() - 1);

            int reward = achievement.reward;

            // There are three states: reached and claimed hides the reward; reached and unclaimed
            // lights and enables the button; not reached shows a dark, untouchable button with the
            // current progress.
            if (achievement.isReached()) {
                complete.setVisible(true);

                if (achievement.isRewardGot()) {
                    rewards.setVisible(false);
                    rewardCoinLabel.setVisible(false);
                } else {
                    rewards.setVisible(true);
                    rewards.setTouchable(true);
                    rewards.setTexture(GameManager.resources.getSprite("achiv_rewards_light"));
                    rewardCoinLabel.setVisible(true);
                    rewardCoinLabel.setText("c" + reward);
                }

                // A reached achievement shows target/target, for example 10/10, whatever current
                // value is stored.
                progressLabel.setText(targets[i] + "/" + targets[i]);
                progressLabel.setColor(0.0784313725490196f, 0.8980392156862745f, 0.01568627450980392f, 1f);
            } else {
                complete.setVisible(false);

                rewards.setVisible(true);
                rewards.setTouchable(false);
                rewards.setTexture(GameManager.resources.getSprite("achiv_rewards_dark"));

                rewardCoinLabel.setVisible(true);
                rewardCoinLabel.setText("c" + reward);

                progressLabel.setColor(1f, 1f, 1f, 1f);
                progressLabel.setText(achievement.getCurrentValue() + "/" + targets[i]);
            }
        }
    }

    private void handleExit() {
        scene.setActive(false);

        // Any other action only deactivates this scene and resumes nothing else.
        if (action.equalsIgnoreCase("end")) {
            GameManager.stage.game.resume();
            GameManager.stage.gameOver.onResume();
        } else if (action.equalsIgnoreCase("menu")) {
            GameManager.stage.menu.resume();
        }
    }

    public void show(String action) {
        this.action = action;

        scene.setActive(true);
        itemLayer.setTouchEnabled(true);

        // Refreshing on every show picks up progress and claims made since the last visit.
        updateItems();
    }
}
