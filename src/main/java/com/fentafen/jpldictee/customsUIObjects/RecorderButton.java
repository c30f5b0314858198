/*
 * Image button with three recording looks: idle, recording and paused. The blink animation loaded
 * in each constructor runs only while recording; the other two states clear it.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fentafen.jpldictee.R;

public class RecorderButton extends AppCompatImageButton {

    private Animation blinkingAnimation;

    public RecorderButton(Context context) {
        super(context);
        // Each constructor loads the same blink animation, so setOnRecord works whichever one the
        // layout inflater calls.
        blinkingAnimation = AnimationUtils.loadAnimation(context, R.anim.blink);
    }
    public RecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        blinkingAnimation = AnimationUtils.loadAnimation(context, R.anim.blink);
    }
    public RecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        blinkingAnimation = AnimationUtils.loadAnimation(context, R.anim.blink);
    }


    /**
     * PUBLIC SETTERS / GETTERS
     */

    public void setOnStopped() {

        setBackground(this.getResources().getDrawable(R.drawable.ic_recorder_button));
        clearAnimation();

    }
    public void setOnRecord() {

        setBackground(this.getResources().getDrawable(R.drawable.ic_pause_recorder));
        // Blinks while recording; setOnStopped and setOnPause stop it with clearAnimation.
        startAnimation(blinkingAnimation);

    }
    public void setOnPause() {

        setBackground(this.getResources().getDrawable(R.drawable.ic_resume_recorder));
        clearAnimation();

    }


}
