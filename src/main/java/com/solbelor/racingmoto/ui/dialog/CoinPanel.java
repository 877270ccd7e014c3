/*
 * Shows a coin sprite with a count beside it, and each showCoin call sets that count and animates
 * the panel upward; the count text is a child of the coin sprite, so it moves with it.
 */
package com.solbelor.racingmoto.ui.dialog;

import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.racingmoto.game.GameManager;

/**
 * A panel will show the adds coin just now, and play move up animation.
 *
 */
public class CoinPanel extends AnimatedSprite {
    /**
     * The eleven sprite names pair one to one, in order, with the eleven characters of
     * "+0123456789", so both lists must keep the same order and length.
     */
    private LayoutText coinText = new LayoutText(GameManager.resources.getSprites("plus", "num0", "num1", "num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9"), "+0123456789");

    public CoinPanel() {
        super(GameManager.resources.getSprite("coin"));
        addChild(coinText);
        coinText.setPosition(20, 0);
        coinText.setText("0");
        coinText.setTextColor(0.9764705882352941f, 0.7019607843137254f, 0.01960784313725490f, 1.0f);
    }

    /**
     * count is shown as given; the move gets one duration of 500 and the points (x, y) then (x, y
     * + 100).
     */
    public void showCoin(float x, float y, String count) {
        coinText.setText(count);
        ActionManager.getInstance().playMove2(this, new int[]{500},
                new float[]{x, y, x, y + 100});
    }
}
