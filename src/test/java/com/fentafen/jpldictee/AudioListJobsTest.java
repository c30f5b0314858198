/*
 * Robolectric tests of the audio list, reached as a user reaches it: log in, open the recorder and
 * pick its go_to_audios menu item. Static helpers record takes with MediaRecorder over simulated
 * main-looper time. They place each take either on the stub server through ApiClient.postAudio or
 * on the device through Utils.saveInLocal, then read the rows back out of the RecyclerView. The
 * tests tap, long-press and select rows and check the rows, the player, the dialogs, the banners
 * and the server's store. AudioListRulesTest reuses these helpers by static import; most of them
 * idle the main looper first so that pending layout and click work has run.
 */
package com.fentafen.jpldictee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentafen.jpldictee.Services.NewAudioUploadService;
import com.fentafen.jpldictee.activities.AudiosActivity;
import com.fentafen.jpldictee.activities.EditorActivity;
import com.fentafen.jpldictee.activities.RecipientsActivities.SelectRecipientsActivity;
import com.fentafen.jpldictee.activities.RecorderActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsUIObjects.PlayPauseButton;
import com.fentafen.jpldictee.enumerations.PlayerButtonState;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.Store;
import server.StubServer;

/** The audio list (AudiosActivity), opened from the recorder's menu as the user does. */
@RunWith(RobolectricTestRunner.class)
public class AudioListJobsTest extends ServerTestCase {

    /**
     * The Robolectric application, used as the Context for files, preferences and broadcasts.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due. This simulated
     * time drives recording length and playback progress.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A take of that length from the device's microphone. */
    static File take(String name, int seconds) throws Exception {
        // The take goes in the cache directory, named after the recording with an .m4a suffix.
        File f = new File(app().getCacheDir(), name + ".m4a");
        MediaRecorder r = new MediaRecorder();
        r.setAudioSource(MediaRecorder.AudioSource.MIC);
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        r.setOutputFile(f.getPath());
        r.prepare();
        r.start();
        // The take spans the main-looper time advanced between start and stop: 3 seconds idles
        // 3000 ms.
        idle(seconds * 1000L);
        r.stop();
        r.release();
        return f;
    }

    /** The recording as RecorderActivity.save builds it (duration in ms). */
    static AudioData record(String name, int seconds) throws Exception {
        // The duration is passed in milliseconds, so 3 seconds becomes 3000.0, with language "Fr".
        return new AudioData(name, take(name, seconds).getPath(), null, seconds * 1000.0, "Fr", null, 0);
    }

    /** A recording whose upload failed: kept on the device as ApiClient.postAudio keeps it. */
    static void keepUnsent(String name, int seconds) throws Exception {
        Utils.saveInLocal(record(name, seconds), app(), "alice");
    }

    /** Uploads a take as the recorder's upload service does and waits for its transcription. */
    static void upload(StubServer server, String name, int seconds) throws Exception {
        // The new audio will sit at index before. The wait also needs an is_transcribed status and
        // an empty local list, so the upload was not kept as unsent.
        int before = server.audios("alice").size();
        ApiClient.getInstance().postAudio(null, app(), record(name, seconds), false);
        waitUntil(() -> server.audios("alice").size() == before + 1
                && "is_transcribed".equals(server.audios("alice").get(before).status) && Utils.loadOfLocal(app()).isEmpty());
    }

    static RecorderActivity recorder() {
        // Logs in with the test account and starts the activity the login leads to.
        return start(logIn("alice", "alice-dictee-2024"));
    }

    /** The recorder's menu item go_to_audios, then the list the app opens, once loaded. */
    static AudiosActivity openList(RecorderActivity rec) {
        // Picking the menu item records the started intent, which is then launched. The list
        // counts as loaded once its spinner is GONE.
        shadowOf(rec).clickMenuItem(R.id.go_to_audios);
        AudiosActivity list = start(shadowOf(rec).getNextStartedActivity());
        waitUntil(() -> list.findViewById(R.id.loadingSpinner).getVisibility() == View.GONE);
        return list;
    }

    static View row(AudiosActivity list, int position) {
        // Idling first lets a pending layout bind holders. A position with no laid-out view has no
        // holder, and that case returns null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Each row as the user reads it: name|duration|date. */
    static List<String> rows(AudiosActivity list) {
        List<String> out = new ArrayList<>();
        // The count comes from the adapter, so it includes rows with no view yet.
        int n = ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            View v = row(list, i);
            // A row inserted since the last layout pass has no view yet.
            out.add(v == null ? "?|" : text(v, R.id.nameLabel) + "|" + text(v, R.id.durationLabel) + "|" + text(v, R.id.updateDateLabel));
        }
        return out;
    }

    static List<String> names(AudiosActivity list) {
        List<String> out = new ArrayList<>();
        // Keeps the text before the first '|': "Brouillon|00:04|" gives "Brouillon".
        for (String r : rows(list)) out.add(r.substring(0, r.indexOf('|')));
        return out;
    }

    /** Long-presses a row and taps the item with that title in the popup menu. */
    static void longPress(AudiosActivity list, int position, int title) {
        // The long press opens a popup menu, and its ListView is taken from the last view added to
        // the window manager. Items are matched by title, and if none matches the helper fails
        // with an AssertionError.
        row(list, position).performLongClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager())).getViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().equals(list.getString(title))) {
                // Clicks item i with no view, passing i as both position and id, then idles so the
                // item's handler runs.
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + list.getString(title));
    }

    /**
     * A depth-first search that returns the first view of that type, the root included, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static boolean shows(View v, String text) {
        // A TextView with exactly that text counts only if isShown, meaning it and all its
        // ancestors are visible. The search stops at the first shown match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.isShown();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Whether a banner (NotificationBanner's Snackbar) with that text shows on the screen. */
    static boolean banner(Activity a, int text) {
        // Idling lets a posted Snackbar attach before the decor view is searched.
        shadowOf(Looper.getMainLooper()).idle();
        return shows(a.getWindow().getDecorView(), a.getString(text));
    }

    static AlertDialog dialog() {
        // The most recent dialog Robolectric saw, cast to the support AlertDialog the app uses.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm() {
        // Clicks the positive button, then idles so the click's work on the main thread has run.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PlayPauseButton playerButton(AudiosActivity list, int position) {
        View v = row(list, position);
        // Null when the row has no view, as happens after the player has moved to another row.
        return v == null ? null : v.findViewById(R.id.playerButton);
    }

    /** The file the player of that row plays. */
    static File played(AudiosActivity list, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        // Reads the holder's private cellPlayerAudioPath by reflection; it is the file path handed
        // to the player.
        return new File((String) ReflectionHelpers.getField(h, "cellPlayerAudioPath"));
    }

    /** Another device signed in as alice sends one request; returns the HTTP status. */
    static int otherClient(String method, String path, String body) throws Exception {
        // The Domain string resource is the server's base URL. A separate sign-in yields fresh
        // access-token, client and uid headers, and send copies them onto the second request so it
        // acts as another session for the same account.
        String domain = app().getString(R.string.Domain);
        HttpURLConnection session = send(domain + "/auth/sign_in", "POST", "{\"username\":\"alice\",\"password\":\"alice-dictee-2024\"}", null);
        return send(domain + path, method, body, session).getResponseCode();
    }

    private static HttpURLConnection send(String url, String method, String body, HttpURLConnection session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        // Headers are copied only when a session is given, so the sign-in request goes out without
        // them.
        for (String h : session == null ? new String[0] : new String[]{"access-token", "client", "uid"}) {
            c.setRequestProperty(h, session.getHeaderField(h));
        }
        // A body needs doOutput set before the output stream is opened.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status code sends the request and reads the response, so the headers and
        // status can be read afterwards.
        c.getResponseCode();
        return c;
    }

    static String date(Store.Audio au) {
        // Formats the server's update time as MM-dd-yyyy HH:mm in the default time zone, in the
        // form the row's date label is compared against.
        return new SimpleDateFormat("MM-dd-yyyy HH:mm").format(Date.from(au.updatedAt));
    }

    @Test
    public void openListShowsUnsentRecordingsThenServerAudios() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Consultation", 3);
        upload(server, "Courrier", 2);
        keepUnsent("Brouillon", 4);
        AudiosActivity list = openList(rec);
        assertEquals(list.getString(R.string.audios_actionbar_title), list.getSupportActionBar().getTitle());
        List<Store.Audio> held = server.audios("alice");
        // Unsent recordings come first, with an empty date, followed by the server audios newest
        // first. Durations read as mm:ss, so 4 seconds shows as 00:04.
        assertEquals(Arrays.asList("Brouillon|00:04|", "Courrier|00:02|" + date(held.get(1)), "Consultation|00:03|" + date(held.get(0))), rows(list));
        // Row 1 is a transcribed server audio, so its status icon is visible.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.transcriptionStatus).getVisibility());
    }

    @Test
    public void refreshOnPullAndWhenTheNetworkComesBack() throws Exception {
        AudiosActivity list = openList(recorder());
        // The list starts empty. onRefresh is called directly, as a pull would call it, and
        // afterwards the spinner must no longer be refreshing.
        assertTrue(rows(list).isEmpty());
        keepUnsent("Brouillon", 2);
        list.onRefresh();
        waitUntil(() -> names(list).equals(Arrays.asList("Brouillon")));
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.refreshLayout)).isRefreshing());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, a CONNECTIVITY_ACTION broadcast makes the list show the
        // no_network banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(banner(list, R.string.no_network));

        keepUnsent("Hors ligne", 2);
        // The saved NetworkInfo is restored and broadcast again, which reloads the list. The
        // reloaded list includes the recording saved while offline.
        shadowOf(cm).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> names(list).equals(Arrays.asList("Brouillon", "Hors ligne")));
    }

    @Test
    public void tapRowDownloadsOrCopiesTheAudioAndPlaysIt() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Consultation", 3);
        keepUnsent("Brouillon", 2);
        AudiosActivity list = openList(rec);
        // The bytes the server holds, to compare with the file the player gets.
        byte[] served = server.audios("alice").get(0).bytes;

        // Row 1 is the server audio because the unsent one takes row 0. The wait needs an enabled
        // button and a seek bar maximum of 3000 ms for the 3-second take.
        row(list, 1).performClick();
        waitUntil(() -> playerButton(list, 1) != null && playerButton(list, 1).isEnabled()
                && ((SeekBar) row(list, 1).findViewById(R.id.PlayerSeekBar)).getMax() == 3000);
        assertArrayEquals(served, Files.readAllBytes(played(list, 1).toPath()));
        // After 1000 ms of simulated time the player is playing and the seek bar has moved at
        // least 900 ms, leaving room for timing slack.
        idle(1000);
        assertEquals(PlayerButtonState.onPlay, playerButton(list, 1).getState());
        assertTrue(((SeekBar) row(list, 1).findViewById(R.id.PlayerSeekBar)).getProgress() >= 900);

        // Another row: the player moves there, and a local recording is copied from the device.
        row(list, 0).performClick();
        waitUntil(() -> playerButton(list, 0) != null && ((SeekBar) row(list, 0).findViewById(R.id.PlayerSeekBar)).getMax() == 2000);
        // Row 1 no longer has a player button: only one row holds the player at a time.
        assertNull(playerButton(list, 1));
        // Local recordings live under the cache directory in the account's folder, named by
        // getNameFile.
        File local = new File(app().getCacheDir(), "alice/" + Utils.loadOfLocal(app()).get(0).getNameFile());
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(played(list, 0).toPath()));

        // Back to the first row: it plays again.
        row(list, 1).performClick();
        waitUntil(() -> playerButton(list, 1) != null && playerButton(list, 1).isEnabled());
        idle(500);
        assertEquals(PlayerButtonState.onPlay, playerButton(list, 1).getState());
    }

    @Test
    public void longPressDeleteRemovesLocalAndServerAudios() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Consultation", 2);
        keepUnsent("Brouillon", 2);
        AudiosActivity list = openList(rec);
        // The unsent recording's file, checked after the deletion.
        File local = new File(app().getCacheDir(), "alice/" + Utils.loadOfLocal(app()).get(0).getNameFile());

        // The recording being played is deleted from its own row.
        row(list, 0).performClick();
        waitUntil(() -> playerButton(list, 0) != null);
        // The delete item asks for confirmation with deleteMsg.
        longPress(list, 0, R.string.delete);
        assertEquals(list.getString(R.string.deleteMsg), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The local recording's row, file and saved entry are all gone right after confirming,
        // with no wait.
        confirm();
        assertEquals(Arrays.asList("Consultation"), names(list));
        assertFalse(local.exists());
        assertTrue(Utils.loadOfLocal(app()).isEmpty());

        // The server audio has moved to row 0. Its deletion goes through the server, so the test
        // waits for both the store and the list to empty.
        longPress(list, 0, R.string.delete);
        confirm();
        waitUntil(() -> server.audios("alice").isEmpty() && names(list).isEmpty());
    }

    @Test
    public void longPressEditOpensTheEditorAndSendResendsOrUploads() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Consultation", 2);
        keepUnsent("Brouillon", 2);
        AudiosActivity list = openList(rec);
        // The server id the editor should receive for the uploaded audio.
        int id = server.audios("alice").get(0).id;

        // A server audio opens EditorActivity with its id as an int extra. The unsent recording at
        // row 0 is passed whole as the audioData extra.
        longPress(list, 1, R.string.edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("id", 0));
        longPress(list, 0, R.string.edit);
        assertEquals("Brouillon", ((AudioData) shadowOf(list).getNextStartedActivity().getSerializableExtra("audioData")).getName());

        // A server audio: its transcription goes again to the chosen addresses.
        int mails = server.outbox().size();
        longPress(list, 1, R.string.send);
        SelectRecipientsActivity send = start(shadowOf(list).getNextStartedActivity());
        chooseAllAndSend(send);
        waitUntil(() -> send.isFinishing());
        assertEquals("[secretariat@example.com: Transcription: Consultation, archives@example.org: Transcription: Consultation]",
                server.outbox().subList(mails, server.outbox().size()).toString());
        // The banner is looked for on the recipients screen even though it is finishing.
        assertTrue(banner(send, R.string.transcription_sent));

        // An unsent recording: uploaded with them.
        longPress(list, 0, R.string.send);
        SelectRecipientsActivity upload = start(shadowOf(list).getNextStartedActivity());
        chooseAllAndSend(upload);
        // The unsent recording becomes the second server audio, carrying the recipients in the
        // order the recipients screen lists them.
        waitUntil(() -> server.audios("alice").size() == 2 && Utils.loadOfLocal(app()).isEmpty());
        Store.Audio sent = server.audios("alice").get(1);
        assertEquals("Brouillon", sent.name);
        assertEquals(Arrays.asList("secretariat@example.com", "archives@example.org"), sent.recipients);
        assertTrue(upload.isFinishing());
    }

    /** Ticks every recipient the server lists, then taps the send item. */
    static void chooseAllAndSend(SelectRecipientsActivity send) {
        // Waits for the two recipients the server lists. Only unchecked boxes are clicked, so one
        // that is already checked is not cleared.
        RecyclerView rv = send.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 2);
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckBox box = rv.getChildAt(i).findViewById(R.id.toSendCheckBox);
            if (!box.isChecked()) box.performClick();
        }
        shadowOf(send).clickMenuItem(R.id.send);
    }

    @Test
    public void selectModeDeletesTheChosenRowsAndCancelClearsTheChoice() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Consultation", 2);
        upload(server, "Courrier", 2);
        keepUnsent("Brouillon", 2);
        AudiosActivity list = openList(rec);

        // Select mode hides the Select button and shows Delete.
        list.findViewById(R.id.SelectButton).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.SelectButton).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.DeleteButton).getVisibility());
        // A chosen row turns light gray. Cancel clears that colour and brings the Select button
        // back.
        row(list, 1).performClick();
        assertEquals(Color.LTGRAY, ((ColorDrawable) row(list, 1).getBackground()).getColor());
        list.findViewById(R.id.CancelButton).performClick();
        assertNotEquals(Color.LTGRAY, ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertEquals(View.VISIBLE, list.findViewById(R.id.SelectButton).getVisibility());

        list.findViewById(R.id.SelectButton).performClick();
        // Rows 0 and 2 are the unsent recording and the oldest server audio. Deleting them leaves
        // only the middle row, on the list and on the server, and hides Delete again.
        row(list, 0).performClick();
        row(list, 2).performClick();
        list.findViewById(R.id.DeleteButton).performClick();
        waitUntil(() -> names(list).equals(Arrays.asList("Courrier")));
        assertEquals("Courrier", server.audios("alice").get(0).name);
        assertEquals(1, server.audios("alice").size());
        assertTrue(Utils.loadOfLocal(app()).isEmpty());
        assertEquals(View.GONE, list.findViewById(R.id.DeleteButton).getVisibility());
    }

    @Test
    public void uploadBadgeCountsUploadsInFlight() throws Exception {
        // ApiClient outlives earlier tests, whose uploads may have gone unanswered: start from none.
        ReflectionHelpers.setField(ApiClient.getInstance(), "nbAudioUploading", 0);
        // The wait for the subscription makes sure server events can reach the list before the
        // upload starts.
        AudiosActivity list = openList(recorder());
        waitUntil(() -> server.subscribed("alice"));
        View badge = list.findViewById(R.id.gray_circle);

        // The recorder's upload service sends a take while the list is shown.
        Intent service = new Intent(app(), NewAudioUploadService.class);
        service.putExtra("audioData", record("Consultation", 2));
        service.putExtra("isLocal", false);
        // The service is created and onStartCommand is called directly with start id 1. The badge
        // shows the in-flight count 1 at once, before the upload has been answered.
        Robolectric.buildService(NewAudioUploadService.class, service).create().get().onStartCommand(service, 0, 1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(list.getWindow().getDecorView(), R.id.audio_uploading_text_view));

        // When the counter drops to 0 the badge is INVISIBLE, and the uploaded audio then arrives
        // in the list.
        waitUntil(() -> ApiClient.getInstance().getNbAudioUploading() == 0);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        waitUntil(() -> names(list).equals(Arrays.asList("Consultation")));
    }

    @Test
    public void liveUpdatesAndNoticesFromTheServer() throws Exception {
        AudiosActivity list = openList(recorder());
        // The audio arrives through the server's push, not through a refresh.
        waitUntil(() -> server.subscribed("alice"));
        ApiClient.getInstance().postAudio(null, app(), record("Nouvelle", 2), false);
        waitUntil(() -> names(list).equals(Arrays.asList("Nouvelle")));
        // While it is being transcribed the animated status shows; once transcription ends the
        // static icon replaces it.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.transcriptionStatusAnimated).getVisibility());
        waitUntil(() -> row(list, 0).findViewById(R.id.transcriptionStatus).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.transcriptionStatusAnimated).getVisibility());

        // Another device deletes it, resets the voice profile, reloads its words, trains.
        assertEquals(200, otherClient("DELETE", "/audios/" + server.audios("alice").get(0).id, null));
        waitUntil(() -> names(list).isEmpty());
        assertEquals(200, otherClient("DELETE", "/profile", "{\"lang\":\"Fr\"}"));
        waitUntil(() -> banner(list, R.string.reset_profil_success));
        assertEquals(200, otherClient("POST", "/custom_words?lang=Fr", "{}"));
        waitUntil(() -> banner(list, R.string.update_words_success));
        assertEquals(201, otherClient("POST", "/trainings", "{\"trainings\":{\"paragraph_id\":0,\"data\":\"\"}}"));
        waitUntil(() -> banner(list, R.string.not_trained));
    }
}
