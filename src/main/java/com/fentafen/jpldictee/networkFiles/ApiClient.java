/*
 * Wraps the app's calls to its REST backend in Volley requests, held by one eagerly built
 * singleton. Each public method builds a URL from the Domain string resource plus an endpoint
 * resource, sends JSON or multipart data, and hands the parsed result or a ready-made error dialog
 * to the listener the caller passes in. Login state lives in the "apiClient" shared preferences:
 * login stores access-token, client and uid from the response headers, and mSetHeaders reads them
 * under a shared lock for later requests. Most requests also refresh the stored access-token
 * through updateToken while their response is parsed. Audio uploads and updates keep a counter
 * that registered listeners watch, and each successful login replaces the web socket manager.
 */
package com.fentafen.jpldictee.networkFiles;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.SimpleMultiPartRequest;
import com.fentafen.jpldictee.NotificationBanner;
import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.android_websockets.WebSocketClient;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsObjectsDatas.Imagelink;
import com.fentafen.jpldictee.customsObjectsDatas.Paragraph;
import com.fentafen.jpldictee.customsObjectsDatas.Recipient;
import com.fentafen.jpldictee.customsObjectsDatas.SimpleWord;
import com.fentafen.jpldictee.customsObjectsDatas.WordGroup;
import com.fentafen.jpldictee.interfaces.AudioUploadingInterface;
import com.fentafen.jpldictee.interfaces.AudiosCellInterface;
import com.fentafen.jpldictee.interfaces.AudiosInterface;
import com.fentafen.jpldictee.interfaces.EditorInterface;
import com.fentafen.jpldictee.interfaces.IGetSubscriptionStatus;
import com.fentafen.jpldictee.interfaces.LoginInterface;
import com.fentafen.jpldictee.interfaces.MatriceNetworkListener;
import com.fentafen.jpldictee.interfaces.RecipientsInterface;
import com.fentafen.jpldictee.interfaces.RecordInterface;
import com.fentafen.jpldictee.interfaces.RegisterInterface;
import com.fentafen.jpldictee.interfaces.ResetPasswordInterface;
import com.fentafen.jpldictee.interfaces.SettingInterface;
import com.fentafen.jpldictee.interfaces.TrainingInterface;
import com.fentafen.jpldictee.interfaces.WebSocketInterface;
import com.fentafen.jpldictee.interfaces.WordsInterface;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {



    /**
     * Built when the class is initialised and returned by getInstance, so every field below is
     * shared by all callers for the life of the process.
     */
    private static final ApiClient ourInstance = new ApiClient();
    /**
     * Stays null until the first successful login, which disconnects any previous manager's socket
     * and creates a new one. While it is null, setWebSocketInterface does nothing.
     */
    private WebSocketManager webSocketManager;
    /**
     * Set through setRecordInterface and read only by postAudio. postAudio tells it about the
     * local save at once and hands the record back to it when the upload fails.
     */
    private RecordInterface recordInterface;
    /**
     * Set through setEditorInterface and read only by updateAudioById, for the immediate
     * audioUpdated call and for the retry dialog on failure.
     */
    private EditorInterface editorInterface;
    /**
     * Read and written only by setOffLine and isOffLine. None of the request methods in this class
     * check it before sending.
     */
    private boolean offLine = false;

    /**
     * Number of audio uploads and updates started but not yet answered. In postAudio and
     * updateAudioById every increment is matched by exactly one decrement: on success, on error,
     * or when multipart preparation fails before queueing.
     */
    private int nbAudioUploading = 0;
    /**
     * Each listener is told the new count every time it changes. ArrayList accepts the same
     * listener twice, and such a listener is then called twice per change.
     */
    private ArrayList<AudioUploadingInterface> audioUploadingListeners = new ArrayList<>();

    /**
     * Shared by mSetHeaders and updateToken, so building a header map and refreshing the stored
     * access-token never run at the same time.
     */
    private Lock lock = new ReentrantLock();

    public static ApiClient getInstance() {
        return ourInstance;
    }

    /**
     * Private, so the instance above is the only one and all state is reached through getInstance.
     */
    private ApiClient() { }

    /**
     * Logs in with a JSON body of username and password and sends no auth headers. Volley stores
     * the three auth headers in parseNetworkResponse. The listener then saves the user name, the
     * subscription status and a credential hash in the "app" preferences, starts a fresh web
     * socket manager and reports whether the profile is trained. On failure the caller gets
     * loginFailed followed by a network error dialog.
     */
    public void loginIn(final LoginInterface loginInterface, final Context context, final String username, final String password) {
        JSONObject info = new JSONObject();
        try {
            info.put("username", username);
            info.put("password", password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.signIn);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, info,
                response -> {
                     Log.d("Response: ", response.toString());
                    // These defaults survive a parse failure. If "data" or either field is
                    // missing, the exception is only printed and the login still counts as
                    // accepted, with is_trained false and an empty subscription status.
                    Boolean is_trained = false;
                    String subscription = "";
                    try {
                        JSONObject data = response.getJSONObject("data");
                        is_trained = data.getBoolean("is_trained");
                        subscription = data.getString("subscription_status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Written even when parsing failed. postAudio and updateAudioById read
                    // "currentUser" back to find the user's folder in the cache directory.
                    context.getSharedPreferences("app",Context.MODE_PRIVATE).edit().putString("currentUser", username).apply();
                    context.getSharedPreferences("app",Context.MODE_PRIVATE).edit().putString("currentUserSubscriptionStatus", subscription).apply();
                    // The hash covers "username:password", not the username alone. It is a
                    // salted PBKDF2 hash, stored as "salt:hash" in hex under "lastUser".
                    String userStr = username + ":" + password;

                    String userHash = Utils.hashCredentials(userStr, null);
                    context.getSharedPreferences("app",Context.MODE_PRIVATE).edit().putString("lastUser", userHash).apply();
                    // Runs after parseNetworkResponse below has stored the new credentials,
                    // because Volley parses a response before it delivers it to the listener. The
                    // socket of an earlier login is closed first, so only one stays subscribed.
                    if (webSocketManager != null) webSocketManager.webSocketClient.disconnect();
                    webSocketManager = new WebSocketManager(context);
                    // From this path the second argument is always false.
                    loginInterface.loginAccepted(is_trained, false);
        }, error -> {
            Log.e("Network Error ", error.toString());
            loginInterface.loginFailed();
            loginInterface.networkError(Utils.buildNetworkErrorDialog(context, error));
        }) {
            // Passes isLogin true, so only the two JSON content headers are sent, because this
            // request is what obtains the tokens.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, true);
            }
            // Stores all three auth values, where the other requests refresh only access-token
            // through updateToken.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                // A header missing from the response gives null here. SharedPreferences treats
                // putString with null as removing the key, so mSetHeaders would then fall back to
                // an empty string.
                context.getSharedPreferences("apiClient",Context.MODE_PRIVATE).edit().putString("accessToken", headers.get("access-token")).apply();
                context.getSharedPreferences("apiClient",Context.MODE_PRIVATE).edit().putString("client", headers.get("client")).apply();
                context.getSharedPreferences("apiClient",Context.MODE_PRIVATE).edit().putString("uid", headers.get("uid")).apply();
                return super.parseNetworkResponse(response);
            }
        };
        // No cancelAll call in this class uses the "login" tag, so the other loads never cancel a
        // login in progress.
        request.setTag("login");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Registers an account. All five fields go to the server exactly as given, and the server
     * decides whether password and password_confirmation match. Success only calls
     * RegisterSuccess: no tokens or preferences are stored, so the user still has to log in.
     */
    public void signUp(final RegisterInterface registerInterface, final Context context, final String name, final String username, final String email, final String password, final String password_confirmation) {


        JSONObject info = new JSONObject();
        try {
            info.put("name", name);
            info.put("username", username);
            info.put("email", email);
            info.put("password", password);
            info.put("password_confirmation", password_confirmation);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.signUp);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, info, response ->
                {
                     Log.d("Response: ", response.toString());
                    registerInterface.RegisterSuccess();
                }, error ->
                    {
                        Log.e("Network Error ", error.toString());
                        // The builder is created on every error but is only shown for responses
                        // with a status other than 500.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Error on register").setPositiveButton("Ok", null);
                        // No response at all, for example a timeout or no connection, or a 500
                        // gets the generic dialog from Utils. Any other status is treated as a
                        // validation failure whose body lists messages.
                        if (error.networkResponse == null || error.networkResponse.statusCode == 500) {
                            registerInterface.networkError(Utils.buildNetworkErrorDialog(context, error));
                        }
                        else {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                String message = "";

                                // Expects {"errors":{"full_messages":[...]}}. Each message gets
                                // its own line, so ["Email taken","Password too short"] becomes
                                // "Email taken\nPassword too short\n". If the body has another
                                // shape, the exception is printed and the dialog shows only its
                                // title.
                                JSONArray errors = jsonObject.getJSONObject("errors").getJSONArray("full_messages");
                                for (int i = 0; i < errors.length(); ++i) {
                                    message += errors.getString(i) + "\n";
                                }
                                builder.setMessage(message);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            registerInterface.networkError(builder.create());
                        }
                   }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, true);
            }
        };
        request.setTag("signUp");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /***
     * send reset password instructions
     *
     * @param email : User's e-mail
     */
    public void sendResetPasswordInstructions(final ResetPasswordInterface resetPasswordInterface, final Context context, final String email) {
        // Posts only {"email": ...}. Like the other non-login requests it sends the stored auth
        // headers, which are empty strings when none are stored, and any access-token that comes
        // back replaces the stored one.
        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.sendResetPasswordInstructions);

        JSONObject data = new JSONObject();
        try {
            data.put("email", email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, myurl, data,
                response -> {
                     Log.d("Response ", response.toString());
                    resetPasswordInterface.instructionsSent();
                }, error -> {
            Log.e("Network Error ", error.toString());
            resetPasswordInterface.networkError(Utils.buildNetworkErrorDialog(context, error));
        })
        {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        // The "POST" tag groups it with the other writes, so cancelAll("GET") leaves it alone.
        request.setTag("POST");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Ends the session on the server with a DELETE and no body. Only on success is the web socket
     * closed, after the manager's disconnecting flag is set. A failure is only logged. This
     * request has no parseNetworkResponse override, so the stored tokens are not touched either
     * way.
     */
    public void signOut(final Context context) {
        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.signOut);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, myurl, null,
                response ->
                        {
                         Log.d("Sign_out " , response.toString());

                        if (webSocketManager != null) {
                            webSocketManager.disconnecting = true;
                            webSocketManager.webSocketClient.disconnect();
                        }
                    }, error ->
        {
            Log.e("Network Error ", error.toString());
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
        };

        // No tag is set, so the cancelAll("GET") calls elsewhere never match it.
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Reads "content.subscription_status" and passes it, together with the context, to the
     * listener. Failures are only printed, so the listener hears nothing when the request fails or
     * the field is missing.
     */
    public void getSubscriptionStatus(final Context context, final IGetSubscriptionStatus iGetSubscriptionStatus) {
        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.getSubscriptionStatus);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, myurl, null,
                response ->
                {

                    try {
                        iGetSubscriptionStatus.onGetSubscriptionStatusComplete(response.getJSONObject("content").getString("subscription_status"), context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, Throwable::printStackTrace){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("GET");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    public void getRandomParagraph(final TrainingInterface trainingInterface, final Context context, final Paragraph lastParagraph, final String lang) {

        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.getParagraph);
        // When a last paragraph is given, its id goes into the path. For example, id 12 and lang
        // "fr" give Domain + endpoint + "/12?lang=fr". With null, only "?lang=fr" is appended.
        // lang is concatenated as is, without URL encoding.
        if (lastParagraph != null)
            myurl += "/" + lastParagraph.getId();
        myurl = myurl.concat("?lang=").concat(lang);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, myurl, null,
                response ->
                {
                     Log.d("Response: ", response.toString());
                    JSONObject data = null;
                    try {
                        data = response.getJSONObject("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Returns without calling paragraphLoaded, so the training screen gets no
                        // callback when "content" is missing.
                        return;
                    }
                    trainingInterface.paragraphLoaded(Paragraph.createFromJson(data));
                }, error -> {
            Log.e("Network Error ", error.toString());

            // The retry callback repeats the call with the same arguments, so a retry asks again
            // for a paragraph after the same last one.
            Utils.buildNetworkError(context, error, () -> getRandomParagraph(trainingInterface, context, lastParagraph, lang), trainingInterface);
        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("GET");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    public void postParagraph(final TrainingInterface trainingInterface, final Context context, String lang, Paragraph paragraph, String audioUrl) {
        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.trainProfile);

        // The body comes entirely from Utils.makeTrainingJson, built from the audio URL, the
        // paragraph and the language passed in.
        JSONObject trainData = Utils.makeTrainingJson(audioUrl, paragraph, lang);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, myurl, trainData,
                response ->
                {
                     Log.d("Response ", response.toString());
                    trainingInterface.trainingSent();

                }, error -> {
            Log.e("Network Error ", error.toString());
            // The retry resends the same paragraph and audio URL.
            Utils.buildNetworkError(context, error, () -> postParagraph(trainingInterface, context, lang, paragraph, audioUrl), trainingInterface);
        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("POST");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Resets the profile for the user's current language by sending {"lang": code} as the body of
     * a DELETE. Success is only logged and the settings listener is not told. Only failures reach
     * it, through the retry dialog.
     */
    public void resetProfile(final SettingInterface settingInterface, final Context context) {

        JSONObject data = new JSONObject();
        try {
            data.put("lang", Utils.getUserLanguageCode(context, null));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.resetProfile);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, myurl, data,
                response -> Log.d("Response ", response.toString()), error -> {
            Log.e("Network Error ", error.toString());
            Utils.buildNetworkError(context, error, () -> resetProfile(settingInterface, context), settingInterface);
        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };

        // Tagged "POST" although it is a DELETE, so it falls outside cancelAll("GET") like the
        // other writes.
        request.setTag("POST");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);

    }

    /**
     * Hands the whole "content" object to displayUserSetting without reading any field. When
     * "content" is missing, the exception is printed and the listener is never called.
     */
    public void getSettings(final SettingInterface settingInterface, final Context context) {

        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.userSettings);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response ->
                {
                     Log.d("Response: ", response.toString());
                    JSONObject data = null;
                    try {
                        data = response.getJSONObject("content");
                        settingInterface.displayUserSetting(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            Log.e("Network Error ", error.toString());
            Utils.buildNetworkError(context, error, () -> getSettings(settingInterface, context), settingInterface);
        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("GET");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Sends the caller's JSON unchanged. Both outcomes are only logged, so a failed save never
     * reaches the user, although the response still refreshes the access-token.
     */
    public void patchSettings(final Context context, final JSONObject data) {
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.userSettings);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PATCH, url, data,
                response ->
                {
                     Log.d("Response: ", response.toString());
                }, error -> {
            Log.e("Network Error ", error.toString());
        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("PATCH");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Reads "space_usage" and "max_space_usage" from "content". storageLoaded is called even after
     * a parse failure, with 0 for any value not read. For example, if only the maximum is missing,
     * it gets (used, 0).
     */
    public void getSpaceUsage(final RecordInterface recordInterface, final Context context) {
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.getSpaceUsage);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response ->
                {
                    int space_usage = 0;
                    int max_space_usage = 0;
                    try {
                        JSONObject data = response.getJSONObject("content");
                        space_usage = data.getInt("space_usage");
                        max_space_usage = data.getInt("max_space_usage");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    recordInterface.storageLoaded(space_usage, max_space_usage);
                },
                error -> {
                    error.printStackTrace();
                    Utils.buildNetworkError(context, error, () -> getSpaceUsage(recordInterface, context), recordInterface);
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("GET");
        // Turns off Volley's response cache for this request, so each call asks the server rather
        // than being answered from a cached copy.
        request.setShouldCache(false);
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * First cancels pending requests tagged "GET", such as settings, paragraph or audio-list loads
     * and any earlier call of this method. Then it fetches the recipients together with defaults.
     * If "content" is absent, the empty array created below is delivered, so a successful response
     * always gives the listener an array.
     */
    public void getRecipients(final RecipientsInterface recipientsInterface, final Context context) {
        RequestQueueWrapper.getInstance(context).cancelAll("GET");
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.getRecipientsWithDefaults);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    JSONArray json = new JSONArray();
                    try {
                        json = response.getJSONArray("content");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    recipientsInterface.recipientsReceived(json);
                },
                error -> {
                    error.printStackTrace();
                    Utils.buildNetworkError(context, error, () -> getRecipients(recipientsInterface, context), recipientsInterface);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("GET");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);

    }

    /**
     * Sends the whole list as {"destinataires":[{"mail": m, "isDefault": d}, ...]}, in list order.
     * An empty list sends an empty array.
     */
    public void patchRecipients(final RecipientsInterface recipientsInterface, final Context context, final ArrayList<Recipient> listRecipient) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();

        for (int i =0; i < listRecipient.size(); i++) {
            JSONObject recipient = new JSONObject();
            try {
                recipient.put("mail", listRecipient.get(i).getMail());
                recipient.put("isDefault", (listRecipient.get(i).getDefault()));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(recipient);
        }
        try {
            json.put("destinataires", array);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("json", json.toString());
        // The PATCH goes to the plain recipients endpoint, not the "with defaults" one that
        // getRecipients reads.
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.getRecipients);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PATCH, url, json,
                response ->
                {
                     Log.d("Response: ", response.toString());
                    recipientsInterface.saveSuccess();
                },
                error -> {
                    error.printStackTrace();
                Utils.buildNetworkError(context, error, () -> patchRecipients(recipientsInterface, context, listRecipient), recipientsInterface);
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("PATCH");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Cancels pending "GET" requests first, then hands the raw response to jsonToData, which does
     * all the parsing.
     */
    public void getCustomWords(final WordsInterface wordsInterface, final Context context, String lang) {
        RequestQueueWrapper.getInstance(context).cancelAll("GET");
        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.customWords);
        myurl = myurl.concat("?lang=").concat(lang);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, myurl, null,
                response -> wordsInterface.jsonToData(response), error -> {
            error.printStackTrace();
            Utils.buildNetworkError(context, error, () -> getCustomWords(wordsInterface, context, lang), wordsInterface);
        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("GET");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Serialises each word and group with its own toJson into {"simple_words": [...], "groups":
     * [...]}, with the language as a query parameter. Empty lists send empty arrays.
     */
    public void patchCustomWords(final WordsInterface wordsInterface, final Context context, ArrayList<SimpleWord> listWord, ArrayList<WordGroup> listGroup, String lang) {
        JSONObject json = new JSONObject();
        JSONArray words = new JSONArray();

        for (SimpleWord word : listWord) {
            words.put(word.toJson());
        }
        JSONArray groups = new JSONArray();
        for (WordGroup group : listGroup)  {
            groups.put(group.toJson());
        }
        try {
            json.put("simple_words", words);
            json.put("groups", groups);
        }
        catch (JSONException e) {
            e.printStackTrace();
            AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(R.string.error_dialog_title).setPositiveButton(R.string.Ok, null);
            wordsInterface.networkError(alert.create());
        }

        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.customWords);
        url = url.concat("?lang=").concat(lang);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PATCH, url, json,
                response ->
                {
                     Log.d("Response: ", response.toString());
                    wordsInterface.saveSuccess();
                },
                error -> {
                    error.printStackTrace();
                    // The retry resends the same lists, so later edits made on screen are not
                    // included.
                    Utils.buildNetworkError(context, error, () -> patchCustomWords(wordsInterface, context, listWord, listGroup, lang), wordsInterface);
                })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("PATCH");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts with no body to the custom words endpoint for the given language. The response is only
     * logged, and only failures reach the settings listener.
     */
    public void syncCustomWords(final SettingInterface settingInterface, final Context context, String lang) {
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.customWords);
        url = url.concat("?lang=").concat(lang);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                response ->
                {
                     Log.d("Response: ", response.toString());
                }, error -> {
            error.printStackTrace();
            Utils.buildNetworkError(context, error, () -> syncCustomWords(settingInterface, context, lang), settingInterface);
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        // Tagged "PATCH" although it is a POST. The tag matters only for cancelAll, which is
        // called with "GET" alone.
        request.setTag("PATCH");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Cancels pending "GET" requests, then passes the whole response object to matricesLoaded.
     * Failures go straight to networkError as a dialog, with no retry callback.
     */
    public void getMatrices(final Context context, final MatriceNetworkListener matriceNetworkListener) {
        RequestQueueWrapper.getInstance(context).cancelAll("GET");
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.matrices);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                matriceNetworkListener::matricesLoaded, error -> {
            error.printStackTrace();
            matriceNetworkListener.networkError(Utils.buildNetworkErrorDialog(context, error));
        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("GET");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * The caller's JSON is the PATCH body, and the raw response object goes to saveSuccess. Errors
     * are reported as a plain dialog with no retry.
     */
    public void patchMatrice(final Context context, final MatriceNetworkListener matriceNetworkListener, JSONObject json) {
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.matrices);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PATCH, url, json,
                matriceNetworkListener::saveSuccess,
                error -> {
                    error.printStackTrace();
                    matriceNetworkListener.networkError(Utils.buildNetworkErrorDialog(context, error));
                })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag("PATCH");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Turns each element of "content" into an AudioData. Elements for which audioDataFromJson
     * returns null are skipped, so the list can be shorter than the array. If "content" is missing
     * or an element isn't an object, audioLoaded is not called. Unlike the other list loads, this
     * one does not cancel earlier "GET" requests.
     */
    public void getAudio(final AudiosInterface audiosInterface, final Context context) {
        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.getAudioFile);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, myurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                         Log.d("Response: ", response.toString());
                        try {
                            JSONArray content = response.getJSONArray("content");
                            ArrayList<AudioData> listAudios = new ArrayList<>();
                            for (int i = 0; i < content.length(); ++i) {
                                AudioData audioData = AudioData.audioDataFromJson(content.getJSONObject(i));
                                if (audioData != null) {
                                    listAudios.add(audioData);
                                }
                            }
                            audiosInterface.audioLoaded(listAudios);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Network Error ", error.toString());

                Utils.buildNetworkError(context, error, () -> getAudio(audiosInterface, context), audiosInterface);
            }
        }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return mSetHeaders(context, false);
                    }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
                };
                request.setTag("GET");
                RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
            }

    public void getAudioById(final EditorInterface editorInterface, final Context context, final int id) {
        // Runs before the cancel and before the new request is queued, so the request below is
        // added after the wrapper's cache-clear request.
        RequestQueueWrapper.getInstance(context).addClearCacheRequest();
        // Cancels earlier "GET" requests, so opening another audio drops a load still in flight
        // for the previous one.
        RequestQueueWrapper.getInstance(context).cancelAll(("GET"));
        // The id is appended straight to the endpoint string. For example, id 7 adds "7", with no
        // separator added here.
        String myurl = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.getAudioById).concat(Integer.toString(id));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, myurl, null,
                (JSONObject response) -> {
                        JSONObject content = null;
                        try {
                            content = response.getJSONObject("content");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If "content" was missing, content is still null and is passed to
                        // audioDataFromJson as is. The editor is called only when a non-null
                        // AudioData comes back.
                        AudioData audioData = AudioData.audioDataFromJson(content);
                        if (audioData != null)
                            editorInterface.infoAudioLoaded(audioData);
                }, error -> {
                    Log.e("Network Error ", error.toString());
                    Utils.buildNetworkError(context, error, () -> getAudioById(editorInterface, context, id), editorInterface);
        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        // Volley retry policy: a 60 second socket timeout, zero retries and a backoff multiplier
        // of 1. The request is tried once and fails if no answer comes within a minute.
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                0,
                1.0f));
        request.setTag("GET");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Uploads a recording as multipart. Unless it comes from the local store, it is first saved
     * locally for the current user. The record and recipient listeners are told of success right
     * away, before the upload starts. On success the local copy is deleted. On error the
     * registered recordInterface takes the record back; without one, the recipients listener gets
     * a retry that resends with fromlocal true, so no second local copy is written.
     */
    public void postAudio(final RecipientsInterface recipientsInterface, final Context context, AudioData record, boolean fromlocal) {
        String user = context.getSharedPreferences("app",Context.MODE_PRIVATE).getString("currentUser", "");
        if (!fromlocal)
            Utils.saveInLocal(record, context, user);
        if (recordInterface != null)
            recordInterface.saveSuccess();
        if (recipientsInterface != null)
            recipientsInterface.sendSuccess();
        NotificationBanner.showSuccess(context, "debut de l'envoi de l'audio");
        // Counted before anything below can fail. Each of the three outcomes (success, error,
        // preparation failure) decrements it once.
        incNbAudioUploading();
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.postAudios);
        // The files are expected under the cache directory, in a folder named after the stored
        // "currentUser", as cacheDir/<user>/<nameFile>. The commentary file is optional and is
        // only looked up when the record names one.
        String audioPath = new File(context.getCacheDir(), user + File.separator + record.getNameFile()).getPath();
        String commentaryPath = null;
        if (record.getCommentaryNameFile() != null) {
            commentaryPath = new File(context.getCacheDir(), user + File.separator + record.getCommentaryNameFile()).getPath();
        }
        JSONObject info = Utils.makeRecordJson(record, audioPath, commentaryPath, true);

        SimpleMultiPartRequest request = new SimpleMultiPartRequest(Request.Method.POST,
                url,
                response -> {
                    decNbAudioUploading();
                    Utils.deleteInLocalByNameFile(record.getNameFile(), context);
                     NotificationBanner.showSuccess(context, "audio :" + record.getName() + " was saved");
        },
        error -> {
            error.printStackTrace();
            decNbAudioUploading();
                    // The banner comes first, then the listener. recordInterface takes precedence,
                    // so the recipients retry dialog appears only when no record screen is
                    // registered.
                    showUploadFailure(context, fromlocal);
                    if (recordInterface != null) {
                        recordInterface.networkError(record);
                    }
                    else if (recipientsInterface != null) {
                        Utils.buildNetworkError(context, error, () -> postAudio(recipientsInterface, context, record, true), recipientsInterface);
                    }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
                };

        try {
            // Adds the file parts and string parameters. A JSONException here means the request is
            // never queued, so the counter is undone and the failure banner is shown here instead
            // of in the error listener.
            prepareMultiPartData(audioPath, commentaryPath, info, record.getImagesLinked(), request);
        } catch (JSONException e) {
            decNbAudioUploading();
            showUploadFailure(context, fromlocal);
            return;
        }
        request.setFixedStreamingMode(true);
        request.setTag("POST");
        // A 120 second timeout, no retries and backoff 0, so a large upload gets two minutes and a
        // single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(120 * 1000,
                0,
                0));
            RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Deletes an audio by id. A null listener is allowed: success is then silent and errors are
     * only logged. With a listener, a failure reports deleted(false) and offers a retry with the
     * same id. No tag is set, so cancelAll("GET") never matches it.
     */
    public void deleteAudioById(final AudiosCellInterface audiosCellInterface, final Context context, final int id) {
        String url = context.getString(R.string.Domain) + context.getResources().getString(R.string.deleteAudioById).concat(Integer.toString(id));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, url, null,
                response -> {
                     if (audiosCellInterface != null)
                        audiosCellInterface.deleted(true);
                }, error -> {
            Log.e("Network Error ", error.toString());
                    if (audiosCellInterface != null) {
                        audiosCellInterface.deleted(false);
                        Utils.buildNetworkError(context, error, () -> deleteAudioById(audiosCellInterface, context, id), audiosCellInterface);
                    }

        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Updates an audio's metadata with a JSON PATCH rather than a multipart upload, and passes no
     * commentary path. Like postAudio, it saves the record locally first unless fromlocal is true,
     * counts itself in nbAudioUploading and deletes the local copy on success.
     */
    public void updateAudioById(final AudioData record, final Context context, boolean fromlocal) {
        String user = context.getSharedPreferences("app", Context.MODE_PRIVATE).getString("currentUser", "");
        if (!fromlocal)
            Utils.saveInLocal(record, context, user);

        NotificationBanner.showSuccess(context, "debut de la mise à jour de l'audio");
        incNbAudioUploading();
        String url = context.getResources().getString(R.string.Domain) + context.getResources().getString(R.string.patchAudiosById).concat(Integer.toString(record.getId()));
        // The same cacheDir/<user>/<nameFile> location as in postAudio, built here by string
        // concatenation with "/" instead of File.
        String audioPath = context.getCacheDir().getAbsolutePath().concat("/" + user + "/" + record.getNameFile());
        JSONObject data = Utils.makeRecordJson(record, audioPath, null, false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PATCH, url, data,
                response -> {
                        decNbAudioUploading();
                        Utils.deleteInLocalByNameFile(record.getNameFile(), context);

                         NotificationBanner.showSuccess(context, "audio :" + record.getName() + " was saved");

                }, error -> {
                     decNbAudioUploading();
                     Log.e("Network Error ", error.toString());
                      showUploadFailure(context, fromlocal);
                      // Without a registered editor, a failed update only shows the banner. The
                      // retry passes fromlocal true because the local copy already exists.
                      if (editorInterface != null)
                          Utils.buildNetworkError(context, error, () -> updateAudioById(record, context, true), editorInterface);
                    }) {
                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return mSetHeaders(context, false);
                    }
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        Map<String, String> headers = response.headers;
                        updateToken(context, headers.get("access-token"));
                        return super.parseNetworkResponse(response);
            }
                };

                request.setTag("PATCH");
                RequestQueueWrapper.getInstance(context).addToRequestQueue(request);

                // Runs as soon as the request is queued, before any answer, so the editor receives
                // audioUpdated even when the update later fails.
                if (editorInterface != null)
                    editorInterface.audioUpdated();
             }

    /**
     * Builds the data URL for an audio by appending the id directly to the getData endpoint, the
     * same way getAudioById does. It sends nothing itself.
     */
    String getAudioDataByIdUrl(Context context, int id) {
        return context.getString(R.string.Domain) + context.getString(R.string.getData).concat(Integer.toString(id));
    }

    /**
     * Asks the server to resend an audio's mail to the given addresses, with the body
     * {"destinataires": [...]}. A null array is replaced by an empty one. The retry passes the
     * original argument, which is normalised again.
     */
    public void resentMailById(final RecipientsInterface recipientsInterface, final Context context, final int id, String[] recipients) {
        String[] sentRecipients = recipients;
        if (sentRecipients == null) {
            sentRecipients = new String[0];
        }
        Map<String, String[]> httpParamsSend = new HashMap<>();
        httpParamsSend.put("destinataires", sentRecipients);
        JSONObject jsonObject = new JSONObject(httpParamsSend);

        String url = context.getString(R.string.Domain) + context.getString(R.string.resentMailById).concat(Integer.toString(id));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                response -> {
                     Log.d("Response: ", response.toString());
                        // The success banner is shown before the listener is called. A failure
                        // shows its error banner and then offers the retry dialog.
                        NotificationBanner.showSuccess(context, R.string.transcription_sent);
                        recipientsInterface.sendSuccess();
                }, error -> {
            Log.e("Network Error ", error.toString());
            NotificationBanner.showError(context, R.string.transcription_resend_error);
            Utils.buildNetworkError(context, error, () -> resentMailById(recipientsInterface, context, id, recipients), recipientsInterface);

        })
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeaders(context, false);
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                updateToken(context, headers.get("access-token"));
                return super.parseNetworkResponse(response);
            }
        };

        request.setTag("POST");
        RequestQueueWrapper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Builds, but does not connect, a web socket client for the DomainSocket URI. It carries the
     * same auth headers as the REST calls, so the socket uses whatever tokens are stored at the
     * moment it is made.
     */
    WebSocketClient webSocketMaker(final Context context) {
        Map<String, String> headers = mSetHeaders(context, false);
        return new WebSocketClient(URI.create(context.getString(R.string.DomainSocket)), null, headers);
    }


    /**
     * Every change is pushed straight to each registered listener with the new count.
     */
    private void incNbAudioUploading() {
        nbAudioUploading++;
        refreshAudioUploading();
    }

    private void decNbAudioUploading() {
        nbAudioUploading--;
        refreshAudioUploading();
    }

    /**
     * Lets a screen read the current count when it registers, because listeners only hear about
     * later changes.
     */
    public int getNbAudioUploading() {
        return nbAudioUploading;
    }

    private void refreshAudioUploading() {
        for (AudioUploadingInterface audioUploadingInterface : audioUploadingListeners) {
            audioUploadingInterface.updateAudioUploadingItem(nbAudioUploading);
        }
    }

    public void registerAudioUploadingListener(AudioUploadingInterface audioUploadingListener) {
        audioUploadingListeners.add(audioUploadingListener);
    }

    /**
     * ArrayList.remove drops only the first match, so a listener added twice must be removed
     * twice.
     */
    public void unregisterAudioUploadingListener(AudioUploadingInterface audioUploadingInterface) {
        audioUploadingListeners.remove(audioUploadingInterface);
    }

    /**
     * fromlocal true, meaning a record resent from the local store, gets an error banner. A first
     * attempt gets a warning banner instead.
     */
    private void showUploadFailure(Context context, boolean fromlocal) {
        if (fromlocal) {
             NotificationBanner.showError(context, "error");
        }
        else {
             NotificationBanner.showWarning(context, "impossible to update local file");
        }
    }

    /**
     * Puts the main audio under "file", each image under "imageFile_" plus its file name, and the
     * commentary, if any, under "commentary_file". It then turns info into string parameters.
     * Fields of the nested "audio" object are lifted to the top level. For example,
     * {"audio":{"name":"a","duration":3},"lang":"fr"} gives name="a", duration="3" and lang="fr".
     */
    private void prepareMultiPartData(String audioPath, String commentaryPath, JSONObject info, ArrayList<Imagelink> imageLinks, SimpleMultiPartRequest req) throws JSONException {
        req.addFile("file", audioPath);

        for (Imagelink imageLink: imageLinks) {
            req.addFile("imageFile_".concat(imageLink.getFileName()), imageLink.getImagePath());
        }
        if (commentaryPath != null) {
            req.addFile("commentary_file", commentaryPath);
        }
        Iterator<String> iter = info.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.equals("audio")) {
                // getJSONObject throws JSONException when "audio" isn't an object. That propagates
                // to postAudio, which then cancels the upload.
                JSONObject jsonObject = info.getJSONObject(key);
                Iterator<String> object_iter = jsonObject.keys();
                while (object_iter.hasNext()) {
                    String keyData = object_iter.next();
                    // Values are sent as toString output, so a nested object or array inside
                    // "audio" arrives as JSON text.
                    req.addStringParam(keyData, jsonObject.get(keyData).toString());
                }
                continue;
            }
            Log.i("mKey", key);
            req.addStringParam(key, info.get(key).toString());
        }

    }

    /**
     * Only takes effect once a login has created the manager. A call made earlier does nothing,
     * and the listener is not kept for the manager a later login creates.
     */
    public void setWebSocketInterface(final WebSocketInterface webSocketInterface) {
        if (webSocketManager != null)
            webSocketManager.listener = webSocketInterface;
    }

    /**
     * Stays referenced by the singleton until it is replaced. Passing null stops the callbacks,
     * because postAudio checks for null.
     */
    public void setRecordInterface(RecordInterface recordInterface) {
        this.recordInterface = recordInterface;
    }

    /**
     * Stays referenced by the singleton until it is replaced. With null, updateAudioById skips
     * both audioUpdated and the retry dialog.
     */
    public void setEditorInterface(EditorInterface editorInterface) {
        this.editorInterface = editorInterface;
    }

    /**
     * Builds the headers for each request and for the web socket. The two JSON content headers are
     * always present. With isLogin false, which every request except login and sign-up uses, the
     * stored access-token, client and uid are added too.
     */
    private Map<String, String> mSetHeaders(Context context, Boolean isLogin) {
        lock.lock();
        // Unset values come back as empty strings, so before the first login the auth headers are
        // present but empty.
        String accessToken = context.getSharedPreferences("apiClient", Context.MODE_PRIVATE).getString("accessToken", "");
        String client = context.getSharedPreferences("apiClient", Context.MODE_PRIVATE).getString("client", "");
        String uid = context.getSharedPreferences("apiClient", Context.MODE_PRIVATE).getString("uid", "");
        lock.unlock();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        if (!isLogin) {
            headers.put("access-token", accessToken);
            headers.put("client", client);
            headers.put("uid", uid);
        }
        return headers;
    }

    /**
     * Refreshes only the access-token; client and uid keep the values stored at login. It is
     * called from the response parsers of most requests, but not from login, sign-up or sign-out,
     * on Volley's network thread before the listener runs.
     */
    void updateToken(final Context context, final String accessToken) {
        lock.lock();
        context.getSharedPreferences("apiClient",Context.MODE_PRIVATE).edit().putString("accessToken", accessToken).apply();
        lock.unlock();
    }

    /**
     * Only stores the flag for isOffLine. Setting it does not stop any request in this class from
     * being sent.
     */
    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }

    public boolean isOffLine() {
        return offLine;
    }

}
