/*
 * Plain holder of public mutable fields for a view's look: text size, elevation, corner and stroke
 * values, padding, alpha, visibility and animation flags, and six animation states. It has no
 * logic, so callers set and read the fields directly.
 */
package ui;

import android.content.Context;

import anim.AnimationState;

public class ViewStyle {

    public Context context;

    public float textSize;
    public float elevation;

    public float radius;
    public float strokeWidth;

    /**
     * The explicit 0 is also Java's default, so scale, like alpha, stays 0 until a caller sets it.
     */
    public float scale = 0;
    public boolean clipped;
    public boolean rounded;

    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;

    public float alpha;
    public boolean visible;
    public boolean animated;

    /**
     * Each animation state stays null until it is assigned.
     */
    public AnimationState enterAnimation;
    public AnimationState exitAnimation;

    public AnimationState showAnimation;
    public AnimationState hideAnimation;

    public AnimationState startAnimation;
    public AnimationState endAnimation;

}
