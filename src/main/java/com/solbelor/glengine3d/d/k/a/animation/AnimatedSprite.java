/*
 * Draws one texture region as a sprite by wrapping it in a one-frame indexed sequence and passing
 * the sequence's current frame to the colored sprite's batch drawing. Setting a texture also
 * resizes the sprite to the region's drawn size, so fitToTexture simply sets the current frame
 * again.
 */
package com.solbelor.glengine3d.d.k.a.animation;

import com.solbelor.glengine3d.d.k.a.animation.frame.AnimationRange;
import com.solbelor.glengine3d.d.k.a.animation.frame.IndexedFrameSequence;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;

public class AnimatedSprite extends ColoredSprite {
    protected IndexedFrameSequence frameSequence;

    public AnimatedSprite() {
        super();
    }

    public AnimatedSprite(TextureRegion region) {
        super();
        setTexture(region);
    }


    @Override
    protected void onDraw() {
        // Nothing is drawn until setTexture has created the frame sequence.
        if (frameSequence != null) {
            drawTexture(frameSequence.getCurrentFrame());
        }
    }

    public TextureRegion getTexture() {
        return frameSequence.getCurrentFrame();
    }

    /**
     * Sizes the sprite to its current frame again.
     */
    public void fitToTexture() {
        setTexture(getTexture());
    }

    public void setTexture(TextureRegion region) {
        // The first call builds a sequence holding just this region; later calls overwrite slot 0
        // in place.
        if (frameSequence == null) {
            frameSequence = new IndexedFrameSequence(new TextureRegion[]{region},
                    new AnimationRange(1));
        } else {
            frameSequence.setFrame(0, region);
        }

        // if pic is rotated, switch width and height.(60,20) of a pic will be
        // (20,60) if rotated.
        if (region.isRotated()) {
            setSize(region.getDrawHeight(), region.getDrawWidth());
        } else {
            setSize(region.getDrawWidth(), region.getDrawHeight());
        }

    }


}
