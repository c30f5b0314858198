/*
 * Robolectric tests of the rules the audio list rests on. They cover the status icon for each
 * origin and transcription result, behaviour once the server stops, socket events queued together
 * or landing on scrolled rows, playback surviving renames, and the socket's reconnection and
 * single subscription. Helpers and setup come from AudioListJobsTest. Some tests call the
 * activity's socket handlers directly, and others read private fields of ApiClient and the stub
 * server by reflection.
 */
package com.fentafen.jpldictee;

import static com.fentafen.jpldictee.AudioListJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentafen.jpldictee.activities.AudiosActivity;
import com.fentafen.jpldictee.activities.RecorderActivity;
import com.fentafen.jpldictee.adapters.AudiosAdapter;
import com.fentafen.jpldictee.android_websockets.WebSocketClient;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsUIObjects.PlayPauseButton;
import com.fentafen.jpldictee.enumerations.PlayerButtonState;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import server.Store;

/** The rules the audio list rests on. */
@RunWith(RobolectricTestRunner.class)
public class AudioListRulesTest extends ServerTestCase {

    /**
     * Returns the resource id the visible status icon was created from, or 0 when the icon is
     * hidden.
     */
    private static int icon(AudiosActivity list, int position) {
        ImageView status = row(list, position).findViewById(R.id.transcriptionStatus);
        return status.getVisibility() == View.VISIBLE ? shadowOf(status.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void rowsShowWhetherEachAudioIsOnTheDeviceOrOnTheServer() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Transcrite", 2);
        // An empty take reaches the server, whose recogniser fails on it.
        File empty = new File(app().getCacheDir(), "Vide.m4a");
        // A zero-byte file is posted. The wait needs the server to mark it failed_transcription
        // and the device to keep no local copy.
        assertTrue(empty.createNewFile());
        ApiClient.getInstance().postAudio(null, app(), new AudioData("Vide", empty.getPath(), null, 1000.0, "Fr", null, 0), false);
        waitUntil(() -> server.audios("alice").size() == 2 && "failed_transcription".equals(server.audios("alice").get(1).status)
                && Utils.loadOfLocal(app()).isEmpty());
        keepUnsent("Brouillon", 3);
        AudiosActivity list = openList(rec);

        // Durations: kept in ms on the device, in s on the server; only server audios have a date.
        List<Store.Audio> held = server.audios("alice");
        assertEquals(Arrays.asList("Brouillon|00:03|", "Vide|00:01|" + date(held.get(1)), "Transcrite|00:02|" + date(held.get(0))), rows(list));
        // Rows in order are the unsent recording, the failed audio and the transcribed one, and
        // each has its own icon.
        assertEquals(R.drawable.ic_not_synchronized, icon(list, 0));
        assertEquals(R.drawable.ic_failed_transcription, icon(list, 1));
        assertEquals(R.drawable.ic_transcribed, icon(list, 2));
    }

    @Test
    public void unreachableServerLeavesTheDevicesRowsAndAFailedDownloadPlaysNothing() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Consultation", 2);
        keepUnsent("Brouillon", 2);
        AudiosActivity list = openList(rec);
        // The server stops after the list has loaded, so both rows are already shown.
        server.stop();

        row(list, 1).performClick();
        // Once the row holds only the disabled player, 300 ms of real time lets the download
        // attempt fail, then 1000 ms of simulated time passes. The button stays disabled and
        // paused, and the row is unchanged.
        waitUntil(() -> playerButton(list, 1) != null && ((ViewGroup) row(list, 1)).getChildCount() == 1);
        Thread.sleep(300);
        idle(1000);
        PlayPauseButton button = playerButton(list, 1);
        assertFalse(button.isEnabled());
        assertEquals(PlayerButtonState.onPause, button.getState());
        assertEquals(1, ((ViewGroup) row(list, 1)).getChildCount());

        // A refresh with the server stopped shows serverUnreachable and keeps only the device's
        // own recording.
        list.onRefresh();
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals(list.getString(R.string.serverUnreachable), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(Arrays.asList("Brouillon"), names(list));
    }

    /** An audio as the socket announces it. */
    private static AudioData announced(int id, String name) throws Exception {
        // The fields the socket sends for an audio, with a 4-second duration and is_transcribed
        // status, parsed the way the activity parses them.
        return AudioData.audioDataFromJson(new JSONObject().put("id", id).put("name", name).put("checksum", "").put("duration", 4)
                .put("transcription_status", "is_transcribed").put("updated_at", "2024-05-02T09:30:00.000+0000").put("lang", "Fr"));
    }

    /** The audios the list holds, shown or scrolled away. */
    private static List<String> held(AudiosActivity list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data source, so rows with no view are included, unlike rows().
        for (AudioData a : ((AudiosAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getDataSource()) out.add(a.getName());
        return out;
    }

    @Test
    public void socketEventsQueuedTogetherEachTouchTheirOwnRow() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Un", 1);
        upload(server, "Deux", 1);
        AudiosActivity list = openList(rec);
        List<Store.Audio> sent = server.audios("alice");
        // The socket's thread queues all three before the main thread runs any.
        list.socketCreate(announced(sent.get(1).id + 1, "Trois"));
        list.socketUpdate(announced(sent.get(0).id, "Un bis"));
        list.socketDelete(sent.get(1).id);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Trois", "Un bis"), held(list));
    }

    @Test
    public void aServerDeletionAnsweredAfterAScrollRemovesItsOwnRow() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Consultation", 1);
        // Ten unsent recordings come before the server audio, which puts it at position 10; kept
        // holds the ten unsent names.
        for (int i = 1; i <= 10; i++) keepUnsent("Brouillon " + i, 1);
        AudiosActivity list = openList(rec);
        List<String> kept = held(list).subList(0, 10);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Row 10 is scrolled into view so it has a view to long-press.
        rv.scrollToPosition(10);
        longPress(list, 10, R.string.delete);
        // Yes, then back to the top while the server is slow to answer.
        synchronized (ReflectionHelpers.getField(server, "store")) {
            confirm();
            rv.scrollBy(0, -10000);
        }
        waitUntil(() -> server.audios("alice").isEmpty() && !held(list).contains("Consultation"));
        Thread.sleep(300);
        // After the answer only the server audio is gone, and the ten unsent rows remain in their
        // order.
        assertEquals(kept, held(list));
    }

    @Test
    public void anUpdateOfThePlayingAudioKeepsItsControlsAndAnotherRowPlaysItsOwnAudio() throws Exception {
        RecorderActivity rec = recorder();
        upload(server, "Un", 4);
        keepUnsent("Brouillon", 2);
        AudiosActivity list = openList(rec);
        // The server audio is at row 1 and is playing before the renames arrive.
        int id = server.audios("alice").get(0).id;
        row(list, 1).performClick();
        waitUntil(() -> playerButton(list, 1) != null && playerButton(list, 1).isEnabled());
        // It is renamed twice while it plays.
        for (String name : new String[]{"Un bis", "Un ter"}) {
            list.socketUpdate(announced(id, name));
            idle(300);
        }
        // Two renames 300 ms apart leave the player enabled and playing.
        assertTrue(playerButton(list, 1).isEnabled());
        assertEquals(PlayerButtonState.onPlay, playerButton(list, 1).getState());

        row(list, 0).performClick();
        waitUntil(() -> playerButton(list, 0) != null && playerButton(list, 0).isEnabled());
        // Row 0 then plays its own 2-second recording, a seek bar maximum of 2000 ms, not the
        // renamed audio.
        assertEquals(2000, ((SeekBar) row(list, 0).findViewById(R.id.PlayerSeekBar)).getMax());
    }

    @Test
    public void anErrorThenADisconnectOfTheSocketLeaveOneSubscription() throws Exception {
        AudiosActivity list = openList(recorder());
        waitUntil(() -> server.subscribed("alice"));
        // ApiClient's webSocketManager is driven as the socket's listener. An error followed by a
        // disconnect with code 1006 stands for a dropped connection.
        WebSocketClient.Listener socket = ReflectionHelpers.getField(ApiClient.getInstance(), "webSocketManager");
        socket.onError(new IOException("Connection reset"));
        socket.onDisconnect(1006, "");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        // After the resubscription one new audio is posted. The list holding exactly one Nouvelle
        // shows that a single subscription delivered it.
        waitUntil(() -> server.subscribed("alice"));
        ApiClient.getInstance().postAudio(null, app(), record("Nouvelle", 1), false);
        waitUntil(() -> server.audios("alice").size() == 1 && "is_transcribed".equals(server.audios("alice").get(0).status));
        Thread.sleep(300);
        assertEquals(Arrays.asList("Nouvelle"), held(list));
    }

    @Test
    public void aSecondLoginReplacesTheSocketRatherThanAddingOne() throws Exception {
        recorder();
        waitUntil(() -> server.subscribed("alice"));
        logIn("alice", "alice-dictee-2024"); // as the re-login alert does
        // The socket client's underlying connection must be open again before the server's
        // subscriber set is counted; it must hold one entry.
        Object client = ReflectionHelpers.getField(ReflectionHelpers.getField(ApiClient.getInstance(), "webSocketManager"), "webSocketClient");
        waitUntil(() -> ReflectionHelpers.<org.java_websocket.client.WebSocketClient>getField(client, "connection").isOpen());
        Thread.sleep(300);
        assertEquals(1, ReflectionHelpers.<Set<?>>getField(ReflectionHelpers.getField(server, "cable"), "subscribed").size());
    }

    @Test
    public void theSocketEchoOfTheUsersOwnDeleteIsIgnored() throws Exception {
        RecorderActivity rec = recorder();
        for (String name : new String[]{"Un", "Deux", "Trois", "Quatre"}) upload(server, name, 1);
        AudiosActivity list = openList(rec);
        // Deletes the top row three times. After each round the list must equal the server's names
        // reversed, newest first, with no extra removal from the socket's echo of the delete.
        for (int left = 3; left > 0; left--) {
            longPress(list, 0, R.string.delete);
            confirm();
            int n = left;
            waitUntil(() -> server.audios("alice").size() == n && names(list).size() == n);
            // The server's audio_deleted arrives beside the answer to the DELETE.
            Thread.sleep(200);
            List<String> held = new ArrayList<>();
            // Inserting at index 0 reverses the server's order to match the list.
            for (Store.Audio au : server.audios("alice")) held.add(0, au.name);
            assertEquals(held, names(list));
        }
    }
}
