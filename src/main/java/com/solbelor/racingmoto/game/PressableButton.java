/*
 * Gives touch feedback: pressing scales the sprite to 1.05 and releasing returns it to 1.0. The
 * two-texture constructor also switches to the press texture while held and back on release.
 */
package com.solbelor.racingmoto.game;

import com.solbelor.glengine3d.engine.event.touch.PressListener;
import com.solbelor.glengine3d.engine.event.touch.ReleaseListener;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;

public class PressableButton extends AnimatedSprite {
	private TextureRegion releaseEffect;
	private TextureRegion pressEffect;

	/**
	 * Scale-only variant; both texture fields stay null here.
	 */
	public PressableButton(TextureRegion texture) {
		super(texture);
		setPressListener(new PressListener() {
			@Override
			public void onTouch(float x, float y) {
				setScale(1.05f);
			}
		});

		setReleaseListener(new ReleaseListener() {
			@Override
			public void onTouch(float x, float y) {
				setScale(1.0f);
			}
		});
	}

	public PressableButton(TextureRegion release, TextureRegion press) {
		super(release);
		releaseEffect = release;
		// Stored in fields so both listeners can switch between them on every touch.
		pressEffect = press;
		setPressListener(new PressListener() {
			@Override
			public void onTouch(float x, float y) {
				setScale(1.05f);
				setTexture(pressEffect);
			}
		});

		setReleaseListener(new ReleaseListener() {
			@Override
			public void onTouch(float x, float y) {
				setScale(1.0f);
				setTexture(releaseEffect);
			}
		});
	}
}
