package com.studio.champion.notch.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One frame theme, as drawn by OverlayUtils and edited by RoundSetter. Saved as JSON with Gson, so
 * every value is a plain field.
 */
public class FrameStyle implements Serializable {

    /** -1 until the theme is saved; then a COUNTER value. */
    public int id;
    public String name;
    /** Six gradient colours, top to bottom. */
    public int[] colors;
    /** Ring thickness (border size). */
    public int inset;
    /** Images for mode 2; may be null. */
    public FrameSet frameSet;
    public int topRadius;
    public int bottomRadius;
    /** Animation of the colour view, -1 for none. */
    public int animationId;
    public int layerAnimation;
    /** Duration of animationId in ms. */
    public int animationSpeed;
    public int layerAnimationDuration;
    /** Width of the notch tab in dp, -1 when unset. */
    public int notchLength;
    /** Height and corner radius of the notch tab. */
    public int notchRadius;
    /** Border-style tile drawable, -1 for none. */
    public int frameId;
    /** 100 in every built-in frame; nothing reads it. */
    public int opacity;
    /** 0 round, 1 notch, 2 frame images. */
    public int selectedMode;

    public FrameStyle(int id, String name, int[] colors, int inset, FrameSet frameSet, int topRadius,
                      int bottomRadius, int animationId, int layerAnimation, int animationSpeed,
                      int layerAnimationDuration, int notchLength, int notchRadius, int frameId,
                      int opacity, int selectedMode) {
        this.id = id;
        this.name = name;
        this.colors = colors;
        this.inset = inset;
        this.frameSet = frameSet;
        this.topRadius = topRadius;
        this.bottomRadius = bottomRadius;
        this.animationId = animationId;
        this.layerAnimation = layerAnimation;
        this.animationSpeed = animationSpeed;
        this.layerAnimationDuration = layerAnimationDuration;
        this.notchLength = notchLength;
        this.notchRadius = notchRadius;
        this.frameId = frameId;
        this.opacity = opacity;
        this.selectedMode = selectedMode;
    }

    /**
     * Deep copy: the editor changes the copy, never the built-in or saved original.
     */
    public FrameStyle(FrameStyle style) {
        this(style.id, style.name, Arrays.copyOf(style.colors, style.colors.length), style.inset,
                style.frameSet == null ? null : new FrameSet(style.frameSet), style.topRadius,
                style.bottomRadius, style.animationId, style.layerAnimation, style.animationSpeed,
                style.layerAnimationDuration, style.notchLength, style.notchRadius, style.frameId,
                style.opacity, style.selectedMode);
    }
}
