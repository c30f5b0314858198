/*
 * Host contract for Cursor objects: it reports whether it can scroll and its inset, and takes
 * scroll requests, move notices and overlap checks.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.CursorManager.Cursor;

public interface CursorManagerInterface {

    boolean isScrollable();

    float getInset();

    void needScroll(Cursor cursor, float cursorCentreX);

    void onCursorMoved(Cursor cursor);

    void checkCursorsOverlap();

}
