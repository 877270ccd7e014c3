/*
 * A run of consecutive quads in one QuadBatch that share a texture id and blend state, described
 * by its start quad and count. It also owns the scratch position, uv and color arrays that each
 * sprite is built in before being copied into the batch.
 */
package com.solbelor.glengine3d.opengl.batch.quad;

import com.solbelor.glengine3d.EngineConfig;
import com.solbelor.glengine3d.opengl.state.BlendMode;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.transform.SpriteAttributes;

public class QuadGroup
{

	private BlendMode blendState;

	private float[] positions;
	private float[] texCoords;
	private float[] colors;

	private int textureId;

	private int startIndex;
	private int count;

	public QuadGroup()
	{
		this.blendState = new BlendMode();
		this.positions = new float[8];
		this.texCoords = new float[8];
		this.colors = new float[16];
		reset();
	}

	public void reset()
	{
		// -1 marks a group that has not been set up.
		this.startIndex = -1;
		this.count = 0;
		this.textureId = -1;
	}

	public void setup(int textureId, BlendMode blendMode, int startIndex)
	{
		this.textureId = textureId;
		// Stores the blend state into the group's own BlendMode instance rather than keeping the
		// caller's reference.
		this.blendState.copyFrom(blendMode);
		this.startIndex = startIndex;
	}

	public int getStartIndex()
	{
		return this.startIndex;
	}

	public void appendSprite(QuadBatch currentBatch, TextureRegion region,
			SpriteAttributes spriteRecord)
	{
		if (currentBatch == null)
			return;

		QuadGeometry.computeVertices(positions, region, spriteRecord);

		// Culling runs before the uv and color work. A culled sprite changes neither count nor the
		// batch, so the group's range stays contiguous.
		if(EngineConfig.cullingEnabled){
			if(QuadGeometry.isOnScreen(positions)==false)
				return;
		}

		QuadGeometry.computeUvs(texCoords, region, spriteRecord);

		// QuadBatch.addSprite starts a new group on texture change, so this only fires if the
		// group is reached any other way.
		if (region.getTextureId()!= textureId)
			throw new IllegalArgumentException("atlasTexture insert failed!");
		/**
		 * fill color, alpha
		 */
		QuadGeometry.fillVertexAttributes(colors, spriteRecord.red,
				spriteRecord.green, spriteRecord.blue, spriteRecord.alpha);

		currentBatch.appendVertices(positions, texCoords, colors);
		this.count++;
	}

	public int getCount()
	{
		return this.count;
	}

	public BlendMode getBlendState()
	{
		return this.blendState;
	}

	public int getTextureId()
	{
		return textureId;
	}
}
