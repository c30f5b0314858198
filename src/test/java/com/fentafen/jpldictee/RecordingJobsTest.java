/*
 * Runs the recorder screen end to end under Robolectric against a stub server. Each test logs in,
 * records takes from a microphone fed by generated tones, then checks the screen, the take file on
 * disk and what the server stored. RecordingJobsTest holds one scenario per test, and
 * RecorderScreen turns user actions (taps, drags, dialog buttons, passing time) into view calls
 * and main-looper steps. Time moves only through idle, which steps the looper in 50 ms slices and
 * redraws the waveform after each one. Take lengths and loudness are measured with external ffmpeg
 * and ffprobe processes. Uploads start only once runServices launches the services the app queued.
 */
package com.fentafen.jpldictee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentafen.jpldictee.WaveFormView.WaveFormView;
import com.fentafen.jpldictee.activities.AudiosActivity;
import com.fentafen.jpldictee.activities.LoginActivity;
import com.fentafen.jpldictee.activities.RecipientsActivities.SelectRecipientsActivity;
import com.fentafen.jpldictee.activities.RecorderActivity;
import com.fentafen.jpldictee.activities.SettingsActivity;
import com.fentafen.jpldictee.customsUIObjects.PlayPauseButton;
import com.fentafen.jpldictee.enumerations.PlayerButtonState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;
import server.StubServer;

/** The recording jobs, each run as a user would from the recorder that logging in opens. */
@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest extends ServerTestCase {
    /**
     * The recorder opened before each test; tests may open more through RecorderScreen.logIn, and
     * those are tracked too.
     */
    private RecorderScreen rec;

    /**
     * Runs before every test, so each one starts with alice logged in, the microphone hearing A
     * and any pending uploads handed to their services.
     */
    @Before
    public void logInToRecorder() {
        rec = RecorderScreen.logIn();
    }

    /**
     * Destroys every screen still open, including extra ones a test opened, so no activity
     * outlives its test.
     */
    @After
    public void leaveRecorders() {
        RecorderScreen.closeAll();
    }

    @Test
    public void openingShowsStorageUsedAndOnlyRecordEnabled() throws Exception {
        // With no take yet, record is the only enabled control.
        assertTrue(rec.view(R.id.recordButton).isEnabled());
        for (int id : new int[]{R.id.stopButton, R.id.playerButton, R.id.sendButton}) {
            assertFalse(rec.view(id).isEnabled());
            // Disabled buttons are also dimmed to 0.3 alpha, checked within 0.01.
            assertEquals(0.3f, rec.view(id).getAlpha(), 0.01);
        }
        assertEquals("00:00,000", rec.text(R.id.audioDuration));
        // A headset connecting reaches the recorder's Bluetooth receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED))
                .stream().anyMatch(r -> r instanceof BluetoothReceiver));
        // Once a dictation is stored, the next recorder shows its share of the account's space.
        rec.record(1);
        // The dictation must reach the server before the quota is set, because the quota is
        // derived from its stored size.
        rec.send("Stockage");
        // The badge hiding means the upload has finished on the app side, not only on the server.
        waitUntil(() -> server.audios("alice").size() == 1 && rec.badge() == null);
        Store.Account alice = server.account("alice");
        // Sets the quota to four times the stored audio, so the used share is 1/4, shown as 25.
        alice.maxSpaceUsage = 4 * server.audios("alice").get(0).bytes.length;
        // The storage bar is filled when a recorder opens, so a fresh login is needed to see the
        // new share.
        rec.close();
        RecorderScreen next = RecorderScreen.logIn();
        waitUntil(() -> ((ProgressBar) next.view(R.id.storageProgressBar)).getProgress() == 25);
    }

    @Test
    public void resumeAtThePointerRecordsOverAPartInOrder() throws Exception {
        rec.record(2);
        // File length, timer and pointer all end near the 2 s just recorded.
        assertEquals(2.0, rec.length(), 0.1);
        assertEquals(2.0, rec.timer(), 0.1);
        assertEquals(2.0, rec.pointer(), 0.1);
        List<String> labels = rec.timeLineLabels();
        // A 2 s take spans the first two second marks; the list itself is the failure message.
        assertTrue(labels.toString(), labels.contains("00:00") && labels.contains("00:01"));
        rec.dragTo(0.6);
        // Reads the pointer back because a drag lands near the requested time, not exactly on it.
        double at = rec.pointer();
        // Switching to the soft tone makes the overwritten part tell apart from the loud first
        // take.
        rec.hear("B");
        rec.record(0.8);
        // Recording 0.8 s from the pointer replaces that stretch instead of appending, so the
        // length stays about 2 s.
        assertEquals(2.0, rec.length(), 0.2);
        // Samples the middle of each part. With at = 0.6 that is 0.3 (before the pointer), 1.0
        // (inside the new 0.8 s) and 1.7 (the remainder up to 2 s), expected A, B, A.
        assertEquals("ABA", rec.soundsAt(at / 2, at + 0.4, (at + 2.8) / 2));
        assertEquals(2.0, rec.timer(), 0.1);
    }

    @Test
    public void trialTakeStopsAt40sWithItsBanner() throws Exception {
        // Only one tap: the app must end the take by itself once the 40 s limit is reached.
        rec.tap(R.id.recordButton);
        rec.idle(41);
        rec.merged();
        assertEquals(40.0, rec.length(), 0.1);
        // The banner carries the 40 s limit formatted into its string.
        assertEquals(rec.activity.getString(R.string.trial_record_duration_restriction_upgrade_account, 40), rec.banner());
        // A take cut by the limit can still be sent.
        assertTrue(rec.view(R.id.sendButton).isEnabled());
    }

    @Test
    public void playbackMovesThePointerAndDraggingSeeks() throws Exception {
        // A 3 s take with the pointer back at 0, so playback runs from the start.
        rec.record(3);
        rec.dragTo(0);
        rec.tap(R.id.playerButton);
        assertEquals(PlayerButtonState.onPlay, ((PlayPauseButton) rec.view(R.id.playerButton)).getState());
        rec.idle(1);
        // Playback advances the pointer with time: after 1 s it sits near 1.0.
        assertEquals(1.0, rec.pointer(), 0.2);
        // Dragging during playback seeks: 0.5 s after a drag to 2 the pointer is near 2.5.
        rec.dragTo(2);
        rec.idle(0.5);
        assertEquals(2.5, rec.pointer(), 0.2);
        // Only 0.5 s of the take remained, so after 1 s playback has ended and the button is back
        // to its pause state.
        rec.idle(1);
        assertEquals(PlayerButtonState.onPause, ((PlayPauseButton) rec.view(R.id.playerButton)).getState());
    }

    @Test
    public void rerecordDiscardsTheTakeAndStartsANewOne() throws Exception {
        rec.record(2);
        // The microphone now hears B, so anything loud afterwards could only come from the
        // discarded take.
        rec.hear("B");
        rec.tap(R.id.stopButton);
        // Stop asks first; confirming deletes the take file.
        rec.button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(rec.take().exists());
        rec.idle(1);
        rec.tap(R.id.recordButton);
        rec.merged();
        assertEquals(rec.timer(), rec.length(), 0.1);
        // Samples 0.2 s in from each end to keep clear of the edges; both must be B.
        assertEquals("BB", rec.soundsAt(0.2, rec.length() - 0.2));
    }

    @Test
    public void commentaryOfAtMost15sIsSentWithTheDictation() throws Exception {
        rec.record(1);
        // B marks the commentary's source, kept apart from the 1 s dictation of A.
        rec.hear("B");
        rec.tap(R.id.commentaryButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        rec.idle(7.5);
        // Halfway through the 15 s cap (7.5 s) the dialog's progress bar reads 50, within 2.
        assertEquals(50, RecorderScreen.find(dialog.getWindow().getDecorView(), ProgressBar.class).getProgress(), 2);
        // By 15.5 s the commentary has stopped on its own and its dialog has closed.
        rec.idle(8);
        assertFalse(dialog.isShowing());
        assertEquals(rec.activity.getString(R.string.commentary_recorded), rec.banner());
        rec.send("Avec commentaire");
        // Waits for the transcribed status so the commentary has arrived along with the audio.
        waitUntil(() -> server.audios("alice").size() == 1 && "is_transcribed".equals(server.audios("alice").get(0).status));
        Store.Audio audio = server.audios("alice").get(0);
        // The commentary is stored apart from the dictation: 15 s against 1 s.
        assertEquals(15.0, RecorderScreen.duration(audio.commentary), 0.1);
        assertEquals(1.0, RecorderScreen.duration(audio.bytes), 0.1);
    }

    @Test
    public void imagesAreLinkedFromCameraAndGalleryMovedDeletedAndSent() throws Exception {
        // Images are placed at the pointer, so it is moved to about 1 s and its exact value kept.
        rec.record(3);
        rec.dragTo(1);
        double at = rec.pointer();
        rec.tap(R.id.linkImageButton);
        rec.addImage(R.id.cameraButton);
        rec.addImage(R.id.galleryButton);
        rec.addImage(R.id.galleryButton);
        GridView grid = rec.grid();
        // Three images plus the add tile, which addImage expects last.
        assertEquals(4, grid.getAdapter().getCount());
        // Deletes the first image through its long-press dialog.
        rec.longPress(grid, 0);
        rec.dialogView(R.id.delete_button).performClick();
        // The grid is fetched again after the deletion; the image now at 1 is moved to 2500 ms.
        rec.longPress(rec.grid(), 1);
        rec.seekTo((SeekBar) rec.dialogView(R.id.time_seek_bar), 2500);
        rec.dialogView(R.id.validation_button).performClick();
        rec.idle(0.1);
        // Two images remain, plus the add tile.
        assertEquals(3, rec.grid().getAdapter().getCount());
        rec.tap(R.id.linkImageButton);
        // With the panel closed again, the link button's counter shows the image count.
        assertEquals("2", rec.text(R.id.linkImageTextView));
        rec.send("Avec images");
        waitUntil(() -> server.audios("alice").size() == 1 && rec.badge() == null);
        Store.Audio audio = server.audios("alice").get(0);
        assertEquals(2, audio.images.length());
        // The remaining camera-linked image keeps the pointer time in milliseconds; the 1 ms
        // tolerance covers truncation, e.g. at = 1.0004 gives 1000.
        assertEquals((int) (at * 1000), audio.images.getJSONObject(0).getInt("at_time"), 1);
        assertEquals(2500, audio.images.getJSONObject(1).getInt("at_time"));
        // Each image's filename must key non-empty image bytes on the server.
        for (int i = 0; i < 2; i++) {
            assertTrue(audio.imageBytes.get(audio.images.getJSONObject(i).getString("filename")).length > 0);
        }
        // the new, empty take shows no count
        waitUntil(() -> rec.text(R.id.linkImageTextView).isEmpty());
    }

    @Test
    public void languageChosenForTheTakeIsSent() throws Exception {
        rec.record(1);
        rec.tap(R.id.langButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.LanguageSpinner)).setSelection(1);
        rec.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("\uD83C\uDDEC\uD83C\uDDE7", rec.text(R.id.langButton));
        rec.send("In English");
        waitUntil(() -> server.audios("alice").size() == 1 && rec.badge() == null);
        // The chosen language reaches the server with the dictation.
        assertEquals("En", server.audios("alice").get(0).lang);
    }

    @Test
    public void sendUploadsTheTakeWithItsTitleAndRemovesTheLocalCopy() throws Exception {
        rec.record(2);
        // Reads the take before sending, because a successful send removes the local copy.
        byte[] take = Files.readAllBytes(rec.take().toPath());
        rec.tap(R.id.sendButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = RecorderScreen.find(dialog.getWindow().getDecorView(), EditText.class);
        title.setText("Co");
        // A two-character title keeps the confirm button disabled.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        title.setText("Compte rendu");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click handler run and queue the upload before the services are started.
        rec.idle(0.05);
        rec.runServices();
        // While uploading, the badge counts one item and the recorder is already reset for a new
        // take.
        assertEquals("1", rec.badge());
        assertEquals("00:00,000", rec.text(R.id.audioDuration));
        assertFalse(rec.view(R.id.sendButton).isEnabled());
        waitUntil(() -> rec.badge() == null);
        assertEquals("audio :Compte rendu was saved", rec.banner());
        Store.Audio audio = server.audios("alice").get(0);
        // Waits for the transcribed status before reading the stored fields.
        waitUntil(() -> "is_transcribed".equals(audio.status));
        assertEquals("Compte rendu", audio.name);
        assertEquals("Compte rendu.m4a", audio.originalFilename);
        // The server stores the duration in whole seconds.
        assertEquals(2, audio.duration);
        // With no language chosen, the take is sent as Fr.
        assertEquals("Fr", audio.lang);
        // The checksum sent equals the SHA-256 of the local take, and the stored bytes hash to the
        // same value.
        assertEquals(RecorderScreen.sha256(take), audio.checksum);
        assertEquals(RecorderScreen.sha256(take), RecorderScreen.sha256(audio.bytes));
        File local = new File(rec.activity.getCacheDir(), "alice");
        // No plain file is left in alice's cache folder; folders are not counted.
        assertEquals(0, local.listFiles(f -> f.isFile()).length);
    }

    @Test
    public void sendToChosenRecipients() throws Exception {
        rec.record(1);
        ActivityController<SelectRecipientsActivity> chooser = rec.chooseRecipients("Pour l'archive");
        // Backing out of the chooser brings up a dialog; its negative button gives up on the
        // choice.
        chooser.get().onBackPressed();
        rec.button(AlertDialog.BUTTON_NEGATIVE);
        rec.returnResult(chooser);
        // After the chooser returns, the recorder's busy overlay is not showing.
        assertEquals(View.GONE, rec.view(R.id.indicatorActivityLayout).getVisibility());

        chooser = rec.chooseRecipients("Pour l'archive");
        RecyclerView list = chooser.get().findViewById(R.id.recyclerView);
        // Waits for the chooser's list to load its two recipients.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // RecyclerView creates row views only once laid out.
        rec.layout(chooser.get());
        assertFalse(RecorderScreen.find(list.getChildAt(0), CheckBox.class).isChecked());
        RecorderScreen.find(list.getChildAt(1), CheckBox.class).performClick();
        // Add appends a third, editable row, which exists only after another layout.
        chooser.get().findViewById(R.id.addButton).performClick();
        rec.layout(chooser.get());
        RecorderScreen.find(list.getChildAt(2), EditText.class).setText("docteur.roux@example.net");
        RecorderScreen.find(list.getChildAt(2), CheckBox.class).performClick();
        ((Toolbar) chooser.get().findViewById(R.id.recipentsToolbar)).getMenu().performIdentifierAction(R.id.send, 0);
        // The toolbar's send action closes the chooser.
        assertTrue(chooser.get().isFinishing());
        rec.returnResult(chooser);
        // Once the result is back the recorder is reset for a new take.
        assertEquals("00:00,000", rec.text(R.id.audioDuration));
        waitUntil(() -> server.audios("alice").size() == 1 && rec.badge() == null);
        // The server keeps the recipients in order: the checked existing one, then the typed one.
        assertEquals(List.of("archives@example.org", "docteur.roux@example.net"), server.audios("alice").get(0).recipients);
        waitUntil(() -> server.outbox().size() == 3);
    }

    @Test
    public void menusAskBeforeLosingTheTakeAndBackSignsOut() throws Exception {
        // With no take there is nothing to lose, so settings opens at once.
        rec.menu(R.id.go_to_settings);
        assertEquals(SettingsActivity.class.getName(), rec.nextStarted().getComponent().getClassName());
        rec.record(1);
        rec.menu(R.id.go_to_audios);
        // With a take, the audios menu starts nothing until the dialog is confirmed.
        assertNull(rec.nextStarted());
        rec.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AudiosActivity.class.getName(), rec.nextStarted().getComponent().getClassName());
        // Confirming discards the take before the audios screen opens.
        assertFalse(rec.take().exists());

        rec.activity.onBackPressed();
        // Back asks too; confirming leaves for the login screen and ends the recorder.
        rec.button(AlertDialog.BUTTON_POSITIVE);
        Intent launcher = rec.nextStarted();
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(rec.activity.isFinishing());
        // After signing out, the stored session headers are rejected with 401.
        waitUntil(() -> rec.serverStatus("/space_usage") == 401);
    }

    @Test
    public void aTakeThatCouldNotBeSentIsSentAtTheNextLogin() throws Exception {
        rec.record(2);
        byte[] take = Files.readAllBytes(rec.take().toPath());
        // With the server stopped the upload fails, and the take must be kept locally.
        server.stop();
        rec.send("Hors ligne");
        waitUntil(() -> rec.badge() == null);
        // The banner reports the local save.
        assertEquals(rec.activity.getString(R.string.save_in_local), rec.banner());

        // Restarts the server on the same ports the app was using.
        server = StubServer.start(StubServer.HTTP_PORT, StubServer.WS_PORT);
        rec.close();
        // logIn runs the services again, and these send the take left over from before.
        RecorderScreen.logIn();
        waitUntil(() -> server.audios("alice").size() == 1);
        Store.Audio audio = server.audios("alice").get(0);
        assertEquals("Hors ligne", audio.name);
        assertEquals(RecorderScreen.sha256(take), RecorderScreen.sha256(audio.bytes));
        // Once sent, the local storage folder is removed.
        waitUntil(() -> !new File(rec.activity.getCacheDir(), "alice/" + rec.activity.getString(R.string.localAudioStorage)).exists());
    }
}

/**
 * The recorder screen as a user meets it: taps, time passing, drags on the waveform, the dialogs,
 * banners and badge it shows, and the take it makes (what the device stand-in's microphone heard).
 */
class RecorderScreen {
    /**
     * Letters index-aligned with AMPLITUDES; soundsAt maps measured loudness back to these
     * letters.
     */
    private static final String[] SOUNDS = {"A", "B", "C"};
    /**
     * Peak amplitudes of the three tones; level turns each into its expected RMS in dB.
     */
    private static final double[] AMPLITUDES = {0.5, 0.05, 0.16};
    /**
     * Folder of generated tone files, made on the first hear call and reused by every later screen
     * in the JVM.
     */
    private static File sounds;
    /**
     * Screens not yet closed, in opening order; closeAll empties it.
     */
    private static final List<RecorderScreen> OPEN = new ArrayList<>();

    final ActivityController<RecorderActivity> controller;
    final RecorderActivity activity;

    /**
     * setup creates, starts and resumes the activity; idling the looper afterwards runs work the
     * activity posted before the test touches its views.
     */
    private RecorderScreen(Intent intent) {
        controller = Robolectric.buildActivity(RecorderActivity.class, intent).setup();
        activity = controller.get();
        OPEN.add(this);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the app: the recorder goes away (and stops being ApiClient's screen). */
    void close() {
        // remove returns false for a screen already closed, so the lifecycle teardown runs at most
        // once.
        if (OPEN.remove(this)) controller.pause().stop().destroy();
    }

    /**
     * Each close removes its own entry, so the loop always takes the head and ends when the list
     * is empty.
     */
    static void closeAll() {
        while (!OPEN.isEmpty()) OPEN.get(0).close();
    }

    /** Logs alice in on the launcher screen, hands the pending uploads to the service and opens the recorder the app starts. */
    static RecorderScreen logIn() {
        // Granting both permissions up front keeps permission prompts out of the tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // ServerTestCase.logIn returns the intent the login screen started, which must target the
        // recorder.
        Intent next = ServerTestCase.logIn("alice", "alice-dictee-2024");
        assertEquals(RecorderActivity.class.getName(), next.getComponent().getClassName());
        RecorderScreen screen = new RecorderScreen(next);
        // Every login starts with the loud tone, so takes default to A.
        screen.hear("A");
        screen.runServices();
        return screen;
    }

    /** Makes the microphone hear one of the sounds: a 440 Hz tone, loud (A), soft (B) or medium (C). */
    void hear(String sound) {
        // Generates three 30 s, 44.1 kHz, 440 Hz sine files with ffmpeg's lavfi source, one per
        // amplitude; -y lets a leftover folder be overwritten.
        if (sounds == null) {
            sounds = new File(System.getProperty("java.io.tmpdir"), "mic-sounds");
            sounds.mkdirs();
            for (int i = 0; i < SOUNDS.length; i++) {
                run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "aevalsrc=" + AMPLITUDES[i] + "*sin(2*PI*440*t):s=44100:d=30",
                        new File(sounds, SOUNDS[i] + ".wav").getPath());
            }
        }
        // Takes effect for recordings made after this call.
        System.setProperty("device.microphone", new File(sounds, sound + ".wav").getPath());
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The timer's "mm:ss,mmm" in seconds. */
    double timer() {
        // Splits on ':' and ','; "01:02,500" gives 60 + 2 + 0.5 = 62.5.
        String[] t = text(R.id.audioDuration).split("[:,]");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]) + Integer.parseInt(t[2]) / 1000.0;
    }

    void tap(int id) {
        view(id).performClick();
    }

    /** Lets time pass: the looper runs the app's timers and the screen draws the waveform every 50 ms. */
    void idle(double seconds) {
        // Steps the looper in slices of at most 50 ms and redraws after each; idle(0.12) runs 50,
        // 50, then 20 ms.
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        for (long now; (now = SystemClock.uptimeMillis()) < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, end - now)));
            frame();
        }
    }

    /** Robolectric draws no frames by itself; the waveform sizes its time line when drawn. */
    void frame() {
        draw(view(R.id.waveform));
    }

    private static Canvas draw(View v) {
        // createBitmap rejects a zero size, which a view gets before layout, so each side is at
        // least 1 pixel.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return canvas;
    }

    /** Taps record (or resume), records for about that long, taps again, waits for the merged take; returns the time recorded. */
    double record(double seconds) {
        // The time returned is measured between the two taps on the looper's clock, so it includes
        // any slice rounding in idle.
        long start = SystemClock.uptimeMillis();
        tap(R.id.recordButton);
        idle(seconds);
        long end = SystemClock.uptimeMillis();
        tap(R.id.recordButton);
        merged();
        return (end - start) / 1000.0;
    }

    /** Waits until the merging overlay is gone and the player is ready on the new take. */
    void merged() {
        // The overlay hiding alone is not enough; the player button enables once the new take is
        // loaded.
        ServerTestCase.waitUntil(() -> view(R.id.indicatorActivityLayout).getVisibility() == View.GONE && view(R.id.playerButton).isEnabled());
        idle(0.1);
    }

    File take() {
        // The take lives as finalRecord.m4a in the activity's cache folder.
        return new File(activity.getCacheDir(), "finalRecord.m4a");
    }

    double length() {
        return duration(take());
    }

    double pointer() {
        // Pointer time as held by the waveform fragment itself, not read from the screen.
        return ((WaveFormView) activity.getSupportFragmentManager().findFragmentById(R.id.waveform)).getPointerTime();
    }

    /** Drags the waveform with a finger, slowly (no fling), until the pointer is over that time. */
    void dragTo(double seconds) {
        View v = view(R.id.waveFormScrollView);
        // Pixels of scroll per second of take: scrollable width over the timer. With content 1300,
        // viewport 300 and a 2 s timer that is 500 px a second.
        double perSecond = (((ViewGroup) v).getChildAt(0).getWidth() - v.getWidth()) / timer();
        // The finger moves against the scroll: scrollX 1000 and a target of 0.6 s at 500 px/s give
        // a 700 px drag to the right.
        int dx = (int) Math.round(v.getScrollX() - seconds * perSecond);
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop() + 1;
        // The scroll view ignores movement within the touch slop, so slop + 1 pixels are added in
        // the drag's direction; a zero drag stays zero.
        dx += Integer.signum(dx) * slop;
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 100 ms apart spread the drag over a second.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        // Holding still at the end for 500 ms brings the release velocity near zero, so the scroll
        // view does not fling past the target.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(0.1);
    }

    /** The waveform as drawn, a letter a point: A loud, B soft, in lower case while the new segment is drawn over the take. */
    String waveform() {
        // Line events in the order the scroll view drew them.
        List<ShadowCanvas.LinePaintHistoryEvent> lines = lines(view(R.id.waveFormScrollView));
        int n = 0;
        float max = 0;
        // Leading vertical lines (startX == stopX) are the waveform's points; the scan ends at the
        // first non-vertical line and records the tallest point.
        for (; lines.get(n).startX == lines.get(n).stopX; n++) max = Math.max(max, Math.abs(lines.get(n).stopY - lines.get(n).startY));
        StringBuilder points = new StringBuilder();
        for (ShadowCanvas.LinePaintHistoryEvent line : lines.subList(0, n)) {
            // Points taller than half the tallest count as loud; the rest count as soft.
            String point = Math.abs(line.stopY - line.startY) > max / 2 ? "A" : "B";
            // after the points comes the base line, drawn with the waveform's own paint
            points.append(line.paint.getColor() == lines.get(n).paint.getColor() ? point : point.toLowerCase());
        }
        return points.toString();
    }

    static List<ShadowCanvas.LinePaintHistoryEvent> lines(View v) {
        // Draws the view once and collects every line event the shadow canvas recorded.
        ShadowCanvas canvas = shadowOf(draw(v));
        List<ShadowCanvas.LinePaintHistoryEvent> lines = new ArrayList<>();
        for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) lines.add(canvas.getDrawnLine(i));
        return lines;
    }

    /** The lowest point, in its own coordinates, at which a view draws a line or a text. */
    static float lowest(View v) {
        ShadowCanvas canvas = shadowOf(draw(v));
        float y = 0;
        // Takes the larger of each line's two ends; starting from 0 means the result is never
        // negative.
        for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) y = Math.max(y, Math.max(canvas.getDrawnLine(i).startY, canvas.getDrawnLine(i).stopY));
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) y = Math.max(y, canvas.getDrawnTextEvent(i).y);
        return y;
    }

    /** The time labels the time line draws. */
    List<String> timeLineLabels() {
        // Draws the time line fresh and reads back every text it drew, in drawing order.
        Canvas canvas = draw(view(R.id.timeLineBar));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) labels.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        return labels;
    }

    /** Which sound the take holds at each of these times (its loudness over 50 ms there). */
    String soundsAt(double... times) {
        // Splits the take into 2205-sample frames (50 ms at 44.1 kHz); astats resets for each
        // frame, and ametadata prints its RMS level to stdout.
        String out = run("ffmpeg", "-v", "error", "-i", take().getPath(), "-af",
                "asetnsamples=n=2205:p=0,astats=metadata=1:reset=1,ametadata=print:key=lavfi.astats.Overall.RMS_level:file=-",
                "-f", "null", "-");
        List<Double> levels = new ArrayList<>();
        // Keeps only the RMS lines; a silent frame reports "-inf", mapped to negative infinity.
        for (String line : out.split("\n")) {
            String db = line.substring(line.indexOf('=') + 1);
            if (line.startsWith("lavfi.astats.Overall.RMS_level=")) levels.add(db.endsWith("inf") ? Double.NEGATIVE_INFINITY : Double.parseDouble(db));
        }
        StringBuilder heard = new StringBuilder();
        for (double t : times) {
            // Frame index is the time over 50 ms; t = 1.0 reads frame 20.
            double db = levels.get((int) (t / 0.05));
            int best = 0;
            // Picks the sound whose expected level is nearest the measured one.
            for (int i = 1; i < SOUNDS.length; i++) {
                if (Math.abs(db - level(i)) < Math.abs(db - level(best))) best = i;
            }
            heard.append(SOUNDS[best]);
        }
        return heard.toString();
    }

    private static double level(int sound) {
        // A sine's RMS is its amplitude over the square root of 2, in dB relative to full scale:
        // about -9.0 for A, -29.0 for B and -18.9 for C.
        return 20 * Math.log10(AMPLITUDES[sound] / Math.sqrt(2));
    }

    /** Taps a button of the dialog in front. */
    void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Gives the click's handlers 50 ms to run.
        idle(0.05);
    }

    View dialogView(int id) {
        // Looks up a view in whichever dialog was shown last.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Send, a title typed into its dialog, then one of the dialog's buttons. */
    private void titleDialog(String title, int which) {
        // The first EditText in the send dialog's window takes the title.
        tap(R.id.sendButton);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(title);
        button(which);
    }

    /** Send with a title; the upload service the app starts runs as the system would. */
    void send(String title) {
        // The positive button confirms the send; starting the services then performs the upload.
        titleDialog(title, AlertDialog.BUTTON_POSITIVE);
        runServices();
    }

    /** Send with a title, then "choose recipients": the recipients screen the recorder starts. */
    ActivityController<SelectRecipientsActivity> chooseRecipients(String title) {
        // The neutral button leads to recipient selection instead of sending at once.
        titleDialog(title, AlertDialog.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser must be started for result with request code 2; returnResult relies on it.
        assertEquals(2, started.requestCode);
        // Pausing the recorder mirrors the system covering it with the chooser.
        controller.pause();
        return Robolectric.buildActivity(SelectRecipientsActivity.class, started.intent).setup();
    }

    /** The finished recipients screen hands its result back to the recorder, which comes to the front again. */
    void returnResult(ActivityController<? extends Activity> finished) {
        // The shadow keeps the result code and data after the chooser is destroyed.
        ShadowActivity shadow = shadowOf(finished.get());
        assertTrue(finished.get().isFinishing());
        finished.pause().stop().destroy();
        // Delivers the result against the intent the recorder started, then resumes it as the
        // system would.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), shadow.getResultCode(), shadow.getResultIntent());
        controller.resume();
        idle(0.05);
    }

    void layout(Activity a) {
        // Runs pending work, then lays the window out at a fixed 320 by 470 so lists and grids
        // create their child views.
        shadowOf(Looper.getMainLooper()).idle();
        a.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        a.getWindow().getDecorView().layout(0, 0, 320, 470);
    }

    Intent nextStarted() {
        // Robolectric removes the intent from its queue, so a second call returns the next one or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    void menu(int id) {
        ((Toolbar) view(R.id.recorderToolbar)).getMenu().performIdentifierAction(id, 0);
        // Gives the menu action 50 ms to run.
        idle(0.05);
    }

    /** The upload badge's count, or null when it is hidden. */
    String badge() {
        // The badge is the action view of the uploading item in the recorder's toolbar.
        View circle = ((Toolbar) view(R.id.recorderToolbar)).getMenu().findItem(R.id.uploadingAudio).getActionView().findViewById(R.id.gray_circle);
        return circle.getVisibility() == View.VISIBLE ? ((TextView) circle.findViewById(R.id.audio_uploading_text_view)).getText().toString() : null;
    }

    /** The text of the last banner shown on the screen in front. */
    String banner() {
        // The front activity is taken from the application's context holder; the last snackbar
        // text in tree order wins.
        Activity front = (Activity) MyApplication.getAppContext();
        TextView last = null;
        for (TextView t : findAll(front.getWindow().getDecorView(), TextView.class)) {
            if (t.getId() == android.support.design.R.id.snackbar_text) last = t;
        }
        return last == null ? null : last.getText().toString();
    }

    /** Starts the services the app asked for, as the system would. */
    void runServices() {
        // Drains every queued service start, including any queued while earlier services run.
        Intent intent;
        int id = 0;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                // Each service is built fresh and given a new start id, counted from 1 within this
                // call.
                Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
                // Started as the system does: onStartCommand on the main thread, answers arriving later.
                Robolectric.buildService(type, intent).create().get().onStartCommand(intent, 0, ++id);
            } catch (ClassNotFoundException e) {
                // A queued service whose class cannot be loaded fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /** Link images: the add tile, then the camera or the gallery, whose app hands back a picture. */
    void addImage(int source) throws Exception {
        GridView grid = grid();
        // The add tile is the grid's last item.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, 0);
        dialogView(source).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A 64 by 48 red picture made with ffmpeg stands for what the camera or gallery returns.
        File picture = File.createTempFile("picture", ".jpg");
        picture.deleteOnExit();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=red:s=64x48", "-frames:v", "1", picture.getPath());
        Intent result = null;
        if (source == R.id.cameraButton) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
            // The camera app writes the photo where the content address points: files/ (the provider's "images").
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("images", output.getPathSegments().get(0));
            Files.copy(picture.toPath(), new File(activity.getFilesDir(), output.getLastPathSegment()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
            // The gallery hands back a file address of the picture as result data.
            result = new Intent().setData(Uri.fromFile(picture));
        }
        // Sends the picture back as a successful result for the request, then lets the app handle
        // it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle(0.1);
    }

    GridView grid() {
        // Lets pending work run and lays the screen out so the grid, found inside the waveform,
        // has its tiles.
        idle(0.05);
        layout(activity);
        return find(view(R.id.waveform), GridView.class);
    }

    void longPress(GridView grid, int position) {
        View tile = grid.getChildAt(position);
        // Calls the long-click listener directly, skipping press timing.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, position, 0);
        idle(0.05);
    }

    /** Drags a seek bar's thumb to that value. */
    void seekTo(SeekBar bar, int value) {
        // Lays the dialog's root out first, as the seek bar has no width until then.
        bar.getRootView().measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        bar.getRootView().layout(0, 0, 320, bar.getRootView().getMeasuredHeight());
        // Thumb position for the value: e.g. width 320, paddings 16 each, max 5000 and value 2500
        // give 16 + 288 × 0.5 = 160.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (float) value / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Setting the progress afterwards makes the value exact, whatever rounding the touch
        // caused.
        bar.setProgress(value);
    }

    /** What the server answers to a request made with the app's session. */
    int serverStatus(String path) {
        try {
            // Builds the request from the app's Domain string, so it reaches the same server the
            // app uses.
            HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.Domain) + path).openConnection();
            android.content.SharedPreferences p = activity.getSharedPreferences("apiClient", 0);
            // Copies the three session headers the app stored in its apiClient preferences; a
            // missing one is sent empty.
            for (String[] h : new String[][]{{"access-token", "accessToken"}, {"client", "client"}, {"uid", "uid"}}) {
                c.setRequestProperty(h[0], p.getString(h[1], ""));
            }
            return c.getResponseCode();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static double duration(File file) {
        // ffprobe prints only the container duration in seconds, which is parsed after trimming
        // the newline.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    static double duration(byte[] bytes) throws Exception {
        // Writes the bytes to a temporary m4a so ffprobe can read them.
        File f = File.createTempFile("upload", ".m4a");
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        return duration(f);
    }

    static String sha256(byte[] bytes) throws Exception {
        // Hex of the SHA-256 digest, in the form the server stores as checksum.
        return Utils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    static String run(String... command) {
        try {
            // Merges stderr into stdout and reads it all before waiting, so a full pipe cannot
            // block the process; a non-zero exit fails with the output as message.
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            assertEquals(out, 0, p.waitFor());
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        // Fails with the type's simple name when nothing matches, otherwise returns the first
        // match in tree order.
        assertNotNull(type.getSimpleName(), all.isEmpty() ? null : all.get(0));
        return all.get(0);
    }

    /**
     * Depth-first and pre-order: the root comes before its children, and children in index order.
     */
    static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
