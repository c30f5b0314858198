/*
 * Recorder callbacks for three events: maximum duration reached, a new recording duration as a
 * double, and audio ready.
 */
package com.fentafen.jpldictee.interfaces;

public interface IAudioRecorderCallback {
    void onMaxRecordDurationReached();

    void onRecordingDurationChanged(double duration);

    void onAudioReady();
}
