/*
 * Draws one textured sprite with the OES draw_texture extension, which copies a cropped texture
 * region straight to window coordinates without vertex arrays. update stores the texture id, the
 * crop rectangle, a pixel-space size and a position centered on the attributes' point, plus flips,
 * color and blend factors. draw skips sprites lying wholly off the surface; otherwise it sets
 * crop, blend and color, then calls glDrawTexfOES. The angle is never applied, and rotated regions
 * only log a warning. gl must implement GL11 and GL11Ext, because draw casts to both.
 */
package com.solbelor.glengine3d.opengl.texture;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.batch.RenderBatch;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.transform.SpriteAttributes;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * This render uses the TexDraw way to draw a sprite.
 */
public class TexDrawSprite extends RenderBatch {
	private int textureId;
	
	private float x,y,width,height;
	private float red,green,blue,alpha;
	
	private int srcBlend;
	private int dstBlend;
	
	private int[] cropRect = new int[4];
	/**
	 * A negative crop height flips the image vertically. For example, (10, 20, 32, 16) gives {10,
	 * 36, 32, -16}.
	 */
	private void setCropRect(float textureWidth, float textureHeight,
			float regionWidth, float regionHeight) {
		cropRect[0] = (int) textureWidth;
		cropRect[1] = (int) (textureHeight + regionHeight);
		cropRect[2] = (int) regionWidth;
		cropRect[3] = (int) -regionHeight;
	}
	
	/**
	 * Returns false only when the rectangle lies wholly beyond one surface edge; a rectangle that
	 * just touches an edge counts as visible.
	 */
	private boolean isVisible( float left, float top, float right, float bottom){
		return  (left > GameConfig.surfaceWidth||
				right < 0 ||
				top > GameConfig.surfaceHeight ||
				bottom < 0) == false;
	
	}
	
	public void update(TextureRegion texRegion, SpriteAttributes attrs){
		if (texRegion.isRotated()) {
			Logger.warn("TexDrawMode can't rotate a sprite!!!!");
		}
		
		this.textureId = texRegion.getTextureId();

		setCropRect(texRegion.getWidth() , texRegion.getHeight() , texRegion.getDrawWidth(),  texRegion.getDrawHeight() );
		
		
		// Example: drawWidth 64, attrs.scaleX 1 and GameConfig.scaleX 2 give a width of 128; with
		// attrs.x 100, x = 200 - 64 = 136.
		this.width =  texRegion.getDrawWidth() * attrs.scaleX * GameConfig.scaleX;
		this.height = texRegion.getDrawHeight() * attrs.scaleY * GameConfig.scaleY;
		this.x = attrs.x * GameConfig.scaleX - this.width * 0.5f;
		this.y = attrs.y * GameConfig.scaleY - this.height  * 0.5f;
		
		// Moves the origin to the far edge and negates the extent, so {10, 36, 32, -16} becomes
		// {42, 36, -32, -16}.
		if ( attrs.flipX ) {
			this.cropRect[0] = this.cropRect[0] + this.cropRect[2];
			this.cropRect[2] = - this.cropRect[2];
		}
		
		if (attrs.flipY ) {
			this.cropRect[1] = this.cropRect[1] + this.cropRect[3];
			this.cropRect[3] = - this.cropRect[3];
		}
		
		
		this.red = attrs.red;
		this.green = attrs.green;
		this.blue = attrs.blue;
		this.alpha = attrs.alpha;


		this.srcBlend = attrs.renderState.srcFactor;
		this.dstBlend = attrs.renderState.dstFactor;
	}
	
	@Override
	public void draw(GL10 gl) {
		if(isVisible(this.x, this.y, this.x + this.width, this.y + this.height)){
			GL11Ext gl11Ext = (GL11Ext) gl;
			
			GLState.bindTexture(gl, this.textureId);
			gl.glBlendFunc(this.srcBlend, this.dstBlend);
			gl.glColor4f(this.red, this.green, this.blue, this.alpha);
			
			((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect,0);
			
			gl11Ext.glDrawTexfOES(this.x, this.y, 0, this.width, this.height);
		}
		
	}

}
