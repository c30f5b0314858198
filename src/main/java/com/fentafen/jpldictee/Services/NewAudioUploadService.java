package com.fentafen.jpldictee.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;

import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsUIObjects.LoginAlertFragment;
import com.fentafen.jpldictee.interfaces.AudioUploadingInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

/**
 * Uploads a new recording: the "audioData" extra goes to ApiClient.postAudio, "isLocal" telling
 * whether it was already saved locally. The request is queued on the main thread, where postAudio
 * calls back the recorder screen, and answered there by Volley, so the service only stays alive
 * until ApiClient has no upload left in flight.
 */
public class NewAudioUploadService extends Service implements AudioUploadingInterface {

    protected int lastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.getInstance().registerAudioUploadingListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        AudioData audioData = (AudioData) intent.getSerializableExtra("audioData");
        ApiClient.getInstance().postAudio(null, this, audioData, intent.getBooleanExtra("isLocal", false));
        return START_NOT_STICKY;
    }

    @Override
    public void updateAudioUploadingItem(int nbAudioUploading) {
        if (nbAudioUploading == 0) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onDestroy() {
        ApiClient.getInstance().unregisterAudioUploadingListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Errors reach the screens registered with ApiClient, never this service.
    @Override
    public void networkError(AlertDialog alertDialog) { }

    @Override
    public void showLoginAlertFragment(LoginAlertFragment fragment) { }
}
