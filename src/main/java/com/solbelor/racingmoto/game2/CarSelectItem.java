/*
 * Forms a car-selection tile from a background sprite that holds the given display sprite and a
 * lock icon. The lock icon's visibility is itself the locked state, so setLocked and isLocked read
 * and write the same flag.
 */
package com.solbelor.racingmoto.game2;

import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.racingmoto.game.GameManager;

class CarSelectItem extends AnimatedSprite {
    private AnimatedSprite lockIcon;

    public CarSelectItem(AnimatedSprite display) {
        super(GameManager.resources.getSprite("shop_selectcar_back"));

        addChild(display);
        lockIcon = new AnimatedSprite(GameManager.resources.getSprite("shop_selectcar_lock"));
        addChild(lockIcon);
    }

    public void setLocked(boolean locked) {
        lockIcon.setVisible(locked);
    }

    public boolean isLocked() {
        return lockIcon.isVisible();
    }
}
