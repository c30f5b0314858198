/*
 * Runs a dictation screen that records a speech take, lets the user pause, move the waveform
 * pointer and record over or after it, plays the merged result back, and then uploads it with an
 * optional spoken commentary and linked images. Button clicks go through onClick to per-button
 * handlers. Recorder callbacks feed the waveform and timer, and the UiState switch enables or
 * disables controls. The fields mediaPlayer, audioRecorder, finalRecordAudioPath, imagesLinked and
 * commentaryRecordedFilePath are shared by all of these paths. A pause must run in this order:
 * pauseRecording shows the merging overlay, onAudioReady rebuilds the player and hides the
 * overlay, and onPrepared then enables playback and starts the pointer updater.
 */
package com.fentafen.jpldictee.activities;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentafen.jpldictee.AudioRecorder.AudioRecorder;
import com.fentafen.jpldictee.AudioRecorder.AudioRecorderFactory;
import com.fentafen.jpldictee.NotificationBanner;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Services.NewAudioUploadService;
import com.fentafen.jpldictee.Settings;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.WaveFormView.WaveFormScrollViewInterface;
import com.fentafen.jpldictee.WaveFormView.WaveFormView;
import com.fentafen.jpldictee.activities.RecipientsActivities.SelectRecipientsActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsObjectsDatas.Imagelink;
import com.fentafen.jpldictee.customsUIObjects.imageTable.LinkedImageFragment;
import com.fentafen.jpldictee.databinding.ActivityRecorderBinding;
import com.fentafen.jpldictee.enumerations.PlayerButtonState;
import com.fentafen.jpldictee.interfaces.IAudioRecorderCallback;
import com.fentafen.jpldictee.interfaces.RecordInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own listener for buttons, the player, waveform scrolling, recorder events
 * and the ApiClient record callbacks, so every event comes back into this one object and its
 * shared fields.
 */
public class RecorderActivity
		extends ReLoginAppCompatActivity
		implements View.OnClickListener,
		RecordInterface,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		WaveFormScrollViewInterface,
		IAudioRecorderCallback
{

	public ActivityRecorderBinding binding;
	/**
	 * Kept so onResume can re-enable the navigation items that onOptionsItemSelected disables
	 * before leaving for another screen.
	 */
	public MenuItem settingsItem;
	public MenuItem audiosItem;

	/**
	 * Stays null until the first preparePlayer call, then is rebuilt each time the recorder
	 * reports its audio ready.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Replaced by a new instance in resetRecorder, so other code must not keep its own reference
	 * to it.
	 */
	private AudioRecorder audioRecorder;
	/**
	 * Drives PlayerInfoUpdater every 100 ms; resetPlayer removes the pending runnable to stop the
	 * loop.
	 */
	private Handler playerHandler = new Handler();
	private Runnable PlayerInfoUpdater;

	private String recordAudioPath;
	/**
	 * Whether this file exists decides whether a take is the first one or is recorded over an
	 * earlier merged take; it is deleted at setup and on every recorder reset.
	 */
	private String finalRecordAudioPath;
	private double totalPreviousRecord = 0;// enregistrement en millisecondes;

	private Context context;
	private WaveFormView waveFormView;

	/**
	 * Language code read from the per-user preference, sent with each AudioData.
	 */
	private String codeOfLang;


	private boolean versionHigherThanNougat;

	/**
	 * Null until a commentary is recorded, and cleared again by the INIT UI state, so a commentary
	 * is only sent with the session it was recorded in.
	 */
	private String commentaryRecordedFilePath = null;
	/**
	 * The activity's own list of linked images, refilled with clones whenever the image linker
	 * fragment closes.
	 */
	private ArrayList<Imagelink> imagesLinked;
	/**
	 * Non-null exactly while the image linker fragment is shown; the link button uses this to
	 * toggle it.
	 */
	private LinkedImageFragment linkedImageFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.activity_recorder);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// The waveform fragment must be looked up right after the layout is set, because
		// setupUiResources, setUiState and every recorder callback use waveFormView.
		waveFormView = (WaveFormView) fragmentManager.findFragmentById(R.id.waveform);
		waveFormView.setDelegate(this);

		checkAndroidVersion();
		loadDefaultUserLanguage();
		//don't show sending progress bar every time the screen is touched
		binding.indicatorActivityLayout.setOnClickListener(null);

		createBlinkingAnimation();
		setupUiResources();
		setupListeners();
		setupPlayerInfoUpdater();
		audioRecorder = AudioRecorderFactory.createAudioRecorderWithMaxDurationFor(this, AudioRecorder.SPEECH);
		// Passes this activity both as context and as the RecordInterface whose storageLoaded
		// shows the storage bar.
		ApiClient.getInstance().getSpaceUsage(this, this);
		setupRecordPaths();
		context = this;

		// Applied last, so the record button is the only enabled control once setup is done.
		setUiState(UiState.INIT);
	}

	private void setupPlayerInfoUpdater()
	{
		// The runnable posts itself again after each run, so once started it keeps running until
		// resetPlayer removes it. It skips moving the pointer while the user scrolls, so it does
		// not fight a manual scroll.
		PlayerInfoUpdater = new Runnable()
		{
			@Override
			public void run()
			{
				if((!waveFormView.scrollViewScrolling()) && mediaPlayer.isPlaying())
				{
					// The player reports milliseconds while the waveform works in seconds, hence
					// the conversion.
					waveFormView.setPointerPositionAtTime(Utils.mSecToSec(mediaPlayer.getCurrentPosition()));
				}
				playerHandler.postDelayed(this, 100);
			}
		};
	}

	@Override
	public void updateTimer(double duration){}

	@Override
	public void onRecordingDurationChanged(double duration)
	{
		// Only a duration longer than what was recorded before the pause grows the waveform and
		// the timer. Example: with 10000 ms recorded before, a report of 6000 ms leaves both
		// unchanged, while 12000 ms sets the waveform to 12 s and updates the timer.
		if(duration > audioRecorder.getRecordDurationBeforePause())
		{
			waveFormView.setDuration(Utils.mSecToSec(duration));
			binding.audioDuration.setText(Utils.mSecToTimeStr(duration)); //set timer string in the format 00:00
		}

		// Reports with zero amplitude add no point to the waveform.
		int instantMaxAmplitude = (audioRecorder.getMaxAmplitude());
		if(audioRecorder != null && instantMaxAmplitude != 0)
		{
			File f = new File(finalRecordAudioPath);
			// An existing final file means this take records over a merged one, so points are
			// drawn as erase points; otherwise points are appended and the pointer follows the
			// recording's end.
			if(f.exists())
			{
				waveFormView.appendNewEraseAmplitudePoint(Utils.maxAmplitudeToPercent(instantMaxAmplitude));
			}
			else
			{
				waveFormView.appendNewAmplitudePointFromPercent(Utils.maxAmplitudeToPercent(instantMaxAmplitude));//amplitude max possible
				waveFormView.setPointerPositionAtTime(Utils.mSecToSec(duration));
			}
		}
	}

	@Override
	public void onMaxRecordDurationReached()
	{
		// Clicking record while RECORDING goes to pauseRecording, so hitting the limit pauses and
		// merges the take just like a manual pause.
		binding.recordButton.performClick();
		NotificationBanner.showWarning(context, getString(R.string.trial_record_duration_restriction_upgrade_account, 40));
	}

	@Override
	public void onAudioReady()
	{
		// Rebuilds the player on the recorder's new data source, then removes the merging overlay
		// that pauseRecording showed.
		preparePlayer();
		hideMergingProgressBar();
	}

	private void checkAndroidVersion()
	{
		versionHigherThanNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
		//add here any other android version related settings
	}

	private void setupRecordPaths()
	{
		// Both paths are the cache directory with a resource string appended. Deleting the final
		// file makes the session's first take count as a fresh recording in
		// onRecordingDurationChanged and startRecord.
		recordAudioPath     = this.getCacheDir().getAbsolutePath().concat(getResources().getString(R.string.recordFilePathStr));
		finalRecordAudioPath = this.getCacheDir().getAbsolutePath().concat(getResources().getString(R.string.finalRecordFilePathStr));
		File f = new File(finalRecordAudioPath);
		f.delete();
	}
	private void setupListeners()
	{
		binding.recordButton.setOnClickListener(this);
		binding.stopButton.setOnClickListener(this);
		binding.playerButton.setOnClickListener(this);
		binding.langButton.setOnClickListener(this);
		binding.sendButton.setOnClickListener(this);
		binding.commentaryButton.setOnClickListener(this);
		binding.linkImageButton.setOnClickListener(this);
	}

	private void setupUiResources()
	{
		// Everything except recording starts disabled until a take exists; setting the toolbar as
		// action bar is what makes the menu callbacks below fire.
		waveFormView.setEnabled(false);
		binding.sendButton.setEnabled(false);
		binding.playerButton.setEnabled(false);
		binding.storageLayout.setBackgroundColor(Color.parseColor("#3e3e3e"));
		binding.recorderToolbar.setTitle(R.string.recorder_actionbar_title);
		setSupportActionBar(binding.recorderToolbar);
	}

	//region user input management
	@Override
	public void onBackPressed()
	{
		// Back does not simply close the screen: after confirmation it signs out, relaunches the
		// app's launch intent as a new task kept out of recents, and finishes this activity.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecorderActivity.this);
		alertDialogBuilder.setTitle(R.string.exit_app);
		alertDialogBuilder.setMessage(R.string.exit_app_message);
		alertDialogBuilder.setPositiveButton(R.string.Yes, (dialog, which)->
		{
			ApiClient.getInstance().signOut(context);
			Intent launchIntent = RecorderActivity.this.getPackageManager()
					.getLaunchIntentForPackage(RecorderActivity.this.getPackageName());
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
					Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			startActivity(launchIntent);
			finish();
		});
		alertDialogBuilder.setNegativeButton(R.string.No, null );
		alertDialogBuilder.create().show();
	}

	@Override
	public void onClick(View v)
	{

		// After any handled button other than the image link button, the image linker is closed,
		// and its links are saved back into imagesLinked.
		switch(v.getId())
		{
			case R.id.recordButton:
				handleRecorderButtonClick();
				break;
			case R.id.stopButton:
				handleResetButtonClick();
				break;
			case R.id.playerButton:
				handlePlayButtonClick();
				break;
			case R.id.sendButton:
				handleSendButtonClick();
				break;
			case R.id.langButton:
				handleSelectLanguage();
				break;
			case R.id.commentaryButton:
				handleCommentaryButtonOnClick();
				break;
			case R.id.linkImageButton:
				handleLinkImageButtonOnClick();
				// Returns instead of breaking, so the close step below does not undo the toggle
				// that just opened the linker.
				return;
		}
		closeImageLinkerFragment();
	}

	private void handleRecorderButtonClick()
	{

		// A fresh recorder starts a new take; PAUSED stops playback and resumes at the pointer;
		// RECORDING pauses and merges. Any other state does nothing.
		switch(audioRecorder.getState())
		{
			case INITIALIZED:
			case UNINITIALIZED:
				resetTotalPreviousRecord();
				startRecord();
				break;

			case PAUSED:
				resetPlayer();
				resumeRecording();
				break;

			case RECORDING:
				pauseRecording();
				break;
		}
	}

	private void handleSendButtonClick()
	{
		promptToSave();
	}

	private void handlePlayButtonClick()
	{
		// The icon shows what the next click will do. The player button is enabled only in
		// PLAYER_PLAYING, after a player has been prepared.
		if(mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			binding.playerButton.setPlayIcon();
		}
		else
		{
			mediaPlayer.start();
			binding.playerButton.setPauseIcon();
		}
	}

	private void handleResetButtonClick()
	{
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
		dialogbuilder.setTitle(R.string.rerecord);
		dialogbuilder.setMessage(R.string.erase_previous_audio);
		// On confirmation a new recorder replaces the old one and the waveform and final file are
		// cleared. The simulated click then goes through handleRecorderButtonClick against the new
		// recorder's state.
		dialogbuilder.setPositiveButton(R.string.Yes, (dialog, id)->
		{
			dialog.cancel();
			resetRecorder();
			binding.recordButton.performClick();
		});
		dialogbuilder.setNegativeButton(R.string.No, (dialog, id) -> dialog.cancel());
		dialogbuilder.create().show();
	}

	private void handleCommentaryButtonOnClick()
	{
		// Anything running is paused first through the existing button paths: playback is paused,
		// or a recording is paused and merged.
		if(mediaPlayer != null && mediaPlayer.isPlaying())
		{
			binding.playerButton.performClick();
		}
		else if(audioRecorder != null && audioRecorder.getState() == AudioRecorder.State.RECORDING)
		{
			binding.recordButton.performClick();
		}

		// A separate recorder, so the main take and its state are left untouched.
		AudioRecorder commentaryRecorder = AudioRecorderFactory.createCommentaryRecorderWithMaxDurationFor(this);

		final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setPadding(6, 0, 6, 0);

		String title = getString(R.string.record_commentary_message_start) + String.valueOf(Settings.COMMENTARY_MAX_RECORD_DURATION_SECONDS) + getString(R.string.record_commentary_message_end);
		// Not cancelable, so the dialog closes only through its Stop button or through
		// onMaxRecordDurationReached; both paths run the dismiss listener that stops the recorder.
		AlertDialog alert  = new AlertDialog.Builder(this)
				.setTitle(R.string.record_commentary_title)
				.setMessage(title)
				.setNegativeButton("Stop", null)
				.setView(progressBar)
				.setCancelable(false)
				.create();

		alert.setOnDismissListener(dialog ->
		{
			commentaryRecorder.stop();
			NotificationBanner.showSuccess(this, R.string.commentary_recorded);
		});
		commentaryRecorder.setAudioRecorderCallback(new IAudioRecorderCallback()
		{
			@Override
			public void onRecordingDurationChanged(double duration)
			{
				// duration in milliseconds against a 15 second maximum
				int progress = (int) (duration / Settings.COMMENTARY_MAX_RECORD_DURATION_MS * 100.0);
				progressBar.setProgress(progress);
			}

			@Override
			public void onMaxRecordDurationReached()
			{
				alert.dismiss();
			}

			@Override
			public void onAudioReady(){ }

		});
		alert.show();

		// The recorder is reset before it starts, and the output path is stored only after
		// recording has begun.
		commentaryRecorder.reset();
		commentaryRecorder.start();
		commentaryRecordedFilePath = context.getCacheDir().getAbsolutePath().concat(context.getResources().getString(R.string.finalCommentaryFilePathStr));
	}

	private void handleLinkImageButtonOnClick()
	{
		if(linkedImageFragment == null)
		{
			// A running take is paused and merged before the linker opens, so the pointer and
			// duration passed below describe settled audio.
			if (audioRecorder != null && audioRecorder.getState() == AudioRecorder.State.RECORDING)
			{
				binding.recordButton.performClick();
			}

			// Duration is in player milliseconds, and is 0 when no player exists yet; the pointer
			// time is in waveform seconds.
			double audioDuration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
			double pointerPosition = waveFormView.getPointerTime();
			linkedImageFragment = new LinkedImageFragment(audioDuration, pointerPosition);

			FragmentTransaction frgTransaction = getFragmentManager().beginTransaction();
			// The linker takes the waveform's container in place of the waveform, then receives
			// the activity's current list; closing it copies the list back.
			frgTransaction.replace(R.id.waveform, linkedImageFragment);
			frgTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			frgTransaction.commit();
			linkedImageFragment.setImagesLinked(imagesLinked);
		}
		else
		{
			closeImageLinkerFragment();
		}
	}

	private void closeImageLinkerFragment()
	{

		// Does nothing when the linker is not open, so onClick can call it after every button.
		if(linkedImageFragment == null)
		{
			return;
		}
		// Links are copied back and the counter refreshed before the fragment is removed, while
		// its list can still be read.
		copyImagesLinks(linkedImageFragment.getImagesLinked());
		updateImageCounter();

		FragmentTransaction frgTransaction = getFragmentManager().beginTransaction();
		frgTransaction.remove(linkedImageFragment);
		frgTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		frgTransaction.commit();

		linkedImageFragment = null;
	}

	private void copyImagesLinks(ArrayList<Imagelink> list)
	{
		// A null list clears the links; otherwise a new list of clones replaces the old one, so an
		// empty list gives an empty, non-null list.
		if(list != null)
		{
			ArrayList<Imagelink> temp = new ArrayList<>();
			for(Imagelink image : list)
			{
				temp.add(image.clone());
			}
			imagesLinked = null;
			imagesLinked = temp;
		}
		else
		{
			imagesLinked = null;
		}
	}

	private void updateImageCounter()
	{
		int imageCount = imagesLinked != null ? imagesLinked.size() : 0;
		// Zero or null images show no text rather than "0"; three images show "3".
		if(imageCount == 0)
		{
			binding.linkImageTextView.setText(null);
		}
		else
		{
			binding.linkImageTextView.setText(String.valueOf(imageCount));
		}
	}

	private void deleteAllImageLinked()
	{
		// Each image's deleteImage is called before the list is dropped; used when the activity is
		// destroyed.
		if(imagesLinked == null){return;}
		for(Imagelink imglink : imagesLinked)
		{
			imglink.deleteImage();
		}
		imagesLinked = null;
	}

	//endregion

	//region "resetter"
	private void resetTotalPreviousRecord()
	{
		totalPreviousRecord = 0;
	}

	private void preparePlayer()
	{
		try
		{
			// The previous player is stopped and released, and the pointer updater removed, before
			// a new player is built.
			resetPlayer();
			// Releases the old native player before its reference is overwritten. If setting the
			// source or preparing fails, the error is only printed and the new, unprepared player
			// stays in the field.
			if(mediaPlayer != null)mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(audioRecorder.getDataSource());
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepare();
		}

		catch(IOException | IllegalArgumentException e){e.printStackTrace();}
	}

	private void resetPlayer()
	{
		// Applied even when there is no player, so the player button is always disabled after a
		// reset.
		setUiState(UiState.PLAYER_STOPPED);
		if(mediaPlayer == null)return;

		try
		{
			// stop or reset can throw IllegalStateException in some player states; it is caught so
			// that the updater below is still removed.
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
		catch(IllegalStateException e){e.printStackTrace();}
		playerHandler.removeCallbacks(PlayerInfoUpdater);
	}

	@TargetApi(Build.VERSION_CODES.N)
	private void resetRecorder()
	{
		// The receiver is unregistered and SCO stopped before the old recorder is dropped; deleting
		// the final file makes the next take append rather than erase.
		audioRecorder.reset();
		audioRecorder.deleteBroadcast();
		audioRecorder = null;
		audioRecorder = AudioRecorderFactory.createAudioRecorderWithMaxDurationFor(this, AudioRecorder.SPEECH);
		waveFormView.resetWaveForm();
		new File(finalRecordAudioPath).delete();
	}
	//endregion

	//region menu

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs each time the menu is prepared; onResume calls invalidateOptionsMenu, so the upload
		// badge views are looked up again and the count refreshed.
		FrameLayout audiosLayout = (FrameLayout) menu.findItem(R.id.uploadingAudio).getActionView();
		uploadingAudioViewItem   = audiosLayout.findViewById(R.id.gray_circle);
		counterTextViewItem      = audiosLayout.findViewById(R.id.audio_uploading_text_view);

		updateAudioUploadingItem(ApiClient.getInstance().getNbAudioUploading());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_action_recorder_view, menu);
		settingsItem = menu.findItem(R.id.go_to_settings);
		audiosItem   = menu.findItem(R.id.go_to_audios);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		boolean isNavigationItem  = id == R.id.go_to_audios || id == R.id.go_to_settings;
		if(isNavigationItem)
		{
			// Any state past INITIALIZED means some audio exists, so leaving asks for
			// confirmation. Otherwise the screen resets and navigates at once, and the item is
			// disabled until onResume enables it again.
			boolean audioReady = audioRecorder.getState() != AudioRecorder.State.UNINITIALIZED && audioRecorder.getState() != AudioRecorder.State.INITIALIZED;
			if(audioReady)
			{
				promptQuitWithoutSaving(id);
			}
			else
			{
				resetRecorder();
				resetPlayer();
				waveFormView.resetWaveForm();
				item.setEnabled(false);
				setUiState(UiState.INIT);
				launchActivity(id);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private FrameLayout uploadingAudioViewItem;
	private TextView counterTextViewItem;
	@Override
	public void updateAudioUploadingItem(int nbUploading)
	{
		// The badge views exist only after the menu has been prepared; updates that arrive before
		// then are skipped.
		if(uploadingAudioViewItem != null)
		{
			// Zero hides the badge but still writes the count.
			uploadingAudioViewItem.setVisibility(nbUploading == 0 ? View.INVISIBLE : View.VISIBLE);
			counterTextViewItem.setText(String.valueOf(nbUploading));
		}
	}

	private void promptQuitWithoutSaving(int id)
	{
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
		dialogbuilder.setTitle(R.string.quit_prompt);
		dialogbuilder.setMessage(R.string.quit_without_saving);
		dialogbuilder.setPositiveButton(R.string.Yes, (dialog, other) ->
		{
			dialog.cancel();
			setUiState(UiState.INIT);
			resetRecorder();
			resetPlayer();
			waveFormView.resetWaveForm();
			launchActivity(id);
		} );
		dialogbuilder.setNegativeButton(R.string.No, (dialog, id1) -> dialog.cancel());
		dialogbuilder.create().show();
	}

	private void launchActivity(int id)
	{
		// Any id other than go_to_audios opens settings.
		Intent start = id == R.id.go_to_audios ? new Intent(context, AudiosActivity.class) : new Intent(context, SettingsActivity.class);
		startActivity(start);
	}

	@Override
	public void viewScrolledAt(int position)
	{
		if(mediaPlayer != null)
		{
			// Position is in seconds: 3 seeks to 3000 ms. The seek runs on every scroll event so
			// playback follows the pointer.
			mediaPlayer.seekTo((int) Utils.secTomSec(position));
		}

		if(mediaPlayer == null)
		{
			return;
		}

		// While a scroll is going on, playback pauses. When scrolling stops, it seeks again and
		// then plays or stays paused according to the player button's state.
		if(mediaPlayer.isPlaying() && waveFormView.scrollViewScrolling())
		{
			mediaPlayer.pause();
		}
		else if(!waveFormView.scrollViewScrolling())
		{
			mediaPlayer.seekTo((int) Utils.secTomSec(position));
			if(binding.playerButton.getState() == PlayerButtonState.onPlay)
			{
				mediaPlayer.start();
			}
			else
			{
				mediaPlayer.pause();
			}

		}

	}

	//endregion

	//region UI
	enum UiState
	{
		INIT,
		PLAYER_PLAYING,PLAYER_PAUSED,PLAYER_STOPPED,
		AUDIO_MERGING,
		RECORDER_RECORDING,RECORDER_PAUSED,
	}

	/**
	 * Each state sets only the controls it lists and leaves the rest as they were, so states
	 * stack; pauseRecording, for example, applies RECORDER_PAUSED and then AUDIO_MERGING.
	 */
	private void setUiState(UiState state)
	{

		Log.i("RecorderUIState", state.toString());
		switch(state)
		{
			case INIT:
				Utils.enableElement(binding.recordButton, true);//true
				Utils.enableElement(binding.stopButton, false);
				waveFormView.setEnabled(false);
				Utils.enableElement(binding.playerButton, false);
				Utils.enableElement(binding.sendButton, false);
				Utils.enableElement(binding.stopButton, false);//false
				binding.audioDuration.setText(Utils.secToTimeStr(0d));
				binding.recordButton.setOnStopped();
				binding.playerButton.setPlayIcon();
				// Clearing the commentary here ties it to one session; INIT is applied on create,
				// after saving and when leaving.
				commentaryRecordedFilePath = null;
				break;

			case PLAYER_PLAYING:
				waveFormView.setEnabled(true);
				Utils.enableElement(binding.playerButton, true);
				// Set by onPrepared once the player is ready, so this case both enables playback
				// controls and starts the pointer loop.
				playerHandler.postDelayed(PlayerInfoUpdater, 100);
				break;
			case PLAYER_STOPPED:
				Utils.enableElement(binding.playerButton, false);
				binding.playerButton.setPlayIcon();
				break;

			case AUDIO_MERGING:
				waveFormView.setEnabled(false);
				Utils.enableElement(binding.playerButton, false);
				binding.recordButton.setOnPause();
				showMergingProgressBar();
				break;

			case RECORDER_RECORDING:
				Utils.enableElement(binding.stopButton, true);
				Utils.enableElement(binding.sendButton, false);
				Utils.enableElement(binding.playerButton, false);
				Utils.enableElement(binding.commentaryButton, true);
				waveFormView.setEnabled(true);
				binding.recordButton.setOnRecord();
				break;
			case RECORDER_PAUSED:
				Utils.enableElement(binding.sendButton, true);
				binding.recordButton.setOnPause();
				break;

		}


	}

	private void createBlinkingAnimation(){}
	//endregion

	//region user actions

	    //region audio recording
	private void startRecord()
	{
		// Without record permission nothing changes and the UI stays in its current state.
		if(!Utils.checkRecordPermission(this))
		{
			return;
		}
		resetPlayer();//in case once is merged audio is still reading
		File f = new File(finalRecordAudioPath);
		// An existing final file means an earlier take exists, so the waveform marks where the new
		// points begin.
		if(f.exists())
		{
			waveFormView.setNewRecordIndexAtCurrentPos();
		}
		audioRecorder.reset();
		audioRecorder.start();
		setUiState(UiState.RECORDER_RECORDING);
	}

	@TargetApi(Build.VERSION_CODES.N)
	private void resumeRecording()
	{
		//we do that because user could move pointer before appending audio
		//we need to update time
		audioRecorder.setTimeToMerge(Utils.secTomSec(waveFormView.getPointerTime()));
		// Marks on the waveform where the resumed points begin, at the pointer time just sent to
		// the recorder.
		waveFormView.setNewRecordIndexAtCurrentPos();
		// If the recorder refuses, this returns before the UI state and resume, so the recorder
		// stays paused, and the take reset for recording is prepared to play again.
		if(!audioRecorder.checkRecordability())
		{
			// Same warning as when the maximum duration is reached.
			NotificationBanner.showWarning(context, getString(R.string.trial_record_duration_restriction_upgrade_account, 40));
			preparePlayer();
			return;
		}
		setUiState(UiState.RECORDER_RECORDING);
		audioRecorder.resume();
	}

	//display something to indicate user it is stopped
	@TargetApi(Build.VERSION_CODES.N)
	private void pauseRecording()
	{
		// RECORDER_PAUSED enables send and shows the pause icon, then AUDIO_MERGING disables
		// playback and shows the overlay, which stays until onAudioReady hides it.
		setUiState(UiState.RECORDER_PAUSED);
		setUiState(UiState.AUDIO_MERGING);
		audioRecorder.pause();
		waveFormView.mergeOldAndNewTab();
	}

	//endregion

	//region saving
	private void promptToSave()
	{
		EditText titleEditText = new EditText(this);
		String format = "dd-MM-yyyy HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date();
		// The hint is the current date and time, and an empty title falls back to it.
		titleEditText.setHint(sdf.format(date));
		titleEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(64)});
		titleEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		titleEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		titleEditText.setLines(1);
		titleEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
		dialogbuilder.setTitle(R.string.save);
		dialogbuilder.setMessage(R.string.save_message);
		dialogbuilder.setView(titleEditText);
		dialogbuilder.setPositiveButton(R.string.send, (dialog, id) ->
		{
			// Example: an empty field saves under a hint such as "05-03-2024 14:30"; a typed title
			// is used as written, up to 64 characters.
			if(titleEditText.getText().length() ==0)
			{
				save(titleEditText.getHint().toString());
			}
			else
			{
				save(titleEditText.getText().toString());
			}
			dialog.dismiss();
		});
		dialogbuilder.setNeutralButton(R.string.choose_recipients_button, (dialog, id) ->
		{
			if(mediaPlayer != null && mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
				binding.playerButton.setPlayIcon();
			}
			String audioName;
			if(titleEditText.getText().length() ==0)
			{
				audioName = titleEditText.getHint().toString();
			} else {
				audioName = titleEditText.getText().toString();
			}

			showOnActivityIndicator();
			// Duration is the player's in milliseconds; request code 2 is what onActivityResult
			// later compares against.
			int duration = mediaPlayer.getDuration();
			AudioData audioData = new AudioData(audioName, finalRecordAudioPath, commentaryRecordedFilePath, (double) duration, codeOfLang, imagesLinked, Utils.getSelectedMatriceId(this));

			Intent selectRecipientsIntent = new Intent(this, SelectRecipientsActivity.class);
			selectRecipientsIntent.putExtra("audioData", audioData);
			selectRecipientsIntent.putExtra("isLocalFile", false);
			startActivityForResult(selectRecipientsIntent, 2);

		});
		dialogbuilder.setNegativeButton(R.string.cancel, (dialog, id) ->
		{
			dialog.dismiss();
		});

		AlertDialog alertDialog = dialogbuilder.create();

		titleEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s)
			{
				//if the text is too short to be considered legitimate, disable the ok button
				if(s.length() ==0 || s.length() >= 3)
				{
					titleEditText.setTextColor(  getResources().getColor(R.color.greenValidation));
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
				else
				{
					titleEditText.setTextColor(getResources().getColor(R.color.redValidation));
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}

			}
		});
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Success is taken when the result code equals the request code, which is 2 for the
		// recipients screen; any other result only hides the activity indicator.
		if (resultCode == requestCode)
		{
			saveSuccess();
		}
		else
		{
			hideOnActivityIndicator();
		}
	}

	private void save(String audioName)
	{
		// The indicator stays up until saveSuccess or networkError hides it.
		showOnActivityIndicator();
		//pause playing the file if it's playing during the saving
		if(mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			setUiState(UiState.PLAYER_STOPPED);
		}
		int duration = mediaPlayer.getDuration();
		AudioData audioData = new AudioData(audioName, finalRecordAudioPath, commentaryRecordedFilePath, (double) duration, codeOfLang, imagesLinked, Utils.getSelectedMatriceId(this));

		// start a service to upload the file
		Intent service = new Intent(this, NewAudioUploadService.class);
		service.putExtra("audioData", audioData);
		service.putExtra("isLocal", false);
		// The upload runs in NewAudioUploadService with the AudioData as extra, and the result
		// comes back through the RecordInterface callbacks.
		startService(service);
	}

	@Override
	public void saveSuccess()
	{
		// A completed upload resets the recorder, player, images and UI for a new dictation.
		hideOnActivityIndicator();
		resetRecorder();
		resetPlayer();
		imagesLinked = null;
		updateImageCounter();
		setUiState(UiState.INIT);
	}

	@Override
	public void networkError(final AudioData audioData)
	{
		NotificationBanner.showError(this, R.string.save_in_local);
		hideOnActivityIndicator();
	}

	@Override
	public void networkError(AlertDialog alert)
	{
		alert.show();
	}

	//endregion

	//region Storage Management
	@Override
	public void storageLoaded(int usedByUser, int maxSpace)
	{
		// Example: 250 used of 1000 gives 25. A maxSpace of 0 divides a double by zero, giving
		// Infinity, which casts to Integer.MAX_VALUE, or NaN when nothing is used, which casts to
		// 0.
		double percent = 100 * ((double)usedByUser / maxSpace);
		binding.storageProgressBar.setProgress((int) percent);
	}
	//endregion

	//region UI State

	private void showMergingProgressBar()
	{
		// The merging and activity spinners share indicatorActivityLayout, so hiding either one
		// also hides the shared layout.
		binding.indicatorActivityLayout.setVisibility(View.VISIBLE);
		binding.indicatorMerging.setVisibility(View.VISIBLE);
		binding.indicatorMerging.show();
	}

	private void hideMergingProgressBar()
	{
		binding.indicatorActivityLayout.setVisibility(View.GONE);
		binding.indicatorMerging.setVisibility(View.GONE);
		binding.indicatorMerging.hide();
	}

	private void showOnActivityIndicator()
	{
		binding.indicatorActivityLayout.setVisibility(View.VISIBLE);
		binding.indicatorActivity.setVisibility(View.VISIBLE);
		binding.indicatorActivity.show();
	}

	private void hideOnActivityIndicator()
	{
		binding.indicatorActivityLayout.setVisibility(View.GONE);
		binding.indicatorActivity.setVisibility(View.GONE);
		binding.indicatorActivity.hide();
	}

	//endregion

	//region mediaPlayer linked
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Only the icon changes, so the next click restarts playback through start.
		binding.playerButton.setPlayIcon();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The language is reloaded from preferences on each resume, which replaces any choice made
		// with the language button.
		loadDefaultUserLanguage();
		// These registrations are undone in onPause, so ApiClient callbacks reach the activity
		// only while it is in the foreground.
		ApiClient.getInstance().setRecordInterface(this);
		ApiClient.getInstance().registerAudioUploadingListener(this);
		invalidateOptionsMenu(); // update the number of uploading audio counter value
		binding.langButton.setText(Utils.getUserSettingLanguageFlag(this));
		if(settingsItem != null)
		{
			settingsItem.setEnabled(true);
		}
		if(audiosItem != null)
		{
			audiosItem.setEnabled(true);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ApiClient.getInstance().setRecordInterface(null);
		ApiClient.getInstance().unregisterAudioUploadingListener(this);
	}

	private void handleSelectLanguage()
	{
		SharedPreferences settings   = getSharedPreferences("app", Context.MODE_PRIVATE);
		String currUser = settings.getString("currentUser", "");
		View v = getLayoutInflater().inflate(R.layout.language_selection_alert_dialog, null);
		Spinner languagesSpinner = (Spinner) v.findViewById(R.id.LanguageSpinner);
		languagesSpinner.setAdapter(Utils.getArrayLanguageAdapter(this));

		// The preference key is the current user's name followed by "languageCode", with "Fr" as
		// the default.
		String savedLanguageCode = settings.getString(currUser.concat("languageCode"), "Fr");
		languagesSpinner.setSelection(Utils.getPositionFromCode(this, savedLanguageCode));

		new AlertDialog.Builder(context)
				.setTitle(R.string.SelectLanguage)
				.setView(v)
				.setNegativeButton(getString( R.string.cancel), null)
				.setPositiveButton(getString( R.string.Ok), (dialog, i) ->
				{
					// The choice changes only codeOfLang and the flag on the button; it is not
					// written back to preferences.
					codeOfLang = Utils.getUserLanguageCode(this, languagesSpinner.getSelectedItem().toString());
					setUserLanguageFlag();
				})
				.setCancelable(false)
				.create()
				.show();
	}

	private void setUserLanguageFlag()
	{
		binding.langButton.setText(Utils.getLanguageFlagFromCode(this, codeOfLang));
	}

	private void loadDefaultUserLanguage()
	{
		SharedPreferences settings   = getSharedPreferences("app", Context.MODE_PRIVATE);
		String currUser  = settings.getString("currentUser", "");
		codeOfLang = settings.getString(currUser.concat("languageCode"), "Fr");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The player is stopped and its updater removed before the native player is released, then
		// the recorder, waveform and linked image files are cleaned up.
		resetPlayer();
		if(mediaPlayer != null)mediaPlayer.release();
		resetRecorder();
		audioRecorder.deleteBroadcast();
		waveFormView.resetWaveForm();
		deleteAllImageLinked();
		imagesLinked = null;

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.d("MediaPlayerError", String.valueOf(what));
		// Returning false makes MediaPlayer call the completion listener next, which resets the
		// play icon.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		//needed to update player progress bar movement
		mp.start();
		// Starting and pausing at once leaves the player ready but paused at its start.
		mp.pause();
		setUiState(UiState.PLAYER_PLAYING);
	}
	//endregion
}
