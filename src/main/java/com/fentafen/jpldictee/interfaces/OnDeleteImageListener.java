/*
 * A single request, with no arguments, to delete an image.
 */
package com.fentafen.jpldictee.interfaces;

public interface OnDeleteImageListener {
    void deleteImage();
}
