/*
 * Draws a string from a glyph table that maps each character of a key string to the region at the
 * same index. It adds one batched sprite per character by moving the shared attributes' x and
 * restores x afterward. Mode 1 advances rightward from x. Mode 2 first measures the text and
 * starts half its width to the left. Mode 3 walks the string backward, moving leftward. Other
 * modes draw nothing. Characters without a glyph are skipped.
 */
package com.solbelor.glengine3d.d.k.a.text;

import com.solbelor.glengine3d.core.ui.node.Sprite;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.opengl.batch.BatchManager;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;

import java.util.HashMap;

public class LayoutText extends Sprite {
	
	// whether the centered layout offset is scaled by the x scale
	public static boolean strictChecks = false;
	
	private HashMap<Character, TextureRegion> glyphs;
	private String text;
	private int layoutMode;

	public LayoutText(TextureRegion[] regions, String str) {

		// A character that repeats in str keeps the region of its last occurrence, since later
		// puts overwrite earlier ones.
		if (regions.length != str.length())
			throw new IllegalArgumentException("argument error!");

		glyphs = new HashMap<Character, TextureRegion>();
		for (int i = 0; i < str.length(); i++) {
			this.glyphs.put(str.charAt(i), regions[i]);
		}

		this.setLayoutMode(1);
	}

	@Override
	protected void onDraw() {
		if (text == null)
			return;

		int length = text.length();

		float x = this.attributes.x;

		switch (layoutMode) {
		case 1: // left aligned
			for (int i = 0; i < length; i++) {
				Character c = this.text.charAt(i);

				TextureRegion glyph = glyphs.get(c);
				if (glyph == null) {
					continue;
				}

				// Each glyph is centred on its slot: x moves half the scaled width, the sprite is
				// added, then x moves the other half. A glyph 20 wide at scale 2 from x=100 is
				// drawn at 120, and the next slot starts at 140.
				float width = (glyph.isRotated() ? glyph.getDrawHeight()
						: glyph.getDrawWidth())
						* this.getScaleX() / 2;

				this.attributes.x += width;

				BatchManager.getInstance().addSprite(glyph, this.attributes);

				this.attributes.x += width;
			}

			break;

		case 2: { // centered
			float width = 0.0f;
			for (int i = 0; i < length; i++) {
				Character c = this.text.charAt(i);

				TextureRegion glyph = glyphs.get(c);
				if (glyph == null) {
					continue;
				}

				width += glyph.isRotated() ? glyph.getDrawHeight() : glyph
						.getDrawWidth();
			}

			// The measured width is unscaled and is scaled here only under strictChecks; width 60,
			// scale 2, x 100 starts at 70, or at 40 with strictChecks.
			this.attributes.x = this.attributes.x
					- width * (strictChecks ? this.getScaleX() : 1) / 2;

			for (int i = 0; i < length; i++) {
				Character c = this.text.charAt(i);

				TextureRegion glyph = glyphs.get(c);
				if (glyph == null)
					continue;

				width = (glyph.isRotated() ? glyph.getDrawHeight() : glyph
						.getDrawWidth())
						* this.getScaleX() / 2;

				this.attributes.x += width;

				BatchManager.getInstance().addSprite(glyph, this.attributes);

				this.attributes.x += width;
			}
		}
			break;

		case 3: { // right aligned
			// Going from the last character places each glyph leftward, so the text ends at the
			// original x.
			for (int i = length - 1; i >= 0; i--) {
				Character c = this.text.charAt(i);

				TextureRegion glyph = glyphs.get(c);
				if (glyph == null)
					continue;

				float width = ((glyph.isRotated() ? glyph.getDrawHeight()
						: glyph.getDrawWidth())
						* this.getScaleX()) / 2;

				this.attributes.x -= width;

				BatchManager.getInstance().addSprite(glyph, this.attributes);

				this.attributes.x -= width;
			}

		}
			break;

		default:
			break;
		}

		// restore original x position
		this.attributes.x = x;
	}

	void validateChars() {
		if (!Logger.enabled) {
			return;
		}

		if (text == null) {
			return;
		}

		int len = text.length();
		for (int i = 0; i < len; i++) {
			Character c = text.charAt(i);
			TextureRegion glyph = glyphs.get(c);
			if (glyph == null) {
				// Only logs when logging is enabled; drawing skips these characters anyway.
				Logger.log("failed char " + c + " IN " + text);
			}
		}

	}

	public void setText(String text) {
		this.text = text;

		this.validateChars();
	}

	public void setLayoutMode(int mode) {
		this.layoutMode = mode;

	}

	public void setAlignment(int mode) {
		setLayoutMode(mode);
	}

	public void setTextScale(float scale) {
		setScale(scale);
	}

	public void setTextColor(float red, float green, float blue, float alpha) {
		setColor(red, green, blue, alpha);
	}
}
