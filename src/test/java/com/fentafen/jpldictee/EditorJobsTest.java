/*
 * Drives the editor screen under Robolectric against a stub server, as a user would, then checks
 * the edited audio with ffmpeg and ffprobe. Each test logs in with a microphone that hears a file
 * and opens an audio either by server id or as a local copy. The helpers build on one another:
 * open waits through settle, and settle draws a frame so the waveform sizes its time line. point
 * scrolls the waveform at 100 pixels per second, and record, cut and select are built on point and
 * tap. tone writes sources whose peak follows src, and pcm with level reads the peak around a
 * time, so each stretch of an edited file can be traced to source or microphone.
 */
package com.fentafen.jpldictee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentafen.jpldictee.Services.UpdateAudioUploadService;
import com.fentafen.jpldictee.SoundFileRingdroidUtilities.SoundFile;
import com.fentafen.jpldictee.activities.EditorActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.interfaces.WebSocketInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;
import server.StubServer;

/**
 * The editor (EditorActivity), opened as the audio list's long-press Edit opens it: "id" for a
 * server audio, "audioData" for a local one. The recording is a 4 s tone whose loudness rises
 * from 5 % to 65 % (level 5 + 15 t), and the microphone hears a 95 % tone, so each part of an
 * edited file tells where it comes from.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest extends ServerTestCase {
    /**
     * Percent level above which a stretch counts as microphone sound. The microphone tone peaks at
     * 95 %, while a 4 s source never passes 5 + 15·4 = 65 %, so 85 keeps the two apart with
     * margin.
     */
    static final int LOUD = 85;
    /**
     * Application context prepared by logInAlice before each test.
     */
    Context ctx;

    @Before
    public void logInAlice() throws Exception {
        // Runs before each test, so every test starts with static state reset, the recording
        // permission granted and the microphone file in place.
        ctx = aliceLoggedInWithLoudMicrophone();
    }

    @After
    public void micBack() {
        // System properties live for the whole JVM, so clearing this one keeps the microphone path
        // out of tests run later.
        System.clearProperty("device.microphone");
    }

    /**
     * Shared with EditorRulesTest. It resets static state, logs in and writes a 10 s, 880 Hz
     * microphone tone at amplitude 0.95. Ten seconds is longer than any recording these tests
     * make.
     */
    static Context aliceLoggedInWithLoudMicrophone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each test gets a new files dir while statics stay: as in a new process, the app copies
        // its ffmpeg again and no recorder screen of an earlier test listens to the client.
        java.lang.reflect.Field ffmpeg = AudioProcessingUtils.class.getDeclaredField("ffmpeg");
        ffmpeg.setAccessible(true);
        // The target object is null because the field is static.
        ffmpeg.set(null, null);
        ApiClient.getInstance().setRecordInterface(null);
        // Granted on the shadow application, so the app's permission checks for recording pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        logIn("alice", "alice-dictee-2024");
        File mic = new File(ctx.getCacheDir(), "mic.wav");
        ffmpeg("-f", "lavfi", "-i", "aevalsrc=0.95*sin(2*PI*880*t):s=44100:d=10", mic.getPath());
        System.setProperty("device.microphone", mic.getPath());
        return ctx;
    }

    @Test
    public void serverAudioShowsNameLanguageWaveformAndPlays() throws Exception {
        // Uploads a 4 s "En" tone, opens it by id and checks name, flag, bytes identical to the
        // server's copy, and the 4 s total.
        int id = upload(server, ctx, "Visite Dupont", "En", 4);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("id", id));
        assertEquals("Visite Dupont", text(ed, R.id.nameField));
        assertEquals("🇬🇧", text(ed, R.id.userLangButton));
        assertArrayEquals(server.audios("alice").get(0).bytes, Files.readAllBytes(editorFile(ed).toPath()));
        assertEquals("00:04,000", text(ed, R.id.totalDuration));
        // The waveform's content beyond one screen width has one pixel per height value that
        // SoundFile computes from the same file.
        double[] heights = SoundFile.create(editorFile(ed).getPath(), fraction -> true).computeDoublesHeights();
        assertEquals(heights.length, ed.waveFormView.getContentWidth() - ed.waveFormView.getWidth());

        // Each play call advances the paused clock, so 1000 ms here moves the pointer by about 1
        // s, within 0.15 s.
        tap(ed, R.id.playerButton);
        play(ed, 1000);
        assertEquals(1.0, ed.waveFormView.getPointerTime(), 0.15);
        assertTrue(text(ed, R.id.currentTime), text(ed, R.id.currentTime).startsWith("00:01"));
        // The drag takes about 700 ms of clock time (ten 50 ms moves, then a 200 ms hold) and
        // moves the waveform 160 pixels to the left. The pointer time is read where the finger
        // lets go.
        double at = drag(ed, 160);
        assertEquals(2.5, at, 0.2);
        play(ed, 500);
        assertEquals(at + 0.5, ed.waveFormView.getPointerTime(), 0.15);
    }

    @Test
    public void localAudioOpensFromItsCopyOnDisk() throws Exception {
        AudioData local = saveLocal(ctx, "Note locale", "De", 4);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        assertEquals("Note locale", text(ed, R.id.nameField));
        assertEquals("🇩🇪", text(ed, R.id.userLangButton));
        assertEquals("00:04,000", text(ed, R.id.totalDuration));
        assertArrayEquals(Files.readAllBytes(localFile(ctx, local).toPath()), Files.readAllBytes(editorFile(ed).toPath()));
        // 4 s at one pixel per 10 ms gives 400 pixels of content past the view width; 401 ± 2
        // allows for rounding at the ends.
        assertEquals(401, ed.waveFormView.getContentWidth() - ed.waveFormView.getWidth(), 2);
        tap(ed, R.id.playerButton);
        play(ed, 1000);
        assertEquals(1.0, ed.waveFormView.getPointerTime(), 0.15);
        // Opening and playing a local audio sends nothing to the server.
        assertTrue(server.audios("alice").isEmpty());
    }

    @Test
    public void renameAndChooseLanguage() throws Exception {
        AudioData local = saveLocal(ctx, "Note locale", "De", 4);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        type(ed, "Compte rendu Martin");
        tap(ed, R.id.userLangButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner languages = dialog.findViewById(R.id.LanguageSpinner);
        // The language dialog starts on "Français" even though this audio is "De".
        assertEquals("Français", languages.getSelectedItem());
        // Chooses "Italien" by its label, whatever its position in the spinner.
        for (int i = 0; i < languages.getCount(); i++) {
            if (languages.getItemAtPosition(i).equals("Italien")) languages.setSelection(i);
        }
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("🇮🇹", text(ed, R.id.userLangButton));

        // Saving closes the editor and rewrites the same local entry: its file name is unchanged,
        // while its name and language ("It") are new.
        shadowOf(ed).clickMenuItem(R.id.save);
        assertTrue(ed.isFinishing());
        List<AudioData> stored = Utils.loadOfLocal(ctx);
        assertEquals(1, stored.size());
        assertEquals("Compte rendu Martin", stored.get(0).getName());
        assertEquals("It", stored.get(0).getLang());
        assertEquals(local.getNameFile(), stored.get(0).getNameFile());
    }

    @Test
    public void addReplaceAndCutAreHeardInTheNewFile() throws Exception {
        AudioData local = saveLocal(ctx, "Note locale", "Fr", 4);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        File f = editorFile(ed);

        // S[x,y] means source seconds x to y and M(n) means n seconds of microphone. Adding at 2.0
        // for 1200 ms makes the file a seconds longer, and a is measured on the clock.
        double a = record(ed, 2.0, R.id.leftEditionButton, 1200);     // S[0,2] M(a) S[2,4]
        assertEquals(4 + a, length(f), 0.25);
        short[] s = pcm(f);
        assertEquals(src(1.5), level(s, 1.5), 3);
        // The level window is ±50 ms, so 1.94 and 2.06 sit just clear of the boundary at 2.0. The
        // first is source (about 35 %) and the second is microphone.
        assertTrue(level(s, 1.94) < LOUD);
        assertTrue(level(s, 2.06) > LOUD);
        // Source second 2.5 now sits a seconds later.
        assertEquals(src(2.5), level(s, 2.5 + a), 3);

        // Replacing overwrites S[1,1+b] in place, so the length stays 4 + a and second 1.75 is
        // still source, at src(1.75) = 31.25 %.
        double b = record(ed, 1.0, R.id.rightEditionButton, 400);     // S[0,1] M(b) S[1+b,2] M(a) S[2,4]
        assertEquals(4 + a, length(f), 0.25);
        s = pcm(f);
        assertEquals(src(0.7), level(s, 0.7), 3);
        assertTrue(level(s, 1 + b / 2) > LOUD);
        assertEquals(src(1.75), level(s, 1.75), 3);

        // Removes the first 0.5 s, so source second 0.7 moves to 0.2 in the file.
        cut(ed, 0.5, R.id.leftEditionButton);                          // cut to start: S[0.5,1] ...
        assertEquals(3.5 + a, length(f), 0.25);
        assertEquals(src(0.7), level(pcm(f), 0.2), 3);

        // The file is now S[0.5,1] M(b) S[1+b,2] M(a) S[2,4], so source u ≥ 2 sits at u − 0.5 + a.
        // Cutting at 3.0 + a therefore ends at source 3.5, and 2.8 + a reads source 3.3.
        cut(ed, 3.0 + a, R.id.rightEditionButton);                      // cut to end: ... S[2,3.5]
        assertEquals(3.0 + a, length(f), 0.25);
        assertEquals(src(3.3), level(pcm(f), 2.8 + a), 3);

        // With the same mapping, 1.7 + a to 2.7 + a is source 2.2 to 3.2. Keeping it leaves 1 s,
        // and 0.5 s in is source 2.7.
        select(ed, 1.7 + a, 2.7 + a);                                  // keep S[2.2,3.2]
        tap(ed, R.id.leftEditionButton);
        settle(ed);
        assertEquals(1.0, length(f), 0.15);
        assertEquals(src(2.7), level(pcm(f), 0.5), 3);

        // In the 1 s file, 0.3 to 0.6 is source 2.5 to 2.8. Removing it leaves 0.7 s: 0.15 reads
        // source 2.35 and 0.5 reads source 3.0.
        select(ed, 0.3, 0.6);                                          // cut S[2.5,2.8]: S[2.2,2.5] S[2.8,3.2]
        tap(ed, R.id.rightEditionButton);
        settle(ed);
        assertEquals(0.7, length(f), 0.15);
        s = pcm(f);
        assertEquals(src(2.35), level(s, 0.15), 3);
        assertEquals(src(3.0), level(s, 0.5), 3);
    }

    @Test
    public void saveWritesLocalInPlaceAndPatchesServerAudio() throws Exception {
        AudioData local = saveLocal(ctx, "Note locale", "Fr", 4);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        // A local save writes the cut file over the same local file, so the entry's file name
        // stays and its length becomes 2.5 s.
        cut(ed, 2.5, R.id.rightEditionButton);
        shadowOf(ed).clickMenuItem(R.id.save);
        assertTrue(ed.isFinishing());
        assertEquals(2.5, length(localFile(ctx, local)), 0.15);
        assertEquals(local.getNameFile(), Utils.loadOfLocal(ctx).get(0).getNameFile());

        List<AudioData> pushed = new ArrayList<>();
        ApiClient.getInstance().setWebSocketInterface(new WebSocketInterface() {
            public void socketCreate(AudioData audio) { }
            // Synchronized on the list, because waitUntil reads it while the client adds to it.
            public void socketUpdate(AudioData audio) { synchronized (pushed) { pushed.add(audio); } }
            public void socketDelete(int id) { }
        });
        int id = upload(server, ctx, "Visite Dupont", "En", 4);
        ed = open(new Intent(ctx, EditorActivity.class).putExtra("id", id));
        cut(ed, 3.0, R.id.rightEditionButton);
        byte[] edited = Files.readAllBytes(editorFile(ed).toPath());
        // Back with unsaved edits asks whether to save, and the positive button saves and closes.
        ed.onBackPressed();
        assertEquals(ctx.getString(R.string.save_before_quit_settings), dialogMessage());
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ed.isFinishing());

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateAudioUploadService.class.getName(), service.getComponent().getClassName());
        // The started service is run by hand, which sends the edited file to the server.
        Robolectric.buildService(UpdateAudioUploadService.class, service).create().startCommand(0, 1);
        Store.Audio audio = server.audios("alice").get(0);
        waitUntil(() -> audio.bytes.length == edited.length && audio.status.equals("is_transcribed"));
        assertArrayEquals(edited, audio.bytes);
        // The cast truncates ffprobe's seconds to a whole number, which is what the server's
        // duration is compared with.
        assertEquals((int) length(editorFile(ed)), audio.duration);
        assertEquals("Visite Dupont", audio.name);
        // Passes once the socket reports an update for this id carrying the server's new duration.
        waitUntil(() -> { synchronized (pushed) { return pushed.stream().anyMatch(p -> p.getId() == id && p.getDuration() == audio.duration); } });
        // Passes once no pending local entry with this id is left.
        waitUntil(() -> Utils.loadOfLocal(ctx).stream().noneMatch(pending -> pending.getId() == id));
    }

    // ---------------------------------------------------------------- what a user does

    /** Uploads a recording of the given length through the app's own client; returns its server id. */
    static int upload(StubServer server, Context ctx, String name, String lang, double seconds) throws Exception {
        // Posts through ApiClient, then waits for exactly one transcribed audio for alice. A
        // second upload in the same test would never meet that condition.
        File file = tone(ctx, seconds);
        ApiClient.getInstance().postAudio(null, ctx, new AudioData(name, file.getPath(), null, seconds * 1000, lang, null, 0), false);
        waitUntil(() -> server.audios("alice").size() == 1 && server.audios("alice").get(0).status.equals("is_transcribed"));
        return server.audios("alice").get(0).id;
    }

    /** Keeps a recording on the phone only, as the recorder does when it cannot send it. */
    static AudioData saveLocal(Context ctx, String name, String lang, double seconds) throws Exception {
        Utils.saveInLocal(new AudioData(name, tone(ctx, seconds).getPath(), null, seconds * 1000, lang, null, 0), ctx, "alice");
        // Takes the first local entry, so callers save one local audio per test.
        return Utils.loadOfLocal(ctx).get(0);
    }

    static EditorActivity open(Intent intent) {
        // Opening waits through settle, so callers get an editor that has finished loading.
        EditorActivity ed = start(intent);
        settle(ed);
        return ed;
    }

    /** Waits until a load or edit is over: no progress bar, the controls enabled. */
    static void settle(EditorActivity ed) {
        // The progress bars are checked with null, so the wait expects them to be removed from the
        // view tree, not just hidden.
        waitUntil(() -> ed.findViewById(R.id.processingProgressBar) == null && ed.findViewById(R.id.loadingProgressBar) == null
                && ed.findViewById(R.id.playerButton).isEnabled() && ed.findViewById(R.id.toggleSelectionModeButton).isEnabled());
        frame(ed);
    }

    /** Draws a frame, as the screen would: the waveform sizes its time line when drawn. */
    static void frame(Activity a) {
        // Idling first lets pending layout run. Drawing the decor view onto a bitmap of its own
        // size then runs each onDraw, and the last idle runs what drawing posted.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the time pass, frame by frame. */
    static void play(Activity a, long ms) {
        // With Robolectric's paused looper, idleFor advances SystemClock, so 1000 ms is twenty
        // passes of 50 ms, each drawing a frame.
        for (long t = SystemClock.uptimeMillis(); SystemClock.uptimeMillis() - t < ms; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame(a);
        }
    }

    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // The assertion message names the view's resource, so a disabled or hidden control shows
        // which one it was.
        assertTrue(a.getResources().getResourceEntryName(id) + " can be tapped", v.isEnabled() && v.isShown());
        v.performClick();
    }

    static void type(EditorActivity ed, String name) {
        EditText field = ed.findViewById(R.id.nameField);
        // Focus comes first, so the field behaves as when a user types into it.
        field.requestFocus();
        field.setText(name);
    }

    /** Drags the waveform dx pixels to the left with a finger; returns the pointer time where it is let go. */
    static double drag(EditorActivity ed, int dx) {
        View v = ed.findViewById(R.id.waveFormScrollView);
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // Presses at x = 200, moves left in ten steps 50 ms apart, holds 200 ms, then lifts at 200
        // − dx. All events share the down time t.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 200 - dx * i / 10f, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200 - dx, y, 0));
        return ed.waveFormView.getPointerTime();
    }

    /** Moves the pointer to a time (one waveform pixel per 10 ms), or to the end. */
    static void point(EditorActivity ed, double seconds) {
        // end is the largest scroll. Seconds times 100 gives pixels, clamped to end, so 99 s lands
        // at the end of a 4 s file.
        int end = ed.waveFormView.getContentWidth() - ed.waveFormView.getWidth();
        ed.findViewById(R.id.waveFormScrollView).scrollTo(Math.min(end, (int) Math.round(seconds * 100)), 0);
        frame(ed);
    }

    /** Records with the add (left) or replace (right) button from a time; returns the seconds recorded. */
    static double record(EditorActivity ed, double from, int button, long ms) {
        point(ed, from);
        // Total shown before recording, used to check that adding grows the total while it is
        // still recording.
        double before = millis(text(ed, R.id.totalDuration));
        long t = SystemClock.uptimeMillis();
        tap(ed, button);
        play(ed, ms);
        // Elapsed clock time. Since play steps by 50 ms, a 1200 ms request records 1200 ms.
        long recorded = SystemClock.uptimeMillis() - t;
        if (button == R.id.leftEditionButton) {
            // Only the add button grows the total, since replacing overwrites existing sound.
            assertEquals("the total counts the speech added", before + recorded, millis(text(ed, R.id.totalDuration)), 50);
        }
        // The second tap stops the recording.
        tap(ed, button);
        settle(ed);
        return recorded / 1000.0;
    }

    /** One cursor at a time, then cut to start (left) or to end (right). */
    static void cut(EditorActivity ed, double at, int button) {
        point(ed, at);
        // Selection mode with a single cursor at the pointer makes the left button cut to start
        // and the right button cut to end.
        tap(ed, R.id.toggleSelectionModeButton);
        frame(ed);
        tap(ed, button);
        settle(ed);
    }

    static void select(EditorActivity ed, double from, double to) {
        point(ed, from);
        tap(ed, R.id.toggleSelectionModeButton);
        point(ed, to);
        // Sets the second cursor at the current pointer, after the first was placed at from.
        tap(ed, R.id.secondCursorButton);
        frame(ed);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the click's posted work before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "mm:ss,mmm" in ms. */
    static double millis(String time) {
        // "00:04,000" splits on ':' and ',' into 00, 04 and 000, which gives (0·60 + 4)·1000 + 0 =
        // 4000.
        String[] p = time.split("[:,]");
        return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 1000 + Integer.parseInt(p[2]);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one is closed.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    static File editorFile(Context c) {
        // Fixed cache file that the editor works on. Callers pass the activity as the Context.
        return new File(c.getCacheDir(), "editorAudio.m4a");
    }

    static File localFile(Context ctx, AudioData local) {
        // Local copies sit under a folder named after the user in the cache directory.
        return new File(ctx.getCacheDir(), "alice/" + local.getNameFile());
    }

    // ---------------------------------------------------------------- sound

    /** The level of the test recording at t seconds, in percent. */
    static double src(double t) {
        // Matches tone's amplitude (0.05 + 0.15 t) in percent; for example, t = 2 gives 35 %.
        return 5 + 15 * t;
    }

    static File tone(Context c, double seconds) throws Exception {
        File f = File.createTempFile("tone", ".m4a", c.getCacheDir());
        // A 440 Hz sine whose amplitude grows with t, encoded as AAC in an MP4 container.
        ffmpeg("-f", "lavfi", "-i", "aevalsrc=(0.05+0.15*t)*sin(2*PI*440*t):s=44100:d=" + seconds, "-c:a", "aac", "-f", "mp4", f.getPath());
        return f;
    }

    static void ffmpeg(String... args) throws Exception {
        // -v error keeps output to errors, and -y overwrites the target. The assertion fails the
        // test on any nonzero exit.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** The length in seconds, as ffprobe reads it. */
    static double length(File f) throws Exception {
        // csv=p=0 prints the bare duration number, which is parsed after trimming.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return Double.parseDouble(out);
    }

    /** The decoded samples, mono at 8 kHz. */
    static short[] pcm(File f) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", f.getPath(), "-f", "s16le", "-ac", "1", "-ar", "8000", "-").start();
        byte[] b = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        short[] s = new short[b.length / 2];
        // s16le is little-endian: the low byte is masked to 0..255, and the high byte keeps its
        // sign through the shift.
        for (int i = 0; i < s.length; i++) s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        return s;
    }

    /** The peak level around t seconds, in percent. */
    static double level(short[] s, double t) {
        int peak = 0;
        // The window is ±50 ms, that is 400 samples at 8 kHz, clamped to the samples there are.
        // For t = 1.5 it covers samples 11600 to 12399.
        for (int i = Math.max(0, (int) ((t - 0.05) * 8000)); i < Math.min(s.length, (int) ((t + 0.05) * 8000)); i++) {
            peak = Math.max(peak, Math.abs(s[i]));
        }
        // The peak as a percent of full scale 32767.
        return peak * 100 / 32767.0;
    }
}
