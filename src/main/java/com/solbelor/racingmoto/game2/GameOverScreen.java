/*
 * Builds and drives the results panel shown after a race. The constructor assembles sprites,
 * buttons and digit texts under `container`. showResult then applies the race outcome: it pays
 * coins and any objective reward, raises the best score, reports to the ranking, fills the texts
 * and attaches the panel to the "gameScene2D" scene. The replay and back handlers pause the race,
 * call GameManager.stage.gameOver.dispose() and then start a race or show the menu. Per-frame
 * update callbacks keep their own animation state in anonymous-class fields. onResume re-attaches
 * the panel without recomputing anything, and dispose detaches it and hides ads.
 */
package com.solbelor.racingmoto.game2;

import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.engine.event.input.BackKeyListener;
import com.solbelor.glengine3d.engine.event.input.TouchListener;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.game.PressableButton;
import com.solbelor.racingmoto.game.UnlockProgress;
import com.solbelor.racingmoto.ui.dialog.ProAdPanel;
import com.solbelor.racingmoto.ranking.FacebookLogin;
import com.solbelor.racingmoto.ranking.RankingManager;
import com.solbelor.util.GameConfig;

public class GameOverScreen {
    /**
     * Parent of every result text and the task image, offset 200 from the container, so their
     * positions are relative to this offset.
     */
    private UiGroup resultLayer;
    private ProAdPanel banner;
    private LayoutText scoreText, timeText, coinText, distanceText;
    private AnimatedSprite taskFinishedImage;

    private LayoutText bestScoreText, multiplierText;

    /**
     * Root widget: showResult and onResume add it to the scene and dispose removes it; every other
     * widget here hangs below it.
     */
    public final UiGroup container = new UiGroup();
    private final PressableButton achievementButton, replayButton, shareButton, inviteButton;
    /**
     * Child of the achievement button, so its position (137, -8) is relative to that button.
     */
    private final AnimatedSprite newRewardBadge;

    public GameOverScreen() {
        container.setBackground(GameManager.resources.getSprite("over_bg"));

        achievementButton = new PressableButton(
                GameManager.resources.getSprite("over_achi"));
        replayButton = new PressableButton(
                GameManager.resources.getSprite("over_replay"));

        shareButton = new PressableButton(
                GameManager.resources.getSprite("rank_share_btn"));
        inviteButton = new PressableButton(
                GameManager.resources.getSprite("rank_fbinvite_btn"));

        container.addChild(achievementButton);
        container.addChild(replayButton);
        container.addChild(shareButton);
        container.addChild(inviteButton);

        achievementButton.setPosition(0, -40);
        replayButton.setPosition(1, -249);
        inviteButton.setPosition(160, -242);
        shareButton.setPosition(-160, -242);

        newRewardBadge = new AnimatedSprite(GameManager.resources.getSprite("over_new"));
        achievementButton.addChild(newRewardBadge);
        newRewardBadge.setPosition(137, -8);
        // Hidden until showResult or onResume finds a pending achievement reward.
        newRewardBadge.setVisible(false);

        // The free-coins panel is only built when GameConfig does not report the full version.
        if (!GameConfig.isFullVersion()) {
            initFreeCoinsPanel();
        }

        initBanner();
        bindButtons();
        initScoreTexts();
    }

    private void initBanner() {
        banner = new ProAdPanel();
        container.addChild(banner);
        // Centers the banner at 427 minus half its height, so its edge sits 427 units from the
        // container origin; a height of 100 gives y 377.
        banner.setPosition(0, 427.0f - banner.getHeight() / 2f);
        banner.setVisible(true);
    }

    private void initBackHandler() {
        container.setBackKeyListener(new BackKeyListener() {

            @Override
            public boolean onBack() {
                // Pauses first, then detaches the panel, then shows the menu, the same order the
                // replay button uses before starting a race.
                GameManager.stage.pauseRace();

                GameManager.stage.gameOver.dispose();
                GameManager.stage.showMenu();

                GameManager.resources.clickSound.play();
                return true;
            }
        });
    }

    private void initNewRewardBadgeAnimation() {
        newRewardBadge.setUpdateCallback(new Callback() {

            @Override
            public void call() {
                // A new pulse starts only once the last one has finished; queued pulses would pile
                // up every frame.
                if (newRewardBadge.getAction() == null) {
                    // Two 500 ms segments over three values (1.0, 1.1, 1.0) make one pulse last
                    // about 1000 ms.
                    ActionManager.getInstance().playAlpha(newRewardBadge, new int[]{500, 500}, new float[]{1.0f, 1.1f, 1.0f});
                }
            }
        });
    }

    private void initReplayButton() {
        replayButton.setTouchListener(new TouchListener() {

            @Override
            public void onTouch(float x, float y) {
                GameManager.stage.pauseRace();
                GameManager.stage.gameOver.dispose();
                GameManager.stage.startRace();

                GameManager.resources.clickSound.play();
            }
        });
    }

    private void initAchievementButton() {
        achievementButton.setTouchListener(new TouchListener() {

            @Override
            public void onTouch(float x, float y) {
                // Resets the tint to opaque white before opening the achievement view with "end"
                // and pausing.
                achievementButton.setColor(1, 1, 1, 1);
                GameManager.stage.achievement.show("end");
                GameManager.stage.pauseRace();
                GameManager.resources.clickSound.play();
            }
        });
    }

    private void initInviteButton() {
        inviteButton.setTouchListener(new TouchListener() {
            @Override
            public void onTouch(float x, float y) {
                // Sends code 3 without checking login state; the share callback keeps this button
                // visible only when logged in with permission.
                FacebookLogin.handler.sendEmptyMessage(3);
            }
        });
    }

    private void initShareButton() {
        shareButton.setUpdateCallback(new Callback() {

            @Override
            public void call() {
                // Checked every frame, so the share button's texture and the invite button's
                // visibility follow the login flags as soon as they change.
                if (FacebookLogin.loggedIn && FacebookLogin.hasPermission) {
                    shareButton.setTexture(GameManager.resources.getSprite("rank_share_btn"));
                    inviteButton.setVisible(true);
                } else {
                    shareButton.setTexture(GameManager.resources.getSprite("rank_fblogin_btn"));
                    inviteButton.setVisible(false);
                }
            }
        });

        shareButton.setTouchListener(new TouchListener() {
            @Override
            public void onTouch(float x, float y) {
                // Picks the message from the same two flags the update callback uses: code 5 when
                // not logged in, 0 when logged in without permission, otherwise 2.
                if (!FacebookLogin.loggedIn) {
                    FacebookLogin.handler.sendEmptyMessage(5);
                } else if (!FacebookLogin.hasPermission) {
                    FacebookLogin.handler.sendEmptyMessage(0);
                } else {
                    FacebookLogin.handler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void initFreeCoinsPanel() {
        AnimatedSprite freeCoinsBg = new AnimatedSprite(
                GameManager.resources.getSprite("over_freecoins_bg"));
        container.addChild(freeCoinsBg);
        freeCoinsBg.setPosition(150, -370);

        AnimatedSprite roleSprite = new AnimatedSprite();
        // Cycles back and forth through the role images, switching after more than 80 ms.
        roleSprite.setUpdateCallback(new Callback() {
            private int roleIndex = 0;
            private String[] roleNames = new String[]{"more_role_0", "more_role_1", "more_role_2", "more_role_3",
                    "more_role_4", "more_role_5", "more_role_6"};
            private int frameCounter = 0;
            private int roleStep = 1;

            @Override
            public void call() {
                // frameCounter holds accumulated milliseconds. Once it exceeds 80, the index steps
                // and bounces between 0 and 6, giving 1, 2, …, 6, 5, …, 0, 1.
                if (frameCounter > 80) {
                    roleIndex += roleStep;

                    roleSprite.setTexture(GameManager.resources.getSprite(roleNames[roleIndex]));

                    // The direction flips right after reaching an end, so the next switch already
                    // moves back and the index never leaves 0..6.
                    if (roleIndex == 6) {
                        roleStep = -1;
                    } else if (roleIndex == 0) {
                        roleStep = 1;
                    }

                    frameCounter = 0;
                }
                // Time is added after the check, so the first switch happens on a later frame than
                // the one that crosses 80.
                frameCounter += GameTimer.getTimeMillis();
            }
        });
        freeCoinsBg.addChild(roleSprite);
        roleSprite.setPosition(0, 20);
        roleSprite.setScale(0.8f);

        AnimatedSprite moreGames = new AnimatedSprite(
                GameManager.resources.getSprite("over_moregames"));
        freeCoinsBg.addChild(moreGames);
        moreGames.setPosition(0, -25);

        // Touching the background sprite calls GameManager.showMoreApps().
        freeCoinsBg.setTouchListener(new TouchListener() {

            @Override
            public void onTouch(float x, float y) {
                GameManager.showMoreApps();
            }
        });
    }

    private void initScoreTexts() {
        resultLayer = container.createGroup();

        resultLayer.setPosition(0, 200);

        // The sprite list and the character string have the same length and order, ten digit
        // sprites for "0123456789".
        scoreText = new LayoutText(GameManager.resources.getSprites("num0", "num1", "num2",
                "num3", "num4", "num5", "num6", "num7", "num8", "num9"), "0123456789");
        scoreText.setScale(0.9f);

        // The extra "maohao" sprite is paired with the apostrophe that separates minutes, seconds
        // and hundredths in the time text.
        timeText = new LayoutText(GameManager.resources.getSprites("num0", "num1", "num2",
                "num3", "num4", "num5", "num6", "num7", "num8", "num9", "maohao"), "0123456789'");
        timeText.setScale(0.9f);

        coinText = new LayoutText(GameManager.resources.getSprites("num0", "num1", "num2",
                "num3", "num4", "num5", "num6", "num7", "num8", "num9"), "0123456789");
        coinText.setScale(0.9f);

        distanceText = new LayoutText(GameManager.resources.getSprites("num0", "num1", "num2",
                "num3", "num4", "num5", "num6", "num7", "num8", "num9"), "0123456789");
        distanceText.setScale(0.9f);

        bestScoreText = new LayoutText(GameManager.resources.getSprites("num0", "num1", "num2",
                "num3", "num4", "num5", "num6", "num7", "num8", "num9"), "0123456789");
        // Adds an "x" glyph because this text shows "x" followed by PlayerData.dailyLife; unlike
        // the others it keeps its default scale.
        multiplierText = new LayoutText(GameManager.resources.getSprites("num0", "num1", "num2",
                "num3", "num4", "num5", "num6", "num7", "num8", "num9", "x"), "0123456789x");
        bestScoreText.setScale(0.9f);

        resultLayer.addChild(scoreText);
        resultLayer.addChild(timeText);
        resultLayer.addChild(coinText);
        resultLayer.addChild(distanceText);
        resultLayer.addChild(bestScoreText);
        resultLayer.addChild(multiplierText);

        scoreText.setPosition(-80, 77);
        timeText.setPosition(-110, -19);
        coinText.setPosition(115, -19);
        distanceText.setPosition(-30, -70);
        bestScoreText.setPosition(-10, 28);
        multiplierText.setPosition(-125, -160);

        // All texts share the color (249, 179, 5)/255 except multiplierText, whose blue component
        // is 50/255.
        scoreText.setColor(249f / 255f, 179f / 255f, 5f / 255f, 1.0f);
        timeText.setColor(249f / 255f, 179f / 255f, 5f / 255f, 1.0f);
        coinText.setColor(249f / 255f, 179f / 255f, 5f / 255f, 1.0f);
        distanceText.setColor(249f / 255f, 179f / 255f, 5f / 255f, 1.0f);
        bestScoreText.setColor(249f / 255f, 179f / 255f, 5f / 255f, 1.0f);
        multiplierText.setColor(249f / 255f, 179f / 255f, 50f / 255f, 1.0f);

        taskFinishedImage = new AnimatedSprite(GameManager.resources.getSprite("over_taskfinished"));
        resultLayer.addChild(taskFinishedImage);
        taskFinishedImage.setPosition(0, 110);
        // Made visible by showResult only when an objective reward is paid.
        taskFinishedImage.setVisible(false);
        // Fades the image in and out continuously.
        taskFinishedImage.setUpdateCallback(new Callback() {
            private float alpha = 0;
            private int direction = 1;

            @Override
            public void call() {
                taskFinishedImage.setColor(1.0f, 1.0f, 1.0f, alpha);
                // Alpha moves by the elapsed seconds each frame, so a full fade takes about one
                // second. At 0.98 plus 0.05 it passes 1, is clamped to 1.0 and the direction
                // reverses.
                alpha += direction * GameTimer.getTimeSeconds();

                if (direction > 0) {
                    if (alpha > 1.0f) {
                        direction = -direction;
                        alpha = 1.0f;
                    }
                } else if (direction < 0) {
                    if (alpha < 0) {
                        direction = -direction;
                        alpha = 0;
                    }
                }
            }
        });
    }

    private void bindButtons() {
        initNewRewardBadgeAnimation();

        initReplayButton();
        initAchievementButton();

        initBackHandler();

        initShareButton();
        initInviteButton();
    }

    /**
     * score and coins are this race's values; timeMs is the race time in milliseconds.
     */
    public void showResult(final int score, final long timeMs, final long coins) {

        int bonus = 0;
        // When playerData.isMusicPlaying is true, the current objective's reward is paid, the task
        // image shown, dailyLife raised by one up to dailyLifeMax, and the objective completed.
        if (GameManager.playerData.isMusicPlaying) {
            bonus = GameManager.objectivePanel.getCurrentObjective().getCurrentReward();
            taskFinishedImage.setVisible(true);

            if (PlayerData.dailyLife < PlayerData.dailyLifeMax) {
                PlayerData.dailyLife++;
            }

            // The bonus is credited here at once; the coin count-up below is display only.
            GameManager.playerProgress.addCoins(bonus);
            GameManager.objectivePanel.completeCurrentObjective();
        } else {
            taskFinishedImage.setVisible(false);
        }

        // recorder only ever rises, but the ranking receives this race's score either way.
        if ((score > GameManager.playerData.recorder)) {
            GameManager.playerData.recorder = score;
        }
        RankingManager.updateScore(score);

        // Race coins are credited separately from the objective bonus.
        GameManager.playerProgress.addCoins(coins);

        Scene2D scene2d = (Scene2D) SceneManager.getInstance().getScene(
                "gameScene2D");
        scene2d.uiGroup.addChild(container);
        // Same world position as onResume uses.
        container.setWorldPosition(240.0F, 427.0F);

        scoreText.setText(String.valueOf(score));

        // For 125430 ms: ms 430, total 125 s, mins 2, sec 5.
        int ms = (int) (timeMs % 1000);
        int total = (int) (timeMs / 1000);
        int mins = total / 60;
        int sec = (total % 60);
        // Parts are not zero-padded and ms/10 gives hundredths, so 125430 ms shows "2'5'43" and
        // 62050 ms shows "1'2'5".
        timeText.setText("" + mins + "'" + sec + "'" + (ms / 10));

        coinText.setText(String.valueOf(coins));

        // Distance and best score are truncated to int before display.
        distanceText.setText(new StringBuilder().append((int) GameManager.playerData.distance).toString());
        bestScoreText.setText(new StringBuilder().append((int) GameManager.playerData.recorder).toString());

        // Replaced on each showResult. Every frame it calls updateCountdown and then shows the
        // current dailyLife, so changes appear while the panel is up.
        multiplierText.setUpdateCallback(new Callback() {
            @Override
            public void call() {
                GameManager.updateCountdown();
                multiplierText.setText("x" + PlayerData.dailyLife);
            }
        });

        // The count-up only runs when a bonus was paid; otherwise coinText keeps the plain coin
        // value.
        if (bonus != 0) {
            final int reward = bonus;
            // Counts the coin text up to coins + reward over about one second.
            coinText.setUpdateCallback(new Callback() {
                int progress = 0;

                @Override
                public void call() {
                    // progress is a percentage of the reward: with coins 50, reward 200 and
                    // progress 40, the text reads 50 + 40*200/100 = 130.
                    coinText.setText(String.valueOf(coins + progress * reward / 100));
                    progress += GameTimer.getTimeMillis() / 10;

                    // Past 100 the exact total is written and the callback removed, so the last
                    // frame never overshoots.
                    if (progress > 100) {
                        coinText.setText(String.valueOf(coins + reward));
                        coinText.setUpdateCallback(null);
                    }
                }
            });
        }

        // unloadResources runs on a new thread, so showResult returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameManager.unloadResources();
            }
        }).start();

        if (GameManager.achievementManager.hasPendingReward()) {
            newRewardBadge.setVisible(true);
        } else {
            newRewardBadge.setVisible(false);
        }

        // Passes this race's distance to UnlockProgress.unlockDistance.
        UnlockProgress.unlockDistance(GameManager.playerData.distance);

        GameManager.stage.shopScreen.refreshCoinCounter();

        // The banner is shown by the constructor and hidden once a result is displayed.
        banner.setVisible(false);

        // Checks playerData.score rather than the score parameter before requesting the rate
        // dialog.
        if (GameManager.playerData.score > 10000) {
            GameManager.requestRateDialog();
        }

        // Incremented once per showResult call.
        ++GameManager.playerData.selectedMode;
    }

    /**
     * Re-attaches the panel and refreshes the new-reward badge. The result texts are left as the
     * last showResult set them.
     */
    public void onResume() {
        Scene2D scene2d = (Scene2D) SceneManager.getInstance().getScene(
                "gameScene2D");
        scene2d.uiGroup.addChild(container);
        container.setWorldPosition(240.0F, 427.0F);

        if (GameManager.achievementManager.hasPendingReward()) {
            newRewardBadge.setVisible(true);
        } else {
            newRewardBadge.setVisible(false);
        }
    }

    public void dispose() {
        // Only detaches and hides ads; the widgets remain, so showResult or onResume can attach
        // the panel again.
        container.removeFromParent();
        GameManager.hideAds();
    }
}
