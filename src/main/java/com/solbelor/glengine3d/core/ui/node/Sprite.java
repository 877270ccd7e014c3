package com.solbelor.glengine3d.core.ui.node;

import com.solbelor.glengine3d.math.geometry.RectF;
import com.solbelor.glengine3d.opengl.batch.BatchManager;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.transform.SpriteAttributes;
import com.solbelor.glengine3d.ui.UiNode;

import javax.microedition.khronos.opengles.GL10;

/**
 * A 2D node drawn through the BatchManager. Before each draw its screen position, scale, rotation
 * and colour are copied into its SpriteAttributes.
 */
public class Sprite extends UiNode
{
	protected SpriteAttributes attributes = new SpriteAttributes();

	protected TextureRegion region;

	protected boolean autoSize = true;

	private RectF background;

	public Sprite()
	{
		super();
		attributes.priority = 1;
	}

	public void setAutoSize(boolean autoSize)
	{
		this.autoSize = autoSize;
	}

	@Override
	protected void prepareDraw()
	{
		attributes.x = getX();
		attributes.y = getY();
		attributes.scaleX = getScaleX();
		attributes.scaleY = getScaleY();
		attributes.angle = getRotation();
		attributes.red = red;
		attributes.green = green;
		attributes.blue = blue;
		attributes.alpha = getAlpha();
		if (blend)
		{
			attributes.renderState.srcFactor = GL10.GL_SRC_ALPHA;
		}
	}

	/**
	 * Draws the background colour, if one is set, as a plain quad of the sprite's size.
	 */
	@Override
	protected void onDraw()
	{
		if (background != null)
		{
			float w = getWidth() / getScaleX();
			float h = getHeight() / getScaleY();
			float ox = Float.isNaN(originX) ? w / 2 : originX;
			float oy = Float.isNaN(originY) ? h / 2 : originY;
			background.set(-ox, -oy, w - ox, h - oy);
			BatchManager.getInstance().addDrawElement(background, attributes);
		}
	}

	public void setBackgroundColor(float red, float green, float blue, float alpha)
	{
		background = new RectF();
		setColor(red, green, blue, alpha);
	}

	public void flipX()
	{
		attributes.flipX = !attributes.flipX;
	}

	public void flipHorizontal()
	{
		flipX();
	}
}
