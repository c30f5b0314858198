/*
 * A single completion notice with no arguments and no result.
 */
package com.fentafen.jpldictee.interfaces;

public interface LoginCallBack {
    void onCompletion();
}
