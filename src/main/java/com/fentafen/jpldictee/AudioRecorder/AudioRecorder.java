/*
 * Wraps an Android MediaRecorder that records mono AAC audio in an MPEG-4 file to a cache path
 * chosen by recorder type, and reports elapsed recording time to a callback. The constructor
 * registers a Bluetooth A2DP receiver and starts Bluetooth SCO. After that, init configures the
 * recorder, prepare moves it to INITIALIZED, and start begins recording along with a handler timer
 * that reports durations. An optional maximum duration is kept as a remaining budget in
 * currentMaxDuration. Subclasses define pause, resume, stop, reset and where the finished audio
 * lives.
 */
package com.fentafen.jpldictee.AudioRecorder;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fentafen.jpldictee.BluetoothReceiver;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.interfaces.IAudioRecorderCallback;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public abstract class AudioRecorder {

    protected IAudioRecorderCallback audioRecorderCallback;
    protected Context context;
    protected State state;
    /**
     * Position in milliseconds within the take so far where the next recorded segment starts; the
     * timer adds it to elapsed time.
     */
    protected int timeToMerge;
    String recordAudioPath;
    /**
     * recordAudioPath holds the segment being recorded, and finalRecordAudioPath is a second file
     * in the same cache directory.
     */
    String finalRecordAudioPath;
    boolean hasMaxDuration = false;
    int recordDuration = 0;
    /**
     * Length in milliseconds of the audio kept from earlier segments; subclasses update it.
     */
    int recordDurationBeforePause = 0;
    MediaRecorder mediaRecorder = new MediaRecorder();
    /**
     * The remaining allowed milliseconds and the cap given at construction; both stay null without
     * a cap, which hasMaxDuration guards.
     */
    Integer currentMaxDuration;
    Integer initialMaxDuration;
    protected boolean hasRecordingPermission;
    AudioManager am;
    BluetoothReceiver bluetoothReceiver;
    private long startTimer;
    private boolean stopTimer;
    private Handler handler;
    /**
     * Timer tick interval in milliseconds; setEVERY changes it.
     */
    private int EVERY = 10;//ms
    private int bitDepth;
    private int sampleRate;

    public static RecorderTypes SPEECH = RecorderTypes.SPEECH;
    public static RecorderTypes TRAINING = RecorderTypes.TRAINING;
    public static RecorderTypes COMMENTARY = RecorderTypes.COMMENTARY;

    /**
     * A null maxDuration means no cap. Otherwise the budget is the cap minus baseDuration, e.g. a
     * 40000 ms cap with 15000 ms already used leaves 25000 ms.
     */
    AudioRecorder(Context context, int sampleRate, int bitDepth, int baseDuration, Integer maxDuration, RecorderTypes recorderType) {
        this.context = context;
        this.stopTimer = false;
        this.state = State.UNINITIALIZED;
        // The handler posts to the looper of the thread that builds the recorder, so timer ticks
        // and their callbacks run on that thread.
        this.handler = new Handler(Looper.myLooper());
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;

        if (maxDuration != null) {
            currentMaxDuration = maxDuration - baseDuration;
            initialMaxDuration = maxDuration;
            hasMaxDuration = true;
        }

        // This loop only logs bonded devices and sets no state.
        // A device without Bluetooth has no default adapter, and so no bonded devices.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter != null ? bluetoothAdapter.getBondedDevices() : Collections.<BluetoothDevice>emptySet();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                String deviceName = device.getName();
                String deviceHardwareAddress = device.getAddress(); // MAC address
                Log.d("bluetooth device", deviceName + "\n" + deviceHardwareAddress);
            }
        }
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        bluetoothReceiver = new BluetoothReceiver();
        // The receiver stays registered until unregisterBluetoothReceiver or deleteBroadcast is
        // called.
        context.registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
        am.startBluetoothSco();

        setupRecordPaths(recorderType);
    }

    public void unregisterBluetoothReceiver() {
        context.unregisterReceiver(bluetoothReceiver);
    }

    /**
     * Deletes the old segment file first, so a new recording does not start over stale data.
     * Without record permission it returns and leaves the recorder unconfigured.
     */
    void init() {
        deleteRecordAudioFile();

        if (!Utils.checkRecordPermission((AppCompatActivity) context)) return;

        // MediaRecorder needs the source set before the output format and the encoder set after
        // it, so these calls must keep this order.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(sampleRate);
        // The bit rate is the product of the two constructor values.
        mediaRecorder.setAudioEncodingBitRate(sampleRate * bitDepth);
        mediaRecorder.setOutputFile(recordAudioPath);

        // The recorder gets the remaining budget, not the full cap.
        if (hasMaxDuration) setMaxDuration();
    }

    public void deleteBroadcast() {
        am.stopBluetoothSco();
        context.unregisterReceiver(bluetoothReceiver);

    }

    private void setMaxDuration() {
        mediaRecorder.setMaxDuration(currentMaxDuration);
        setMaxDurationListener();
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

    public boolean checkRecordability() {
        // Recording is allowed when there is no cap, or when more than 200 ms of budget remain.
        return (!hasMaxDuration || currentMaxDuration > 200);
    }

    /**
     * The state becomes INITIALIZED only on success; an IOException leaves it UNINITIALIZED.
     */
    void prepare() {
        try {
            mediaRecorder.prepare();

            state = State.INITIALIZED;
        } catch (IOException e) {
            e.printStackTrace();
            state = State.UNINITIALIZED;
        }
    }

    void startRecordingTimer() {
        stopTimer = false;
        startTimer = SystemClock.uptimeMillis();
        Runnable counter = new Runnable() {
            @Override
            public void run() {
                if (stopTimer) return;
                if (audioRecorderCallback != null) {
                    // The two recordDurationBeforePause terms cancel, so the value is elapsed time
                    // plus timeToMerge. Starting at 10000 ms and recording for 4000 ms reports
                    // 14000 ms, the segment's end point within the take.
                    recordDuration = recordDurationBeforePause + (int) (SystemClock.uptimeMillis() - startTimer) - (recordDurationBeforePause - timeToMerge);
                    audioRecorderCallback.onRecordingDurationChanged(recordDuration);
                }
                // Reposts itself every EVERY ms until stopRecordingTimer sets the flag; the next
                // tick then returns without reposting.
                handler.postDelayed(this, EVERY);
            }
        };
        handler.postDelayed(counter, 0);
    }

    void stopRecordingTimer() {
        stopTimer = true;
    }

    public int getMaxAmplitude() {
        return mediaRecorder.getMaxAmplitude();
    }

    public void setAudioRecorderCallback(IAudioRecorderCallback audioRecorderCallback) {
        this.audioRecorderCallback = audioRecorderCallback;
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void reset();

    public State getState() {
        return state;
    }

    /**
     * Each type maps to its own pair of file names from string resources in the cache directory,
     * so recorders of different types do not share files.
     */
    private void setupRecordPaths(RecorderTypes recordType) {
        switch (recordType) {
            case SPEECH:
                this.recordAudioPath = context.getCacheDir().getAbsolutePath().concat(context.getResources().getString(R.string.recordFilePathStr));
                this.finalRecordAudioPath = context.getCacheDir().getAbsolutePath().concat(context.getResources().getString(R.string.finalRecordFilePathStr));
                break;
            case TRAINING:
                this.recordAudioPath = context.getCacheDir().getAbsolutePath().concat(context.getResources().getString(R.string.trainingFilePathStr));
                this.finalRecordAudioPath = context.getCacheDir().getAbsolutePath().concat(context.getResources().getString(R.string.finalTrainingFilePathStr));
                break;
            case COMMENTARY:
                this.recordAudioPath = context.getCacheDir().getAbsolutePath().concat(context.getResources().getString(R.string.commentaryFilePathStr));
                this.finalRecordAudioPath = context.getCacheDir().getAbsolutePath().concat(context.getResources().getString(R.string.finalCommentaryFilePathStr));
                break;
        }
    }

    /**
     * Zeroes both the take length and the insertion point, which starts a fresh take.
     */
    void resetRecordDurationBeforePause() {
        recordDurationBeforePause = 0;
        timeToMerge = 0;
    }

    void resetRecordDuration() {
        recordDuration = 0;
    }

    protected void deleteRecordAudioFile() {
        File file = new File(recordAudioPath);

        if (file.exists()) {
            file.delete();
        }
    }

    public abstract String getDataSource();

    /**
     * Returns silently without permission. When a cap exists and no budget is left, it reports
     * that the maximum duration was reached instead of starting. A failed start is logged and
     * leaves the state unchanged.
     */
    public void start() {
        if (!Utils.checkRecordPermission((AppCompatActivity) context)) return;
        if (hasMaxDuration && currentMaxDuration <= 0) {
            audioRecorderCallback.onMaxRecordDurationReached();
            return;
        }
        try {
            mediaRecorder.start();
            startRecordingTimer();
            state = State.RECORDING;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The double is truncated to whole milliseconds, e.g. 12.9 becomes 12.
     */
    public void setEVERY(double every) {
        this.EVERY = (int) every;
    }

    public void setTimeToMerge(int timeToMerge) {
        this.timeToMerge = timeToMerge;
    }

    public int getRecordDurationBeforePause() {
        return recordDurationBeforePause;
    }

    public double getRecordDuration() {
        return recordDuration;
    }

    public enum State {
        UNINITIALIZED, INITIALIZED, RECORDING, PAUSED, STOPPED
    }
}
