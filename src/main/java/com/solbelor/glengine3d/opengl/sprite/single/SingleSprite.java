/*
 * Draws a single untextured, colored quad. update copies the blend state, builds the four corner
 * positions from the region rectangle and the attributes' angle, scale and offset, and fills one
 * RGBA color per vertex. Both arrays are written at buffer position 0, so each update replaces the
 * previous quad. draw switches 2D texturing off, binds the vertex and color arrays, applies the
 * blend factors, draws the six fixed indices, disables scissor and alpha test, and switches
 * texturing back on. update must run before draw, or the buffers hold no quad.
 */
package com.solbelor.glengine3d.opengl.sprite.single;

import com.solbelor.glengine3d.math.geometry.RectF;
import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.batch.RenderBatch;
import com.solbelor.glengine3d.opengl.buffer.BufferUtil;
import com.solbelor.glengine3d.opengl.geometry.GeometryUtil;
import com.solbelor.glengine3d.opengl.state.BlendMode;
import com.solbelor.glengine3d.opengl.transform.SpriteAttributes;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SingleSprite extends RenderBatch {
	protected FloatBuffer positions ;
	protected ShortBuffer indices ;
	protected FloatBuffer colors;

	
	protected BlendMode renderState;
	

	protected float[] tmpVertices;
	protected float[] tmpColors;
	protected float[] tmpCoords;

	public SingleSprite() {
		super();

		this.positions = BufferUtil.createFloatBuffer( 2 * 2 * 3 );
		// With a capacity of 6, the fillIndices loop runs once, giving 0,1,3,3,1,2 for one quad.
		this.indices = BufferUtil.createShortBuffer( 3 * 2 );  // 3 * 2 shorts
		this.colors = BufferUtil.createFloatBuffer( 4 * 4 ); // 4 * r,g,b,a

		this.renderState = new BlendMode();
		this.tmpVertices = new float[8];
		this.tmpColors = new float[16];
		this.tmpCoords = new float[12];

		fillIndices();
	}
	
	private void fillIndices() {
		ShortBuffer indices = this.indices;
		
		for (int i = 0, j = indices.capacity() / 6; i < j; i++) {
			indices.put((short)(i * 4 + 0));
			indices.put((short)(i * 4 + 1));
			indices.put((short)(i * 4 + 3));
			indices.put((short)(i * 4 + 3));
			indices.put((short)(i * 4 + 1));
			indices.put((short)(i * 4 + 2));
		}
	}
	
	/**
	 * Gives all 4 vertices the same color, filling all 16 floats that addColors copies.
	 */
	private void setColors(float r, float g, float b, float a) {
		
		for (int i = 0; i < 4; i++) {
			this.tmpColors[i * 4] = r;
			this.tmpColors[i * 4 + 1] = g;
			this.tmpColors[i * 4 + 2] = b;
			this.tmpColors[i * 4 + 3] = a;
		}
	}
	
	/**
	 * The four rotatePoint calls pair tmpCoords[0] and [2] with [1] and [3] to visit the corners
	 * in order around the rectangle. They write x,y pairs at offsets 0, 2, 4 and 6 of tmpVertices,
	 * so vertices 1 and 3 form the diagonal that the index pattern shares.
	 */
	private void computeVertices(RectF rectRegion, SpriteAttributes transform) {
		float left = rectRegion.left;
		float top = rectRegion.top;
		float right = rectRegion.right;
		float bottom = rectRegion.bottom;

		float angle = transform.angle;
		float scaleX = transform.scaleX;
		float scaleY = transform.scaleY;
		float x = transform.x;
		float y = transform.y;

		// create the generic vertices
		GeometryUtil.setRegion(tmpCoords, 0, 
							   left, top, 
							   right, bottom, 
							   transform.uvRect.left, transform.uvRect.top, 
							   transform.uvRect.right, transform.uvRect.bottom);
		
		GeometryUtil.flipUV(tmpVertices, transform.flipX, transform.flipY);
		
		// transform the vertices
		GeometryUtil.rotatePoint(tmpVertices,
								 0, 
								 tmpCoords[0], tmpCoords[1], 
								 angle, scaleX, scaleY, x, y);

		GeometryUtil.rotatePoint(tmpVertices, 
								 2, 
								 tmpCoords[2], tmpCoords[1], 
								 angle, scaleX, scaleY, x, y);

		GeometryUtil.rotatePoint(tmpVertices,
								 4, 
								 tmpCoords[2], tmpCoords[3], 
								 angle, scaleX, scaleY, x, y);

		GeometryUtil.rotatePoint(tmpVertices,
								 6, 
								 tmpCoords[0], tmpCoords[3], 
								 angle, scaleX, scaleY, x, y);
	}
	
	/**
	 * The blend state is copied first, then the vertices and colors are computed into the
	 * temporary arrays, and only then copied into the GL buffers.
	 */
	public void update(RectF rectRegion, SpriteAttributes transform) {
		// copy the render state of the attributes
		this.renderState.copyFrom(transform.renderState);

		computeVertices(rectRegion, transform);
		
		setColors(transform.red, transform.green, transform.blue, transform.alpha);
		
		addPositions(tmpVertices);
		addColors(tmpColors);
	}
	
	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		GLState.disableTexture2D(gl);
		// bind the vertex and color array to the draw buffer
		GLState.setVertexPointer( gl, this.positions );
		GLState.setColorPointer( gl, this.colors);
		
		// Only the blend function is set here; unlike the batch, no scissor is applied.
		applyBlend( gl );
		
		drawIndices( gl );
		
		resetGlState( gl);

		gl.glPopMatrix();
		
		// Turns texturing back on after draw switched it off, so later textured draws still sample
		// their textures.
		GLState.enableTexture2D(gl);
	}
	

	protected void addPositions(float[] vertexArray) {
		// A single quad lives here, so each write overwrites from the start.
		this.positions.position( 0 );
		this.positions.put( vertexArray );
	}
	
	protected void applyBlend(GL10 gl) {
		gl.glBlendFunc(this.renderState.srcFactor, this.renderState.dstFactor);
	}
	
	protected void addColors(float[] inputColors) {
		this.colors.position( 0 );
		this.colors.put( inputColors );
	}
	
	protected void drawIndices(GL10 gl) {
		this.indices.position( 0 );
		// The number of indices drawn is the buffer's limit, not a per-quad count.
		int vertexCount = this.indices.limit();
		gl.glDrawElements( GL10.GL_TRIANGLES, vertexCount, GL10.GL_UNSIGNED_SHORT, this.indices );
	}

	protected void resetGlState(GL10 gl) {
		gl.glDisable(GL10.GL_SCISSOR_TEST );
		GLState.disableAlphaTest(gl);
	}
}
