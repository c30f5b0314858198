/*
 * Login outcome callbacks on top of network errors: acceptance with trained and offline flags, or
 * failure.
 */
package com.fentafen.jpldictee.interfaces;

public interface LoginInterface extends NetworkErrorInterface {

    void loginAccepted(Boolean isTrained, Boolean isOffline);

    void loginFailed();
}
