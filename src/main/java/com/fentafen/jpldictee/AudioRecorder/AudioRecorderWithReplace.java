/*
 * Records a take as a series of segments, each written to recordAudioPath. When a segment stops,
 * it is merged into finalRecordAudioPath, the file getDataSource returns. The merge copies,
 * appends or replaces a time range, chosen from timeToMerge, the timer's end position and the take
 * length. pause, resume and stop drive this through stopIfRecording, while setTimeToMerge and
 * updateMaxDuration shrink the cap to what fits after the insertion point. Merging runs on an IO
 * thread, and every merge path, failures included, ends in onAudioReady.
 */
package com.fentafen.jpldictee.AudioRecorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fentafen.jpldictee.AudioProcessingUtils;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AudioRecorderWithReplace extends AudioRecorder {

    private AudioProcessingUtils audioProcessingUtils;

    AudioRecorderWithReplace(Context context, int sampleRate, int bitDepth, int baseDuration, Integer maxDuration, RecorderTypes recorderTypes) {
        super(context, sampleRate, bitDepth, baseDuration, maxDuration, recorderTypes);
        this.audioProcessingUtils = new AudioProcessingUtils(context);
    }

    public void pause() {
        stopIfRecording();
        // The first stop ends the timer and sets STOPPED, so this read gets the final value and
        // the second stop does nothing. A segment ending inside the take leaves its length as is.
        recordDurationBeforePause = Math.max(recordDurationBeforePause, (int) getRecordDuration());
        stopIfRecording();
        resetRecordDuration();
        updateMaxDuration();
        state = State.PAUSED;
    }

    /**
     * Seeds recordDuration with the take length. It then rebuilds and prepares the recorder, which
     * deletes the last segment file, and starts a new segment.
     */
    public void resume() {
        recordDuration = recordDurationBeforePause;
        stopIfRecording();
        initAndPrepare();
        start();
    }

    /**
     * Merges any running segment, then restores the full initial cap and zeroes the take length
     * and timeToMerge for a new take.
     */
    public void stop() {
        stopIfRecording();
        currentMaxDuration = initialMaxDuration;
        resetRecordDurationBeforePause();
    }

    /**
     * Sets STOPPED even when nothing was recording. If MediaRecorder.stop throws, for instance
     * when stopped right after starting, the segment is not merged, but the recorder is reset and
     * onAudioReady still fires.
     */
    private void stopIfRecording() {
        if (this.state == State.RECORDING) {
            stopRecordingTimer();
            try {
                mediaRecorder.stop();
                mergeRecordedAudio();
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                resetAndNotify();
            }
        }
        this.state = State.STOPPED;
    }

    /**
     * Does nothing without permission. Otherwise it deletes both files, stops, rebuilds the
     * recorder and zeroes all counters, which discards the take.
     */
    public void reset() {
        if (!Utils.checkRecordPermission((AppCompatActivity) context)) return;

        deleteRecordAudioFile();
        deleteFinalRecordAudioFile();
        stopIfRecording();
        mediaRecorder.reset();
        initAndPrepare();
        resetRecordDuration();
        resetRecordDurationBeforePause();
    }

    private void initAndPrepare() {
        init();
        prepare();
    }

    /**
     * After this reset, the MediaRecorder must be configured again by init before it can record.
     */
    private void resetAndNotify() {
        mediaRecorder.reset();
        audioRecorderCallback.onAudioReady();
    }

    @SuppressLint("CheckResult")
    private void mergeRecordedAudio() {
        File mergedFile = new File(finalRecordAudioPath);

        // When no final file exists, this is the first segment, and it is copied in whole.
        if (mergedFile.exists()) {
            Single<String> finalRecordedAudioSource;
            // A segment that starts at zero and is at least as long as the take replaces all of
            // it.
            if (timeToMerge == 0 && recordDuration >= recordDurationBeforePause) {
                Utils.copyFile(recordAudioPath, getDataSource());
                resetAndNotify();
                return;
            } else if (timeToMerge <= 0) {
                finalRecordedAudioSource = audioProcessingUtils.replaceAudioUntil(Utils.mSecToSec(recordDuration), recordAudioPath, finalRecordAudioPath);
            } else if (timeToMerge >= recordDurationBeforePause) {
                finalRecordedAudioSource = audioProcessingUtils.appendAudio(recordAudioPath, finalRecordAudioPath);
            } else if (recordDuration >= recordDurationBeforePause) {
                finalRecordedAudioSource = audioProcessingUtils.replaceAudioUntilEnd(Utils.mSecToSec(timeToMerge), recordAudioPath, finalRecordAudioPath);
            } else {
                finalRecordedAudioSource = audioProcessingUtils.replaceAudioFromto(
                        Utils.mSecToSec(timeToMerge),
                        Utils.mSecToSec(recordDuration),
                        recordAudioPath,
                        finalRecordAudioPath);
            }

            // The result path is copied over the final file and then deleted. On error the user
            // sees a toast, and the recorder is still reset and notified.
            finalRecordedAudioSource
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        throwable.printStackTrace();
                        Crashlytics.logException(throwable);
                        Toast.makeText(context, R.string.merge_error, Toast.LENGTH_LONG).show();
                        resetAndNotify();
                    })
                    .subscribe(path -> {
                        Utils.copyFile(path, getDataSource());
                        new File(path).delete();
                        resetAndNotify();
                    }, throwable -> {
                        // already handled in doOnError
                    });
        } else {
            Utils.copyFile(recordAudioPath, finalRecordAudioPath);
            resetAndNotify();
        }
    }

    private void deleteFinalRecordAudioFile() {
        // delete returns false when the file is absent, which the log records.
        boolean result = new File(finalRecordAudioPath).delete();
        Log.d("FinalRecordAudioPath", "Deleted result " + result);
    }

    /**
     * For example, a 40000 ms cap with timeToMerge at 12000 leaves 28000 ms for the next segment.
     */
    private void updateMaxDuration() {
        if (hasMaxDuration)
            currentMaxDuration = initialMaxDuration - timeToMerge;
    }

    /**
     * Recomputes the cap at once so the next init applies it.
     */
    @Override
    public void setTimeToMerge(int timeToMerge) {
        super.setTimeToMerge(timeToMerge);
        updateMaxDuration();
    }

    /*
     * Notifies the callback when the maximum recording duration is reached.
     * */
    void setMaxDurationListener() {
        mediaRecorder.setOnInfoListener(null);
        mediaRecorder.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                audioRecorderCallback.onMaxRecordDurationReached();
            }
        });
    }

    /**
     * The final file doubles as the data source, so merge copies land on the take itself.
     */
    @Override
    public String getDataSource() {
        return finalRecordAudioPath;
    }
}
