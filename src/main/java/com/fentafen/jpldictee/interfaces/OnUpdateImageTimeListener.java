/*
 * Receives a new image time as a double.
 */
package com.fentafen.jpldictee.interfaces;

public interface OnUpdateImageTimeListener {
    void updateImageTime(double time);
}
