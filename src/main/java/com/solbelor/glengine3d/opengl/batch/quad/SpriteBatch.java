/*
 * Collects textured quads with per-vertex colors into direct buffers and draws them with one
 * indexed glDrawElements call. Subclasses write the positions, texture coordinates and colors for
 * the quad at index quadCount through the protected add methods, and each method writes at that
 * quad's slot. draw binds the texture and the three arrays, applies blending and an optional
 * scissor, draws quadCount * 6 indices, then turns off scissor and alpha test. The index buffer is
 * filled once, in the constructor, and reset sets quadCount back to zero so the next writes start
 * again from the first slot.
 */
package com.solbelor.glengine3d.opengl.batch.quad;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.batch.RenderBatch;
import com.solbelor.glengine3d.opengl.buffer.BufferUtil;
import com.solbelor.glengine3d.opengl.state.BlendMode;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBatch extends RenderBatch {
	protected int textureId ;
	protected int quadCount = 0;
	protected FloatBuffer positions;
	protected FloatBuffer texCoords;
	private ShortBuffer indices;
	protected FloatBuffer colors;
	protected BlendMode renderState;
	
	protected float[] positionTmp ;
	protected float[] texCoordTmp ;
	protected float[] colorTmp;
	
	public SpriteBatch(int maxQuadCount){
		this.textureId = -1;
		this.quadCount = 0;
		
		this.positions = BufferUtil.createFloatBuffer( maxQuadCount * 4 * 2 );// 4 vertices * (x, y)
		this.texCoords = BufferUtil.createFloatBuffer( maxQuadCount * 4 * 2 ); // 4 vertices * (u, v)
		this.indices = BufferUtil.createShortBuffer( maxQuadCount * 6 ); // 3(indices)*2(triangles)
		// 4 vertices * (r, g, b, a), so 16 floats per quad, which matches colorTmp and the
		// quadCount * 16 offset in addColors.
		this.colors = BufferUtil.createFloatBuffer( maxQuadCount * 4 * 4);
		fillIndices();
		
		this.renderState = new BlendMode();

		
		this.positionTmp = new float[8];
		this.texCoordTmp = new float[8];
		this.colorTmp = new float[16];
	}
	
	/**
	 * Vertices 0..3 of each quad form triangles (0,1,3) and (3,1,2), which share the 1-3 diagonal;
	 * quad i adds 4i, so quad 2 gets 8,9,11,11,9,10. The loop leaves the buffer position at the
	 * end, which is why drawIndices rewinds it.
	 */
	private void fillIndices() {
		ShortBuffer indices = this.indices;
		
		// fill the index array ,this array will not be changed  anymore
		for (int i = 0, j = indices.capacity() / 6; i < j; i++) {
			indices.put((short)(i * 4 + 0));
			indices.put((short)(i * 4 + 1));
			indices.put((short)(i * 4 + 3));
			indices.put((short)(i * 4 + 3));
			indices.put((short)(i * 4 + 1));
			indices.put((short)(i * 4 + 2));
		}
	}

	public int getTextureId() {
		return this.textureId;
	}
	
	@Override
	public void draw( GL10 gl) {
		gl.glPushMatrix();
		
		GLState.bindTexture(gl, this.textureId );
		
		GLState.setVertexPointer(gl, this.positions );
		GLState.setTexCoordPointer(gl, this.texCoords );
		GLState.setColorPointer(gl, this.colors);
		
		applyBlendAndClip( gl );
		
		drawIndices( gl );
		
		resetGlState( gl);
		
		gl.glPopMatrix();
	}
	
	/**
	 * WARNING:
	 * You can put a value array to the buffer,before you draw all the buffers!!!
	 * when you draw all the buffers, you must fill all the value arrays which belongs to the buffers!
	 * if not, you will se  many strange things!!!
	 */
	protected void addTexCoords( float[] texCoordsArray) {
		// Each quad owns 8 floats, so quad 3 starts at float 24; an array longer than 8 would run
		// into the next quad's slot.
		this.texCoords.position( this.quadCount * 8 );
		this.texCoords.put( texCoordsArray);
	}
	
	public void reset() {
		this.quadCount = 0;
	}
	

	/**
	 * The scissor applies only when renderState.color is non-empty, and its edges are converted
	 * from design units to pixels with the GameConfig scale factors.
	 */
	protected void applyBlendAndClip(GL10 gl) {
		gl.glBlendFunc(this.renderState.srcFactor, this.renderState.dstFactor);
		
		if (!this.renderState.color.isEmpty()) {
			GLState.setScissor(gl, (int)(this.renderState.color.left * GameConfig.scaleX), (int)(this.renderState.color.top * GameConfig.scaleY), (int)(this.renderState.color.right * GameConfig.scaleX), (int)(this.renderState.color.bottom * GameConfig.scaleY));
		}

			
	}
	

	protected void addPositions( float[] positionArray )
	{
		// Same slot rule as texture coordinates: 4 vertices * (x, y) = 8 floats per quad.
		this.positions.position( this.quadCount * 8 );
		
		this.positions.put( positionArray );
	}
	
	public BlendMode getRenderState() {
		return this.renderState;
	}
	
	/**
	 * Rewinding is needed because fillIndices left the position at the end. For example, 5 quads
	 * give 10 triangles and 30 indices.
	 */
	protected void drawIndices(GL10 gl) {
		this.indices.position( 0 );
			
		int triangleCount = quadCount * 2;
		int vertexCount = triangleCount * 3;
		gl.glDrawElements( GL10.GL_TRIANGLES, vertexCount, GL10.GL_UNSIGNED_SHORT, this.indices );
	}
	
	protected void addColors(float[] inputColors) {
		// 16 floats per quad, so quad 2 starts at float 32.
		this.colors.position( this.quadCount * 16 );
		this.colors.put( inputColors);
		
	}
	
	/**
	 * Turns off the scissor that applyBlendAndClip may have enabled, so it cannot clip whatever is
	 * drawn next.
	 */
	protected void resetGlState(GL10 gl) {
		GLState.disableScissor(gl);
		GLState.disableAlphaTest(gl);
	}
}
