package com.solbelor.racingmoto.ui;

import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.racingmoto.game.GameManager;

/**
 * Builds the digit text used for tool and coin counts: "+" and 0 to 9, as CoinPanel builds it.
 */
public class ToolCoinFactory {
    public static LayoutText create() {
        return new LayoutText(GameManager.resources.getSprites("plus", "num0", "num1", "num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9"), "+0123456789");
    }
}
