/*
 * Cursor-count modes that the editor's selection buttons are set to.
 */
package com.fentafen.jpldictee.CursorManager;

public enum CursorManagerButtonsState {
    NO_CURSOR,
    ONE_CURSOR,
    TWO_CURSORS
}
