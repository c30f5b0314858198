/*
 * Draws a row of nbRect equal rectangles as a level meter, colouring a share of them in proportion
 * to the latest peak and leaving the rest gray. updatePowerPeekedValue turns a raw peak into a
 * fraction of maxPower and asks for a redraw. onDraw turns that fraction into a count of lit
 * rectangles. onLayout recomputes the rectangle width from the current view width before drawing.
 */
package com.fentafen.jpldictee.VolumeMeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class VolumeMeterView extends View {
    private double powerPeeked = 0;
    private double maxPower = 32767;
    private int nbRect = 50;
    private int spacing = 4;
    private double widthOfRect=0;

    public VolumeMeterView(Context context) {
        super(context);
        this.setWillNotDraw(false);
    }

    public VolumeMeterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    public VolumeMeterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
    }

    /**
     * The view width minus nbRect + 1 gaps, split evenly: width 1000, spacing 4 and 50 rectangles
     * give (1000 - 204) / 50 = 15.92.
     */
    private void defineWidthRect(){
        int widthSpacing = spacing * (nbRect + 1);
        widthOfRect = getWidth() - widthSpacing;
        widthOfRect = widthOfRect / nbRect;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        defineWidthRect();
    }

    public void updatePowerPeekedValue(Double powerPeeked){
        // The peak is boosted by 1.3 and only the upper end is clamped. For example, 10000 gives
        // 13000 / 32767 ≈ 0.397, and a null argument throws on unboxing.
        this.powerPeeked = (powerPeeked * 1.3) / maxPower;
        if (this.powerPeeked > 1){
            this.powerPeeked = 1;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // 0.397 × 50 = 19.85, which rounds to 20 lit rectangles.
        int powerPeekedNative = (int)Math.round(nbRect * powerPeeked);
            for (int i = 0; i < nbRect; i += 1) {
                Rect r = new Rect(getLeft(), 0, this.getRight(), this.getHeight());
                // Each left edge adds one spacing per rectangle up to and including this one, so
                // there is a gap before the first rectangle. Top and bottom stay at 0 and the view
                // height.
                r.left = (int)(widthOfRect * i) + (spacing * (i + 1));
                r.right = r.left + (int)widthOfRect;
                if (i < powerPeekedNative) {
                    paint.setColor(colorComputeByAffineFunc(i));
                } else {
                    paint.setColor(Color.GRAY);
                }
                canvas.drawRect(r, paint);
            }
    }

    private int colorComputeByAffineFunc(int index){
        // Starts at 1 so the first lit rectangle uses x = 1 in the colour lines.
        int i = index + 1;
        return Color.rgb(
                redCompute(i),
                greenCompute(i),
                blueCompute(i));
    }

    private int redCompute(int x){
        // 207 / nbRect is integer division, so with 50 rectangles the slope is 4. At x = 20 this
        // gives round(77.47) = 77.
        return (int)Math.round((207/nbRect)*x + (-2.5281));
    }

    private int greenCompute(int x){
        // -81 / 50 truncates to -1, so x = 20 gives round(93.78) = 94.
        return (int)Math.round((-81/nbRect)*x + (113.78));
    }

    private int blueCompute(int x){
        // -129 / 50 truncates to -2, so x = 20 gives round(148.3) = 148.
        return (int)Math.round((-129/nbRect)*x + (188.3));
    }
}
