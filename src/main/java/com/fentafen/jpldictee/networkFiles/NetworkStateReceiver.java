package com.fentafen.jpldictee.networkFiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentafen.jpldictee.Utils;

/**
 * Tells its listener when the connection comes or goes. The state known at construction is the
 * reference, so the sticky broadcast delivered on registration, and any broadcast that does not
 * change the state, report nothing.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private NetworkStateReceiverListener listener;
    private boolean connected;

    public NetworkStateReceiver(NetworkStateReceiverListener listener, Context context) {
        this.listener = listener;
        this.connected = Utils.checkConnection(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowConnected = Utils.checkConnection(context);
        if (nowConnected == connected) {
            return;
        }
        connected = nowConnected;
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
