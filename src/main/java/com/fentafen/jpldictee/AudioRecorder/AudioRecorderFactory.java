/*
 * Builds recorders, each an AudioRecorderWithReplace using Settings.SAMPLE_RATE; they differ only
 * in cap, base duration and type. Users whose subscription status is "trial" get a 40000 ms cap,
 * and other users get none. Every method except the commentary one casts the context to
 * IAudioRecorderCallback and installs it, so that context must implement the interface.
 */
package com.fentafen.jpldictee.AudioRecorder;

import android.content.Context;

import com.fentafen.jpldictee.Settings;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.interfaces.IAudioRecorderCallback;

public class AudioRecorderFactory {

    private AudioRecorderFactory() {
    }

    /**
     * Has no cap at all, whatever the subscription.
     */
    public static AudioRecorder createAudioRecorderFor(Context context, RecorderTypes recorderType) {
        AudioRecorder audioRecorder = buildAudioRecorder(context, 0, null, recorderType);
        audioRecorder.setAudioRecorderCallback((IAudioRecorderCallback) context);
        return audioRecorder;
    }

    public static AudioRecorder createAudioRecorderWithMaxDurationFor(Context context, RecorderTypes recorderType) {
        String subscriptionStatus = Utils.getUserSubscriptionStatus(context);
        Integer maxDuration = null;
        if (subscriptionStatus.equals("trial"))
            maxDuration = 40_000;

        AudioRecorder audioRecorder = buildAudioRecorder(context, 0, maxDuration, recorderType);
        audioRecorder.setAudioRecorderCallback((IAudioRecorderCallback) context);
        return audioRecorder;
    }

    /**
     * Caps commentary at Settings.COMMENTARY_MAX_RECORD_DURATION_MS and sets no callback. The
     * caller must set one with setAudioRecorderCallback before recording, since the stop, merge
     * and cap paths call it.
     */
    public static AudioRecorder createCommentaryRecorderWithMaxDurationFor(Context context) {
        return buildAudioRecorder(context, 0, Settings.COMMENTARY_MAX_RECORD_DURATION_MS, AudioRecorder.COMMENTARY);
    }

    /**
     * baseDuration is the number of milliseconds already used and is subtracted from the cap: a
     * trial user who has recorded 30000 ms has 10000 ms left.
     */
    public static AudioRecorder createAudioRecorderWithMaxDurationAndBaseDurationFor(Context context, int baseDuration, RecorderTypes recorderType) {
        String subscriptionStatus = Utils.getUserSubscriptionStatus(context);
        Integer maxDuration = null;
        if (subscriptionStatus.equals("trial"))
            maxDuration = 40_000;

        AudioRecorder audioRecorder = buildAudioRecorder(context, baseDuration, maxDuration, recorderType);
        audioRecorder.setAudioRecorderCallback((IAudioRecorderCallback) context);
        return audioRecorder;
    }

    private static AudioRecorder buildAudioRecorder(Context context, int baseDuration, Integer maxDuration, RecorderTypes recorderType) {
        return new AudioRecorderWithReplace(context, Settings.SAMPLE_RATE, 44100, baseDuration, maxDuration, recorderType);
    }

}
