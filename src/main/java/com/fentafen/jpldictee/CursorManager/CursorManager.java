/*
 * Owns up to two draggable cursors laid over a waveform's scroll view, plus a shaded view that
 * marks the span between them. Cursors are created at a tapped x and kept ordered so the first
 * stays left of the second. While dragged, each Cursor calls back through CursorManagerInterface,
 * so the manager can auto-scroll, clamp the cursor to the recording, redraw the highlight and tell
 * the editor where cursor one is. The cursor fields, nbCursors and highlightingSelectionView are
 * shared state that updateNumberOfCursors keeps in step: the highlight exists only while both
 * cursors exist.
 */
package com.fentafen.jpldictee.CursorManager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.NotificationBanner;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.WaveFormView.WaveFormView;
import com.fentafen.jpldictee.interfaces.CursorManagerInterface;
import com.fentafen.jpldictee.interfaces.EditorInterface;

public class CursorManager implements CursorManagerInterface {

    /**
     * A cached count refreshed by updateNumberOfCursors and read through getNbCursors.
     */
    private int nbCursors = 0;
    private Cursor firstCursor;
    private Cursor secondCursor;
    private WaveFormView waveFormView;
    private Context context;
    private EditorInterface editorInterface;
    /**
     * The shaded view between the two cursors; null unless both cursors exist and it has been
     * added.
     */
    private View highlightingSelectionView;

    public CursorManager(Context c, WaveFormView waveFormView, EditorInterface editorInterface) {
        context = c;
        this.waveFormView = waveFormView;
        this.editorInterface = editorInterface;
    }

    /**
     * Re-adds cursors that hideCursors detached, each at its own stored x; cursors still attached
     * are left alone so none is added twice.
     */
    public void showCursors() {
        if (firstCursor != null) {
            if (firstCursor.getParent() == null)
                waveFormView.addCursorToScrollView(firstCursor, firstCursor.getX());
        }
        if (secondCursor != null) {
            if (secondCursor.getParent() == null)
                waveFormView.addCursorToScrollView(secondCursor, secondCursor.getX());
        }

        addHighlightedSelectionView();
    }

    /**
     * Detaches the views but keeps the cursor objects, so showCursors can bring them back in the
     * same place.
     */
    public void hideCursors() {
        if (firstCursor != null) {
            waveFormView.removeViewToScrollView(firstCursor);
        }
        if (secondCursor != null) {
            waveFormView.removeViewToScrollView(secondCursor);
        }

        removeHighlightedSelectionView();
    }

    /**
     * Returns cursor one's centre clamped to the waveform's bounds, and requires a first cursor.
     * With view width 1000 and content width 5000, a centre at 300 gives 500, a centre at 5600
     * gives 5500, and a centre at 2000 is returned as is.
     */
    public float getCursorOneX() {
        if (firstCursor.getX() + Cursor.CURSOR_WIDTH / 2 <= waveFormView.getWidth() / 2) {
            return (waveFormView.getWidth() / 2);
        } else if (firstCursor.getX() + Cursor.CURSOR_WIDTH / 2 >= waveFormView.getContentWidth() + waveFormView.getWidth() / 2) { //si la borne max dépasse
            return (waveFormView.getContentWidth() + waveFormView.getWidth() / 2);
        } else {
            return (firstCursor.getX() + firstCursor.getWidth() / 2);
        }
    }

    /**
     * Applies the same clamp as getCursorOneX to the second cursor, which must exist.
     */
    public float getCursorTwoX() {
        if (secondCursor.getX() + Cursor.CURSOR_WIDTH / 2 <= waveFormView.getWidth() / 2) {
            return (waveFormView.getWidth() / 2);
        } else if (secondCursor.getX() + Cursor.CURSOR_WIDTH / 2 >= waveFormView.getContentWidth() + waveFormView.getWidth() / 2) { //si la borne max dépasse
            return (waveFormView.getContentWidth() + waveFormView.getWidth() / 2);
        } else {
            return (secondCursor.getX() + Cursor.CURSOR_WIDTH / 2);
        }
    }

    /**
     * @return true si la borne de la curseurOne est au début de l'enregistrement
     */
    public boolean isCursorOneAtBeginning() {
        return (getCursorOneX() <= waveFormView.getWidth() / 2);
    }

    /**
     * @return true si le curseurOne est à la fin de l'enregistrement
     */
    public boolean isCursorOneAtEnd() {
        return (getCursorOneX() >= waveFormView.getContentWidth() - waveFormView.getWidth() / 2);
    }

    /**
     * @return true si la borne de la curseurTwo est au début de l'enregistrement
     */
    public boolean isCursorTwoAtBeginning() {
        return (getCursorTwoX() <= waveFormView.getWidth() / 2);
    }

    public boolean isCursorTwoAtEnd() {
        return (getCursorTwoX() >= waveFormView.getContentWidth() - waveFormView.getWidth() / 2);
    }

    /**
     * Scrolling is allowed only while a first cursor exists and every existing cursor is released.
     * With no cursor, or while any cursor is pressed or moving, this returns false and the scroll
     * view ignores touches.
     */
    @Override
    public boolean isScrollable() {
        if (firstCursor != null) {
            if (firstCursor.state != CursorState.released) {
                return false;
            }

            if (secondCursor != null) {
                if (secondCursor.state != CursorState.released) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public float getInset() {
        // Cursor adds this scroll offset to a finger's screen x to get a content x.
        return waveFormView.getScrollX();
    }

    @Override
    public void needScroll(Cursor cursor, float cursorCentreX) {
        if (cursorCentreX + 50 >= waveFormView.getWidth() + waveFormView.getScrollX()) {
            waveFormView.scrollBy(25, 0);

            // At the right end the offset is held at its maximum and the cursor is not moved.
            if (waveFormView.getScrollX() + waveFormView.getWidth() >= waveFormView.getContentWidth()) {
                waveFormView.scrollTo(waveFormView.getContentWidth() - waveFormView.getWidth(), 0);
                return;
            } else {
                cursor.setX(cursor.getX() + 25);
            }
        } else if (cursorCentreX - 50 <= waveFormView.getScrollX()) {
            waveFormView.scrollBy(-25, 0);

            // At the left end the offset is pinned to zero and the cursor is left in place.
            if (waveFormView.getScrollX() <= 0) {
                waveFormView.scrollTo(0, 0);
                return;
            } else {
                cursor.setX(cursor.getX() - 25);
            }
        }

        // Edge scrolling can push the first cursor onto the second, so overlap is checked after
        // each shift.
        checkCursorsOverlap();
    }

    /**
     * Returns false when a first cursor already exists, or when the centre lies beyond the content
     * width; in the second case a warning banner is shown and nothing is added. x is the wanted
     * centre, so the view's left edge is x minus 40.
     */
    public boolean createAndPositionFirstCursor(float x) {
        if (firstCursor != null) {
            return false;
        }

        firstCursor = new Cursor(context, waveFormView.getHeightDrawed(), this);
        firstCursor.setX(x - Cursor.CURSOR_WIDTH / 2);
        firstCursor.setId(R.id.firstCursor);

        if (firstCursor.getX() + Cursor.CURSOR_WIDTH / 2 > waveFormView.getContentWidth()) {
            firstCursor = null;
            NotificationBanner.showWarning(context, R.string.unable_to_position_cursor_here);

            return false;
        }

        waveFormView.addCursorToScrollView(firstCursor, firstCursor.getX());
        firstCursor.invalidate();

        updateNumberOfCursors();

        return true;
    }

    /**
     * Runs the same checks as the first cursor and requires a first cursor. If the new cursor
     * would sit left of the first, the new view is discarded, the existing first cursor is
     * relabelled as the second, and a new first is created at x. For example, with the first's
     * left edge at 300 and a tap at 200, the new first lands at 160 and the old one becomes the
     * second.
     */
    public boolean createAndPositionSecondCursor(float x) {
        if (secondCursor != null) {
            return false;
        }

        secondCursor = new Cursor(context, waveFormView.getHeightDrawed(), this);
        secondCursor.setX(x - Cursor.CURSOR_WIDTH / 2);
        secondCursor.setId(R.id.secondCursor);

        // Si le 2ème curseur se trouve à gauche du premier curseur on inverse les deux curseurs
        if (secondCursor.getX() < firstCursor.getX()) {
            secondCursor = firstCursor;
            secondCursor.setId(R.id.secondCursor);
            firstCursor = null;

            return createAndPositionFirstCursor(x);
        }

        if (secondCursor.getX() + Cursor.CURSOR_WIDTH / 2 > waveFormView.getContentWidth()) {
            secondCursor = null;
            NotificationBanner.showWarning(context, R.string.unable_to_position_cursor_here);

            return false;
        }

        waveFormView.addCursorToScrollView(secondCursor, secondCursor.getX());
        secondCursor.invalidate();

        updateNumberOfCursors();

        return true;
    }

    /**
     * delete Cursor One
     */
    public void removeFirstCursor() {
        // Detaches the view, stops its scroll-check loop through finalize, drops the reference and
        // recounts, which also removes the highlight.
        if (firstCursor == null) {
            return;
        }

        waveFormView.removeViewToScrollView(firstCursor);
        //on supprime le curseurOne.
        try {
            firstCursor.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        firstCursor = null;

        updateNumberOfCursors();
    }

    /**
     * delete Cursor Two
     */
    public void removeSecondCursor() {
        if (secondCursor == null) {
            return;
        }

        waveFormView.removeViewToScrollView(secondCursor);
        try {
            secondCursor.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        secondCursor = null;

        updateNumberOfCursors();
    }

    @Override
    public void checkCursorsOverlap() {
        // When the first cursor reaches or passes the second, the second cursor is dropped and the
        // editor goes back to its one-cursor buttons.
        if (firstCursor != null && secondCursor != null) {
            if (firstCursor.getX() >= secondCursor.getX()) {
                removeSecondCursor();
                editorInterface.setSelectionMode(CursorManagerButtonsState.ONE_CURSOR);
            }
        }
    }

    /**
     * Recomputes nbCursors from which fields are set and adds or removes the highlight to match;
     * call it after every change to a cursor field.
     */
    public void updateNumberOfCursors() {
        if (secondCursor != null) {
            nbCursors = 2;
            addHighlightedSelectionView();
        } else if (firstCursor != null) {
            nbCursors = 1;
            removeHighlightedSelectionView();
        } else {
            nbCursors = 0;
            removeHighlightedSelectionView();
        }

    }

    private void addHighlightedSelectionView() {
        if (firstCursor != null && secondCursor != null) { //si on peut afficher la surrillance
            // An existing highlight is resized rather than a second one being added.
            if (highlightingSelectionView != null) {
                redrawHighlightingSelectionView();
                return;
            }

            highlightingSelectionView = new View(context);
            highlightingSelectionView.setId(R.id.highlightingSelectionView);
            highlightingSelectionView.setBackgroundColor(context.getResources().getColor(R.color.HighlightingSelection));
            // Both cursors are 80 px wide, so the gap between their left edges equals the gap
            // between their centres, and the highlight starts at the first centre.
            int width = (int) (secondCursor.getX() - firstCursor.getX());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, waveFormView.getHeightDrawed());
            highlightingSelectionView.setLayoutParams(layoutParams);
            waveFormView.addHighlightingToScrollView(highlightingSelectionView, width, firstCursor.getX() + Cursor.CURSOR_WIDTH / 2);
        }
    }

    private void redrawHighlightingSelectionView() {
        if (highlightingSelectionView == null) {
            return;
        }

        if (firstCursor == null) {
            return;
        }

        if (secondCursor == null) {
            return;
        }

        int width = (int) (secondCursor.getX() - firstCursor.getX());
        ViewGroup.LayoutParams layoutParams = highlightingSelectionView.getLayoutParams();
        layoutParams.width = width;
        highlightingSelectionView.setLayoutParams(layoutParams);
        highlightingSelectionView.setX(firstCursor.getX() + Cursor.CURSOR_WIDTH / 2);
    }

    private void removeHighlightedSelectionView() {
        if (highlightingSelectionView == null) {
            return;
        }

        // The field is cleared only if the removal succeeds.
        try {
            waveFormView.removeViewToScrollView(highlightingSelectionView);
            highlightingSelectionView = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCursorMoved(Cursor cursor) {
        checkPosCursor(cursor);

        if (highlightingSelectionView != null) {
            redrawHighlightingSelectionView();
        }

        if (cursor == firstCursor) {
            editorInterface.onCursorOneMoved(getCursorOneX());
        }
    }

    /**
     * Keeps the centre between half the view width and the content width minus half the view
     * width. For example, with width 1000, a centre at 300 is moved to 500, which is a left edge
     * of 460.
     */
    private void checkPosCursor(Cursor cursor) {
        if (cursor.getX() + Cursor.CURSOR_WIDTH / 2 <= waveFormView.getWidth() / 2) {
            cursor.setX(waveFormView.getWidth() / 2 - Cursor.CURSOR_WIDTH / 2);
        } else if (cursor.getX() + Cursor.CURSOR_WIDTH / 2 >= waveFormView.getContentWidth() - waveFormView.getWidth() / 2) {
            cursor.setX(waveFormView.getContentWidth() - waveFormView.getWidth() / 2 - Cursor.CURSOR_WIDTH / 2);
        }
    }

    public int getNbCursors() {
        return nbCursors;
    }

    /**
     * Removes both cursors and the highlight, leaving nbCursors at 0.
     */
    public void reload() {
        removeFirstCursor();

        if (secondCursor != null) {
            removeSecondCursor();
        }

        removeHighlightedSelectionView();
    }
}
