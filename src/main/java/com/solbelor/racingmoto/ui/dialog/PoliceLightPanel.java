/*
 * Shows a police light icon with a tool count and runs a timed effect on it. startTimer loads
 * remaining, and the per-call callback counts it down by GameTimer.getTimeMillis(), raising the
 * blue light's alpha as time runs out. When the countdown overshoots zero the icon swaps to the
 * tool_light texture, and a second counter, elapsed, swaps it back after more than 1000. isActive
 * is just remaining being non-zero, and reset clears both counters and reloads the tool count.
 */
package com.solbelor.racingmoto.ui.dialog;

import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.ui.ToolCoinFactory;

public class PoliceLightPanel extends AnimatedSprite {
    /**
     * Length of one timed run; startTimer copies it into remaining and the alpha formula divides
     * by it.
     */
    private int maxTime = 15000;

    /**
     * Time spent showing tool_light; it is reset to 0 whenever either texture is set by the
     * timers.
     */
    private int elapsed = 0;

    private AnimatedSprite policeLight;
    private LayoutText countText;

    /**
     * Countdown in the units of GameTimer.getTimeMillis(); 0 means inactive, and it starts at 0.
     */
    private int remaining;

    private TextureRegion toolLightTexture;

    public PoliceLightPanel() {
        super(GameManager.resources.getSprite("police_light_bg"));
        setClickable(true);

        toolLightTexture = GameManager.resources.getSprite("tool_light");
        policeLight = new AnimatedSprite(GameManager.resources.getSprite("police_light"));

        addChild(policeLight);

        countText = ToolCoinFactory.create();
        addChild(countText);
        countText.setTextScale(0.7f);
        countText.setTextColor(1.0f, 0.9529411764705882f, 0.0f, 1.0f);
        countText.setPosition(25, -32);

        setActive(true);
        setCallback(new Callback() {
            @Override
            public void call() {
                // A reference comparison: it matches only if getSprite("tool_light") returns the
                // same object cached in the constructor.
                if (policeLight.getTexture() == toolLightTexture) {
                    elapsed += GameTimer.getTimeMillis();
                    if (elapsed > 1000) {
                        policeLight.setTexture(GameManager.resources.getSprite("police_light"));
                        elapsed = 0;
                    }
                }

                if (isActive()) {
                    remaining -= GameTimer.getTimeMillis();
                    // Clamps the overshoot to 0, which ends the run, and switches to tool_light
                    // with elapsed restarted for its 1000 display.
                    if (remaining < 0) {
                        remaining = 0;
                        policeLight.setTexture(GameManager.resources.getSprite("tool_light"));
                        elapsed = 0;
                    }

                    // Alpha rises as time runs out: remaining 15000 gives 0, 7500 gives 0.5, and 0
                    // gives 1.
                    policeLight.setColor(0.0f, 0.0f, 1.0f, 1.0f - remaining * 1.0f / maxTime);
                }
            }
        });

        remaining = 0;
    }

    public boolean isActive() {
        return remaining != 0;
    }

    public void startTimer() {
        remaining = maxTime;
        policeLight.setColor(0.0f, 0.0f, 1.0f, 0.0f);
    }

    public void setToolCount(int count) {
        countText.setText(new StringBuilder().append(count).toString());
    }

    /**
     * Stops any running countdown, shows the light fully opaque, and reloads the count from player
     * progress.
     */
    @Override
    public void reset() {
        remaining = 0;
        policeLight.setColor(0.0f, 0.0f, 1.0f, 1.0f);
        setToolCount(GameManager.playerProgress.getPoliceTools());
        elapsed = 0;
    }
}
