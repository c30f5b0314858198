/*
 * Serializable base for the network callbacks: it adds an error method carrying an AlertDialog to
 * the unauthorized-access callback it extends.
 */
package com.fentafen.jpldictee.interfaces;

import android.support.v7.app.AlertDialog;

import java.io.Serializable;

public interface NetworkErrorInterface extends UnauthorizedAccessErrorInterface, Serializable {

    void networkError(AlertDialog alertDialog);
}
