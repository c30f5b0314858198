package com.fentafen.jpldictee;

import static com.fentafen.jpldictee.AudioListJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentafen.jpldictee.activities.AudiosActivity;
import com.fentafen.jpldictee.activities.RecorderActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsUIObjects.PlayPauseButton;
import com.fentafen.jpldictee.enumerations.PlayerButtonState;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** The rules the audio list rests on. */
@RunWith(RobolectricTestRunner.class)
public class AudioListRulesTest extends ServerTestCase {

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
        assertTrue(empty.createNewFile());
        ApiClient.getInstance().postAudio(null, app(), new AudioData("Vide", empty.getPath(), null, 1000.0, "Fr", null, 0), false);
        waitUntil(() -> server.audios("alice").size() == 2 && "failed_transcription".equals(server.audios("alice").get(1).status)
                && Utils.loadOfLocal(app()).isEmpty());
        keepUnsent("Brouillon", 3);
        AudiosActivity list = openList(rec);

        // Durations: kept in ms on the device, in s on the server; only server audios have a date.
        List<Store.Audio> held = server.audios("alice");
        assertEquals(Arrays.asList("Brouillon|00:03|", "Vide|00:01|" + date(held.get(1)), "Transcrite|00:02|" + date(held.get(0))), rows(list));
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
        server.stop();

        row(list, 1).performClick();
        waitUntil(() -> playerButton(list, 1) != null && ((ViewGroup) row(list, 1)).getChildCount() == 1);
        Thread.sleep(300);
        idle(1000);
        PlayPauseButton button = playerButton(list, 1);
        assertFalse(button.isEnabled());
        assertEquals(PlayerButtonState.onPause, button.getState());
        assertEquals(1, ((ViewGroup) row(list, 1)).getChildCount());

        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals(list.getString(R.string.serverUnreachable), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(Arrays.asList("Brouillon"), names(list));
    }

    @Test
    public void theSocketEchoOfTheUsersOwnDeleteIsIgnored() throws Exception {
        RecorderActivity rec = recorder();
        for (String name : new String[]{"Un", "Deux", "Trois", "Quatre"}) upload(server, name, 1);
        AudiosActivity list = openList(rec);
        for (int left = 3; left > 0; left--) {
            longPress(list, 0, R.string.delete);
            confirm();
            int n = left;
            waitUntil(() -> server.audios("alice").size() == n && names(list).size() == n);
            // The server's audio_deleted arrives beside the answer to the DELETE.
            Thread.sleep(200);
            List<String> held = new ArrayList<>();
            for (Store.Audio au : server.audios("alice")) held.add(0, au.name);
            assertEquals(held, names(list));
        }
    }
}
