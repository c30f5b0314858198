/*
 * Root of the network callback chain: it is serializable and has one method that receives a
 * LoginAlertFragment to show.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsUIObjects.LoginAlertFragment;

import java.io.Serializable;

public interface UnauthorizedAccessErrorInterface extends Serializable {

    void showLoginAlertFragment(LoginAlertFragment fragment);
}
