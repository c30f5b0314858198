package com.fentafen.jpldictee.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fentafen.jpldictee.AudioRecorder.AudioRecorder;
import com.fentafen.jpldictee.AudioRecorder.AudioRecorderFactory;
import com.fentafen.jpldictee.NotificationBanner;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.customsObjectsDatas.Paragraph;
import com.fentafen.jpldictee.databinding.ActivityTrainingBinding;
import com.fentafen.jpldictee.interfaces.IAudioRecorderCallback;
import com.fentafen.jpldictee.interfaces.TrainingInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.io.File;

/**
 * Voice training: shows a paragraph from the server in the user's language, records the user
 * reading it and sends the take. After the training that follows a first login (extra
 * fromLoginClass true, LoginActivity has finished) it goes on to the recorder.
 */
public class TrainingActivity extends ReLoginAppCompatActivity implements TrainingInterface, IAudioRecorderCallback, View.OnClickListener {

    public ActivityTrainingBinding binding;
    private AudioRecorder audioRecorder;
    private Paragraph paragraph;
    private String lang;
    private boolean fromLoginClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_training);
        setTitle(R.string.training_title);
        fromLoginClass = getIntent().getBooleanExtra("fromLoginClass", false);
        lang = Utils.getUserLanguageCode(this, null);
        // No trial cap here: the cap only applies to dictations.
        audioRecorder = AudioRecorderFactory.createAudioRecorderFor(this, AudioRecorder.TRAINING);

        binding.recordButton.setOnClickListener(this);
        binding.nextParagraphButton.setOnClickListener(this);
        binding.sendButton.setOnClickListener(this);
        loadParagraph();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordButton:
                if (audioRecorder.getState() == AudioRecorder.State.RECORDING) stopRecording();
                else startRecording();
                break;
            case R.id.nextParagraphButton:
                loadParagraph();
                break;
            case R.id.sendButton:
                updateUi(true);
                ApiClient.getInstance().postParagraph(this, this, lang, paragraph, audioRecorder.getDataSource());
                break;
        }
    }

    private void loadParagraph() {
        updateUi(true);
        // The current paragraph is passed so that the server gives another one.
        ApiClient.getInstance().getRandomParagraph(this, this, paragraph, lang);
    }

    private void startRecording() {
        // reset() deletes the previous take. Without the record permission the recorder asks for
        // it and stays idle: the user taps again once it is granted.
        audioRecorder.reset();
        audioRecorder.start();
        if (audioRecorder.getState() != AudioRecorder.State.RECORDING) return;
        binding.recordButton.setOnRecord();
        updateUi(false);
    }

    private void stopRecording() {
        // The take is copied to the data source, then onAudioReady is called.
        audioRecorder.stop();
        binding.recordButton.setOnStopped();
        binding.volumeMeter.updatePowerPeekedValue(0.0);
        // onAudioReady may come before the recorder leaves the RECORDING state.
        updateUi(false);
    }

    /**
     * While busy (loading or sending) only the progress shows. A take can be sent once it exists
     * and the recording has stopped.
     */
    private void updateUi(boolean busy) {
        boolean recording = audioRecorder.getState() == AudioRecorder.State.RECORDING;
        binding.trainingProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        Utils.enableElement(binding.recordButton, !busy && paragraph != null);
        Utils.enableElement(binding.nextParagraphButton, !busy && !recording);
        Utils.enableElement(binding.sendButton, !busy && !recording && paragraph != null && new File(audioRecorder.getDataSource()).exists());
    }

    @Override
    public void paragraphLoaded(Paragraph p) {
        if (p == null) {
            NotificationBanner.showError(this, R.string.no_paragraph);
        } else {
            paragraph = p;
            binding.paragraphText.setText(p.getText());
            // A take of the previous paragraph cannot be sent with this one.
            new File(audioRecorder.getDataSource()).delete();
            binding.recordDuration.setText(Utils.mSecToTimeStr(0.0));
        }
        updateUi(false);
    }

    @Override
    public void trainingSent() {
        leave();
    }

    @Override
    public void networkError(AlertDialog alertDialog) {
        updateUi(false);
        alertDialog.show();
    }

    @Override
    public void onRecordingDurationChanged(double duration) {
        binding.recordDuration.setText(Utils.mSecToTimeStr(duration));
        binding.volumeMeter.updatePowerPeekedValue((double) audioRecorder.getMaxAmplitude());
    }

    @Override
    public void onMaxRecordDurationReached() {
        stopRecording();
    }

    @Override
    public void onAudioReady() {
        updateUi(false);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    /**
     * After a login the login screen is gone, so the app goes on to the recorder.
     */
    private void leave() {
        if (fromLoginClass) startActivity(new Intent(this, RecorderActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioRecorder.getState() == AudioRecorder.State.RECORDING) audioRecorder.stop();
        audioRecorder.deleteBroadcast();
    }
}
