/*
 * A draggable vertical marker view, 80 px wide, drawn as a thin line down its centre. Touch events
 * move it with the finger. While it moves, it posts a self-repeating runnable that asks the
 * CursorManagerInterface whether to auto-scroll, and each move also asks it to check overlap and
 * report the move. Releasing or cancelling the touch stops that loop.
 */
package com.fentafen.jpldictee.CursorManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.interfaces.CursorManagerInterface;

public class Cursor extends View implements View.OnTouchListener {

    public static final int CURSOR_WIDTH = 80;
    /**
     * Lets the anonymous Runnable pass this view to needScroll.
     */
    private final Cursor sender = this;
    private Handler scrollHandler = new Handler();

    /**
     * Once set, checkNeedScroll stops reposting itself.
     */
    private boolean disableCheckingNeedScroll = false;

    public CursorState state = CursorState.released;
    private CursorManagerInterface cursorManagerInterface;

    Cursor(Context c, int height, CursorManagerInterface cursorManagerInterface) {
        super(c);
        this.cursorManagerInterface = cursorManagerInterface;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(CURSOR_WIDTH, height);
        setLayoutParams(layoutParams);
        // Starts with its centre at x 0.
        setX(-CURSOR_WIDTH / 2);
        setBackgroundColor(c.getResources().getColor(R.color.cursorBackground));
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int padding = 2;

        // A 4 px band, 2 px on each side of the centre, from the top down to getBottom.
        Rect rect = new Rect(getWidth() / 2 - padding, 0, getWidth() / 2 + padding, getBottom());
        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.colorPrimary));
        canvas.drawRect(rect, paint);
    }

    @Override
    protected void finalize() throws Throwable {
        // CursorManager calls this directly on removal, which stops the scroll-check loop.
        scrollHandler.removeCallbacks(checkNeedScroll);
        disableCheckingNeedScroll = true;
        super.finalize();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.d("ONTOUCH", "onTouch: " + motionEvent.getAction());

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                state = CursorState.pressed;
                // Keeps the parent scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:

                // Ignores moves that did not start with a down on this cursor.
                if (state != CursorState.pressed && state != CursorState.moving) {
                    break;
                }

                state = CursorState.moving;

                // The finger's screen x plus the scroll offset gives the content x, and
                // subtracting 40 centres the view on the finger.
                setX((motionEvent.getRawX() - CURSOR_WIDTH / 2) + cursorManagerInterface.getInset());

                // Starts the loop only if no message is already pending on this handler.
                if (!scrollHandler.hasMessages(0)) {
                    scrollHandler.post(checkNeedScroll);
                }

                cursorManagerInterface.checkCursorsOverlap();
                cursorManagerInterface.onCursorMoved(this);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                state = CursorState.released;
                scrollHandler.removeCallbacks(checkNeedScroll);
                break;
            default:
                break;
        }

        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * Reposts itself after each run, so needScroll is called over and over during a drag until the
     * callbacks are removed or the flag is set.
     */
    Runnable checkNeedScroll = new Runnable() {
        @Override
        public void run() {
            cursorManagerInterface.needScroll(sender, getX() + getWidth() / 2);
            if (!disableCheckingNeedScroll) {
                scrollHandler.post(checkNeedScroll);
            }
        }
    };
}
