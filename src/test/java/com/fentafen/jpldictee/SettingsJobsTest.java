/*
 * Robolectric tests that drive the settings jobs end to end against the stub server started by
 * ServerTestCase. Each test logs in through the login screen, builds the recorder from the intent
 * that login starts, and opens settings from its menu. It then starts each follow-on screen from
 * the intent the app fired and checks both the views and the stub account state. The static
 * recorder fields carry the last opened recorder between helpers. Documents, document() and pick()
 * play the system file picker for the import jobs. frames() and waitUntil() move the paused main
 * looper so posted work and server answers land.
 */
package com.fentafen.jpldictee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fentafen.jpldictee.activities.DetailsWordsFileActivity;
import com.fentafen.jpldictee.activities.MatriceActivity;
import com.fentafen.jpldictee.activities.RecorderActivity;
import com.fentafen.jpldictee.activities.RegisterActivity;
import com.fentafen.jpldictee.activities.SettingsActivity;
import com.fentafen.jpldictee.activities.TrainingActivity;
import com.fentafen.jpldictee.activities.WordActivity;
import com.fentafen.jpldictee.activities.RecipientsActivities.ManageRecipientsActivity;
import com.fentafen.jpldictee.dev.AboutActivity;
import com.fentafen.jpldictee.dev.ThirdPartyLibsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The base class starts a fresh stub server before each test and stops it after, so account
 * changes made by one test do not reach the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends ServerTestCase {

    /**
     * Grants the permission on the shadow application before each test, so permission checks made
     * by the recording screens see it as granted.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    // ------------------------------------------------------------ helpers

    static RecorderActivity recorder;
    /**
     * Set by settings() on each call and overwritten by the next one. After a second openSettings
     * the recorder field is the second user's screen, which is what the language test reads.
     */
    static ActivityController<RecorderActivity> recorderScreen;

    /**
     * Use this when the test never has to move the settings screen through its lifecycle;
     * otherwise keep the controller from settings().
     */
    static SettingsActivity openSettings(String user, String password) {
        return settings(user, password).get();
    }

    /**
     * Login must finish before the recorder is built from its intent. getNextStartedActivity
     * consumes that intent, so it can be read only once. The recorder is paused and stopped last,
     * as the system does for a covered screen, so backTo can later restart it.
     */
    static ActivityController<SettingsActivity> settings(String user, String password) {
        recorderScreen = Robolectric.buildActivity(RecorderActivity.class, logIn(user, password)).setup();
        recorder = recorderScreen.get();
        shadowOf(recorder).clickMenuItem(R.id.go_to_settings);
        ActivityController<SettingsActivity> s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(recorder).getNextStartedActivity()).setup();
        recorderScreen.pause().stop();
        return s;
    }

    /** Back on a screen that another one covered. */
    static void backTo(ActivityController<?> c) {
        // Expects a stopped controller: restart then resume is the lifecycle of a covered screen
        // coming back to the front. frames() lets it redraw before the test reads its views.
        c.restart().resume();
        frames();
    }

    /**
     * Each settings row is a fragment, so the id names the fragment and its root view is the row.
     * An id without a fragment throws NullPointerException here.
     */
    static View row(SettingsActivity s, int id) {
        return s.getSupportFragmentManager().findFragmentById(id).getView();
    }

    /**
     * Idles after the click so that a dialog or a started screen exists before the next step looks
     * for it.
     */
    static void tapRow(SettingsActivity s, int id) {
        row(s, id).performClick();
        frames();
    }

    /**
     * Reads a TextView by id from a whole screen; the overload below does the same inside one list
     * row.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lets the screen draw: layouts and list rows appear. */
    static void frames() {
        // Advances the paused main looper clock by 100 ms and runs every task due in that window,
        // including delayed posts and layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Idles first because dialogs are often shown from posted work. The cast fails if the latest
     * dialog is not a support AlertDialog.
     */
    static AlertDialog dialog() {
        frames();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Takes a DialogInterface button constant such as BUTTON_POSITIVE or BUTTON_NEUTRAL, and
     * clicks it on the latest dialog.
     */
    static void press(int button) {
        dialog().getButton(button).performClick();
        frames();
    }

    /**
     * The snackbar shows up asynchronously, so this polls the decor view for its text view. The
     * one-element array carries the found view out of the lambda; waitUntil fails after 20
     * seconds.
     */
    static String banner(Activity a) {
        TextView[] t = new TextView[1];
        waitUntil(() -> (t[0] = a.getWindow().getDecorView().findViewById(R.id.snackbar_text)) != null);
        return t[0].getText().toString();
    }

    /**
     * Idles first so the RecyclerView has laid out its rows. findViewHolderForAdapterPosition
     * returns null for a position that is not laid out, and the access then throws.
     */
    static View rowAt(RecyclerView rv, int position) {
        frames();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void settingsScreenShowsTheUsersValues() {
        // The stub answers in months, so 6 should show as "6 mois".
        server.account("alice").conservationDuration = 6;
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        // The duration comes from the server after the screen opens, so the test polls instead of
        // reading it at once.
        waitUntil(() -> text(s, R.id.currentConservationDuration).equals("6 mois"));
        assertEquals("V : 2.1.5", text(s, R.id.versionText));
        assertEquals("Français", text(s, R.id.currentLanguage));
        // Empty because this account has no matrix selected yet.
        assertEquals("", text(s, R.id.currentMatriceUsed));
        for (int id : new int[]{R.id.editTypeOfSpeech, R.id.syncWord, R.id.editWord}) {
            assertFalse(row(s, id).isShown());
        }
        assertFalse(s.findViewById(R.id.currentTypeOfSpeech).isShown());
        // The reset row is shown while the speech-type and word rows above stay hidden.
        assertTrue(row(s, R.id.resetRow).isShown());
        // the in-house distribution gives every account the admin tools
        assertTrue(row(s, R.id.createNewUserRow).isShown());
    }

    @Test
    public void languageIsKeptPerUserAndUsedByTheRecorder() {
        ActivityController<SettingsActivity> sc = settings("alice", "alice-dictee-2024");
        SettingsActivity s = sc.get();
        tapRow(s, R.id.editLanguage);
        ((Spinner) dialog().findViewById(R.id.LanguageSpinner)).setSelection(1);
        // Confirming the dialog with index 1 selected, the second spinner entry, makes the label
        // read "Anglais".
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Anglais", text(s, R.id.currentLanguage));
        // Settings is fully destroyed before the recorder comes back, so the flag reflects what
        // was saved, not a live screen.
        sc.pause().stop().destroy();
        backTo(recorderScreen);
        assertEquals("🇬🇧", text(recorder, R.id.langButton));

        // A second login builds a new recorder, and the French flag read next is on that screen:
        // the English choice stayed with alice.
        SettingsActivity other = openSettings("support", "support-dictee-2024");
        assertEquals("Français", text(other, R.id.currentLanguage));
        assertEquals("🇫🇷", text(recorder, R.id.langButton));
    }

    @Test
    public void conservationDurationIsReadAndSentBack() {
        server.account("alice").conservationDuration = 2;
        ActivityController<SettingsActivity> c = settings("alice", "alice-dictee-2024");
        SettingsActivity s = c.get();
        waitUntil(() -> text(s, R.id.currentConservationDuration).equals("2 mois"));
        tapRow(s, R.id.editConservationDuration);
        // Picks the sixth entry of the list dialog (index 5); the assertion below shows this entry
        // is "1 an".
        dialog().getListView().performItemClick(null, 5, 5);
        // Choosing an entry does not close the dialog; only the positive button applies it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1 an", text(s, R.id.currentConservationDuration));
        c.pause().stop().destroy();
        // The server value is checked only after the screen is destroyed, and the "1 an" choice
        // arrives as 12 months.
        waitUntil(() -> server.account("alice").conservationDuration == 12);
    }

    @Test
    public void resetVoiceProfile() {
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        // Waits until the stub reports alice as subscribed before resetting, so the reset runs
        // against a connected session.
        waitUntil(() -> server.subscribed("alice"));
        tapRow(s, R.id.resetRow);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Profil vocal réinitialisé.", banner(s));
        assertFalse(server.account("alice").trainings.containsKey("Fr"));
    }

    @Test
    public void trainingAfterFirstLoginGoesOnToTheRecorder() {
        // bruno's first login leads to training rather than the recorder, and the extra marks that
        // the screen was reached from login.
        Intent next = logIn("bruno", "bruno-dictee-2024");
        assertTrue(next.getBooleanExtra("fromLoginClass", false));
        TrainingActivity t = start(next);
        waitUntil(() -> server.subscribed("bruno"));
        waitUntil(() -> t.findViewById(R.id.recordButton).isEnabled());
        String paragraph = text(t, R.id.paragraphText);
        assertTrue(paragraph, paragraph.length() > 40);
        assertFalse(t.findViewById(R.id.sendButton).isEnabled());
        t.findViewById(R.id.recordButton).performClick();
        // Advances the looper clock by six seconds so that the recording timer reads 00:06 without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(text(t, R.id.recordDuration).startsWith("00:06"));
        t.findViewById(R.id.recordButton).performClick();
        waitUntil(() -> t.findViewById(R.id.sendButton).isEnabled());
        t.findViewById(R.id.sendButton).performClick();
        // Peek does not consume the intent, so the get below can still take it once the screen has
        // started something.
        waitUntil(() -> shadowOf(t).peekNextStartedActivity() != null);
        Intent recorderIntent = shadowOf(t).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), recorderIntent.getComponent().getClassName());
        assertTrue(t.isFinishing());
        // The stub counts one French training for bruno once the upload is handled.
        assertEquals(1, (int) server.account("bruno").trainings.get("Fr"));
        // the count comes once the backend has trained, on the screen the app went on to
        assertEquals("Entraînement réussi. Entraînements réussis : 1", banner(start(recorderIntent)));
    }

    @Test
    public void trainAgainFromSettingsReturnsToSettings() {
        ActivityController<SettingsActivity> sc = settings("alice", "alice-dictee-2024");
        SettingsActivity s = sc.get();
        tapRow(s, R.id.retrainRow);
        TrainingActivity t = start(shadowOf(s).getNextStartedActivity());
        // Settings is stopped as if covered by the training screen, so backTo can bring it back
        // later.
        sc.pause().stop();
        waitUntil(() -> t.findViewById(R.id.recordButton).isEnabled());
        String first = text(t, R.id.paragraphText);
        t.findViewById(R.id.nextParagraphButton).performClick();
        // After asking for the next paragraph, the record button is off until a new text loads, so
        // both conditions are awaited together.
        waitUntil(() -> !text(t, R.id.paragraphText).equals(first) && t.findViewById(R.id.recordButton).isEnabled());
        t.findViewById(R.id.recordButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        t.findViewById(R.id.recordButton).performClick();
        waitUntil(() -> t.findViewById(R.id.sendButton).isEnabled());
        t.findViewById(R.id.sendButton).performClick();
        waitUntil(t::isFinishing);
        // Reached from settings, training finishes without starting anything, which hands control
        // back to the screen below.
        assertNull(shadowOf(t).getNextStartedActivity());
        backTo(sc);
        // The success banner is read on settings once it is back in front.
        assertEquals("Entraînement réussi. Entraînements réussis : 3", banner(s));
    }

    @Test
    public void manageRecipients() {
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        tapRow(s, R.id.editRecipient);
        ManageRecipientsActivity m = start(shadowOf(s).getNextStartedActivity());
        RecyclerView rv = m.findViewById(R.id.recyclerView);
        // The stub account holds two recipients; only the first is ticked by default.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("secretariat@example.com", text(rowAt(rv, 0), R.id.mailEdit));
        assertTrue(((CheckBox) rowAt(rv, 0).findViewById(R.id.toSendCheckBox)).isChecked());
        assertFalse(((CheckBox) rowAt(rv, 1).findViewById(R.id.toSendCheckBox)).isChecked());
        // edit, add, tick, delete, search
        ((EditText) rowAt(rv, 1).findViewById(R.id.mailEdit)).setText("archives@example.net");
        // Adding appends an empty row at position 2, which is filled and ticked next.
        m.findViewById(R.id.addButton).performClick();
        ((EditText) rowAt(rv, 2).findViewById(R.id.mailEdit)).setText("dr.petit@example.fr");
        ((CheckBox) rowAt(rv, 2).findViewById(R.id.toSendCheckBox)).performClick();
        // Deleting the first row takes the list from three rows to two.
        rowAt(rv, 0).findViewById(R.id.deleteButton).performClick();
        frames();
        assertEquals(2, rv.getAdapter().getItemCount());
        ((android.support.v7.widget.SearchView) m.findViewById(R.id.searchBar)).setQuery("petit", false);
        frames();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("dr.petit@example.fr", text(rowAt(rv, 0), R.id.mailEdit));
        ((android.support.v7.widget.SearchView) m.findViewById(R.id.searchBar)).setQuery("", false);
        // back with changes asks first
        m.onBackPressed();
        assertEquals(m.getString(R.string.QuitWithoutSaveRecipients), ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(m.isFinishing());
        shadowOf(m).clickMenuItem(R.id.save);
        waitUntil(m::isFinishing);
        // The saved list keeps the edited address and the new one, in that order, and the new one
        // carries isDefault true because it was ticked.
        assertEquals("[{\"email\":\"archives@example.net\",\"isDefault\":false},{\"email\":\"dr.petit@example.fr\",\"isDefault\":true}]",
                server.account("alice").recipients.toString());
    }

    /** The device's document provider, as the picker reaches it: a file's name and size. */
    public static class Documents extends ContentProvider {
        /**
         * Static, so the registered contents outlive a single test; entries are keyed by the last
         * path segment of the uri.
         */
        static final java.util.Map<String, byte[]> files = new java.util.HashMap<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Returns one row. Each requested column gets the byte length for SIZE and the file name
         * for any other column, such as the display name. An unregistered name throws on the
         * lookup.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String name = uri.getLastPathSegment();
                // The casts box the length as a Long, so the cursor reports SIZE as a number
                // rather than a string.
                values[i] = projection[i].equals(OpenableColumns.SIZE) ? (Object) (long) files.get(name).length : name;
            }
            c.addRow(values);
            return c;
        }

        /**
         * The picker flow only queries and reads, so the other provider calls are left as no-ops.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static Uri document(String name, byte[] data) {
        Documents.files.put(name, data);
        Robolectric.setupContentProvider(Documents.class, "documents");
        Uri uri = new Uri.Builder().scheme("content").authority("documents").appendPath(name).build();
        // the provider's pipe hands the content over in pieces, with nothing ready in advance
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.FilterInputStream(new java.io.ByteArrayInputStream(data)) {
            // Each read returns at most 64 bytes: a 100-byte file comes back as 64, then 36, then
            // -1. A reader has to loop until end of stream.
            @Override public int read(byte[] b, int off, int len) throws java.io.IOException { return super.read(b, off, Math.min(len, 64)); }
            // Reporting nothing available means a reader cannot size its buffer from available()
            // and still get the whole file.
            @Override public int available() { return 0; }
        });
        return uri;
    }

    /**
     * Builds the smallest zip holding a docx main part, word/document.xml, so the upload can be
     * compared byte for byte.
     */
    static byte[] docx() throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("word/document.xml"));
            z.write("<w:document/>".getBytes(StandardCharsets.UTF_8));
        }
        return b.toByteArray();
    }

    /**
     * Consumes the pending for-result request, checks that it is an open-document request, and
     * answers RESULT_OK with the uri as data, as the picker would.
     */
    static void pick(Activity a, Uri uri) {
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        frames();
    }

    /**
     * Walks the whole matrix job: import a docx, select it, save it, see it named in settings,
     * then delete it and save again.
     */
    @Test
    public void matrices() throws Exception {
        ActivityController<SettingsActivity> sc = settings("alice", "alice-dictee-2024");
        SettingsActivity s = sc.get();
        tapRow(s, R.id.manageMatrice);
        MatriceActivity m = start(shadowOf(s).getNextStartedActivity());
        RecyclerView rv = m.findViewById(R.id.matriceRecyclerView);
        shadowOf(m).clickMenuItem(R.id.append);
        byte[] docx = docx();
        pick(m, document("Compte rendu.docx", docx));
        // The row shows the file name without its .docx extension.
        assertEquals("Compte rendu", text(rowAt(rv, 0), R.id.matriceName));
        ((Switch) rowAt(rv, 0).findViewById(R.id.matriceSelected)).performClick();
        shadowOf(m).clickMenuItem(R.id.saveWords);
        waitUntil(m::isFinishing);
        assertEquals(1, server.account("alice").matrices.size());
        // The server holds exactly the bytes that were picked, so the chunked reads were joined
        // without loss.
        assertArrayEquals(docx, server.account("alice").matrices.get(0).bytes);
        int id = server.account("alice").matrices.get(0).id;
        // The selected matrix id is also kept on the device, and it drops to 0 after the deletion
        // below.
        assertEquals(id, Utils.getSelectedMatriceId(m));
        // Settings is paused and stopped before backTo restarts it, matching the lifecycle of a
        // covered screen.
        sc.pause().stop();
        backTo(sc);
        assertEquals("Compte rendu", text(s, R.id.currentMatriceUsed));

        tapRow(s, R.id.manageMatrice);
        MatriceActivity again = start(shadowOf(s).getNextStartedActivity());
        RecyclerView rv2 = again.findViewById(R.id.matriceRecyclerView);
        waitUntil(() -> rv2.getAdapter().getItemCount() == 1);
        assertTrue(((Switch) rowAt(rv2, 0).findViewById(R.id.matriceSelected)).isChecked());
        // The creation date shows as month-day-year and is checked against today.
        assertTrue(text(rowAt(rv2, 0), R.id.matriceCreatedAt).startsWith(new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date())));
        // A long click selects the row, which the delete menu item then removes.
        rowAt(rv2, 0).performLongClick();
        shadowOf(again).clickMenuItem(R.id.word_delete);
        assertEquals(0, rv2.getAdapter().getItemCount());
        shadowOf(again).clickMenuItem(R.id.saveWords);
        waitUntil(again::isFinishing);
        assertTrue(server.account("alice").matrices.isEmpty());
        assertEquals(0, Utils.getSelectedMatriceId(again));
    }

    /**
     * Walks the word job: add a word, delete one, view a group's details, import a text file as a
     * group, and save.
     */
    @Test
    public void customWords() throws Exception {
        server.account("alice").words.put("Fr", new JSONObject("{\"simple_words\":[{\"id\":1,\"writtenForm\":\"Dr Petit\",\"spokenForm\":\"docteur petit\",\"lang\":\"Fr\"}],"
                + "\"groups\":[{\"id\":2,\"title\":\"cardio.txt\",\"lang\":\"Fr\",\"words\":[{\"id\":3,\"writtenForm\":\"ECG\",\"spokenForm\":\"e c g\",\"lang\":\"Fr\"}]}]}"));
        // English words are stored too, but the list below shows only French entries.
        server.account("alice").words.put("En", new JSONObject("{\"simple_words\":[{\"id\":4,\"writtenForm\":\"Mr Small\",\"spokenForm\":\"\",\"lang\":\"En\"}],\"groups\":[]}"));
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        WordActivity w = start(new Intent(s, WordActivity.class));
        RecyclerView rv = w.findViewById(R.id.wordRecyclerView);
        // Four rows come from the French data: the "Files" header, the cardio.txt group, one more
        // row, and "Dr Petit" at position 3.
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("Files", text(rowAt(rv, 0), R.id.titleHeader));
        assertEquals("cardio.txt", text(rowAt(rv, 1), R.id.titleFile));
        assertEquals("Dr Petit", text(rowAt(rv, 3), R.id.titleWord));
        // add a word
        shadowOf(w).clickMenuItem(R.id.append);
        // The add dialog's fields sit in the first child of its custom panel; the first field
        // takes the written form.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("Hôpital Nord");
        press(DialogInterface.BUTTON_POSITIVE);
        // The new word adds one row, taking the count from 4 to 5.
        assertEquals(5, rv.getAdapter().getItemCount());
        // delete Dr Petit
        rowAt(rv, 3).performLongClick();
        shadowOf(w).clickMenuItem(R.id.word_delete);
        assertEquals(4, rv.getAdapter().getItemCount());
        // a group's details
        rowAt(rv, 1).performClick();
        DetailsWordsFileActivity d = start(shadowOf(w).getNextStartedActivity());
        RecyclerView drv = d.findViewById(R.id.detailsRecyclerView);
        assertEquals("cardio.txt", ((android.support.v7.widget.Toolbar) d.findViewById(R.id.detailToolbar)).getTitle());
        assertEquals("ECG", text(rowAt(drv, 0), R.id.titleWord));
        // import a file of words as a group
        shadowOf(w).clickMenuItem(R.id.append);
        // The neutral button of the add dialog starts a file import instead of a single word.
        press(DialogInterface.BUTTON_NEUTRAL);
        // One word per line, written form then spoken form after a semicolon; the check below
        // reads "samu" as the first word's spoken form.
        pick(w, document("urgences.txt", "SAMU;samu\nSMUR".getBytes(StandardCharsets.UTF_8)));
        // The imported file appears as a new group at position 2, after cardio.txt.
        assertEquals("urgences.txt", text(rowAt(rv, 2), R.id.titleFile));
        // save
        shadowOf(w).clickMenuItem(R.id.saveWords);
        waitUntil(w::isFinishing);
        JSONObject saved = server.account("alice").words.get("Fr");
        JSONArray words = saved.getJSONArray("simple_words");
        // Only the added word remains among the simple words, because Dr Petit was deleted before
        // saving.
        assertEquals(1, words.length());
        assertEquals("Hôpital Nord", words.getJSONObject(0).getString("writtenForm"));
        JSONArray groups = saved.getJSONArray("groups");
        assertEquals("ECG", groups.getJSONObject(0).getJSONArray("words").getJSONObject(0).getString("writtenForm"));
        assertEquals("samu", groups.getJSONObject(1).getJSONArray("words").getJSONObject(0).getString("spokenForm"));
    }

    @Test
    public void createNewUserFromAdminTools() {
        // The support account sees the admin header, and its create-user row leads to
        // registration.
        SettingsActivity s = openSettings("support", "support-dictee-2024");
        assertTrue(row(s, R.id.headerAdminTools).isShown());
        tapRow(s, R.id.createNewUserRow);
        Intent register = shadowOf(s).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(start(register).findViewById(R.id.registerButton).isShown());
    }

    /**
     * Follows About to the third-party libraries screen and checks that the ffmpeg label's link
     * opens a view intent for the same address.
     */
    @Test
    public void aboutAndThirdPartyLibraries() {
        SettingsActivity s = openSettings("alice", "alice-dictee-2024");
        tapRow(s, R.id.aboutRow);
        AboutActivity a = start(shadowOf(s).getNextStartedActivity());
        ArrayList<View> found = new ArrayList<>();
        // The link to the libraries screen is found by its text because the test has no id for it.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.about_third_party_libs), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ThirdPartyLibsActivity libs = start(shadowOf(a).getNextStartedActivity());
        TextView label = libs.findViewById(R.id.ffmpegLabel);
        assertTrue(label.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) label.getText()).getSpans(0, label.length(), URLSpan.class);
        assertEquals("https://ffmpeg.org", links[0].getURL());
        // Clicking the span goes through the same path as a tap, so a view intent should be
        // started.
        links[0].onClick(label);
        Intent browser = shadowOf(libs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ffmpeg.org", browser.getDataString());
    }
}
