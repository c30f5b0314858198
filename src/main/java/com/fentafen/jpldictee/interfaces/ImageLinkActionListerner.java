/*
 * Two handlers with no arguments: one to take a new image and one to add an image.
 */
package com.fentafen.jpldictee.interfaces;

public interface ImageLinkActionListerner {
        void handleTakeNewImage();

        void handleAddNewImage();
}
