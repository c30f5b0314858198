/*
 * Kinds of recording, each with its own pair of cache files.
 */
package com.fentafen.jpldictee.AudioRecorder;

public enum RecorderTypes {
    SPEECH, TRAINING, COMMENTARY
}
