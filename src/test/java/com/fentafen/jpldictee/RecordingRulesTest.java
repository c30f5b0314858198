package com.fentafen.jpldictee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fentafen.jpldictee.TimeLineBar.TimeLineBar;
import com.fentafen.jpldictee.WaveFormView.WaveFormScrollView;
import com.fentafen.jpldictee.activities.RecipientsActivities.SelectRecipientsActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules the recording jobs rest on: how a new segment is merged, the trial cap, recipients, refused uploads. */
@RunWith(RobolectricTestRunner.class)
public class RecordingRulesTest extends ServerTestCase {
    private RecorderScreen rec;

    @Before
    public void logInToRecorder() {
        rec = RecorderScreen.logIn();
    }

    @After
    public void leaveRecorders() {
        RecorderScreen.closeAll();
    }

    /** Append at the end, replace until, replace a range, replace until the end: each keeps the rest in order. */
    @Test
    public void segmentsMergeIntoTheTakeAtThePointer() throws Exception {
        double a = rec.record(2.5);
        rec.dragTo(a);
        rec.hear("C");
        double c = rec.record(1);
        assertEquals(a + c, rec.length(), 0.2);
        assertEquals("AC", rec.soundsAt(a / 2, a + c / 2));

        rec.dragTo(0);
        rec.hear("B");
        double b = rec.record(0.5);
        assertEquals(a + c, rec.length(), 0.2);
        assertEquals("BAC", rec.soundsAt(b / 2, (b + a) / 2, a + c / 2));

        rec.dragTo(1.3);
        double at = rec.pointer();
        double b2 = rec.record(0.5);
        assertEquals(a + c, rec.length(), 0.2);
        assertEquals("BABAC", rec.soundsAt(b / 2, (b + at) / 2, at + b2 / 2, (at + b2 + a) / 2, a + c / 2));
        assertEquals(a + c, rec.timer(), 0.2);

        rec.dragTo(a + c / 2);
        at = rec.pointer();
        rec.hear("A");
        double a2 = rec.record(1);
        assertEquals(at + a2, rec.length(), 0.2);
        assertEquals("CA", rec.soundsAt((a + at) / 2, at + a2 / 2));
        // nothing made on the way is left behind
        assertEquals(0, rec.activity.getFilesDir().listFiles((dir, name) -> name.startsWith("jpldictee")).length);
        assertEquals(0, rec.activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".ts")).length);
    }

    /** The points of a segment recorded over the take take the place of the old ones, inside the take and past its end. */
    @Test
    public void reRecordedPointsReplaceTheOldOnes() throws Exception {
        rec.record(1);
        rec.hear("B");
        for (double at : new double[]{0.3, 0.8}) {
            rec.dragTo(at);
            rec.tap(R.id.recordButton);
            rec.idle(0.5);
            String drawn = rec.waveform();
            rec.tap(R.id.recordButton);
            assertEquals(drawn.toUpperCase(), rec.waveform());
            rec.merged();
        }
    }

    /** A merge to the end of the take that ffmpeg cannot make still hands the take back. */
    @Test
    public void failedMergeToTheEndStillNotifies() throws Exception {
        rec.record(1);
        boolean[] notified = {false};
        File missing = new File(rec.activity.getCacheDir(), "missing.m4a");
        new AudioProcessingUtils(rec.activity).mergeRecordedAudio(() -> notified[0] = true, rec.take().getPath(), missing.getPath(), 0.5, 5, 1);
        waitUntil(() -> notified[0]);
    }

    /** A trial take ends at 40 s: resuming at its end is refused, and a segment from 38 s stops after 2 s. */
    @Test
    public void trialCapShrinksByTheMergePoint() throws Exception {
        String banner = rec.activity.getString(R.string.trial_record_duration_restriction_upgrade_account, 40);
        rec.tap(R.id.recordButton);
        rec.idle(41);
        rec.merged();
        assertEquals(40.0, rec.length(), 0.1);
        rec.idle(3);
        rec.tap(R.id.recordButton);
        rec.idle(0.5);
        assertEquals(banner, rec.banner());
        assertEquals(40.0, rec.length(), 0.1);
        assertTrue(rec.view(R.id.playerButton).isEnabled());

        rec.dragTo(38);
        double at = rec.pointer();
        rec.hear("B");
        rec.tap(R.id.recordButton);
        rec.idle(40 - at + 0.5);
        assertEquals(banner, rec.banner());
        rec.merged();
        assertEquals(40.0, rec.length(), 0.2);
        assertEquals("AB", rec.soundsAt(at - 1, 39.5));
    }

    /** A device without Bluetooth records all the same. */
    @Test
    public void recordsWithoutBluetooth() throws Exception {
        rec.close();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        rec = RecorderScreen.logIn();
        assertEquals(rec.record(1), rec.length(), 0.1);
    }

    /** The player of each merged take is released for the next, and the last when the screen closes. */
    @Test
    public void playersAreReleased() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        rec.record(0.5);
        rec.record(0.5);
        rec.close();
        assertEquals(2, players.size());
        for (MediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Placed lower in their parent, on a shape background, the waveform and its time line draw within their own bounds. */
    @Test
    public void waveformAndTimeLineDrawWithinTheirBounds() throws Exception {
        rec.record(1);
        View waveform = rec.view(R.id.waveFormScrollView);
        TimeLineBar timeLine = (TimeLineBar) rec.view(R.id.timeLineBar);
        ((ViewGroup.MarginLayoutParams) waveform.getLayoutParams()).topMargin = 40;
        ((ViewGroup.MarginLayoutParams) timeLine.getLayoutParams()).topMargin = 30;
        timeLine.setBackground(new GradientDrawable());
        waveform.requestLayout();
        timeLine.requestLayout();
        rec.layout(rec.activity);
        assertEquals(40, waveform.getTop());
        assertEquals(30, timeLine.getTop());
        assertTrue(RecorderScreen.lowest(waveform) <= waveform.getHeight());
        for (int orientation : new int[]{0, 1}) {
            timeLine.setOrientationAdapter(orientation);
            assertTrue(RecorderScreen.lowest(timeLine) <= timeLine.getHeight());
        }
    }

    /** A waveform built in code or with a default style draws with its paints; a time line keeps the margin of its layout. */
    @Test
    public void waveformAndTimeLineBuiltAnyWayDraw() {
        TimeLineBar timeLine = new TimeLineBar(rec.activity, Robolectric.buildAttributeSet().addAttribute(R.attr.scalesBorderMargin, "6").build());
        new FrameLayout(rec.activity).addView(timeLine, 320, 30);
        timeLine.layout(0, 0, 320, 30);
        float top = 30;
        for (ShadowCanvas.LinePaintHistoryEvent line : RecorderScreen.lines(timeLine)) top = Math.min(top, line.stopY);
        assertEquals(6, top, 0);
        for (WaveFormScrollView waveform : new WaveFormScrollView[]{new WaveFormScrollView(rec.activity), new WaveFormScrollView(rec.activity, null, 0)}) {
            waveform.setTimeLineBar(timeLine);
            waveform.appendNewAmplitudePoint(0.5f);
            waveform.layout(0, 0, 100, 100);
            for (ShadowCanvas.LinePaintHistoryEvent line : RecorderScreen.lines(waveform)) assertNotNull(line.paint);
        }
    }

    /** An address that is not one cannot be ticked; unticked, it does not stop the others being sent. */
    @Test
    public void invalidRecipientAddressesCannotBeChosen() throws Exception {
        rec.record(1);
        ActivityController<SelectRecipientsActivity> chooser = rec.chooseRecipients("Adresses");
        RecyclerView list = chooser.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        chooser.get().findViewById(R.id.addButton).performClick();
        rec.layout(chooser.get());
        View row = list.getChildAt(2);
        CheckBox box = RecorderScreen.find(row, CheckBox.class);
        EditText mail = RecorderScreen.find(row, EditText.class);
        mail.setText("docteur.roux@example");
        assertFalse(box.isEnabled());
        assertEquals(chooser.get().getResources().getColor(R.color.colorAccent), ((ColorDrawable) row.findViewById(R.id.backgroundCell).getBackground()).getColor());
        mail.setText("docteur.roux@example.net");
        assertTrue(box.isEnabled());
        assertEquals(chooser.get().getResources().getColor(R.color.blueMailCell), ((ColorDrawable) row.findViewById(R.id.backgroundCell).getBackground()).getColor());
        box.performClick();
        mail.setText("docteur.roux@");
        assertFalse(box.isChecked());
        RecorderScreen.find(list.getChildAt(0), CheckBox.class).performClick();
        ((Toolbar) chooser.get().findViewById(R.id.recipentsToolbar)).getMenu().performIdentifierAction(R.id.send, 0);
        rec.returnResult(chooser);
        waitUntil(() -> server.audios("alice").size() == 1 && rec.badge() == null);
        assertEquals(List.of("secretariat@example.com"), server.audios("alice").get(0).recipients);
    }

    /** An upload the server refuses stays on the device, once, and goes at a later login. */
    @Test
    public void refusedUploadIsKeptForTheNextLogin() throws Exception {
        server.account("alice").maxSpaceUsage = 1000;
        rec.record(1);
        rec.send("Trop lourd");
        waitUntil(() -> rec.badge() == null);
        assertEquals(rec.activity.getString(R.string.save_in_local), rec.banner());
        List<AudioData> kept = Utils.loadOfLocal(rec.activity);
        assertEquals(1, kept.size());
        File copy = new File(rec.activity.getCacheDir(), "alice/" + kept.get(0).getNameFile());
        assertTrue(copy.exists());

        rec.close();
        rec = RecorderScreen.logIn();
        waitUntil(() -> rec.badge() == null);
        assertEquals(1, Utils.loadOfLocal(rec.activity).size());
        assertTrue(server.audios("alice").isEmpty());

        server.account("alice").maxSpaceUsage = 100 * 1024 * 1024;
        rec.close();
        rec = RecorderScreen.logIn();
        waitUntil(() -> server.audios("alice").size() == 1 && rec.badge() == null);
        assertEquals("Trop lourd", server.audios("alice").get(0).name);
        assertTrue(Utils.loadOfLocal(rec.activity).isEmpty());
        assertFalse(copy.exists());
    }
}
