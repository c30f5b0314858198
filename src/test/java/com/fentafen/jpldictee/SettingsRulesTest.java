/*
 * Robolectric tests of rules enforced on screens reached from settings, plus direct checks of how
 * server JSON is read back. The rules covered are recipient address validation, the recipient
 * search, pictures linked to a recording, date and language parsing, matrix document checks and a
 * training upload the server refuses. Each screen test opens a screen from SettingsActivity
 * through helpers statically imported from SettingsJobsTest and drives its views. It then checks
 * both what the screen shows and the account state held by the inherited server.
 */
package com.fentafen.jpldictee;

import static com.fentafen.jpldictee.SettingsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentafen.jpldictee.activities.MatriceActivity;
import com.fentafen.jpldictee.activities.SettingsActivity;
import com.fentafen.jpldictee.activities.SubscriptionActivity;
import com.fentafen.jpldictee.activities.TrainingActivity;
import com.fentafen.jpldictee.activities.RecipientsActivities.ManageRecipientsActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsObjectsDatas.Matrice;
import com.fentafen.jpldictee.customsObjectsDatas.WordGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends ServerTestCase {

    @Before
    public void grant() {
        // Microphone access is granted before every test so the recording and training screens can
        // record without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Reads the title of the dialog returned by dialog(); a missing dialog or a dialog without a
     * title view ends in a NullPointerException.
     */
    static String title() {
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void anInvalidRecipientAddressBlocksTheSave() {
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        tapRow(s, R.id.editRecipient);
        ManageRecipientsActivity m = start(shadowOf(s).getNextStartedActivity());
        RecyclerView rv = m.findViewById(R.id.recyclerView);
        // Waiting for the account's two existing recipients puts the added row at adapter position
        // 2.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Snapshot used later to prove that no rejected save changed the server's list.
        String before = server.account("alice").recipients.toString();
        m.findViewById(R.id.addButton).performClick();
        View added = rowAt(rv, 2);
        CheckBox tick = added.findViewById(R.id.toSendCheckBox);
        // an untouched new row, no domain suffix, a space, a missing @, a one-letter suffix
        for (String address : new String[]{"", "jean@hopital", "jean dupont@example.fr", "jean.example.fr", "jean@example.f"}) {
            ((EditText) added.findViewById(R.id.mailEdit)).setText(address);
            assertFalse(address, tick.isEnabled());
            shadowOf(m).clickMenuItem(R.id.save);
            assertEquals(m.getString(R.string.invalid), title());
            dialog().dismiss();
            // Running frames() after the dismissal lets any finish it triggers show up before
            // isFinishing is checked.
            frames();
            assertFalse(m.isFinishing());
        }
        // Across all five attempts, no save reached the server.
        assertEquals(before, server.account("alice").recipients.toString());
        ((EditText) added.findViewById(R.id.mailEdit)).setText("jean@example.fr");
        assertTrue(tick.isEnabled());
        shadowOf(m).clickMenuItem(R.id.save);
        waitUntil(m::isFinishing);
        // The two existing recipients plus the new one.
        assertEquals(3, server.account("alice").recipients.length());
    }

    @Test
    public void theRecipientSearchWaitsForTheList() {
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        server.account("alice").subscriptionStatus = "unpaid";
        tapRow(s, R.id.editRecipient);
        ManageRecipientsActivity m = start(shadowOf(s).getNextStartedActivity());
        // peekNextStartedActivity waits for the redirect to the subscription screen without
        // consuming it; the recipient list is never loaded.
        waitUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
        dialog().dismiss();
        // back from the subscription screen, the user types a search on the empty screen
        m.findViewById(R.id.search_button).performClick();
        EditText field = m.findViewById(R.id.search_src_text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The key is not taken: with no list loaded, the search field accepts no input.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aLinkedFileThatIsNoPictureKeepsTheLogo() throws Exception {
        // as on a device, the decoder gives nothing for a file that is no picture
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        RecorderScreen rec = RecorderScreen.logIn();
        rec.record(1);
        rec.tap(R.id.linkImageButton);
        GridView grid = rec.grid();
        // The first grid cell receives the file that is not a picture; the second cell later
        // receives a real image through addImage.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        rec.dialogView(R.id.galleryButton).performClick();
        File notAPicture = File.createTempFile("notes", ".jpg");
        notAPicture.deleteOnExit();
        // Answers the gallery request as if the user had picked the temporary file.
        shadowOf(rec.activity).receiveResult(shadowOf(rec.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        rec.idle(0.1);
        rec.addImage(R.id.galleryButton);
        waitUntil(() -> ((ImageView) rec.grid().getChildAt(1).findViewById(R.id.linkedImageView)).getDrawable() instanceof BitmapDrawable);
        // The first cell's drawable stays non-bitmap, meaning the logo is kept because decoding
        // gave nothing.
        assertFalse(((ImageView) rec.grid().getChildAt(0).findViewById(R.id.linkedImageView)).getDrawable() instanceof BitmapDrawable);
        rec.tap(R.id.linkImageButton);
        rec.send("Avec une note");
        waitUntil(() -> server.audios("alice").size() == 1);
        // Both linked files go out with the audio, including the one that is not a picture.
        assertEquals(2, server.audios("alice").get(0).images.length());
        RecorderScreen.closeAll();
    }

    @Test
    public void serverDatesKeepTheirSecondsAndMayEndInZ() throws Exception {
        String iso = "2024-03-05T10:59:30.500Z";
        // The expected text is built in the JVM's default time zone. In UTC,
        // "2024-03-05T10:59:30.500Z" gives "03-05-2024 10:59": the pattern drops the seconds and
        // the fraction, but they must still parse.
        String shown = new SimpleDateFormat("MM-dd-yyyy HH:mm").format(Date.from(Instant.parse(iso)));
        assertEquals(shown, new Matrice(new JSONObject().put("id", 1).put("name", "CR").put("filename", "CR.docx").put("created_at", iso)).getCreatedAt());
        JSONObject audio = new JSONObject().put("id", 1).put("name", "Visite").put("checksum", "").put("duration", 2.0)
                .put("transcription_status", "is_transcribed").put("updated_at", iso).put("lang", "Fr");
        // Audio's updated_at must come out in the same format as the matrix's created_at.
        assertEquals(shown, AudioData.audioDataFromJson(audio).getUpdateDate());
    }

    @Test
    public void aWordGroupFromTheServerKeepsItsLanguage() throws Exception {
        // the save sends each group back through toJson
        JSONObject group = new JSONObject().put("id", 2).put("title", "cardio.txt").put("lang", "En").put("words", new JSONArray());
        // Round-trips a server group through fromJson and toJson; "En" must survive instead of
        // being replaced.
        assertEquals("En", WordGroup.fromJson(group).toJson().getString("lang"));
    }

    @Test
    public void onlyADocxDocumentBecomesAMatrix() throws Exception {
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        tapRow(s, R.id.manageMatrice);
        MatriceActivity m = start(shadowOf(s).getNextStartedActivity());
        RecyclerView rv = m.findViewById(R.id.matriceRecyclerView);
        // a .doc file, offered by the picker, is refused on the device
        shadowOf(m).clickMenuItem(R.id.append);
        // The .doc name is refused on the device before any upload, even though the bytes are a
        // real docx; the list stays empty.
        pick(m, document("Ancien modèle.doc", docx()));
        assertEquals(m.getString(R.string.incompatibleFile), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rv.getAdapter().getItemCount());
        // a text file named .docx is refused by the server; the screen stays with the row unsaved
        shadowOf(m).clickMenuItem(R.id.append);
        // The .docx name passes the device check, so a row is added even though the bytes are
        // plain text.
        pick(m, document("Notes.docx", "pas un document".getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, rv.getAdapter().getItemCount());
        shadowOf(m).clickMenuItem(R.id.saveWords);
        waitUntil(() -> dialog() != null && dialog().isShowing());
        // The refusal message comes from the server and is shown trimmed in the dialog.
        assertEquals("Notes.docx is not a .docx document.", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().trim());
        assertFalse(m.isFinishing());
        // The screen stays open, and the server stored no matrix.
        assertTrue(server.account("alice").matrices.isEmpty());
    }

    @Test
    public void aTrainingTheServerRefusesKeepsTheTake() {
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        tapRow(s, R.id.retrainRow);
        TrainingActivity t = start(shadowOf(s).getNextStartedActivity());
        View send = t.findViewById(R.id.sendButton);
        // The record button is used only once it is enabled.
        waitUntil(() -> t.findViewById(R.id.recordButton).isEnabled());
        t.findViewById(R.id.recordButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        t.findViewById(R.id.recordButton).performClick();
        assertTrue(send.isEnabled());
        // the subscription ends while the screen is open: the server refuses the upload
        server.account("alice").subscriptionStatus = "unpaid";
        send.performClick();
        waitUntil(() -> shadowOf(t).peekNextStartedActivity() != null);
        // The server's refusal sends the user to SubscriptionActivity while the training screen
        // stays open underneath.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your subscription has ended. Please contact our sales team to renew it.",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().trim());
        assertFalse(t.isFinishing());
        // Send stays enabled, so the recorded take can be sent again after renewal.
        assertTrue(send.isEnabled());
        // The refused upload left the account's Fr training count at 2.
        assertEquals(2, (int) server.account("alice").trainings.get("Fr"));
    }
}
