/*
 * Fingerprint authentication outcome: success with no data, or failure carrying a message string.
 */
package com.fentafen.jpldictee.interfaces;

public interface IFingerprintCallback {
    void onFingerprintAuthSuccess();

    void onFingerprintAuthFailed(String message);
}
