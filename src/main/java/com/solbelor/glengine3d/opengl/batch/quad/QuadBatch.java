/*
 * Holds up to capacity quads in direct position, uv and color buffers with a prebuilt index
 * buffer. addSprite opens a QuadGroup at the current quad count whenever texture or blend state
 * changes, and each group covers a contiguous quad range. draw points GL at the three buffers
 * once. For each used group it then binds the texture, applies blend and optional scissor, calls
 * glDrawElements over that range, and turns scissor and alpha test off. Callers must check isFull
 * before adding.
 */
package com.solbelor.glengine3d.opengl.batch.quad;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.collection.RecyclePool;
import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.batch.RenderBatch;
import com.solbelor.glengine3d.opengl.buffer.BufferUtil;
import com.solbelor.glengine3d.opengl.state.BlendMode;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.transform.SpriteAttributes;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

//将多个四边形合并成一批绘制，减少glDrawElements()的调用次数。
//连续加入的、纹理ID和混合状态相同的四边形归入同一个QuadGroup，绘制时每组只绑定一次纹理、调用一次glDrawElements()。

//    利用了索引顶点数组
//    使用索引缓冲

public class QuadBatch extends RenderBatch
{
	protected FloatBuffer positionBuffer;
	protected FloatBuffer colorBuffer;
	protected FloatBuffer texCoordBuffer;

	private ShortBuffer indexBuffer;

	private int usedCount;
	private int capacity;

	private RecyclePool<QuadGroup> groupPool;

	public QuadBatch(int capacity)
	{
		this.capacity = capacity;

		// Per quad this stores 4 vertices × 2 floats for position and uv, 4 × 4 RGBA floats for
		// color, and 6 indices for two triangles. A capacity of 500 gives 4000, 4000 and 8000
		// floats and 3000 shorts.
		positionBuffer = BufferUtil.createFloatBuffer(this.capacity * 4 * 2);
		texCoordBuffer = BufferUtil.createFloatBuffer(this.capacity * 4 * 2);
		indexBuffer = BufferUtil.createShortBuffer(this.capacity * 6);
		colorBuffer = BufferUtil.createFloatBuffer(this.capacity * 4 * 4);

		fillIndices();

		groupPool = new RecyclePool<QuadGroup>();
		currentGroup = null;
	}

	private void fillIndices()
	{
		ShortBuffer buffer = this.indexBuffer;
		// Quad i uses vertices 4i..4i+3 as triangles (0,1,3) and (3,1,2), so i = 2 yields 8, 9,
		// 11, 11, 9, 10. The indices are written once because appendVertices always puts quad n at
		// vertex 4n.
		for (int i = 0; i < buffer.capacity() / 6; i++)
		{
			buffer.put((short) (i * 4 + 0));
			buffer.put((short) (i * 4 + 1));
			buffer.put((short) (i * 4 + 3));

			buffer.put((short) (i * 4 + 3));
			buffer.put((short) (i * 4 + 1));
			buffer.put((short) (i * 4 + 2));
		}

	}

	public QuadGroup obtainGroup()
	{
		if (groupPool.isEmpty())
		{
			QuadGroup group = new QuadGroup();
			groupPool.recycleInto(group);
		}
		QuadGroup group = groupPool.obtain();
		group.reset();
		return group;
	}

	private QuadGroup currentGroup;

	public void addSprite(TextureRegion region, SpriteAttributes spriteRecord)
	{
		// start a new group when the blend state or the texture changes
		if (currentGroup == null)
		{
			currentGroup = obtainGroup();
			currentGroup.setup(region.getTextureId(), spriteRecord.renderState,
					this.usedCount);
		}
		else if (currentGroup.getBlendState().isSameAs(
				spriteRecord.renderState) == false
				|| currentGroup.getTextureId() != region.getTextureId())
		{
			currentGroup = obtainGroup();
			currentGroup.setup(region.getTextureId(), spriteRecord.renderState,
					this.usedCount);

		}

		currentGroup.appendSprite(this, region, spriteRecord);
	}

	@Override
	public void draw(GL10 gl)
	{
		GLState.setVertexPointer(gl, this.positionBuffer);
		GLState.setTexCoordPointer(gl, this.texCoordBuffer);
		GLState.setColorPointer(gl, this.colorBuffer);

		ArrayList<QuadGroup> items = groupPool.getUsed();
		for (int i = 0; i < items.size(); i++)
		{
			QuadGroup group = items.get(i);
			gl.glPushMatrix();

			GLState.bindTexture(gl, group.getTextureId());
			applyBlend(gl, group.getBlendState());
			drawRange(gl, group.getStartIndex(), group.getCount());
			restoreState(gl);
			gl.glPopMatrix();
		}

	}

	/**
	 * start and count are in quads: a group starting at quad 3 with 2 quads sets position 18 and
	 * draws 12 indices.
	 */
	protected void drawRange(GL10 gl, int start, int count)
	{
		this.indexBuffer.position(start * 6);
		gl.glDrawElements(GL10.GL_TRIANGLES, count * 6,
				GL10.GL_UNSIGNED_SHORT, indexBuffer);
	}

	protected void applyBlend(GL10 gl, BlendMode state)
	{
		gl.glBlendFunc(state.srcFactor, state.dstFactor);

		// A non-empty rect in the blend state's color field clips the group, after scaling by
		// GameConfig.scaleX and scaleY.
		if(state.color.isEmpty()==false){
			GLState.setScissor(gl,
					(int)(state.color.left * GameConfig.scaleX),
					(int)(state.color.top * GameConfig.scaleY),
					(int) (state.color.right * GameConfig.scaleX),
					(int)(state.color.bottom * GameConfig.scaleY));
		}
	}

	/**
	 * Writes at absolute offsets from usedCount, so quad n lands at floats 8n and 16n whatever the
	 * earlier buffer positions. There is no capacity check here.
	 */
	protected void appendVertices(float[] positions, float[] uvs, float[] colors)
	{
		positionBuffer.position(this.usedCount * 8);
		positionBuffer.put(positions);

		texCoordBuffer.position(this.usedCount * 8);
		texCoordBuffer.put(uvs);

		colorBuffer.position(this.usedCount * 16);
		colorBuffer.put(colors);
		this.usedCount++;
	}

	public boolean isFull()
	{
		return (this.usedCount == this.capacity);
	}

	public void reset()
	{
		this.usedCount = 0;
		this.currentGroup = null;
		this.groupPool.freeAll();
	}

	protected void restoreState(GL10 gl)
	{
		GLState.disableScissor(gl);
		GLState.disableAlphaTest(gl);
	}
}
