/*
 * Chooses whether a pending recording is inserted into the existing waveform or overwrites it.
 */
package com.fentafen.jpldictee.WaveFormView;

public enum NewRecordType {
    ADDING,
    REPLACING
}
