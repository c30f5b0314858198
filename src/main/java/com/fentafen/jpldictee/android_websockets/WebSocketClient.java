package com.fentafen.jpldictee.android_websockets;

import org.java_websocket.handshake.ServerHandshake;

import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A WebSocket connection with extra handshake headers, over Java-WebSocket. Callbacks come on the
 * connection's own thread. A close asked for by disconnect() is reported as onError("Socket
 * closed"), a close by the server as onDisconnect(code, reason), a failure as onError.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final URI uri;
    private final Map<String, String> extraHeaders;
    private volatile Listener listener;
    private Connection connection;

    public WebSocketClient(URI uri, Listener listener, Map<String, String> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Returns at once; a closed connection cannot be reopened, so each call opens a new one. */
    public synchronized void connect() {
        connection = new Connection();
        connection.connect();
    }

    public synchronized void send(String message) {
        connection.send(message);
    }

    public synchronized void disconnect() {
        if (connection != null) {
            connection.closedLocally = true;
            connection.close();
        }
    }

    private class Connection extends org.java_websocket.client.WebSocketClient {
        volatile boolean closedLocally;

        Connection() {
            super(WebSocketClient.this.uri, extraHeaders);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            listener.onConnect();
        }

        @Override
        public void onMessage(String message) {
            listener.onMessage(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);
            listener.onMessage(data);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (remote) {
                listener.onDisconnect(code, reason);
            } else if (closedLocally) {
                listener.onError(new SocketException("Socket closed"));
            }
            // Any other local close follows a failure already passed to onError.
        }

        @Override
        public void onError(Exception ex) {
            if (!closedLocally) {
                listener.onError(ex);
            }
        }
    }
}
