/*
 * Edits a single audio recording. The audio comes either from the user's local cache, when the
 * intent carries an audioData extra and no id, or from the server: ApiClient fetches its details
 * and AudioDownloader fetches its file. Either way the audio is copied into one working file,
 * editorAudioFilePath, which feeds the MediaPlayer and the waveform. Each add, replace or cut runs
 * as an AudioProcessingUtils Single on the io scheduler; the result file is copied over the
 * working file, and then the player and waveform are rebuilt. A single UiState field, set through
 * setUiState, drives which buttons are enabled and what they say. Saving either overwrites the
 * cached local file or hands the working file to UpdateAudioUploadService.
 */
package com.fentafen.jpldictee.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentafen.jpldictee.AudioProcessingUtils;
import com.fentafen.jpldictee.AudioRecorder.AudioRecorder;
import com.fentafen.jpldictee.AudioRecorder.AudioRecorderFactory;
import com.fentafen.jpldictee.AudioUtilitiesCallBack;
import com.fentafen.jpldictee.CursorManager.CursorManager;
import com.fentafen.jpldictee.CursorManager.CursorManagerButtonsState;
import com.fentafen.jpldictee.NotificationBanner;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Services.UpdateAudioUploadService;
import com.fentafen.jpldictee.SoundFileRingdroidUtilities.SoundFile;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.WaveFormView.NewRecordType;
import com.fentafen.jpldictee.WaveFormView.WaveFormScrollViewInterface;
import com.fentafen.jpldictee.WaveFormView.WaveFormView;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.databinding.ActivityEditorBinding;
import com.fentafen.jpldictee.enumerations.PlayerButtonState;
import com.fentafen.jpldictee.interfaces.EditorInterface;
import com.fentafen.jpldictee.interfaces.IAudioRecorderCallback;
import com.fentafen.jpldictee.networkFiles.ApiClient;
import com.fentafen.jpldictee.networkFiles.AudioDownloader;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The activity is its own listener for everything: ApiClient callbacks (EditorInterface), button
 * clicks, name-field edits, recorder ticks, waveform scrolling and audio-processing callbacks.
 */
public class EditorActivity extends ReLoginAppCompatActivity
        implements
        EditorInterface,
        View.OnClickListener,
        TextWatcher,
        IAudioRecorderCallback,
        TextView.OnEditorActionListener,
        WaveFormScrollViewInterface,
        AudioUtilitiesCallBack {
    /**
     * Language code shown as a flag on userLangButton and written into audioData on save. It
     * starts from the user's stored default, is overwritten by the edited audio's own language,
     * and is overwritten again by the language dialog.
     */
    private String codeOfLang ="Fr";

    /**
     * Keeps playback in step with manual scrolling. Each scroll event updates the time label and
     * seeks the player to the pointer. A scroll in progress pauses a playing player. When
     * scrolling has stopped, the player seeks again and then resumes or pauses to match the player
     * button's state.
     */
    @Override
    public void viewScrolledAt(int nXmove) {
        binding.currentTime.setText(Utils.secToTimeStr(waveFormView.getPointerTime()));
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(Utils.secTomSec(waveFormView.getPointerTime()));
        }
        // Without a prepared player only the time label can follow the pointer.
        if(mediaPlayer == null){

            return;
        }

        if(mediaPlayer.isPlaying() && waveFormView.scrollViewScrolling()){
            mediaPlayer.pause();
        }else if(!waveFormView.scrollViewScrolling()) {
            mediaPlayer.seekTo(Utils.secTomSec(waveFormView.getPointerTime()));
            if (binding.playerButton.getState() == PlayerButtonState.onPlay) {
                mediaPlayer.start();
            }
            else {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Player states and editing states share the single currentUIState field, so whichever
     * setUiState call came last wins. handleStopRecord and recordAudio depend on the recording
     * states still being current when they read this field.
     */
    public enum UiState {
        LOADING,
        IDLE,
        RECORDER_RECORDING_ADDING_MODE,
        RECORDER_RECORDING_REPLACE_MODE,
        RECORDER_STOPPED,
        READY_TO_RECORD_AUDIO,
        READY_TO_CUT_WITH_ONE_CURSOR,
        READY_TO_CUT_BETWEEN_CURSORS,
        CUTTING_AUDIO,
        PLAYER_PLAYING,
        PLAYER_PAUSED,
        PLAYER_IDLE
    }
    /**
     * Loaded from R.anim.blink in onCreate.
     */
    private Animation blinkingAnimation;
    public ActivityEditorBinding binding;
    public WaveFormView waveFormView;
    private MediaPlayer mediaPlayer;
    private AudioRecorder audioRecorder;
    /**
     * Working copy in the cache directory. Every successful edit replaces its content, and save
     * copies or uploads it.
     */
    private String editorAudioFilePath;
    /**
     * Owns the selection cursors. Its cursor count (0, 1 or 2) selects what the two edition
     * buttons do.
     */
    private CursorManager cursorManager;
    private CursorManagerButtonsState currentCursorManagerButtonsState = CursorManagerButtonsState.NO_CURSOR;
    private Context context;
    private CompositeDisposable compositeDisposable;
    /**
     * Server id of the audio, or -1 when editing a locally cached audio passed as an extra.
     */
    private int idOfEditingAudio;
    private AudioData audioData;
    /**
     * Pointer time in milliseconds at the moment a recording started. It is used for the insert
     * point, the replace range and the live duration labels.
     */
    private double timeStartRecord = 0;
    /**
     * True from the first edition-button press until the next waveform rebuild succeeds; while
     * true, the uploading badge stays hidden.
     */
    private boolean isEditing = false;
    private AudioDownloader audioDownloader;
    /**
     * Set by any edit or name change. It makes back ask before leaving and lets the uploading
     * badge show.
     */
    private boolean needSave;
    private UiState currentUIState;
    /**
     * Created on the activity's thread, so PlayerInfoUpdater runs there.
     */
    private Handler playerHandler = new Handler();
    private Runnable PlayerInfoUpdater;
    private AudioProcessingUtils audioProcessingUtils;
    private FrameLayout uploadingAudioViewItem;
    private TextView counterTextViewItem;
    private ProgressBar loadingAudioProgressBar;
    ProgressBar processingAudioProgressBar;

    /**
     * Shows a time given in seconds on the current-time label.
     */
    @Override
    public void updateTimer(double time) {
        binding.currentTime.setText(Utils.secToTimeStr(time));
    }

    /**
     * Setup order matters. The binding and the waveform fragment must exist before the listeners
     * and cursorManager are wired. setUiState(LOADING) comes before cursorManager is created,
     * which works only because LOADING never touches cursorManager, whereas IDLE does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_editor);
        waveFormView = (WaveFormView) getSupportFragmentManager().findFragmentById(R.id.waveform);
        createPlayerInfoUpdater();
        loadDefaultUserLanguage();
        audioProcessingUtils = new AudioProcessingUtils(this);
        compositeDisposable = new CompositeDisposable();
        blinkingAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        binding.nameField.addTextChangedListener(this);
        binding.nameField.setOnEditorActionListener(this);
        binding.playerButton.setOnClickListener(this);
        binding.leftEditionButton.setOnClickListener(this);
        binding.rightEditionButton.setOnClickListener(this);
        binding.toggleSelectionModeButton.setOnClickListener(this);
        binding.deleteCursors.setOnClickListener(this);
        binding.secondCursorButton.setOnClickListener(this);
        binding.userLangButton.setOnClickListener(this);
        // The progress bars are created here but attached to the layout only while a load or a
        // processing step is shown.
        initProgressBars();
        context = this;
        setUiState(UiState.LOADING);
        binding.editorToolbar.setTitle(R.string.edit);
        setSupportActionBar(binding.editorToolbar);
        invalidateOptionsMenu();
        waveFormView.setDelegate(this);
        cursorManager = new CursorManager(this, waveFormView, this);
        // The resource string is appended straight onto the cache path, so it must provide its own
        // separator.
        editorAudioFilePath = getCacheDir().getAbsolutePath().concat(getString(R.string.editorAudioFilePath));
        idOfEditingAudio = getIntent().getIntExtra("id", -1);
        // Local audio: the source is cacheDir/<currentUser>/<nameFile>, and the name, language and
        // file come from the serialized extra.
        if (idOfEditingAudio == -1) {
            audioData = (AudioData) getIntent().getSerializableExtra("audioData");
            String currentUser = context.getSharedPreferences("app", Context.MODE_PRIVATE).getString("currentUser", "");
            String audioFilePath = new File(context.getCacheDir(),currentUser+File.separator+audioData.getNameFile()).getPath();
            binding.nameField.setText(audioData.getName());
            codeOfLang = audioData.getLang();
            setUserLanguageFlag();
            File source = new File(audioFilePath);
            // The stored duration is divided by 1000, for example 12500 becomes 12.5. The cut
            // methods then adjust it in these units, and save overwrites it with the player's
            // duration.
            audioData.setDuration(audioData.getDuration() / 1000.0);
            // The original is never edited in place; only the working copy changes until save.
            Utils.copyFile(source, new File(editorAudioFilePath));
            preparePlayer();
            showAudioProcessingProgressBar();
            initAmplitudeView(editorAudioFilePath);
        } else {
            // Server audio: the details arrive later through infoAudioLoaded, which starts the
            // download with the audioDownloader created here.
            ApiClient.getInstance().getAudioById(this,this,idOfEditingAudio);
            audioDownloader = new AudioDownloader(context, idOfEditingAudio, editorAudioFilePath);
        }
    }

    /**
     * The activity receives ApiClient editor and upload-count callbacks only between onResume and
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ApiClient.getInstance().setEditorInterface(this);

        ApiClient.getInstance().registerAudioUploadingListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApiClient.getInstance().setEditorInterface(null);

        ApiClient.getInstance().unregisterAudioUploadingListener(this);
    }

    /**
     * The default language is stored per user under the user name followed by "languageCode"; user
     * "u1" reads key "u1languageCode". The fallback is "Fr".
     */
    private void loadDefaultUserLanguage() {
        SharedPreferences settings = getSharedPreferences("app", Context.MODE_PRIVATE);
        String currentUser = settings.getString("currentUser", "");
        codeOfLang=settings.getString(currentUser.concat("languageCode"), "Fr");
    }

    /**
     * Both bars are horizontal with a 0 to 100 range. They get fixed ids so that ConstraintSet can
     * position them once they are added to baseLayout.
     */
    private void initProgressBars() {
        processingAudioProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        processingAudioProgressBar.setMax(100);
        processingAudioProgressBar.setVisibility(View.VISIBLE);
        processingAudioProgressBar.setId(R.id.processingProgressBar);
        processingAudioProgressBar.setBackgroundColor(getResources().getColor(R.color.transparent_light_gray));

        loadingAudioProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        loadingAudioProgressBar.setMax(100);
        loadingAudioProgressBar.setVisibility(View.VISIBLE);
        loadingAudioProgressBar.setId(R.id.loadingProgressBar);
        loadingAudioProgressBar.setBackgroundColor(getResources().getColor(R.color.transparent_light_gray));
    }

    /**
     * Self-rescheduling ticker that reposts itself every 100 ms. While playing and not being
     * scrolled, it moves the label and the waveform pointer to the player's position. It keeps
     * running until removeCallbacks, which happens in the pause branch of handlePlayPauseButton
     * and in resetPlayer.
     */
    private void createPlayerInfoUpdater() {
        PlayerInfoUpdater = new Runnable() {
            @Override
            public void run() {
                if (!waveFormView.scrollViewScrolling() && mediaPlayer.isPlaying()) {
                    binding.currentTime.setText(Utils.mSecToTimeStr(Double.valueOf(mediaPlayer.getCurrentPosition())));
                    waveFormView.setPointerPositionAtTime(Utils.mSecToSec(mediaPlayer.getCurrentPosition()));
                }
                playerHandler.postDelayed(this,100);
            }
        };
    }

    /**
     * Releasing the player also stops the ticker. Clearing the disposables drops pending download,
     * decode and processing results, so they no longer reach the views.
     */
    @Override
    protected void onDestroy() {
        resetPlayer();
        resetRecorder();
        compositeDisposable.clear();
        audioData = null;
        super.onDestroy();
    }

    /**
     * Runs after each invalidateOptionsMenu. It re-binds the badge views, refreshes the
     * pending-upload count, and shows the badge only when there are unsaved changes and no edit is
     * in progress.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        FrameLayout uploadingAudioView = (FrameLayout) menu.findItem(R.id.uploadingAudio).getActionView();
        uploadingAudioViewItem = uploadingAudioView.findViewById(R.id.gray_circle);
        counterTextViewItem = uploadingAudioView.findViewById(R.id.audio_uploading_text_view);
        updateAudioUploadingItem(ApiClient.getInstance().getNbAudioUploading());
        menu.findItem(R.id.uploadingAudio).setVisible(needSave && !isEditing);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_editor_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any other item falls through to the superclass.
        if (id == R.id.save) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A count of 0 hides the gray circle but still writes "0". The null check covers calls that
     * arrive before the menu has been prepared.
     */
    @Override
    public void updateAudioUploadingItem(int nbAudio) {
        if (uploadingAudioViewItem != null) {
            uploadingAudioViewItem.setVisibility(nbAudio == 0 ? View.INVISIBLE : View.VISIBLE);
            counterTextViewItem.setText(String.valueOf(nbAudio));
        }
    }

    @Override
    public void onBackPressed() {
        // Choosing Save may still leave the activity open if save rejects the name or has no
        // audioData yet. Choosing Exit discards the working copy's changes.
        if (needSave) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_menu_save)
                    .setTitle(R.string.save_settings)
                    .setMessage(R.string.save_before_quit_settings)
                    .setPositiveButton("Save", (dialogInterface, i) -> save())
                    .setNegativeButton("Exit", (dialogInterface, i) -> finish())
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void infoAudioLoaded(AudioData audio) {
        // Responses for any other audio id are ignored.
        if (audio.getId() == idOfEditingAudio) {
            this.audioData = audio;
            binding.nameField.setText(audio.getName());
            binding.nameField.setText(audio.getName());
            codeOfLang = audio.getLang();
            setUserLanguageFlag();
            // The file download starts only after the details are known, so audioData is set
            // before any save is possible.
            getAudioFile();
        }
    }

    /**
     * Download progress goes to the loading bar. On error, the bar goes away and a banner is
     * shown; the UI remains in LOADING with every control disabled. On completion, the processing
     * bar replaces the loading bar, then the player is prepared and the waveform is decoded from
     * the downloaded working file.
     */
    private void getAudioFile() {
        showAudioLoadingProgressBar();
        compositeDisposable.add(audioDownloader.download().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> loadingAudioProgressBar.setProgress(integer), error -> {
                    error.printStackTrace();
                    hideAudioLoadingProgressBar();
                    NotificationBanner.showError(context, R.string.network_error);
                }, () -> {
                    showAudioProcessingProgressBar();
                    hideAudioLoadingProgressBar();
                    preparePlayer();
                    initAmplitudeView(editorAudioFilePath);
                }));
    }

    private void save() {
        // Names shorter than 3 characters are rejected with a dialog and nothing is saved. This
        // matches the red border in onTextChanged.
        if (binding.nameField.getText().length() < 3) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_delete)
                    .setTitle(R.string.invalid)
                    .setMessage(R.string.enter_valid_name)
                    .setPositiveButton(R.string.Ok, (dialogInterface, i) ->
                            dialogInterface.dismiss())
                    .create().show();
        } else if (audioData != null) {
            // Before a server audio's details have come back there is nothing to save, and the
            // activity stays open.
            if(mediaPlayer!=null){
                // The duration must be read before resetPlayer releases the player; it is stored
                // in the player's milliseconds.
                audioData.setDuration((double)mediaPlayer.getDuration());
            }
            resetPlayer();
            String currentUser = context.getSharedPreferences("app", Context.MODE_PRIVATE).getString("currentUser", "");
            audioData.setLang(codeOfLang);
            audioData.setName(binding.nameField.getText().toString());
            // For a local audio, the edited file overwrites the user's cached file. The activity
            // closes only if Utils.updateInLocal reports success.
            if (idOfEditingAudio == -1) {
                String audioFilePath = new File(context.getCacheDir(),currentUser+File.separator+audioData.getNameFile()).getPath();
                Utils.copyFile(editorAudioFilePath, audioFilePath);
                if (Utils.updateInLocal(context, audioData)) {
                    finish();
                }
            } else {
                // For a server audio, nameFile is pointed at the working file and the upload
                // service receives the whole AudioData with isLocal false. The activity closes at
                // once without waiting for the upload.
                audioData.setNameFile(editorAudioFilePath);
                Intent updateAudioUpload = new Intent(this, UpdateAudioUploadService.class);
                updateAudioUpload.putExtra("isLocal", false);
                updateAudioUpload.putExtra("audioData", audioData);
                startService(updateAudioUpload);
                finish();
            }
        }
    }

    private void setEditing(boolean value) {
        isEditing = value;
    }

    /**
     * The edition buttons mark the audio as edited and unsaved before they act. This holds even
     * when the action then stops early, for example on the trial limit. needSave is never cleared
     * here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playerButton:
                handlePlayPauseButton();
                break;
            case R.id.leftEditionButton:
                setEditing(true);
                notifyNeedSave();
                handleLeftEditionButton();
                break;
            case R.id.rightEditionButton:
                setEditing(true);
                notifyNeedSave();
                handleRightEditionButton();
                break;
            case R.id.toggleSelectionModeButton:
                setManagerCursorButtonsState(CursorManagerButtonsState.ONE_CURSOR);
                break;
            case R.id.deleteCursors:
                setManagerCursorButtonsState(CursorManagerButtonsState.NO_CURSOR);
                break;
            case R.id.secondCursorButton:
                // The second-cursor button toggles: with two cursors it removes the second and
                // returns to one-cursor mode; otherwise it tries to add a second.
                if (cursorManager.getNbCursors() == 2) {
                    cursorManager.removeSecondCursor();
                    setManagerCursorButtonsState(CursorManagerButtonsState.ONE_CURSOR);

                }else {
                    setManagerCursorButtonsState(CursorManagerButtonsState.TWO_CURSORS);
                }
                break;
            case R.id.userLangButton:
                handleSelectLanguage();
                break;
        }
    }
    /**
     * The spinner starts on the user's stored default language, not on codeOfLang. OK replaces
     * codeOfLang and the flag; the new language reaches audioData only on save.
     */
    private void handleSelectLanguage() {
        SharedPreferences settings = getSharedPreferences("app", Context.MODE_PRIVATE);
        String currentUser = settings.getString("currentUser", "");
        final View AlertDialogLangSelect = getLayoutInflater().inflate(R.layout.language_selection_alert_dialog, null);
        Spinner spinner = AlertDialogLangSelect.findViewById(R.id.LanguageSpinner);
        spinner.setAdapter(Utils.getArrayLanguageAdapter(this));
        spinner.setSelection(Utils.getPositionFromCode(this,settings.getString(currentUser.concat("languageCode"), "Fr")));
        new AlertDialog.Builder(context)
                .setTitle(R.string.SelectLanguage)
                .setView(AlertDialogLangSelect)
                .setNegativeButton(getString(R.string.cancel),null)
                .setPositiveButton(getString(R.string.Ok),(dialogInterface, i) -> {
                    this.codeOfLang=Utils.getUserLanguageCode(this,spinner.getSelectedItem().toString());
                    setUserLanguageFlag();
                })
                .setCancelable(false)
                .create()
                .show();
    }
    /**
     * Toggles playback and starts or stops the ticker with it. With no prepared player a press
     * does nothing.
     */
    private void handlePlayPauseButton() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerHandler.removeCallbacks(PlayerInfoUpdater);
            setUiState(UiState.PLAYER_PAUSED);
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
            playerHandler.post(PlayerInfoUpdater);
            setUiState(UiState.PLAYER_PLAYING);
        }
    }

    /**
     * The action follows the cursor count. With 0 cursors it starts a replace recording, or stops
     * it when one is running, since the recorder leaves UNINITIALIZED while recording. With 1
     * cursor it cuts to the end, and with 2 it cuts the selection.
     */
    private void handleRightEditionButton() {
        switch (cursorManager.getNbCursors()) {
            case 0:
                if (audioRecorder.getState() == AudioRecorder.State.UNINITIALIZED) {
                    // The state must be set before recordAudio, which reads it to pick the merge
                    // time.
                    setUiState(UiState.RECORDER_RECORDING_REPLACE_MODE);
                    // Seconds to milliseconds; a pointer at 2.5 s gives 2500.
                    timeStartRecord = Utils.secTomSec(waveFormView.getPointerTime());
                    waveFormView.setNewRecordIndexAtCurrentPos();
                    waveFormView.setNewRecordType(NewRecordType.REPLACING);
                    recordAudio();
                } else {
                    handleStopRecord();
                }
                break;
            case 1:
                cutToEnd();
                break;
            case 2:
                cutBetweenCursors();
                break;
        }
    }

    /**
     * Mirror of the right button. With 0 cursors it starts or stops an adding recording after the
     * trial-length check. With 1 cursor it cuts to the start, and with 2 it keeps only the
     * selection.
     */
    private void handleLeftEditionButton() {
        switch (cursorManager.getNbCursors()) {
            case 0:
                if (audioRecorder.getState() == AudioRecorder.State.UNINITIALIZED) {
                    // A blocked trial recording returns before any state change, so the UI stays
                    // as it was.
                    if (checkTrialModeRestriction()) {
                        return;
                    }
                    setUiState(UiState.RECORDER_RECORDING_ADDING_MODE);
                    timeStartRecord = Utils.secTomSec(waveFormView.getPointerTime());
                    waveFormView.setNewRecordIndexAtCurrentPos();
                    waveFormView.setNewRecordType(NewRecordType.ADDING);
                    recordAudio();
                } else {
                    handleStopRecord();
                }
                break;
            case 1:
                cutToStart();
                break;
            case 2:
                keepBetweenCursors();
                break;
        }
    }

    /**
     * Applies a state's effect on the controls. The player states change only the play icon, and
     * PLAYER_IDLE also moves the pointer back to 0. LOADING disables all six controls. Each
     * recording mode leaves only its own stop button enabled. IDLE re-enables everything and
     * reloads the cursors. The READY states change only visibility and labels, never enabled
     * flags.
     */
    public void setUiState(UiState state) {
        Log.i("StateAudio", state.toString());
        currentUIState = state;
        switch (state) {
            case PLAYER_IDLE:
                binding.playerButton.setPlayIcon();
                Utils.enableElement(binding.playerButton, true);
                waveFormView.setPointerPositionAtTime(0);
                break;
            case PLAYER_PLAYING:
                binding.playerButton.setPauseIcon();
                break;
            case PLAYER_PAUSED:
                binding.playerButton.setPlayIcon();
                break;
            case LOADING:
                Utils.enableElement(binding.leftEditionButton, false);
                Utils.enableElement(binding.rightEditionButton, false);
                Utils.enableElement(binding.toggleSelectionModeButton, false);
                Utils.enableElement(binding.deleteCursors, false);
                Utils.enableElement(binding.secondCursorButton, false);
                Utils.enableElement(binding.playerButton, false);
                binding.rightEditionButton.setText(R.string.replace_speech);
                binding.leftEditionButton.setText(R.string.add_speech);
                break;
            case RECORDER_RECORDING_ADDING_MODE:
                Utils.enableElement(binding.leftEditionButton, true);
                Utils.enableElement(binding.rightEditionButton, false);
                Utils.enableElement(binding.secondCursorButton, false);
                Utils.enableElement(binding.deleteCursors, false);
                Utils.enableElement(binding.toggleSelectionModeButton, false);
                Utils.enableElement(binding.playerButton, false);
                binding.leftEditionButton.setText(R.string.stop_record);

                break;
            case RECORDER_RECORDING_REPLACE_MODE:
                Utils.enableElement(binding.leftEditionButton, false);
                Utils.enableElement(binding.rightEditionButton, true);
                Utils.enableElement(binding.secondCursorButton, false);
                Utils.enableElement(binding.deleteCursors, false);
                Utils.enableElement(binding.toggleSelectionModeButton, false);
                Utils.enableElement(binding.playerButton, false);
                binding.rightEditionButton.setText(R.string.stop_record);
                break;
            case RECORDER_STOPPED:
                Utils.enableElement(binding.toggleSelectionModeButton, false);
                break;
            case IDLE:
                Utils.enableElement(binding.playerButton, true);
                Utils.enableElement(binding.leftEditionButton, true);
                Utils.enableElement(binding.rightEditionButton, true);
                Utils.enableElement(binding.secondCursorButton, true);
                Utils.enableElement(binding.deleteCursors, true);
                Utils.enableElement(binding.toggleSelectionModeButton, true);
                cursorManager.reload();
                binding.rightEditionButton.setText(R.string.replace_speech);
                binding.leftEditionButton.setText(R.string.add_speech);
                break;
            case READY_TO_RECORD_AUDIO:
                binding.deleteCursors.setVisibility(View.GONE);
                binding.secondCursorButton.setVisibility(View.GONE);
                binding.toggleSelectionModeButton.setVisibility(View.VISIBLE);
                binding.rightEditionButton.setText(R.string.replace_speech);
                binding.leftEditionButton.setText(R.string.add_speech);
                break;
            case READY_TO_CUT_WITH_ONE_CURSOR:
                binding.deleteCursors.setVisibility(View.VISIBLE);
                binding.secondCursorButton.setVisibility(View.VISIBLE);
                binding.toggleSelectionModeButton.setVisibility(View.INVISIBLE);
                binding.rightEditionButton.setText(R.string.cut_to_end);
                binding.leftEditionButton.setText(R.string.cut_to_start);
                break;
            case READY_TO_CUT_BETWEEN_CURSORS:
                binding.deleteCursors.setVisibility(View.VISIBLE);
                binding.secondCursorButton.setVisibility(View.VISIBLE);
                binding.toggleSelectionModeButton.setVisibility(View.INVISIBLE);
                binding.rightEditionButton.setText(R.string.cut_selection);
                binding.leftEditionButton.setText(R.string.keep_selection);
                break;
            case CUTTING_AUDIO:
                Utils.enableElement(binding.leftEditionButton, false);
                Utils.enableElement(binding.rightEditionButton, false);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The border turns green at 3 or more characters, the same threshold save enforces. Only edits
     * made while the field has focus mark the audio unsaved, so setText calls from code on an
     * unfocused field do not.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Drawable flag;
        if (s.length() >= 3) {
            flag = ContextCompat.getDrawable(context, R.drawable.green_border);
        } else {
            flag = ContextCompat.getDrawable(context, R.drawable.red_border);
        }
        binding.nameField.setBackground(flag);
        if (binding.nameField.isFocused()) {
            notifyNeedSave();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onAudioReady() {

    }

    /**
     * Done hides the keyboard and moves focus to the name layout. Only that action is consumed;
     * any other action returns false and keeps its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.nameField.getWindowToken(), 0);
            findViewById(R.id.nameLayout).requestFocus();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Called when the server update completes; the editor closes.
     */
    @Override
    public void audioUpdated() {
        finish();
    }

    private void setUserLanguageFlag() {
        binding.userLangButton.setText(Utils.getLanguageFlagFromCode(this,codeOfLang));
    }

    /**
     * The dialog is skipped once the activity is finishing, since it could no longer be shown.
     */
    @Override
    public void networkError(AlertDialog alertDialog) {
        if (isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    /**
     * Re-running onPrepareOptionsMenu is what makes the uploading badge follow needSave.
     */
    private void notifyNeedSave() {
        needSave = true;
        invalidateOptionsMenu();
    }

    private void showInvalidSelectionError() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_dialog_title)
                .setMessage(R.string.edition_invalid_selection)
                .setPositiveButton("ok", (dialogInterface, i) -> dialogInterface.dismiss())
                .create().show();
    }

    private void showTrimmingError() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_dialog_title)
                .setMessage(R.string.error_trimming)
                .setPositiveButton("ok", (dialogInterface, i) -> dialogInterface.dismiss())
                .create().show();
    }

    /**
     * Overlays the processing bar on the waveform. It puts the UI in LOADING, sizes the bar to the
     * waveform fragment's view, aligns it to the waveform's bottom and hides the cursors. Each
     * show must be followed by a hide before the next show, because addView throws for a view that
     * already has a parent.
     */
    private void showAudioProcessingProgressBar() {
        setUiState(UiState.LOADING);
        processingAudioProgressBar.setProgress(0);
        binding.baseLayout.addView(processingAudioProgressBar);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(binding.baseLayout);
        cs.constrainHeight(processingAudioProgressBar.getId(), waveFormView.getView().getHeight());
        cs.constrainWidth(processingAudioProgressBar.getId(), waveFormView.getView().getWidth());
        cs.centerHorizontally(processingAudioProgressBar.getId(), waveFormView.getId());
        cs.connect(processingAudioProgressBar.getId(), ConstraintSet.BOTTOM, waveFormView.getId(), ConstraintSet.BOTTOM);
        cs.applyTo(binding.baseLayout);
        cursorManager.hideCursors();
    }

    /**
     * Does nothing when the bar is not attached, so repeated hides are harmless. Otherwise it
     * returns the UI to IDLE and shows the cursors again.
     */
    private void hideAudioProcessingProgressBar() {
        ViewGroup parent = (ViewGroup) processingAudioProgressBar.getParent();
        if (parent != null) {
            setUiState(UiState.IDLE);
            parent.removeView(processingAudioProgressBar);
            cursorManager.showCursors();
        }
    }

    private void showAudioLoadingProgressBar() {
        setUiState(UiState.LOADING);
        loadingAudioProgressBar.setProgress(0);
        binding.baseLayout.addView(loadingAudioProgressBar);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(binding.baseLayout);
        cs.constrainHeight(loadingAudioProgressBar.getId(), waveFormView.getView().getHeight());
        cs.constrainWidth(loadingAudioProgressBar.getId(), waveFormView.getView().getWidth());
        cs.centerHorizontally(loadingAudioProgressBar.getId(), waveFormView.getId());
        cs.connect(loadingAudioProgressBar.getId(), ConstraintSet.BOTTOM, waveFormView.getId(), ConstraintSet.BOTTOM);
        cs.applyTo(binding.baseLayout);
        cursorManager.hideCursors();
    }

    /**
     * Only detaches the bar; the UI state is left to whoever shows the processing bar next.
     */
    private void hideAudioLoadingProgressBar() {
        ViewGroup parent = (ViewGroup) loadingAudioProgressBar.getParent();
        if (parent != null) {
            parent.removeView(loadingAudioProgressBar);
        }
    }

    /**
     * Changes the selection mode. ONE_CURSOR proceeds if a first cursor could be created at the
     * pointer or exactly one already exists. TWO_CURSORS needs the second cursor to be created. If
     * a requested cursor cannot be made, the method returns and the remembered mode stays as it
     * was.
     */
    public void setManagerCursorButtonsState(CursorManagerButtonsState state) {
        switch (state) {
            case NO_CURSOR:
                cursorManager.reload();
                setUiState(UiState.READY_TO_RECORD_AUDIO);
                break;
            case ONE_CURSOR:
                if (!cursorManager.createAndPositionFirstCursor(waveFormView.getPointerPos()) && cursorManager.getNbCursors() != 1) {
                    return;
                }
                setUiState(UiState.READY_TO_CUT_WITH_ONE_CURSOR);
                break;
            case TWO_CURSORS:
                if (!cursorManager.createAndPositionSecondCursor(waveFormView.getPointerPos())) {
                    return;
                }
                setUiState(UiState.READY_TO_CUT_BETWEEN_CURSORS);
                break;
        }
        currentCursorManagerButtonsState = state;
    }

    /**
     * Entry point for the cursor manager, routed to the same handling as the buttons.
     */
    @Override
    public void setSelectionMode(CursorManagerButtonsState state) {
        setManagerCursorButtonsState(state);
    }

    private double getTimeFromPosition(float p) {
        return waveFormView.getTimefromPos(p);
    }

    /**
     * Only matters in one-cursor mode. Cut to start is enabled only while the cursor is more than
     * half a view width from both content edges. With width 400 and content 3000, that is 200 < x
     * < 2800.
     */
    @Override
    public void onCursorOneMoved(float newCursorX) {
        if (currentCursorManagerButtonsState != CursorManagerButtonsState.ONE_CURSOR) {
            return;
        }
        if (newCursorX > waveFormView.getWidth() / 2 && newCursorX < (waveFormView.getContentWidth() - waveFormView.getWidth() / 2)) {
            Utils.enableElement(binding.leftEditionButton, true);
        } else {
            Utils.enableElement(binding.leftEditionButton, false);
        }
    }

    /**
     * Decodes the working file on the io scheduler and redraws the waveform. On success it clears
     * the editing flag, returns to IDLE with no cursors and refreshes the menu. A decode failure
     * removes the bar and shows the trimming error.
     */
    private void initAmplitudeView(final String file) {
        waveFormView.resetWaveForm();
        compositeDisposable.add(Single.create((SingleOnSubscribe<SoundFile>) emitter -> {
            double start = System.currentTimeMillis();
            SoundFile sf = SoundFile.create(file, new SoundFile.ProgressListener() {
                int lastProgress = 0;

                // Only whole-percent changes reach the bar: 0.374 and 0.379 both give 37, so the
                // second is skipped. Both paths return true.
                @Override
                public boolean reportProgress(double fractionComplete) {
                    int progress = (int) (fractionComplete * 100);
                    if (lastProgress == progress) {
                        return true;
                    }
                    lastProgress = progress;
                    processingAudioProgressBar.setProgress(progress);
                    Log.i("LOAD FILE PROGRESS", String.valueOf(fractionComplete));
                    return true;
                }
            });
            double end = System.currentTimeMillis();
            Log.i("creation time", String.valueOf(end - start));
            emitter.onSuccess(sf);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(sf -> {
            waveFormView.appendNewAmplitudeArrayFromPercent(sf.computeDoublesHeights());
            hideAudioProcessingProgressBar();
            cursorManager.reload();
            setEditing(false);
            setUiState(UiState.IDLE);
            setSelectionMode(CursorManagerButtonsState.NO_CURSOR);
            invalidateOptionsMenu();
        }, error -> {
            error.printStackTrace();
            hideAudioProcessingProgressBar();
            showTrimmingError();
        }));
    }

    /**
     * Replaces any previous player with one reading the working file through its descriptor. The
     * stream is closed in finally, after prepare, whether or not preparing succeeded. On
     * IOException the error is only printed and audioRecorder is not recreated.
     */
    private void preparePlayer() {
        FileInputStream audioInputStream = null;
        try {
            resetPlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(lmediaPlayer -> {
                binding.playerButton.setPlayIcon();
                Log.i("media duration", String.valueOf(mediaPlayer.getDuration()));
                Log.i("media duration", String.valueOf(mediaPlayer.getCurrentPosition()));
                Log.i("audio duration", String.valueOf(audioData.getDuration()));
            });
            audioInputStream = new FileInputStream(editorAudioFilePath);
            mediaPlayer.setDataSource(audioInputStream.getFD());
            // Once prepared, the total length in milliseconds sets the waveform duration and the
            // total label. The player is started, paused and rewound so that it sits at 0 in the
            // paused state.
            mediaPlayer.setOnPreparedListener(lmediaPlayer -> {
                waveFormView.setDuration(Utils.mSecToSec(mediaPlayer.getDuration()));
                binding.totalDuration.setText(Utils.mSecToTimeStr(Double.valueOf(mediaPlayer.getDuration())));
                setUiState(UiState.PLAYER_PAUSED);
                mediaPlayer.start();
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                binding.currentTime.setText(Utils.mSecToTimeStr(0.0));
            });
            mediaPlayer.prepare();
            // A new recorder is built on every successful prepare, based on the current length in
            // milliseconds. Each recording therefore starts from the audio as it stands after the
            // last edit.
            audioRecorder = AudioRecorderFactory.createAudioRecorderWithMaxDurationAndBaseDurationFor(this, mediaPlayer.getDuration(), AudioRecorder.SPEECH);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (audioInputStream != null) {
                try {
                    audioInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The ticker is removed before the player is released, since it dereferences mediaPlayer.
     * PLAYER_IDLE then moves the pointer back to 0.
     */
    private void resetPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        playerHandler.removeCallbacks(PlayerInfoUpdater);
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        setUiState(UiState.PLAYER_IDLE);
    }

    @SuppressLint("StringFormatInvalid")
    private void recordAudio() {
        // Adding mode merges at the current end of the audio, the full player length in
        // milliseconds. Replace mode merges at the pointer, converted to milliseconds.
        if (currentUIState == UiState.RECORDER_RECORDING_ADDING_MODE) {
            audioRecorder.setTimeToMerge(mediaPlayer.getDuration());
        } else {
            audioRecorder.setTimeToMerge(Utils.secTomSec(waveFormView.getPointerTime()));
        }
        // If the recorder refuses, the UI goes back to IDLE, with every control enabled again, and
        // nothing is started.
        if(!audioRecorder.checkRecordability()){
            NotificationBanner.showWarning(this,context.getString(R.string.trial_record_duration_restriction,Integer.valueOf(40)));
            setUiState(UiState.IDLE);
            return;
        }
        audioRecorder.reset();
        // The waveform time per pixel (time per scale over scale width), in ms, is the recorder's
        // tick, so that each tick draws one point.
        audioRecorder.setEVERY(1000 * waveFormView.getTimeByScale() / waveFormView.getScaleWidth());
        audioRecorder.start();
    }

    private void resetRecorder() {
        if (audioRecorder != null) {
            audioRecorder.reset();
        }
    }

    /**
     * The comparison is with the exact string "trial".
     */
    private boolean isUserSubscriptionInTrial() {
        return Utils.getUserSubscriptionStatus(this).equals("trial");
    }

    /**
     * The current state is captured before showAudioProcessingProgressBar overwrites it with
     * LOADING, because that state decides how the recording is merged.
     */
    private void handleStopRecord() {
        audioRecorder.stop();
        UiState state = currentUIState;
        showAudioProcessingProgressBar();
        // timeStartRecord is in milliseconds; 2000 gives 2.0 seconds here.
        double time = Utils.mSecToSec(timeStartRecord);
        if (state == UiState.RECORDER_RECORDING_ADDING_MODE) {
            Single<String> audioProcessingSingle;
            // Adding mode picks prepend at the start, append at the end, and otherwise inserts the
            // recording at the time the recording started (timeStartRecord).
            if (timeStartRecord == 0) {
                audioProcessingSingle = audioProcessingUtils.prependAudio(audioRecorder.getDataSource(), editorAudioFilePath);
            } else if (waveFormView.pointerIsAtEnd()) {
                audioProcessingSingle = audioProcessingUtils.appendAudio(audioRecorder.getDataSource(), editorAudioFilePath);
            } else {
                audioProcessingSingle = audioProcessingUtils.addAudioAt(time, audioRecorder.getDataSource(), editorAudioFilePath);
            }
            compositeDisposable.add(audioProcessingSingle.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                        Utils.copyFile(s, editorAudioFilePath);
                        new File(s).delete();
                        resetAndNotify();
                    }, e -> {
                        e.printStackTrace();
                        showTrimmingError();
                    }));
        } else {
            // Replace mode overwrites the range from the start time to the start plus the recorded
            // length, within the total length, all in seconds. A 3500 ms recording started at 2000
            // ms replaces 2.0 to 5.5 s. The activity is passed as the callback.
            audioProcessingUtils.mergeRecordedAudio(this,editorAudioFilePath, audioRecorder.getDataSource(), Utils.mSecToSec(timeStartRecord), Utils.mSecToSec(audioRecorder.getRecordDuration() + timeStartRecord), Utils.mSecToSec(mediaPlayer.getDuration()));
        }
    }

    /**
     * Rebuilds after a recording. RECORDER_STOPPED keeps the selection toggle disabled until the
     * asynchronous waveform decode succeeds and sets IDLE.
     */
    @Override
    public void resetAndNotify() {
        initAmplitudeView(editorAudioFilePath);
        preparePlayer();
        setUiState(UiState.RECORDER_STOPPED);
    }

    @SuppressLint("StringFormatInvalid")
    private boolean checkTrialModeRestriction() {
        // Trial accounts cannot add to audio that is already 39500 ms or longer; the warning is
        // formatted with 40.
        if (isUserSubscriptionInTrial() && mediaPlayer.getDuration() >= 39500) {
            NotificationBanner.showWarning(this,context.getString(R.string.trial_record_duration_restriction,Integer.valueOf(40)));
            return true;
        }
        return false;
    }

    /**
     * Called as the recording grows, with val in milliseconds since it started. In replace mode
     * the total grows only past the old end: length 10000, start 8000, val 3000 gives 11000, so
     * the waveform becomes 11 s. In adding mode the total is always the length plus val.
     */
    @Override
    public void onRecordingDurationChanged(double val) {
        if (mediaPlayer.getDuration() < timeStartRecord + val && currentUIState == UiState.RECORDER_RECORDING_REPLACE_MODE) {
            waveFormView.setDuration(Utils.mSecToSec(timeStartRecord + val));
            String time = Utils.mSecToTimeStr(timeStartRecord + val);
            binding.totalDuration.setText(time);
        } else if (currentUIState == UiState.RECORDER_RECORDING_ADDING_MODE) {
            String time = Utils.mSecToTimeStr(mediaPlayer.getDuration() + val);
            binding.totalDuration.setText(time);
        }
        // Both recording modes add the recorder's latest peak as a point and show the recording
        // position.
        int amplitude = audioRecorder.getMaxAmplitude();
        if(audioRecorder!=null && currentUIState == UiState.RECORDER_RECORDING_REPLACE_MODE) {
            waveFormView.appendNewEraseAmplitudePoint(Utils.maxAmplitudeToPercent(amplitude));
            binding.currentTime.setText(Utils.mSecToTimeStr(val + timeStartRecord));
        }else if(audioRecorder!=null && currentUIState == UiState.RECORDER_RECORDING_ADDING_MODE){
            waveFormView.appendNewEraseAmplitudePoint(Utils.maxAmplitudeToPercent(amplitude));
            binding.currentTime.setText(Utils.mSecToTimeStr(val + timeStartRecord));
        }
    }

    /**
     * Stops the recording by clicking the active mode's button, so it takes the same onClick path
     * as a user press. handleStopRecord runs while the recorder is not UNINITIALIZED.
     */
    @Override
    public void onMaxRecordDurationReached() {
        if (currentUIState == UiState.RECORDER_RECORDING_ADDING_MODE) {
            binding.leftEditionButton.performClick();
        } else {
            binding.rightEditionButton.performClick();
        }
        NotificationBanner.showError(context,R.string.trial_record_duration_restriction);
    }

    /**
     * Drops everything before the first cursor. On success the stored duration shrinks by the
     * cursor time: 12.0 with the cursor at 3.0 leaves 9.0.
     */
    private void cutToStart() {
        showAudioProcessingProgressBar();
        double startSelectionTime = getTimeFromPosition(cursorManager.getCursorOneX());
        compositeDisposable.add(audioProcessingUtils.removeAudioUntil(startSelectionTime, editorAudioFilePath)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(filePath -> {
                    Utils.copyFile(filePath, editorAudioFilePath);
                    new File(filePath).delete();
                    initAmplitudeView(editorAudioFilePath);
                    preparePlayer();
                    audioData.setDuration(audioData.getDuration() - getTimeFromPosition(cursorManager.getCursorOneX()));
                }, error -> {
                    error.printStackTrace();
                    showTrimmingError();
                }));
    }

    /**
     * Keeps only the audio up to the first cursor, and the stored duration becomes the cursor
     * time.
     */
    public void cutToEnd() {
        showAudioProcessingProgressBar();
        double endTime = getTimeFromPosition(cursorManager.getCursorOneX());
        compositeDisposable.add(audioProcessingUtils.removeAudioUntilEnd(endTime, editorAudioFilePath)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(filePath -> {
                    Utils.copyFile(filePath, editorAudioFilePath);
                    new File(filePath).delete();
                    initAmplitudeView(editorAudioFilePath);
                    preparePlayer();
                    audioData.setDuration(getTimeFromPosition(cursorManager.getCursorOneX()));
                }, error -> {
                    error.printStackTrace();
                    showTrimmingError();
                }));
    }

    /**
     * Keeps only the selection. With the first cursor at the beginning, only the tail after the
     * second cursor is cut. With the second at the end, only the head is cut. Otherwise the range
     * is extracted. The duration becomes the span, so cursors at 2.0 and 5.0 give 3.0.
     */
    private void keepBetweenCursors() {
        double startSelectionTime = getTimeFromPosition(cursorManager.getCursorOneX());
        double endSelectionTime = getTimeFromPosition(cursorManager.getCursorTwoX());
        Single<String> audioProcessingSingle;
        showAudioProcessingProgressBar();
        if (cursorManager.isCursorOneAtBeginning()) {
            audioProcessingSingle = audioProcessingUtils.removeAudioUntilEnd(endSelectionTime, editorAudioFilePath);
        } else if (cursorManager.isCursorTwoAtEnd()) {
            audioProcessingSingle = audioProcessingUtils.removeAudioUntil(startSelectionTime, editorAudioFilePath);
        } else {
            audioProcessingSingle = audioProcessingUtils.extractAudioFromTo(editorAudioFilePath, startSelectionTime, endSelectionTime);
        }
        compositeDisposable.add(audioProcessingSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {
            Utils.copyFile(file, editorAudioFilePath);
            new File(file).delete();
            preparePlayer();
            initAmplitudeView(editorAudioFilePath);
            double cursorTwo = getTimeFromPosition(cursorManager.getCursorTwoX());
            double cursorOne = getTimeFromPosition(cursorManager.getCursorOneX());
            audioData.setDuration(cursorTwo - cursorOne);
        }, error -> {
            error.printStackTrace();
            showTrimmingError();
        }));
    }

    /**
     * A selection covering the whole audio is refused and the two-cursor mode is restored.
     * Otherwise the selection is removed, by cutting the head, the tail or a middle range, and the
     * span is subtracted: 12.0 - (5.0 - 2.0) leaves 9.0.
     */
    public void cutBetweenCursors() {
        if (cursorManager.isCursorOneAtBeginning() && cursorManager.isCursorTwoAtEnd()) {
            showInvalidSelectionError();
            setUiState(UiState.READY_TO_CUT_BETWEEN_CURSORS);
        } else {
            showAudioProcessingProgressBar();
            double timeCursorOne = getTimeFromPosition(cursorManager.getCursorOneX());
            double timeCursorTwo = getTimeFromPosition(cursorManager.getCursorTwoX());
            Single<String> audioProcessingSingle;
            if (cursorManager.isCursorOneAtBeginning()) {
                audioProcessingSingle = audioProcessingUtils.removeAudioUntil(timeCursorTwo, editorAudioFilePath);
            } else if (cursorManager.isCursorTwoAtEnd()) {
                audioProcessingSingle = audioProcessingUtils.removeAudioUntilEnd(timeCursorOne, editorAudioFilePath);
            } else {
                audioProcessingSingle = audioProcessingUtils.removeAudioFromto(timeCursorOne, timeCursorTwo, editorAudioFilePath);
            }
            compositeDisposable.add(audioProcessingSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {
                Utils.copyFile(file, editorAudioFilePath);
                new File(file).delete();
                preparePlayer();
                initAmplitudeView(editorAudioFilePath);
                double cursorTwo = getTimeFromPosition(cursorManager.getCursorTwoX());
                double cursorOne = getTimeFromPosition(cursorManager.getCursorOneX());
                audioData.setDuration(audioData.getDuration() - (cursorTwo - cursorOne));
            }, error -> {
                error.printStackTrace();
                showTrimmingError();
            }));
        }
    }
}
