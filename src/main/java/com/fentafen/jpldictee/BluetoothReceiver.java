/*
 * Listens for A2DP connection-state broadcasts and starts the audio manager's Bluetooth SCO link
 * on connect and stops it on disconnect. The two transitional states only log, and other actions
 * are ignored.
 */
package com.fentafen.jpldictee;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final String TAG = "ContentValues";

    private AudioManager am;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Looked up again on every broadcast from the context passed in, and null-checked before
        // each SCO call.
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
            // If the extra is missing, the state defaults to STATE_DISCONNECTING, which only logs
            // and leaves SCO as it was.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTING);
            switch (state) {
                case BluetoothA2dp.STATE_CONNECTED:
                    Log.d(TAG, "started bluetooth");
                    if (am != null) am.startBluetoothSco();
                    break;
                case BluetoothA2dp.STATE_CONNECTING:
                    Log.d(TAG, "starting bluetooth");
                    break;
                case BluetoothA2dp.STATE_DISCONNECTED:
                    Log.d(TAG, "stoped bluetooth");
                    if (am != null) am.stopBluetoothSco();
                    break;
                case BluetoothA2dp.STATE_DISCONNECTING:
                    Log.d(TAG, "stoping bluetooth");
                    break;
            }
        }

    }
}
