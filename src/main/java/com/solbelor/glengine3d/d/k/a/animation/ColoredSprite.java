package com.solbelor.glengine3d.d.k.a.animation;

import com.solbelor.glengine3d.core.ui.node.Sprite;
import com.solbelor.glengine3d.opengl.batch.BatchManager;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;

/**
 * a sprite which allows setting a filter color
 */
public class ColoredSprite extends Sprite {


    /**
     * Priority 1 and fixed sizing are set before any subclass constructor assigns a texture.
     */
    protected ColoredSprite() {
        super();
        attributes.priority = 1;
        autoSize = false;
    }

    /**
     * Queues the given region with this sprite's attributes instead of the sprite's own texture.
     */
    protected void drawTexture(TextureRegion region) {
        BatchManager.getInstance().addSprite(region, attributes);
    }

    public void setFilterColor(float red, float green, float blue, float alpha) {
        setColor(red, green, blue, alpha);
    }

    /**
     * Shows only part of the region, in fractions of its size from its top-left corner.
     */
    public void setClip(float left, float top, float right, float bottom) {
        attributes.uvRect.set(left, top, right, bottom);
    }

    public void setClipRect(float left, float top, float right, float bottom) {
        setClip(left, top, right, bottom);
    }
}
