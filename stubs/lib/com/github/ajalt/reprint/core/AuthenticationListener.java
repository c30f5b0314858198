// Stand-in for com.github.ajalt.reprint.core.AuthenticationListener (Reprint library, not served).
package com.github.ajalt.reprint.core;

public interface AuthenticationListener {
    void onSuccess(int moduleTag);

    /** fatal: no further call follows for this authentication. */
    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage,
                   int moduleTag, int errorCode);
}
