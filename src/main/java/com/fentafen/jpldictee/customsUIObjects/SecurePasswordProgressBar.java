/*
 * Password strength bar: from a password length it picks a strength level, tints the bar and
 * animates its progress to a fixed target. The level can be read back with getState.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.enumerations.stateProgress;

public class SecurePasswordProgressBar extends ProgressBar {

    /**
     * Starts at low even though the progress starts at 0; passwordEdited sets it on first use.
     */
    stateProgress state = stateProgress.low;
    private ObjectAnimator animator;
    private int finalProgressValue = 0;

    public SecurePasswordProgressBar(Context context) {
        super(context);
    }
    public SecurePasswordProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    public SecurePasswordProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When password is edited, change progress & animate. Also change color according to progress
     * @param size password length
     */

    public void passwordEdited(int size) {

        // Thresholds: under 8 gives none and 0 %, exactly 8 low and 25 %, 9 to 11 medium and 60 %,
        // 12 or more high and 100 %; e.g. 10 characters gives orange at 60.
        if (size < 8) {

            this.state = stateProgress.none;
            getProgressDrawable().setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
            prepareAnimator(0);

        }

        else if (size == 8) {

            this.state = stateProgress.low;
            getProgressDrawable().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);
            prepareAnimator(25);

        }

        else if (size > 8 && size <= 11) {

            this.state = stateProgress.medium;
            getProgressDrawable().setColorFilter(getResources().getColor(R.color.orange), android.graphics.PorterDuff.Mode.MULTIPLY);
            prepareAnimator(60);

        }

        else {

            this.state = stateProgress.high;
            getProgressDrawable().setColorFilter(getResources().getColor(R.color.green), android.graphics.PorterDuff.Mode.MULTIPLY);
            prepareAnimator(100);

        }

    }

    private void prepareAnimator(int finalValue) {

        // An unchanged target starts no new animation, e.g. typing a 13th character while already
        // at 100.
        if(finalProgressValue != finalValue) {

            // Starts from the bar's current progress, so a change mid-animation continues from
            // where the bar is.
            animator = ObjectAnimator.ofInt(this, "progress", this.getProgress(), finalValue);
            animator.setInterpolator(new LinearInterpolator());
            // A linear 750 ms move to the target.
            animator.setDuration(750);
            finalProgressValue = finalValue;

            if (!animator.isStarted())
                animator.start();
        }

    }

    public stateProgress getState() {

        return this.state;

    }

}
