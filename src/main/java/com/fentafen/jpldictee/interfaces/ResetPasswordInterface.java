/*
 * Adds to the network-error callbacks one notice that the password-reset instructions were sent.
 */
package com.fentafen.jpldictee.interfaces;

public interface ResetPasswordInterface extends NetworkErrorInterface {

    void instructionsSent();
}
