/*
 * Image button that shows a play or pause icon and records the matching player state for callers
 * to query.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.enumerations.PlayerButtonState;

public class PlayPauseButton extends AppCompatImageButton {

    /**
     * Null until one of the setters has been called.
     */
    private PlayerButtonState state;

    public PlayPauseButton(Context context) {
        super(context);
    }
    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * PUBLIC SETTERS / GETTERS
     */

    public void setPlayIcon() {

        setBackground(this.getResources().getDrawable(R.drawable.ic_play_player));
        // The play icon means playback is paused, so the state is the inverse of the icon;
        // setPauseIcon mirrors this.
        this.setState(PlayerButtonState.onPause);

    }

    public void setPauseIcon() {

        setBackground(this.getResources().getDrawable(R.drawable.ic_pause_player));
        this.setState(PlayerButtonState.onPlay);

    }

    public void setState (PlayerButtonState state) {

        this.state = state;

    }

    public PlayerButtonState getState() {

        return this.state;

    }

}
