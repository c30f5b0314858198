/*
 * A HorizontalScrollView that stops scrolling while the cursor manager says it is not scrollable.
 * With a manager set and isScrollable false, it neither intercepts nor handles touches, so a
 * cursor drag is not taken over. With no manager set, it acts as a plain HorizontalScrollView.
 */
package com.fentafen.jpldictee.CursorManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.fentafen.jpldictee.interfaces.CursorManagerInterface;

public class Stoppable_HorizontalScrollView extends HorizontalScrollView {

    private CursorManagerInterface cursorManagerInterface;

    public Stoppable_HorizontalScrollView(Context context) {
        super(context);
    }

    public Stoppable_HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Stoppable_HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Optional; until it is set, every touch gets the normal scroll behaviour.
     */
    public void setCursorManagerInterface(CursorManagerInterface cursorManagerInterface) {
        this.cursorManagerInterface = cursorManagerInterface;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the child being dragged.
        if (cursorManagerInterface != null) {
            if (!cursorManagerInterface.isScrollable()) {
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (cursorManagerInterface != null) {
            if (!cursorManagerInterface.isScrollable()) {
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }
}
