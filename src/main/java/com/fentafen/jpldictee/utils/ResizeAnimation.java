/*
 * Resizes by rewriting the view's LayoutParams and requesting layout on every frame, rather than
 * scaling what is drawn, so the surrounding layout reflows as the size changes.
 */
package com.fentafen.jpldictee.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout size from its size when the animation is built to the target size.
 */
public class ResizeAnimation extends Animation {

    private View view;
    private int startWidth;
    private int startHeight;
    private int targetWidth;
    private int targetHeight;

    public ResizeAnimation(View view, int targetWidth, int targetHeight) {
        this.view = view;
        // The start size is read here, so the view must already be laid out; before that getWidth
        // and getHeight return 0 and the animation grows from zero.
        this.startWidth = view.getWidth();
        this.startHeight = view.getHeight();
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Linear blend: a width going from 100 to 300 at time 0.5 gives 100 + 200 * 0.5 = 200; the
        // int cast truncates fractions.
        params.width = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
        params.height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the animation framework that bounds change on each frame.
        return true;
    }
}
