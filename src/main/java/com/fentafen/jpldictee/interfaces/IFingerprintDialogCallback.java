/*
 * A single method, with no arguments, called when the dialog is dismissed.
 */
package com.fentafen.jpldictee.interfaces;

public interface IFingerprintDialogCallback {
    void onDismiss();
}
