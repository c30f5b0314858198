// Part of the backend stand-in (see StubServer): its in-memory data.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see StubServer): its in-memory data. Accounts with their sessions,
 * settings, recipients, words, matrices and trainings; audios; training paragraphs; and the outbox
 * of mails sent. Callers synchronize on the Store instance.
 */
public class Store {

    /** The address check the app uses (Recipient.currentState). */
    static final Pattern EMAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}");
    static final String DEFAULT_LANG = "Fr";
    /** Parsed by the app's "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ" (AudioData.convertDate, Matrice). */
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000'Z").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();

    final List<Account> accounts = new ArrayList<>();
    final List<Audio> audios = new ArrayList<>();
    final Map<String, List<Paragraph>> paragraphs = new LinkedHashMap<>();
    final List<Mail> outbox = new ArrayList<>();
    private int lastId = 0;

    public static class Account {
        public final int id;
        public final String name, username, email;
        private final String salt, passwordHash;
        /** "trial" for every account made by sign-up; nothing turns an account into a paid one. A
         * test may end a subscription during a session by setting "unpaid". */
        public String subscriptionStatus;
        public int conservationDuration = 0;
        public int maxSpaceUsage = 100 * 1024 * 1024;
        /** Successful training samples per language code. */
        public final Map<String, Integer> trainings = new HashMap<>();
        /** Entries {"email", "isDefault"}; default recipients get every transcription. */
        public JSONArray recipients = new JSONArray();
        /** Per language code: {"simple_words": [...], "groups": [...]}. */
        public final Map<String, JSONObject> words = new HashMap<>();
        public final List<Matrix> matrices = new ArrayList<>();
        final Map<String, Session> sessions = new HashMap<>();

        Account(int id, String name, String username, String email, String password, String status) {
            this.id = id;
            this.name = name;
            this.username = username;
            this.email = email;
            this.salt = randomHex(16);
            this.passwordHash = sha256((salt + password).getBytes(StandardCharsets.UTF_8));
            this.subscriptionStatus = status;
        }

        boolean checkPassword(String password) {
            return MessageDigest.isEqual(passwordHash.getBytes(StandardCharsets.US_ASCII),
                    sha256((salt + password).getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII));
        }

        public boolean isTrained() {
            for (int n : trainings.values()) if (n > 0) return true;
            return false;
        }

        JSONObject toJson() throws JSONException {
            return StubServer.obj("id", id, "name", name, "username", username, "email", email, "uid", email,
                    "subscription_status", subscriptionStatus, "is_trained", isTrained());
        }
    }

    /** One signed-in device: the (uid, client) pair with its access-token, kept until sign-out. */
    public static class Session {
        public final Account account;
        public final String client, token;

        Session(Account account) {
            this.account = account;
            this.client = randomHex(11);
            this.token = randomHex(16);
        }
    }

    public static class Audio {
        public final int id;
        public final Account owner;
        public String name, description = "", checksum = "", originalFilename = "", lang = DEFAULT_LANG;
        public String status = "is_transcribing";
        public int duration, matriceId;
        public byte[] bytes = new byte[0], commentary = new byte[0];
        /** Entries {"at_time", "filename", "orientation"}; their bytes are in imageBytes by filename. */
        public JSONArray images = new JSONArray();
        public final Map<String, byte[]> imageBytes = new HashMap<>();
        public List<String> recipients = new ArrayList<>();
        public final Instant createdAt = Instant.now();
        public Instant updatedAt = createdAt;
        /** Bumped by every upload of new bytes, so a stale transcription result is dropped. */
        int version;

        Audio(int id, Account owner) {
            this.id = id;
            this.owner = owner;
        }

        long size() {
            long n = bytes.length + commentary.length;
            for (byte[] b : imageBytes.values()) n += b.length;
            return n;
        }

        /** The seven keys AudioData.audioDataFromJson requires, plus the rest of the record. */
        JSONObject toJson() throws JSONException {
            return StubServer.obj("id", id, "name", name, "checksum", sha256(bytes), "duration", duration,
                    "transcription_status", status, "updated_at", date(updatedAt), "lang", lang,
                    "created_at", date(createdAt), "description", description,
                    "original_filename", originalFilename, "matrice_id", matriceId, "images", images,
                    "recipients", new JSONArray(recipients));
        }
    }

    public static class Matrix {
        public final int id;
        public final String name, filename;
        public final byte[] bytes;
        public final Instant createdAt = Instant.now();

        Matrix(int id, String name, String filename, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }

        JSONObject toJson() throws JSONException {
            return StubServer.obj("id", id, "name", name, "filename", filename, "created_at", date(createdAt));
        }
    }

    public static class Paragraph {
        public final int id;
        public final String lang, text;

        Paragraph(int id, String lang, String text) {
            this.id = id;
            this.lang = lang;
            this.text = text;
        }
    }

    /** A mail the backend would have sent: password-reset instructions or a transcription. */
    public static class Mail {
        public final String to, subject, body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }

        @Override
        public String toString() {
            return to + ": " + subject;
        }
    }

    /**
     * Seed data: {"accounts": [{name, username, email, password, subscription_status?,
     * trainings? {lang: n}, recipients? [{email, isDefault}]}], "paragraphs": {lang: [text...]}}.
     */
    void load(JSONObject seed) throws JSONException {
        JSONArray list = seed.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Account a = addAccount(o.getString("name"), o.getString("username"), o.getString("email"),
                    o.getString("password"), o.optString("subscription_status", "trial"));
            JSONObject t = o.optJSONObject("trainings");
            if (t != null) {
                for (String lang : keys(t)) a.trainings.put(lang, t.getInt(lang));
            }
            if (o.has("recipients")) a.recipients = o.getJSONArray("recipients");
        }
        JSONObject p = seed.getJSONObject("paragraphs");
        for (String lang : keys(p)) {
            List<Paragraph> texts = new ArrayList<>();
            JSONArray a = p.getJSONArray(lang);
            for (int i = 0; i < a.length(); i++) texts.add(new Paragraph(nextId(), lang, a.getString(i)));
            paragraphs.put(lang, texts);
        }
    }

    int nextId() {
        return ++lastId;
    }

    Account addAccount(String name, String username, String email, String password, String status) {
        Account a = new Account(nextId(), name, username, email, password, status);
        accounts.add(a);
        return a;
    }

    public Account byUsername(String username) {
        for (Account a : accounts) if (a.username.equalsIgnoreCase(username)) return a;
        return null;
    }

    Account byEmail(String email) {
        for (Account a : accounts) if (a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    /** The session named by the three headers the app sends, or null ("" counts as absent). */
    Session session(String uid, String client, String token) {
        Account a = uid == null || uid.isEmpty() ? null : byEmail(uid);
        Session s = a == null || client == null ? null : a.sessions.get(client);
        if (s == null || token == null
                || !MessageDigest.isEqual(s.token.getBytes(StandardCharsets.US_ASCII), token.getBytes(StandardCharsets.US_ASCII)))
            return null;
        return s;
    }

    Session signIn(Account a) {
        Session s = new Session(a);
        a.sessions.put(s.client, s);
        return s;
    }

    Audio audio(Account owner, int id) {
        for (Audio au : audios) if (au.id == id && au.owner == owner) return au;
        return null;
    }

    Matrix matrix(Account owner, int id) {
        for (Matrix m : owner.matrices) if (m.id == id) return m;
        return null;
    }

    Paragraph paragraph(int id) {
        for (List<Paragraph> list : paragraphs.values())
            for (Paragraph p : list) if (p.id == id) return p;
        return null;
    }

    /** Bytes held for the account: audios with their commentaries and images, and matrices. */
    long spaceUsage(Account a) {
        long n = 0;
        for (Audio au : audios) if (au.owner == a) n += au.size();
        for (Matrix m : a.matrices) n += m.bytes.length;
        return n;
    }

    void mail(String to, String subject, String body) {
        outbox.add(new Mail(to, subject, body));
    }

    static String date(Instant t) {
        return DATE.format(t);
    }

    static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }

    /** Lowercase hex SHA-256, as Utils.bytesToHex prints the app's checksums. */
    static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
