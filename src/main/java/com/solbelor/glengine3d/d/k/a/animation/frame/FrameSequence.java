/*
 * Base for frame sequences, holding a copied array of per-frame values, a current index and
 * offset, and an optional animation range.
 */
package com.solbelor.glengine3d.d.k.a.animation.frame;

public abstract class FrameSequence {
    protected int size;
    protected int[] values;
    protected int current;
    protected int offset;
    protected AnimationRange range = null;

    /**
     * Resets current and offset to 0; values must hold at least size entries.
     */
    protected void init(int size, int[] values) {
        this.size = size;
        current = 0;
        offset = 0;
        this.values = new int[this.size];
        for (int i = 0; i < this.size; i++) {
            this.values[i] = values[i];
        }
    }

    public void setRange(AnimationRange range) {
        this.range = range;
    }
}
