/*
 * A sprite sized at construction that, after the base drawing, adds its region to the shared batch
 * whenever a region is set.
 */
package com.solbelor.glengine3d.d.k.a.positioned;

import com.solbelor.glengine3d.core.ui.node.Sprite;
import com.solbelor.glengine3d.opengl.batch.BatchManager;

public class PositionedSprite extends Sprite {


	public PositionedSprite(float width, float height) {

		setSize(width, height);
	}

	@Override
	protected void onDraw() {
		super.onDraw();
		if (region != null) {
			BatchManager.getInstance().addSprite(region, attributes);
		}
	}

}
