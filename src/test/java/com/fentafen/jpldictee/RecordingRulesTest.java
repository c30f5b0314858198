package com.fentafen.jpldictee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentafen.jpldictee.activities.RecipientsActivities.SelectRecipientsActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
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
