/*
 * A single method, with no arguments and no result, that implementers run to set up their design.
 */
package com.fentafen.jpldictee.interfaces;

public interface DesignAdapterInterface {

    void setupDesignFromBundleName();
}
