package com.fentafen.jpldictee.Services;

import android.content.Intent;

import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.networkFiles.ApiClient;

/**
 * Sends an edited recording: the "audioData" extra goes to ApiClient.updateAudioById, "isLocal"
 * telling whether it was already saved locally. The request is queued on the main thread, where
 * updateAudioById calls back the editor, and answered there by Volley; like NewAudioUploadService,
 * the service only stays alive until ApiClient has no upload left in flight.
 */
public class UpdateAudioUploadService extends NewAudioUploadService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        AudioData audioData = (AudioData) intent.getSerializableExtra("audioData");
        ApiClient.getInstance().updateAudioById(audioData, this, intent.getBooleanExtra("isLocal", false));
        return START_NOT_STICKY;
    }
}
