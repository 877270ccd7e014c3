/*
 * Maps frame indices to texture regions, building each sequence from regions that repeat once
 * each. getCurrentFrame returns the region at the base class's current index, which init leaves at
 * 0. The constructor copies the caller's array, so setFrame changes only this sequence's copy.
 */
package com.solbelor.glengine3d.d.k.a.animation.frame;

import com.solbelor.glengine3d.opengl.texture2.TextureRegion;

public class IndexedFrameSequence extends FrameSequence {
    private TextureRegion[] frames;

    public IndexedFrameSequence(TextureRegion[] frames, AnimationRange range) {
        initUniform(frames, range);
    }

    private void initUniform(TextureRegion[] regions, AnimationRange range) {
        int[] repeats = new int[regions.length];
        for (int i = 0; i < repeats.length; i++) {
            repeats[i] = 1;
        }
        this.initFrames(regions, range, repeats);
    }

    public TextureRegion getCurrentFrame() {
        return frames[this.current];
    }

    public void setFrame(int i, TextureRegion region) {
        frames[i] = region;
    }

    public void initFrames(TextureRegion[] frames, AnimationRange range,
                           int[] repeats) {
        // The repeats array becomes the per-frame values, so it needs at least frames.length
        // entries.
        this.init(frames.length, repeats);
        this.frames = new TextureRegion[this.size];
        for (int i = 0; i < this.size; i++) {
            this.frames[i] = frames[i];
        }
        this.setRange(range);
    }
}
