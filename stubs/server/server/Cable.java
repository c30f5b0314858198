// Part of the backend stand-in (see StubServer): its WebSocket.
package server;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Part of the backend stand-in (see StubServer): the ActionCable-style WebSocket at /cable. The
 * upgrade is authenticated by the access-token, client and uid headers; a socket that subscribed to
 * AppChannel gets its account's events.
 */
final class Cable extends WebSocketServer {

    static final String IDENTIFIER = "{\"channel\":\"AppChannel\"}";

    private final Store store;
    private final Set<WebSocket> subscribed = ConcurrentHashMap.newKeySet();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    Cable(int port, Store store) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.store = store;
        setReuseAddr(true);
    }

    /** Starts and waits until the port is bound. */
    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("WebSocket server did not start");
        if (startError != null) throw startError;
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
            throws InvalidDataException {
        ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        Store.Session session;
        synchronized (store) {
            session = store.session(request.getFieldValue("uid"), request.getFieldValue("client"),
                    request.getFieldValue("access-token"));
        }
        if (session == null || !request.getResourceDescriptor().startsWith("/cable"))
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unauthorized");
        conn.setAttachment(session);
        return builder;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // Only the welcome frame is sent; an ActionCable server also sends a ping frame to every
        // open socket every three seconds, which this stub never does.
        conn.send("{\"type\":\"welcome\"}");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject frame = new JSONObject(message);
            String identifier = frame.getString("identifier");
            boolean appChannel = "AppChannel".equals(new JSONObject(identifier).optString("channel"));
            switch (frame.getString("command")) {
                case "subscribe":
                    // A subscribe to any other channel gets reject_subscription here and the
                    // socket stays out of the set, so push never reaches it.
                    if (appChannel) subscribed.add(conn);
                    conn.send(StubServer.obj("identifier", identifier,
                            "type", appChannel ? "confirm_subscription" : "reject_subscription").toString());
                    break;
                case "unsubscribe":
                    subscribed.remove(conn);
                    break;
            }
        } catch (JSONException e) {
            // Not an ActionCable command: ignored, as ActionCable does.
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscribed.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Sends {"identifier", "message": {"action", "content"}} to the account's subscribed sockets. */
    void push(Store.Account account, String action, JSONObject content) throws JSONException {
        String frame = StubServer.obj("identifier", IDENTIFIER,
                "message", StubServer.obj("action", action, "content", content)).toString();
        for (WebSocket conn : subscribed) {
            Store.Session s = conn.getAttachment();
            if (s.account == account && conn.isOpen()) conn.send(frame);
        }
    }

    /** Whether a socket of that account is open and subscribed to AppChannel. */
    boolean subscribed(String username) {
        for (WebSocket conn : subscribed) {
            Store.Session s = conn.getAttachment();
            if (s.account.username.equalsIgnoreCase(username) && conn.isOpen()) return true;
        }
        return false;
    }

    /** Closes the sockets opened with a session that has just signed out. */
    void close(Store.Session session) {
        for (WebSocket conn : getConnections()) {
            if (conn.getAttachment() == session) conn.close(CloseFrame.NORMAL, "Signed out");
        }
    }
}
