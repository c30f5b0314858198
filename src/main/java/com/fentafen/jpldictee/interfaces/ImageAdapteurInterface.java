/*
 * Tells the implementer the new row count as an int.
 */
package com.fentafen.jpldictee.interfaces;

public interface ImageAdapteurInterface {

    void onRowQuantityUpdated(int nbViews);
}
