/*
 * Stands in for the app's backend, which cannot be had here: the REST API over HTTP that
 * com.fentafen.jpldictee.networkFiles.ApiClient and AudioDownloader call, and the ActionCable-style
 * WebSocket that WebSocketManager subscribes to (Cable). Everything is kept in memory (Store); it
 * starts with the accounts and training paragraphs of stubs/server/accounts.json. It listens on the
 * loopback address only.
 *
 * Start: java -cp <test classes>:<android-all (org.json)>:<Java-WebSocket>:<slf4j-api> server.StubServer [httpPort [wsPort]]
 * Ports may also come from -Dserver.httpPort / -Dserver.wsPort (defaults 8765 and 8766, the ports
 * of R.string.Domain and R.string.DomainSocket); -Dserver.accounts names another seed file.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final int HTTP_PORT = 8765, WS_PORT = 8766;
    /** Settings.TRIAL_MAX_RECORD_DURATION_SECONDS: the longest audio a trial account may keep. */
    static final int TRIAL_MAX_DURATION_S = 40;
    /** Time the stand-in recogniser takes to "transcribe" an upload or to train on a training take. */
    static final long TRANSCRIPTION_DELAY_MS = 500;
    /** The choices SettingsActivity offers, in months; 0 keeps audios forever. */
    private static final List<Integer> CONSERVATION_DURATIONS = Arrays.asList(0, 1, 2, 4, 6, 12);
    private static final Pattern ID_ROUTE = Pattern.compile("(/audios|/audios/resend_mail|/audio_files|/paragraphs)/(\\d{1,9})");
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    };

    private final Store store = new Store();
    private final ExecutorService requests = Executors.newCachedThreadPool(DAEMON);
    private final ScheduledExecutorService recogniser = Executors.newSingleThreadScheduledExecutor(DAEMON);
    private final Cable cable;
    private final HttpServer http;

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.httpPort", HTTP_PORT);
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("server.wsPort", WS_PORT);
        StubServer server = start(httpPort, wsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.out.println("Backend stand-in on http://" + host + ":" + httpPort + " and ws://" + host + ":" + wsPort + "/cable");
    }

    /** Starts both servers on the loopback address; returns once both accept connections. */
    public static StubServer start(int httpPort, int wsPort) throws Exception {
        return new StubServer(httpPort, wsPort);
    }

    private StubServer(int httpPort, int wsPort) throws Exception {
        store.load(new JSONObject(seed()));
        cable = new Cable(wsPort, store);
        cable.startAndWait();
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        } catch (IOException e) {
            cable.stop(1000);
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(requests);
        http.start();
    }

    public void stop() {
        http.stop(0);
        try {
            cable.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        requests.shutdownNow();
        recogniser.shutdownNow();
    }

    /** Mails "sent" so far (password-reset instructions, transcriptions), oldest first. */
    public List<Store.Mail> outbox() {
        synchronized (store) {
            return new ArrayList<>(store.outbox);
        }
    }

    /** The account with that username, or null. */
    public Store.Account account(String username) {
        synchronized (store) {
            return store.byUsername(username);
        }
    }

    /** Whether a WebSocket of that username is open and subscribed (its events reach the app). */
    public boolean subscribed(String username) {
        return cable.subscribed(username);
    }

    /** The audios stored for that username, oldest first. */
    public List<Store.Audio> audios(String username) {
        synchronized (store) {
            List<Store.Audio> list = new ArrayList<>();
            for (Store.Audio au : store.audios) if (au.owner.username.equalsIgnoreCase(username)) list.add(au);
            return list;
        }
    }

    private static String seed() throws IOException {
        Path path = Paths.get(System.getProperty("server.accounts", "stubs/server/accounts.json"));
        if (Files.exists(path)) return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        try (InputStream in = StubServer.class.getResourceAsStream("/accounts.json")) {
            if (in == null) throw new FileNotFoundException(path.toAbsolutePath().toString());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** An error answer: {"errors": [messages]}, or any other body. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JSONObject body;

        ApiError(int status, String... messages) {
            this(status, new JSONObject(Collections.singletonMap("errors", new JSONArray(Arrays.asList(messages)))));
        }

        ApiError(int status, JSONObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    private static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        byte[] body = new byte[0];
        /** Set once the request is authenticated; its token goes back on every answer. */
        Store.Session session;

        Req(HttpExchange ex) {
            this.ex = ex;
            // The Volley stand-in sends PATCH as POST with this header (HttpURLConnection has no PATCH).
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = (override != null ? override : ex.getRequestMethod()).toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String lang() {
            String lang = query.get("lang");
            return lang == null || lang.isEmpty() ? Store.DEFAULT_LANG : lang;
        }

        JSONObject json() {
            if (body.length == 0) return new JSONObject();
            try {
                return new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new ApiError(400, "The request body is not a JSON object.");
            }
        }

        void send(int status, JSONObject answer) throws IOException {
            send(status, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        void send(int status, byte[] data, String type) throws IOException {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", type);
            if (session != null) {
                h.set("access-token", session.token);
                h.set("client", session.client);
                h.set("uid", session.account.email);
            }
            // A length of 0 would mean chunked: -1 sends "Content-Length: 0".
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private void handle(HttpExchange ex) {
        Req r = new Req(ex);
        try {
            try {
                r.body = ex.getRequestBody().readAllBytes();
                synchronized (store) {
                    route(r);
                }
            } catch (ApiError e) {
                r.send(e.status, e.body);
            } catch (Exception e) {
                e.printStackTrace();
                r.send(500, new ApiError(500, "Internal server error.").body);
            }
        } catch (IOException e) {
            // The client went away.
        } finally {
            ex.close();
        }
    }

    static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    // ---------------------------------------------------------------- routes

    private void route(Req r) throws Exception {
        String call = r.method + " " + r.path;
        switch (call) {
            case "POST /auth/sign_in": signIn(r); return;
            case "POST /auth": signUp(r); return;
            case "POST /auth/password": sendResetInstructions(r); return;
        }
        r.session = store.session(r.header("uid"), r.header("client"), r.header("access-token"));
        if (r.session == null) throw new ApiError(401, "You need to sign in or sign up before continuing.");
        Store.Account a = r.session.account;
        switch (call) {
            case "DELETE /auth/sign_out": signOut(r); return;
            case "GET /subscription": r.send(200, obj("content", obj("subscription_status", a.subscriptionStatus))); return;
        }
        if ("unpaid".equals(a.subscriptionStatus))
            throw new ApiError(403, "Your subscription has ended. Please contact our sales team to renew it.");
        switch (call) {
            case "GET /paragraphs": paragraph(r, 0); return;
            case "POST /trainings": training(r); return;
            case "DELETE /profile": resetProfile(r); return;
            case "GET /settings": r.send(200, obj("content", obj("conservation_duration", a.conservationDuration))); return;
            case "PATCH /settings": patchSettings(r); return;
            case "GET /space_usage":
                r.send(200, obj("content", obj("space_usage", store.spaceUsage(a), "max_space_usage", a.maxSpaceUsage)));
                return;
            case "GET /recipients/with_defaults": r.send(200, obj("content", a.recipients)); return;
            case "PATCH /recipients": patchRecipients(r); return;
            case "GET /custom_words": r.send(200, obj("content", words(a, r.lang()))); return;
            case "PATCH /custom_words": patchWords(r); return;
            case "POST /custom_words": syncWords(r); return;
            case "GET /matrices": sendMatrices(r); return;
            case "PATCH /matrices": patchMatrices(r); return;
            case "GET /audios": listAudios(r); return;
            case "POST /audios": upload(r); return;
        }
        Matcher m = ID_ROUTE.matcher(r.path);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            switch (r.method + " " + m.group(1)) {
                case "GET /paragraphs": paragraph(r, id); return;
                case "GET /audios": r.send(200, obj("content", own(a, id).toJson())); return;
                case "PATCH /audios": patchAudio(r, own(a, id)); return;
                case "DELETE /audios":
                    deleteAudio(own(a, id));
                    r.send(200, obj("content", obj("id", id)));
                    return;
                case "POST /audios/resend_mail": resend(r, own(a, id)); return;
                case "GET /audio_files": r.send(200, own(a, id).bytes, "audio/mp4"); return;
            }
        }
        throw new ApiError(404, "No route matches " + call + ".");
    }

    // ---------------------------------------------------------------- accounts

    private void signIn(Req r) throws Exception {
        JSONObject b = r.json();
        Store.Account a = store.byUsername(b.optString("username"));
        if (a == null || !a.checkPassword(b.optString("password")))
            throw new ApiError(401, "Invalid login credentials. Please try again.");
        r.session = store.signIn(a);
        r.send(200, obj("data", a.toJson()));
    }

    private void signUp(Req r) throws Exception {
        JSONObject b = r.json();
        String name = b.optString("name").trim(), username = b.optString("username").trim(),
                email = b.optString("email").trim(), password = b.optString("password");
        List<String> errors = new ArrayList<>();
        if (name.isEmpty()) errors.add("Name can't be blank");
        if (username.isEmpty()) errors.add("Username can't be blank");
        else if (store.byUsername(username) != null) errors.add("Username has already been taken");
        if (email.isEmpty()) errors.add("Email can't be blank");
        else if (!Store.EMAIL.matcher(email).matches()) errors.add("Email is not an email");
        else if (store.byEmail(email) != null) errors.add("Email has already been taken");
        if (password.length() < 8) errors.add("Password is too short (minimum is 8 characters)");
        if (!password.equals(b.optString("password_confirmation")))
            errors.add("Password confirmation doesn't match Password");
        if (!errors.isEmpty())
            throw new ApiError(422, obj("status", "error", "errors", obj("full_messages", new JSONArray(errors))));
        Store.Account a = store.addAccount(name, username, email, password, "trial");
        r.send(200, obj("status", "success", "data", a.toJson()));
    }

    private void sendResetInstructions(Req r) throws Exception {
        String email = r.json().optString("email").trim();
        if (email.isEmpty()) throw new ApiError(422, "You must provide an email address.");
        Store.Account a = store.byEmail(email);
        if (a == null) throw new ApiError(404, "Unable to find user with email '" + email + "'.");
        // The mail is only appended to the in-memory outbox, which tests read through outbox();
        // nothing leaves the process, unlike the backend, which sends these instructions.
        store.mail(a.email, "Reset password instructions", "Hello " + a.name
                + ", someone has requested a link to change your password. Reset token: " + Store.randomHex(10));
        r.send(200, obj("success", true,
                "message", "An email has been sent to '" + a.email + "' containing instructions for resetting your password."));
    }

    private void signOut(Req r) throws Exception {
        r.session.account.sessions.remove(r.session.client);
        cable.close(r.session);
        r.session = null;
        r.send(200, obj("success", true));
    }

    // ---------------------------------------------------------------- training and settings

    private void paragraph(Req r, int lastId) throws Exception {
        List<Store.Paragraph> all = store.paragraphs.get(r.lang());
        if (all == null) all = store.paragraphs.getOrDefault(Store.DEFAULT_LANG, Collections.emptyList());
        List<Store.Paragraph> others = new ArrayList<>();
        for (Store.Paragraph p : all) if (p.id != lastId) others.add(p);
        if (others.isEmpty()) others = all;
        if (others.isEmpty()) throw new ApiError(404, "No training paragraph for this language.");
        Store.Paragraph p = others.get(ThreadLocalRandom.current().nextInt(others.size()));
        r.send(200, obj("content", obj("id", p.id, "text", p.text, "lang", p.lang)));
    }

    private void training(Req r) throws Exception {
        JSONObject t = r.json().optJSONObject("trainings");
        if (t == null) throw new ApiError(422, "trainings is missing.");
        Store.Account a = r.session.account;
        Store.Paragraph p = store.paragraph(t.optInt("paragraph_id"));
        byte[] data = base64(t.optString("data"));
        String lang = t.optString("lang", Store.DEFAULT_LANG);
        // Validity rests only on a known paragraph id, non-empty data and a SHA-256 that matches
        // the sent checksum; the bytes are never analysed as speech, so any non-empty upload
        // carrying its own hash counts as a successful take.
        boolean valid = p != null && data.length > 0 && Store.sha256(data).equals(t.optString("checksum"));
        int n = a.trainings.merge(lang, valid ? 1 : 0, Integer::sum);
        String status = valid ? "succeeded" : "invalid";
        r.send(201, obj("content", obj("lang", lang, "nb_successful_trainings", n, "last_training_status", status)));
        // The backend trains after it has answered: the count reaches the screen the app goes on to.
        JSONObject trained = obj("nb_successful_trainings", n, "last_training_status", status);
        recogniser.schedule(() -> {
            cable.push(a, "training_updated", trained);
            return null;
        }, TRANSCRIPTION_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private void resetProfile(Req r) throws Exception {
        Store.Account a = r.session.account;
        String lang = r.json().optString("lang");
        if (lang.isEmpty()) {
            cable.push(a, "training_reset", obj("status", "failed"));
            throw new ApiError(422, "lang is missing.");
        }
        a.trainings.remove(lang);
        cable.push(a, "training_reset", obj("status", "succeeded"));
        r.send(200, obj("content", obj("lang", lang, "status", "succeeded")));
    }

    private void patchSettings(Req r) throws Exception {
        Store.Account a = r.session.account;
        JSONObject b = r.json();
        if (b.has("conservation_duration")) {
            int months = b.optInt("conservation_duration", -1);
            if (!CONSERVATION_DURATIONS.contains(months))
                throw new ApiError(422, "Conservation duration is not included in the list.");
            a.conservationDuration = months;
        }
        r.send(200, obj("content", obj("conservation_duration", a.conservationDuration)));
    }

    private void patchRecipients(Req r) throws Exception {
        JSONArray list = r.json().optJSONArray("destinataires");
        if (list == null) throw new ApiError(422, "destinataires is missing.");
        JSONArray kept = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            String mail = o == null ? "" : o.optString("mail").trim();
            if (!Store.EMAIL.matcher(mail).matches()) throw new ApiError(422, "'" + mail + "' is not a valid e-mail address.");
            if (!seen.add(mail.toLowerCase(Locale.ROOT))) throw new ApiError(422, mail + " is listed twice.");
            kept.put(obj("email", mail, "isDefault", o.optBoolean("isDefault")));
        }
        r.session.account.recipients = kept;
        r.send(200, obj("content", kept));
    }

    // ---------------------------------------------------------------- words and matrices

    private static JSONObject words(Store.Account a, String lang) throws JSONException {
        JSONObject w = a.words.get(lang);
        return w != null ? w : obj("simple_words", new JSONArray(), "groups", new JSONArray());
    }

    private void patchWords(Req r) throws Exception {
        String lang = r.lang();
        JSONObject b = r.json();
        JSONArray groups = new JSONArray(), sent = b.optJSONArray("groups");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject g = sent.optJSONObject(i);
            if (g == null || g.optString("title").trim().isEmpty()) throw new ApiError(422, "A group needs a title.");
            groups.put(obj("id", g.optInt("id") == 0 ? store.nextId() : g.optInt("id"), "title", g.optString("title"),
                    "lang", lang, "words", withIds(g.optJSONArray("words"), lang)));
        }
        Store.Account a = r.session.account;
        a.words.put(lang, obj("simple_words", withIds(b.optJSONArray("simple_words"), lang), "groups", groups));
        r.send(200, obj("content", a.words.get(lang)));
    }

    /** Copies the words, giving an id to new ones (id 0), with the keys SimpleWord.fromJson needs. */
    private JSONArray withIds(JSONArray words, String lang) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; words != null && i < words.length(); i++) {
            JSONObject w = words.optJSONObject(i);
            if (w == null || w.optString("writtenForm").trim().isEmpty()) throw new ApiError(422, "A word needs a written form.");
            out.put(obj("id", w.optInt("id") == 0 ? store.nextId() : w.optInt("id"), "writtenForm", w.optString("writtenForm"),
                    "spokenForm", w.optString("spokenForm"), "lang", lang));
        }
        return out;
    }

    /** Stands in for loading the words into the recogniser; the result comes as update_words. */
    private void syncWords(Req r) throws Exception {
        cable.push(r.session.account, "update_words", obj("status", "succeeded"));
        r.send(200, obj("content", obj("lang", r.lang(), "status", "succeeded")));
    }

    private void sendMatrices(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (Store.Matrix m : r.session.account.matrices) list.put(m.toJson());
        r.send(200, obj("content", obj("matrices", list)));
    }

    private void patchMatrices(Req r) throws Exception {
        Store.Account a = r.session.account;
        JSONObject b = r.json();
        JSONArray added = b.optJSONArray("matrices_added"), deleted = b.optJSONArray("id_matrices_deleted");
        List<Store.Matrix> news = new ArrayList<>(), gone = new ArrayList<>();
        long size = 0;
        for (int i = 0; added != null && i < added.length(); i++) {
            JSONObject o = added.optJSONObject(i);
            String name = o == null ? "" : o.optString("name").trim(), filename = o == null ? "" : o.optString("filename");
            if (name.isEmpty()) throw new ApiError(422, "A matrix needs a name.");
            byte[] data = base64(o.optString("data"));
            // A .docx file is a zip archive: it starts with "PK\3\4".
            if (!filename.toLowerCase(Locale.ROOT).endsWith(".docx") || data.length < 4
                    || data[0] != 'P' || data[1] != 'K' || data[2] != 3 || data[3] != 4)
                throw new ApiError(422, filename + " is not a .docx document.");
            news.add(new Store.Matrix(store.nextId(), name, filename, data));
            size += data.length;
        }
        for (int i = 0; deleted != null && i < deleted.length(); i++) {
            Store.Matrix m = store.matrix(a, deleted.optInt(i));
            if (m == null) throw new ApiError(404, "Matrix not found.");
            gone.add(m);
            size -= m.bytes.length;
        }
        if (store.spaceUsage(a) + size > a.maxSpaceUsage) throw new ApiError(422, "Not enough storage space left.");
        a.matrices.removeAll(gone);
        a.matrices.addAll(news);
        sendMatrices(r);
    }

    // ---------------------------------------------------------------- audios

    private Store.Audio own(Store.Account a, int id) {
        Store.Audio au = store.audio(a, id);
        if (au == null) throw new ApiError(404, "Audio not found.");
        return au;
    }

    /** Newest first, after dropping the audios older than the account's conservation duration. */
    private void listAudios(Req r) throws Exception {
        Store.Account a = r.session.account;
        if (a.conservationDuration > 0) {
            Instant limit = ZonedDateTime.now(ZoneOffset.UTC).minusMonths(a.conservationDuration).toInstant();
            for (Store.Audio au : new ArrayList<>(store.audios))
                if (au.owner == a && au.updatedAt.isBefore(limit)) deleteAudio(au);
        }
        JSONArray list = new JSONArray();
        for (int i = store.audios.size() - 1; i >= 0; i--)
            if (store.audios.get(i).owner == a) list.put(store.audios.get(i).toJson());
        r.send(200, obj("content", list));
    }

    /** The multipart upload of ApiClient.postAudio: parts file, commentary_file, imageFile_<name>. */
    private void upload(Req r) throws Exception {
        Multipart mp = Multipart.parse(r.header("Content-Type"), r.body);
        if (mp == null) throw new ApiError(422, "The upload must be multipart/form-data.");
        byte[] file = mp.files.get("file");
        if (file == null) throw new ApiError(422, "The audio file is missing.");
        byte[] commentary = mp.files.getOrDefault("commentary_file", new byte[0]);
        Map<String, byte[]> images = new HashMap<>();
        long size = file.length + commentary.length;
        for (Map.Entry<String, byte[]> e : mp.files.entrySet()) {
            if (!e.getKey().startsWith("imageFile_")) continue;
            images.put(e.getKey().substring("imageFile_".length()), e.getValue());
            size += e.getValue().length;
        }
        // Every text part carries the toString() of a JSON value; the arrays arrive as JSON text.
        JSONObject fields = new JSONObject(mp.texts);
        Store.Audio au = new Store.Audio(store.nextId(), r.session.account);
        apply(au, fields, jsonArray(mp.texts.get("destinataires")), jsonArray(mp.texts.get("images")), size);
        au.bytes = file;
        au.commentary = commentary;
        au.imageBytes.putAll(images);
        boolean valid = file.length > 0 && Store.sha256(file).equals(fields.optString("checksum"))
                && (!mp.files.containsKey("commentary_file")
                    || Store.sha256(commentary).equals(fields.optString("commentary_checksum")));
        store.audios.add(au);
        cable.push(au.owner, "audio_created", obj("audio", au.toJson()));
        transcribe(au, valid);
        r.send(201, obj("content", au.toJson()));
    }

    /** ApiClient.updateAudioById: {"destinataires", "audio": {..., "data": base64}, "images"}. */
    private void patchAudio(Req r, Store.Audio au) throws Exception {
        JSONObject b = r.json(), audio = b.optJSONObject("audio");
        if (audio == null) throw new ApiError(422, "audio is missing.");
        byte[] data = base64(audio.optString("data"));
        JSONArray images = b.optJSONArray("images") != null ? b.optJSONArray("images") : new JSONArray();
        // An update carries image metadata only: images still listed keep their bytes.
        Set<String> kept = new HashSet<>();
        long size = data.length + au.commentary.length;
        for (int i = 0; i < images.length(); i++) {
            JSONObject img = images.optJSONObject(i);
            String filename = img == null ? "" : img.optString("filename");
            if (au.imageBytes.containsKey(filename) && kept.add(filename)) size += au.imageBytes.get(filename).length;
        }
        apply(au, audio, b.optJSONArray("destinataires"), images, size);
        au.bytes = data;
        au.imageBytes.keySet().retainAll(kept);
        au.status = "is_transcribing";
        au.updatedAt = Instant.now();
        cable.push(au.owner, "audio_updated", obj("audio", au.toJson()));
        transcribe(au, data.length > 0 && Store.sha256(data).equals(audio.optString("checksum")));
        r.send(200, obj("content", au.toJson()));
    }

    /** Checks the record's fields (Utils.makeRecordJson), then stores them; bytes are the caller's. */
    private void apply(Store.Audio au, JSONObject audio, JSONArray recipients, JSONArray images, long newSize) throws Exception {
        Store.Account a = au.owner;
        String name = audio.optString("name").trim();
        if (name.isEmpty()) throw new ApiError(422, "Name can't be blank.");
        int duration = audio.optInt("duration", -1);
        if (duration < 0) throw new ApiError(422, "Duration must be a number of seconds.");
        if ("trial".equals(a.subscriptionStatus) && duration > TRIAL_MAX_DURATION_S)
            throw new ApiError(403, "A trial account keeps recordings of " + TRIAL_MAX_DURATION_S + " s at most.");
        int matrice = audio.optInt("matrice_id", 0);
        if (matrice != 0 && store.matrix(a, matrice) == null) throw new ApiError(422, "Unknown matrix.");
        List<String> mails = emails(recipients);
        JSONArray links = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            JSONObject img = images.optJSONObject(i);
            if (img == null || img.optString("filename").isEmpty()) throw new ApiError(422, "An image needs a filename.");
            links.put(obj("at_time", img.optInt("at_time"), "filename", img.optString("filename"),
                    "orientation", img.optInt("orientation", 1)));
        }
        if (store.spaceUsage(a) - au.size() + newSize > a.maxSpaceUsage)
            throw new ApiError(422, "Not enough storage space left.");
        au.name = name;
        au.description = audio.optString("description");
        au.duration = duration;
        au.checksum = audio.optString("checksum");
        au.originalFilename = audio.optString("original_filename", name + ".m4a");
        au.lang = audio.optString("lang", Store.DEFAULT_LANG);
        au.matriceId = matrice;
        au.recipients = mails;
        au.images = links;
    }

    /**
     * The stand-in recogniser: after a short delay the audio is transcribed, or failed when its
     * bytes are empty or do not match the checksum the app computed; then the recipients and the
     * account's default recipients get the transcription.
     */
    private void transcribe(Store.Audio au, boolean valid) {
        int version = ++au.version;
        recogniser.schedule(() -> {
            synchronized (store) {
                if (au.version != version || !store.audios.contains(au)) return null;
                // The outcome is the valid flag fixed at upload time; no recognition of the audio
                // happens here, unlike the backend, whose result comes from transcribing the
                // recording.
                au.status = valid ? "is_transcribed" : "failed_transcription";
                au.updatedAt = Instant.now();
                cable.push(au.owner, "audio_updated", obj("audio", au.toJson()));
                if (!valid) return null;
                Set<String> to = new LinkedHashSet<>(au.recipients);
                for (int i = 0; i < au.owner.recipients.length(); i++) {
                    JSONObject rec = au.owner.recipients.getJSONObject(i);
                    if (rec.optBoolean("isDefault")) to.add(rec.getString("email"));
                }
                for (String mail : to) store.mail(mail, "Transcription: " + au.name, transcription(au));
            }
            return null;
        }, TRANSCRIPTION_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static String transcription(Store.Audio au) {
        // The mail body is this fixed sentence built from the record's fields; it holds no text
        // taken from the audio, unlike a real transcription.
        return "Dictation \"" + au.name + "\" (" + au.duration + " s, " + au.lang + ") by " + au.owner.name
                + " has been transcribed.";
    }

    private void resend(Req r, Store.Audio au) throws Exception {
        List<String> mails = emails(r.json().optJSONArray("destinataires"));
        if (!"is_transcribed".equals(au.status)) throw new ApiError(422, "The transcription of this audio is not ready.");
        for (String mail : mails) store.mail(mail, "Transcription: " + au.name, transcription(au));
        r.send(200, obj("content", obj("id", au.id, "sent", mails.size())));
    }

    private void deleteAudio(Store.Audio au) throws JSONException {
        store.audios.remove(au);
        cable.push(au.owner, "audio_deleted", obj("id", au.id));
    }

    private static List<String> emails(JSONArray list) {
        List<String> mails = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            String mail = list.optString(i).trim();
            if (!Store.EMAIL.matcher(mail).matches()) throw new ApiError(422, "'" + mail + "' is not a valid e-mail address.");
            mails.add(mail);
        }
        return mails;
    }

    private static JSONArray jsonArray(String text) {
        try {
            return text == null || text.isEmpty() ? new JSONArray() : new JSONArray(text);
        } catch (JSONException e) {
            throw new ApiError(422, "'" + text + "' is not a JSON array.");
        }
    }

    /** Base64 as android.util.Base64.DEFAULT writes it (a line break every 76 chars). */
    private static byte[] base64(String data) {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new ApiError(422, "data is not valid base64.");
        }
    }
}
