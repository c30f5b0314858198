/*
 * Checked exception with an optional message; the no-argument form passes an empty message.
 */
package com.fentafen.jpldictee.CustomExceptions;

public class NoPasswordInKeychainException extends Exception {
    public NoPasswordInKeychainException() {
        this("");
    }

    public NoPasswordInKeychainException(String str) {
        super(str);
    }
}
