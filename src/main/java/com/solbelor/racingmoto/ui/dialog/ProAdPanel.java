/*
 * Ad panel with one ad image and a get-now button over a background. Any touch the panel receives
 * calls GameManager.showPaidVersion and then UnlockProgress.onCoins(2).
 */
package com.solbelor.racingmoto.ui.dialog;

import com.solbelor.glengine3d.engine.event.input.TouchTarget;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.UnlockProgress;

public class ProAdPanel extends AnimatedSprite {
	private AnimatedSprite[] adImages = new AnimatedSprite[1];

	private UiGroup adPanel = new UiGroup();

	public ProAdPanel() {
		super(GameManager.resources.getSprite("pro_ad_bg"));

		adImages[0] = new AnimatedSprite(GameManager.resources.getSprite("pro_ad_0"));
		// The ad holder takes the size of its single image and sits 100 to the left of the panel's
		// origin.
		adPanel.setSize(adImages[0].getWidth(), adImages[0].getHeight());
		addChild(adPanel);
		adPanel.setPosition(-100, 0);

		adPanel.addChild(adImages[0]);

		// click now
		AnimatedSprite getNowButton = new AnimatedSprite(GameManager.resources.getSprite("pro_ad_getnow"));

		addChild(getNowButton);
		getNowButton.setPosition(130, -30);
		
		// The handler is set on the panel itself, not on getNowButton, so a touch on the ad image
		// also triggers it if the panel receives it.
		setTouchTarget(new TouchTarget() {
			
			@Override
			public void onTouch(float x, float y) {
				GameManager.showPaidVersion();
                UnlockProgress.onCoins(2);
			}
		});
	}
}
