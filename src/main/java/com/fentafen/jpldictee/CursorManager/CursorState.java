/*
 * Touch states a Cursor takes while it is pressed and dragged.
 */
package com.fentafen.jpldictee.CursorManager;

public enum CursorState {
    pressed,
    released,
    moving,
    longClicked
}
