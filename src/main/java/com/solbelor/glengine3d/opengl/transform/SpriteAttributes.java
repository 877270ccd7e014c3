package com.solbelor.glengine3d.opengl.transform;

import com.solbelor.glengine3d.math.geometry.RectF;
import com.solbelor.glengine3d.opengl.state.BlendMode;

/**
 * This class keeps all attributes of a sprite.
 */
public class SpriteAttributes {
	// region values
	public RectF uvRect = new RectF(0, 0, 1, 1);
	
	// all transform values
	// every sprite has these props
	public float x ;
	public float y ;
	public float scaleX ;
	public float scaleY;
	public float angle;

	// colors
	// every sprite has these props
	public float red;
	public float green;
	public float blue;
	public float alpha;

	
	/**
	 * Each sprite has its own BlendMode. SingleSprite copies it on update, while TexDrawSprite
	 * reads only its two factors.
	 */
	public BlendMode renderState ;
	
	// every sprite has these props
	public boolean flipX = false;
	public boolean flipY = false;
	/**
	 * Defaults to 1.
	 */
	public int elementNumber;
	/**
	 * 1 merges the sprite into quad batches, 2 draws it alone with draw_texture.
	 */
	public int priority;

	public SpriteAttributes()
	{
		// the identity transform
		this.x = 0;
		this.y = 0;
		// Scale 1, angle 0 and opaque white leave a sprite's region and color unchanged.
		this.scaleX = 1;
		this.scaleY = 1;
		this.angle = 0;
		
		// colors
		this.red = 1;
		this.green = 1;
		this.blue = 1;
		this.alpha = 1;
		//boolean
		this.flipX = false;
		this.flipY = false;
		
		//int
		this.elementNumber = 1;
		
		// render state
		renderState = new BlendMode();
	}
}
