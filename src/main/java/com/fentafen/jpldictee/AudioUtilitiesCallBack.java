/*
 * Single-method callback that mergeRecordedAudio invokes after each merge, whether it succeeded or
 * failed.
 */
package com.fentafen.jpldictee;

public interface AudioUtilitiesCallBack {
    void resetAndNotify();
}
