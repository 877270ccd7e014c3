/*
 * Lays a possibly multi-line string out once into a transformed quad batch. Each draw copies the
 * sprite's position, scale, rotation and color into that batch and passes it to the batch manager.
 * setText places glyphs on whole pixels, moves each new line down by the font's line height, and
 * records the widest line and the total height. Right alignment shifts the origin left by the
 * scaled width, and Middle by half of it.
 */
package com.solbelor.glengine3d.d.k.a.text;

import com.solbelor.glengine3d.core.ui.node.Sprite;
import com.solbelor.glengine3d.core.ui.widget.text.glyph.GlyphCache;
import com.solbelor.glengine3d.opengl.batch.BatchManager;
import com.solbelor.glengine3d.opengl.batch.quad.TransformedQuadBatch;
import com.solbelor.glengine3d.opengl.state.BlendMode;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class TextLabel extends Sprite {

	public enum Alignment {
		Left, Middle, Right
	}

	private Alignment alignment;

	private String text;
	private GlyphCache font;
	private TransformedQuadBatch textBatch;
	private float textWidth;
	private float textHeight;

	public TextLabel(GlyphCache font, int length) {
		super();
		this.alignment = Alignment.Left;
		this.font = font;
		// The batch draws with the font page's current texture id.
		this.textBatch = new TransformedQuadBatch(font.getPageSize(), length) {
			@Override
			public int getTextureId() {
				return TextLabel.this.font.getPageSize();
			}
		};

		textWidth = 0;
		textHeight = 0;

		BlendMode blendMode = new BlendMode();
		blendMode.srcFactor = GL10.GL_SRC_ALPHA;

		textBatch.setBlendState(blendMode);
		setAutoSize(false);
	}

	@Override
	protected void onDraw() {
		float x = getX();
		if (getAlignment() == Alignment.Middle) {
			x -= getWidth() / 2;
		} else if (getAlignment() == Alignment.Right) {
			x -= getWidth();
		}
		textBatch.setTransform(x, getY(), getScaleX(), getScaleY(),
				getRotation());

		textBatch.getRenderState().color.copyFrom(attributes.renderState.color);

		super.onDraw();
		BatchManager.getInstance().addBatch(textBatch);
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setText(String text) {
		textWidth = 0;
		textHeight = 0;
		this.text = text;

		// text must not be null; each line restarts x at 0.
		String[] lines = text.split("\n");
		textBatch.reset();

		// glyph positions are kept on whole pixels
		int x = 0;
		int y = 0;
		int lineWidth = 0;

		for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
			int charCount = lines[lineIdx].length();
			x = 0;
			lineWidth = 0;
			for (int i = 0; i < charCount; i++) {
				char c = lines[lineIdx].charAt(i);

				TextureRegion texture = font.getGlyph(c).region;
				textBatch.setQuad(x, y + texture.getDrawHeight(),
						x + texture.getDrawWidth(), y, texture.getU(),
						texture.getBottom(), texture.getRight(),
						texture.getV(), attributes.red,
						attributes.green, attributes.blue, attributes.alpha);
				// Glyphs abut, since x advances by exactly each drawn width.
				x += texture.getDrawWidth();
				lineWidth += texture.getDrawWidth();
			}

			if (lineWidth > textWidth) {
				textWidth = lineWidth;
			}
			// The first line sits at y 0 and later ones below it; two lines of height 16 give
			// textHeight 32.
			y -= font.getLineHeight();
			textHeight += font.getLineHeight();
		}
	}

	/**
	 * A widest line of 80 at scale 0.5 gives 40, so Middle text shifts 20 left.
	 */
	public float getWidth() {
		return textWidth * getScaleX();
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		super.setColor(r, g, b, a);
		// Also recolors quads already built, since setText stored the color in each one.
		textBatch.fillColors(r, g, b, a);
	}
}
