/*
 * Keeps one WebSocket connection alive and turns server pushes into app events. On connect it
 * subscribes to a channel, and each JSON text message is dispatched by its action. Audio create,
 * update and delete go to the WebSocketInterface listener, while training, profile-reset and
 * word-update statuses show banners on the main thread. Disconnects and errors call reconnect,
 * which retries every three seconds on the main looper until Utils reports a connection. The
 * disconnecting flag skips one reconnect after a close it expects, and onReconnecting blocks
 * error-driven reconnects until onConnect clears it.
 */
package com.fentafen.jpldictee.networkFiles;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fentafen.jpldictee.NotificationBanner;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.android_websockets.WebSocketClient;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.interfaces.WebSocketInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager implements WebSocketClient.Listener {

    /**
     * May be null; each audio action checks it and drops the event when it is unset.
     */
    WebSocketInterface listener;
    Context context;
    WebSocketClient webSocketClient;
    /**
     * When true, the next onDisconnect skips reconnecting and resets the flag to false, so it
     * covers a single disconnect.
     */
    boolean disconnecting = false;

    /**
     * True from a reconnect's connect() until onConnect runs; while it is true, onError does not
     * schedule another reconnect.
     */
    boolean onReconnecting = false;

    /**
     * Connects at once, so socket callbacks can arrive before any listener is assigned.
     */
    WebSocketManager(Context context) {
        this.context = context;
        this.connect();
    }

    /**
     * Each call closes the previous client, if any, then builds a new one and replaces the field.
     */
    public void connect() {
        if (this.webSocketClient != null) {
            this.webSocketClient.disconnect();
        }
        this.webSocketClient = ApiClient.getInstance().webSocketMaker(this.context);
        // The listener is set before connect() so that no early callback is missed.
        this.webSocketClient.setListener(this);
        this.webSocketClient.connect();
    }

    @Override
    public void onConnect() {
        // A successful open ends the reconnect attempt, which lets errors trigger reconnects
        // again.
        onReconnecting = false;
        Log.d("WebSocket", "Connected!");

        JSONObject json = new JSONObject();
        try {
            json.put("command", "subscribe");
            // The identifier value is itself a JSON-encoded string, not a nested object.
            json.put("identifier", "{\"channel\":\"AppChannel\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webSocketClient.send(json.toString());
    }

    @Override
    public void onMessage(String message) {
        try {
            // A message lacking the "message" object, "action" or "content" throws JSONException,
            // which the empty catch swallows; an unknown action matches no case and is ignored.
            JSONObject json = new JSONObject(message).getJSONObject("message");
            String action = json.getString("action");
            JSONObject content = json.getJSONObject("content");

            switch (action) {
                case "audio_deleted":
                    if (listener != null) {
                        listener.socketDelete(content.getInt("id"));
                    }
                    break;
                case "audio_created":
                    if (listener != null) {
                        AudioData audio = AudioData.audioDataFromJson(content.getJSONObject("audio"));
                        listener.socketCreate(audio);
                    }
                    break;
                case "audio_updated":
                    if (listener != null) {
                        AudioData audio = AudioData.audioDataFromJson(content.getJSONObject("audio"));
                        listener.socketUpdate(audio);
                    }
                    break;
                case "training_updated":
                    int nbTraining = content.getInt("nb_successful_trainings");
                    String trainingStatus = content.getString("last_training_status");

                    // The banner is posted to the main looper so it runs on the UI thread,
                    // whatever thread delivered the message.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Zero successful trainings gives a warning; otherwise a success banner
                        // shows the count, with wording that depends on whether the last status is
                        // "invalid".
                        if (nbTraining == 0) {
                            NotificationBanner.showWarning(context, R.string.not_trained);
                        } else {
                            String info;
                            if (trainingStatus.equals("invalid")){
                                info = context.getString(R.string.trained_but_last_failed, String.valueOf(nbTraining));
                                NotificationBanner.showSuccess(context, info);
                            } else {
                                info = context.getString(R.string.trained_and_last_succeeded, String.valueOf(nbTraining));
                                NotificationBanner.showSuccess(context, info);
                            }
                        }
                    });
                    break;
                case "training_reset":
                    String resetStatus = content.getString("status");

                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Only the exact status "failed" counts as an error; any other value is
                        // shown as success.
                        if (resetStatus.equals("failed")){
                            NotificationBanner.showError(context, R.string.reset_profil_error);
                        } else {
                            NotificationBanner.showSuccess(context, R.string.reset_profil_success);
                        }
                    });

                    break;
                case "update_words":
                    String uploadWordStatus = content.getString("status");

                    new Handler(Looper.getMainLooper()).post(() -> {
                        // "failed" shows an error and "delayed" a warning; any other status is
                        // shown as success.
                        if (uploadWordStatus.equals("failed")){
                            NotificationBanner.showError(context, R.string.update_words_failed);
                        } else if (uploadWordStatus.equals("delayed")){
                            NotificationBanner.showWarning(context, R.string.update_words_delayed);
                        } else {
                            NotificationBanner.showSuccess(context, R.string.update_words_success);
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
        }
    }

    //called when binary message received
    @Override
    public void onMessage(byte[] data) {
        Log.d("WebSocket", String.format("Got binary message! %s",
                Utils.bytesToHex(data)));
    }

    //called when the socket disconnects
    @Override
    public void onDisconnect(int code, String reason) {
        Log.d("WebSocket", String.format("Disconnected! Code: %d Reason: %s", code, reason));

        // A disconnect that was not flagged as expected reconnects; an expected one only clears
        // the flag.
        if (!disconnecting) {
            this.reconnect();
        } else {
            disconnecting = false;
        }
    }

    @Override
    public void onError(Exception error) {
        // "Socket closed" reports a close this app asked for (connect or sign-out), so it is neither
        // logged nor followed by a reconnect. Other errors reconnect unless one is under way.
        if (!"Socket closed".equals(error.getMessage())) {
            Log.e("WebSocket", "Error!", error);
        }
        if (!onReconnecting && !"Socket closed".equals(error.getMessage())) {
            this.reconnect();
        }
    }

    /**
     * Runs on the main looper. While the connection check fails, the same Runnable posts itself
     * again after 3000 ms, so retries go on with no limit on attempts until a connection is found.
     */
    private void reconnect() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("WebSocket", "try reconnect");
                if (Utils.checkConnection(context)) {
                    // Set before connect() so that errors raised during this attempt do not queue
                    // another reconnect.
                    onReconnecting = true;
                    connect();
                } else {
                    handler.postDelayed(this, 3000);
                }
            }
        });
    }
}
