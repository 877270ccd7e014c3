/*
 * Holds a start index and a frame count; the one-argument constructor uses a count of 1.
 */
package com.solbelor.glengine3d.d.k.a.animation.frame;

public class AnimationRange {
    public int start;
    public int count;

    public AnimationRange(int start) {
        this(start, 1);
    }

    public AnimationRange(int start, int count) {
        this.start = start;
        this.count = count;
    }
}
