/*
 * Extends the audio row with an inline player that plays the bound audio from a cache file
 * belonging to this cell. On update, a local audio is copied from the user's cache folder into
 * that file and prepared at once. A synced audio is instead downloaded into it, with a progress
 * bar over the row, and prepared when the download completes. preparePlayer builds a new
 * MediaPlayer that starts itself once ready, and a task repeating every 100 ms moves the seek bar
 * while it plays. resetPlayer cancels any download and releases the player; update calls it before
 * loading different audio.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.enumerations.StateAudio;
import com.fentafen.jpldictee.interfaces.AudioAdapterInterface;
import com.fentafen.jpldictee.interfaces.HistoricCellWithPlayerInterface;
import com.fentafen.jpldictee.networkFiles.AudioDownloader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudiosCellWithPlayerHolder extends AudiosCellHolder implements HistoricCellWithPlayerInterface {

    SeekBar timeBar;
    PlayPauseButton playPauseButton;
    private MediaPlayer mediaPlayer;
    ProgressBar loadingDataFileBar;
    private ViewGroup.LayoutParams layoutParams;
    private Handler playerHandler = new Handler();
    String cellPlayerAudioPath;
    /**
     * Id of the audio currently loaded; the download and audioLoaded act only for this id.
     */
    int cellItemId;
    private Context context;
    Thread DownloadThread;
    private Disposable downloadDisposable;
    private AudioDownloader audioDownloader;
    /**
     * Static and incremented once per constructed holder, so the first holder uses
     * cellPlayerAudio0.m4a, the second cellPlayerAudio1.m4a, and so on.
     */
    private static int cellPlayerAudioCount = 0;


    public AudiosCellWithPlayerHolder(View view, AudioAdapterInterface audioAdapterInterface, Context context) {
        super(view, audioAdapterInterface, context);
        // Each player cell has its own cache file, so a copy or download for one cell never
        // overwrites the audio another cell plays.
        cellPlayerAudioPath = context.getCacheDir().getAbsolutePath().concat("/cellPlayerAudio" + (cellPlayerAudioCount++) + ".m4a");
        this.context = context;
        // The bar and its layout params are built in a task posted to the main looper, so
        // loadingDataFileBar stays null until that task runs; the params take recorderLayout's
        // width and height as they are at that moment.
        new Handler(Looper.getMainLooper()).post(() -> {
            RelativeLayout recorderLayout = view.findViewById(R.id.recorderCellLayout);

            loadingDataFileBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            loadingDataFileBar.setMax(100);
            loadingDataFileBar.setVisibility(View.VISIBLE);
            loadingDataFileBar.setBackgroundColor(context.getResources().getColor(R.color.transparent_light_gray));
            layoutParams = new ViewGroup.LayoutParams(recorderLayout.getWidth(), recorderLayout.getHeight());
        });

        playPauseButton = view.findViewById(R.id.playerButton);
        playPauseButton.setOnClickListener(v -> {
            // Taps are ignored while no player exists, for example after resetPlayer or while a
            // download is still running.
            if (mediaPlayer == null) return;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setPlayIcon();
                // The updater stops while paused and is posted again on resume.
                playerHandler.removeCallbacks(timeBarUpdater);

            } else {
                mediaPlayer.start();
                playPauseButton.setPauseIcon();
                playerHandler.postDelayed(timeBarUpdater, 100);
            }
        });
        timeBar = view.findViewById(R.id.PlayerSeekBar);
        // Clears the parent's listener, so tapping this row never calls cellClicked.
        itemView.setOnClickListener(null);
        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the updater's own setProgress calls arrive with fromUser
                // false and do not loop back into seekTo. Progress is in milliseconds because the
                // max is set to the player's duration.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void update(AudioData audioData, boolean isSelected) {
        // Whether this cell is bound again to the audio it held: synced audios differ by id, local
        // ones by file name.
        boolean sameAudio = cellItemId == audioData.getId() && TextUtils.equals(nameFile, audioData.getNameFile());

        super.update(audioData, isSelected);
        // Rebinding the same synced id keeps the current player and its controls, unless it was
        // reset. Local items are copied and prepared again each time.
        if ((audioData.getStateAudio() != StateAudio.not_Synchronised) && cellItemId == audioData.getId() && mediaPlayer != null) {
            return;
        }

        // From here the controls stay disabled until preparePlayer enables them or the
        // still-playing case below re-enables them.
        playPauseButton.setEnabled(false);
        playPauseButton.setPlayIcon();

        timeBar.setEnabled(false);
        timeBar.setProgress(0);

        cellItemId = audioData.getId();

        // Null only until the constructor's posted task has run.
        if (loadingDataFileBar != null) {

            hideDownloadProgressBar();
        }

        // Only the audio this cell already plays keeps playing; another one is loaded in its place.
        if (sameAudio && mediaPlayer != null && mediaPlayer.isPlaying()) {
            // A synced audio with a player already returned above, so in practice this keeps only
            // a local audio playing when it is bound again with the same id and file name.
            playPauseButton.setPauseIcon();
            playPauseButton.setEnabled(true);
            timeBar.setEnabled(true);
            return;
        }

        // Any other case drops the old player and any running download before loading.
        resetPlayer();

        if (audioData.getStateAudio() == StateAudio.not_Synchronised) {
            // The local source is cacheDir/currentUser/nameFile; it is copied over this cell's
            // file, which is the file preparePlayer opens.
            String currentUser = this.context.getSharedPreferences("app", Context.MODE_PRIVATE).getString("currentUser", "");
            File filePlay = new File(this.context.getCacheDir(), currentUser + File.separator + audioData.getNameFile());
            File copy = new File(cellPlayerAudioPath);
            Utils.copyFile(filePlay, copy);
            preparePlayer();
        } else {
            LaunchDowloadTask(audioData);
        }

    }

    private void hideDownloadProgressBar() {
        // Does nothing when the bar has no parent, so repeated calls from the dispose, error and
        // completion paths have no further effect.
        ViewGroup loadingView = (ViewGroup) loadingDataFileBar.getParent();
        if (loadingView != null) {
            loadingView.removeView(loadingDataFileBar);
            loadingDataFileBar.setProgress(0);
        }
    }


    private Runnable timeBarUpdater = new Runnable() {
        @Override
        public void run() {
            // Progress is set in milliseconds of playback; the task reposts itself every 100 ms
            // until pause, completion or resetPlayer removes it.
            timeBar.setProgress(mediaPlayer.getCurrentPosition());
            playerHandler.postDelayed(this, 100);
        }
    };


    private void LaunchDowloadTask(AudioData audioData) {
        int id = audioData.getId();
        // Skips an audio the cell no longer shows; update sets cellItemId just before calling
        // here, so on that path the check passes.
        if (id != cellItemId) return;
        // Disposing the earlier subscription also runs its doOnDispose, which removes the previous
        // progress bar.
        if (downloadDisposable != null) {
            this.downloadDisposable.dispose();
        }

        showDownloadProgressBar();

        // The downloader is given this cell's cache path, the same file preparePlayer later reads.
        audioDownloader = new AudioDownloader( context, audioData.getId(),  cellPlayerAudioPath);
        // The download runs on the io scheduler and its results arrive on the main thread, where
        // views may be changed; each percentage goes straight into a bar whose max is 100.
        downloadDisposable =
                audioDownloader
                        .download()
                        .subscribeOn(Schedulers.io()) // Operate on io thread
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(this::hideDownloadProgressBar)
                        .subscribe(
                                percentage -> {
                                    // Pass the percentage data to your view here
                                    loadingDataFileBar.setProgress(percentage);
                                },
                                error -> {
                                    error.printStackTrace();
                                    hideDownloadProgressBar();
                                },
                                () -> {
                                    // The player is prepared only after completion, so it reads
                                    // the finished file.
                                    preparePlayer();
                                    hideDownloadProgressBar();
                                }
                         );

    }

    private void showDownloadProgressBar() {
        // Posted to the main looper, so it runs after the constructor's earlier posted task that
        // creates the bar.
        new Handler(Looper.getMainLooper()).post(() -> ((ViewGroup) itemView).addView(loadingDataFileBar, layoutParams));
    }


    public void audioLoaded(int idToLoad) {
        // Ignores a notice for any audio other than the one this cell holds.
        if (idToLoad != cellItemId) return;
        preparePlayer();
    }

    private void preparePlayer() {
        FileInputStream fis = null;
        try {


            // A new player is built on each call; on the update path resetPlayer has already
            // released the previous one.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                playerHandler.removeCallbacks(timeBarUpdater);
                timeBar.setProgress(0);
                playPauseButton.setPlayIcon();
            });
            // If the file cannot be opened, the IOException skips the lines that enable the
            // controls, so they stay disabled as update left them.
            fis = new FileInputStream(cellPlayerAudioPath);
            mediaPlayer.setDataSource(fis.getFD());
            // Playback starts on its own once preparation finishes; the seek bar max becomes the
            // duration in milliseconds, so progress and seekTo share one unit.
            mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                timeBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                playerHandler.postDelayed(timeBarUpdater, 100);
            });
            mediaPlayer.prepareAsync();
            // Controls are enabled right after prepareAsync returns, before the prepared callback
            // has fired.
            timeBar.setEnabled(true);
            playPauseButton.setEnabled(true);
            playPauseButton.setPauseIcon();

        } catch (IOException e) {
            Log.e("Media Error", e.getMessage());
            e.printStackTrace();
        } finally {
            // setDataSource has already taken the descriptor, so the stream can be closed here
            // while the player keeps working.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void resetPlayer() {
        // Disposing also triggers doOnDispose, which removes the download bar.
        if (downloadDisposable != null) {
            this.downloadDisposable.dispose();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field makes the play button ignore taps and makes update load the audio
            // afresh on its next bind.
            mediaPlayer = null;
            playerHandler.removeCallbacks(timeBarUpdater);
        }
        System.gc();
    }


    @Override
    public void networkError(AlertDialog errorDialog) {
        errorDialog.show();
    }
}
