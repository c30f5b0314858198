/*
 * Adds to the network-error callbacks one method that reports, as a Boolean, whether a deletion
 * succeeded.
 */
package com.fentafen.jpldictee.interfaces;

public interface AudiosCellInterface extends NetworkErrorInterface {

    void deleted(Boolean success);
}
