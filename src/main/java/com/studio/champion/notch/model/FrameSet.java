/*
 * Pairs an array of image values with an array of frame values in one Serializable object. The
 * copy constructor gives a copy whose arrays are separate from the source's and needs both source
 * arrays to be non-null.
 */
package com.studio.champion.notch.model;

import java.io.Serializable;
import java.util.Arrays;

public class FrameSet implements Serializable {

    public int[] images;
    public int[] frames;

    public FrameSet(int[] images, int[] frames) {
        this.images = images;
        this.frames = frames;
    }

    @Override
    public String toString() {
        return "new FrameClass(" + "images=" + Arrays.toString(images) + ", new int[]{" + Arrays.toString(frames) + "})";
    }

    public FrameSet(FrameSet frameSet) {
        this.images = Arrays.copyOf(frameSet.images, frameSet.images.length);
        this.frames = Arrays.copyOf(frameSet.frames, frameSet.frames.length);
    }
}
