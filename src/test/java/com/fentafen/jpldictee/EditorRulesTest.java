/*
 * Checks the rules the editor's jobs depend on, using EditorJobsTest's helpers imported statically
 * and the same login with a microphone file. The tests cover a name refused on save, a save before
 * a server audio's details arrive, selections at the file's start and end, a first cursor dragged
 * past the second, speech added at either end, the trial length cap, and a download that fails
 * after the audio is deleted. Levels are read through src and level as in EditorJobsTest, and the
 * helpers banner and find look up the Snackbar text.
 */
package com.fentafen.jpldictee;

import static com.fentafen.jpldictee.EditorJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.jpldictee.activities.EditorActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The rules the editor's jobs rest on: the name on save, a save before the audio has come back, the
 * selection bounds, a dragged cursor, the trial cap, a failed download.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest extends ServerTestCase {
    /**
     * Application context prepared before each test.
     */
    private Context ctx;

    @Before
    public void logInAlice() throws Exception {
        ctx = aliceLoggedInWithLoudMicrophone();
    }

    @After
    public void micBack() {
        // Clears the JVM-wide microphone property so it does not reach later tests.
        System.clearProperty("device.microphone");
    }

    @Test
    public void nameShorterThanThreeIsRefusedOnSave() throws Exception {
        AudioData local = saveLocal(ctx, "Note locale", "Fr", 2);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        // Two characters, below the three the name needs.
        type(ed, "ab");
        shadowOf(ed).clickMenuItem(R.id.save);
        assertEquals(ctx.getString(R.string.enter_valid_name), dialogMessage());
        assertFalse(ed.isFinishing());
        // The refused save leaves the stored name as it was.
        assertEquals("Note locale", Utils.loadOfLocal(ctx).get(0).getName());
    }

    @Test
    public void saveBeforeTheServerAudioHasComeBackKeepsTheEditorOpen() throws Exception {
        int id = upload(server, ctx, "Visite Dupont", "En", 2);
        // Nothing runs on the screen's thread in between, so the audio's details have not come back.
        EditorActivity ed = Robolectric.buildActivity(EditorActivity.class,
                new Intent(ctx, EditorActivity.class).putExtra("id", id)).create().start().resume().get();
        type(ed, "Visite Martin");
        shadowOf(ed).clickMenuItem(R.id.save);
        // With no looper idling, the details have not been applied, so the save leaves the editor
        // open.
        assertFalse(ed.isFinishing());
    }

    @Test
    public void selectionBounds() throws Exception {
        AudioData local = saveLocal(ctx, "Note locale", "Fr", 4);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        File f = editorFile(ed);

        // 99 clamps to the end, so the selection covers the whole file. Cutting it is refused with
        // a dialog, and the file stays 4 s.
        select(ed, 0, 99);                                 // the whole file cannot be cut
        tap(ed, R.id.rightEditionButton);
        assertEquals(ctx.getString(R.string.edition_invalid_selection), dialogMessage());
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4.0, length(f), 0.05);
        // The right button still offers to cut a selection, so the selection survives the refusal
        // until deleteCursors removes it.
        assertEquals(ctx.getString(R.string.cut_selection), text(ed, R.id.rightEditionButton));
        tap(ed, R.id.deleteCursors);

        // Cutting 0 to 1 leaves S[1,4], so 0.2 in the file is source 1.2.
        select(ed, 0, 1);                                  // cut from the start: S[1,4]
        tap(ed, R.id.rightEditionButton);
        settle(ed);
        assertEquals(3.0, length(f), 0.15);
        assertEquals(src(1.2), level(pcm(f), 0.2), 3);

        // File second 1 is source 2, and the end clamps, so keeping leaves S[2,4].
        select(ed, 1, 99);                                 // keep up to the end: S[2,4]
        tap(ed, R.id.leftEditionButton);
        settle(ed);
        assertEquals(2.0, length(f), 0.15);
        assertEquals(src(2.2), level(pcm(f), 0.2), 3);

        // The file is now S[2,4], so cutting from second 1 to the end leaves S[2,3], and 0.8 reads
        // source 2.8.
        select(ed, 1, 99);                                 // cut to the end: S[2,3]
        tap(ed, R.id.rightEditionButton);
        settle(ed);
        assertEquals(1.0, length(f), 0.15);
        assertEquals(src(2.8), level(pcm(f), 0.8), 3);

        // Keeping 0 to 0.5 of S[2,3] leaves S[2,2.5], and 0.3 reads source 2.3.
        select(ed, 0, 0.5);                                // keep from the start: S[2,2.5]
        tap(ed, R.id.leftEditionButton);
        settle(ed);
        assertEquals(0.5, length(f), 0.15);
        assertEquals(src(2.3), level(pcm(f), 0.3), 3);
    }

    @Test
    public void firstCursorDraggedPastTheSecondAndToTheRightEdge() throws Exception {
        AudioData local = saveLocal(ctx, "Note locale", "Fr", 4);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        select(ed, 0.5, 1.0);
        View first = ed.findViewById(R.id.firstCursor);
        int scroll = ed.waveFormView.getScrollX(), edge = ed.waveFormView.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        // The press lands inside the first cursor's view. The move takes it to 20 pixels short of
        // the waveform's right edge, past the second cursor.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, edge, 10, 0));
        assertNull(ed.findViewById(R.id.secondCursor));    // one cursor is left, and the buttons say so
        assertEquals(ctx.getString(R.string.cut_to_end), text(ed, R.id.rightEditionButton));
        // Forty queued tasks are run one by one while the finger is held, so the repeated
        // scrolling happens before the release.
        for (int i = 0; i < 40; i++) {                     // held at the edge, the view scrolls on
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, edge, 10, 0));
        assertTrue(ed.waveFormView.getScrollX() > scroll);
    }

    @Test
    public void speechAddedAtTheStartOrAtTheEnd() throws Exception {
        AudioData local = saveLocal(ctx, "Note locale", "Fr", 2);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        File f = editorFile(ed);
        // From 0 the microphone goes in before all the source: M(a) S[0,2].
        double a = record(ed, 0, R.id.leftEditionButton, 500);       // M(a) S[0,2]
        assertEquals(2 + a, length(f), 0.25);
        short[] s = pcm(f);
        assertTrue(level(s, a / 2) > LOUD);
        assertEquals(src(0.5), level(s, a + 0.5), 3);

        // 99 clamps to the end, so b seconds of microphone are appended. The source ends b seconds
        // before the end, so 0.3 s earlier is source 1.7.
        double b = record(ed, 99, R.id.leftEditionButton, 500);      // M(a) S[0,2] M(b)
        double length = length(f);
        assertEquals(2 + a + b, length, 0.3);
        s = pcm(f);
        assertEquals(src(1.7), level(s, length - b - 0.3), 3);
        assertTrue(level(s, length - b / 2) > LOUD);
    }

    @Test
    public void trialCapBlocksAddingAndStopsReplacing() throws Exception {
        AudioData local = saveLocal(ctx, "Note longue", "Fr", 39.6);
        EditorActivity ed = open(new Intent(ctx, EditorActivity.class).putExtra("audioData", local));
        // Adding at 20 s into a 39.6 s note is refused with the trial banner, and the button still
        // offers to add.
        point(ed, 20);
        tap(ed, R.id.leftEditionButton);
        assertEquals(ctx.getString(R.string.trial_record_duration_restriction), banner(ed));
        assertEquals(ctx.getString(R.string.add_speech), text(ed, R.id.leftEditionButton));

        // Replacing may extend the file up to 40 s, so after 2.5 s the recording stops at the cap
        // with the banner, and the file is 40.0 s.
        point(ed, 38.6);                                   // 1.4 s left under the 40 s cap
        tap(ed, R.id.rightEditionButton);
        play(ed, 2500);
        settle(ed);
        assertEquals(ctx.getString(R.string.trial_record_duration_restriction), banner(ed));
        File f = editorFile(ed);
        assertEquals(40.0, length(f), 0.15);
        assertTrue(level(pcm(f), 39.3) > LOUD);

        // At the end there is nothing to replace, and the refusal leaves play and add enabled.
        point(ed, 99);                                     // nothing left to replace: refused, the editor stays usable
        tap(ed, R.id.rightEditionButton);
        assertTrue(ed.findViewById(R.id.playerButton).isEnabled());
        assertTrue(ed.findViewById(R.id.leftEditionButton).isEnabled());
    }

    @Test
    public void failedDownloadLeavesNothingToEdit() throws Exception {
        int id = upload(server, ctx, "Visite Dupont", "En", 2);
        // create() starts asking for the details; the second before the delete gives that request
        // time to go out.
        ActivityController<EditorActivity> opening = Robolectric.buildActivity(EditorActivity.class,
                new Intent(ctx, EditorActivity.class).putExtra("id", id)).create();
        // While its details come back, the audio is deleted elsewhere: the download then fails.
        Thread.sleep(1000);
        ApiClient.getInstance().deleteAudioById(null, ctx, id);
        // Waits up to 10 s for the server to have no audio left for alice, failing otherwise.
        for (long end = System.currentTimeMillis() + 10000; !server.audios("alice").isEmpty(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        EditorActivity ed = opening.start().resume().visible().get();
        // The details still arrive, so the name shows while the file itself cannot be had.
        waitUntil(() -> text(ed, R.id.nameField).equals("Visite Dupont"));
        play(ed, 2000);
        // After 2 s, play and add stay disabled because there is no file to work on.
        assertFalse(ed.findViewById(R.id.playerButton).isEnabled());
        assertFalse(ed.findViewById(R.id.leftEditionButton).isEnabled());
    }

    /** The text of the banner (Snackbar) shown on the screen, or null. */
    static String banner(EditorActivity ed) {
        // Idles first so a Snackbar posted by the last action is in the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = find(ed.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    static TextView find(View v, int id) {
        // Depth-first search that returns the first view with the id, cast to TextView, or null if
        // none matches.
        if (v.getId() == id) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }
}
