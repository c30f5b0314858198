/*
 * Static helpers for the app, grouped around a few concerns: unit and time conversions, file name
 * parsing and copying, runtime permission checks, JSON upload bodies with SHA-256 checksums and
 * Base64 audio, turning Volley errors into dialogs, and language lookups read from the
 * language.json asset. Several methods share the "app" SharedPreferences: the "currentUser" string
 * picks the user, prefixes per-user keys and names the user's folder under the cache dir. That
 * folder holds a serialized ArrayList of AudioData. saveInLocal, updateInLocal and
 * deleteInLocalByNameFile each load it through loadOfLocal, change it in memory and rewrite the
 * whole file, and synchroniseLocalFiles starts one upload service per entry.
 */
package com.fentafen.jpldictee;

import static android.content.ContentValues.TAG;
import static android.content.Context.CONNECTIVITY_SERVICE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.fentafen.jpldictee.Services.NewAudioUploadService;
import com.fentafen.jpldictee.Services.UpdateAudioUploadService;
import com.fentafen.jpldictee.activities.AudiosActivity;
import com.fentafen.jpldictee.activities.LoginActivity;
import com.fentafen.jpldictee.activities.RecipientsActivities.RecipientsActivity;
import com.fentafen.jpldictee.activities.RecorderActivity;
import com.fentafen.jpldictee.activities.RegisterActivity;
import com.fentafen.jpldictee.activities.SettingsActivity;
import com.fentafen.jpldictee.activities.SubscriptionActivity;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsObjectsDatas.Imagelink;
import com.fentafen.jpldictee.customsObjectsDatas.Paragraph;
import com.fentafen.jpldictee.customsUIObjects.LoginAlertFragment;
import com.fentafen.jpldictee.interfaces.LoginCallBack;
import com.fentafen.jpldictee.interfaces.NetworkErrorInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract so it is not instantiated directly; every member is static.
 */
public abstract class Utils {
    /**
     * Uses the system display density rather than a given context's, and truncates: at density
     * 2.75, 10 dp gives 27.5, returned as 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Sets the "instructor" flag to true for each of the six activities, keyed by canonical class
     * name, so each one behaves as on a first run. The context is cast to Activity, so any other
     * Context throws ClassCastException.
     */
    public static void initToSimulateFirstRun(Context context){
        SharedPreferences showInstructor = ((Activity)context).getSharedPreferences("instructor", Context.MODE_PRIVATE);
        for(int i = 0; i <= 5; i++){
            showInstructor.edit().putBoolean(getClassFromIndex(i), true).apply();
        }
    }
    /**
     * The key is the current username followed by "id_matrice", so each user keeps a separate
     * value; 0 is returned when none is stored.
     */
    public static int getSelectedMatriceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        String currentUser = prefs.getString("currentUser", "");
        return prefs.getInt(currentUser.concat("id_matrice"), 0);
    }

    /**
     * Returns the extension with its dot, for example "rec.m4a" gives ".m4a"; a name with no dot
     * makes substring(-1) throw.
     */
    public static String getExtentionFile(String nomFichier){
        int positionDernierPoint = nomFichier.lastIndexOf(".");
        return nomFichier.substring(positionDernierPoint);
    }
    /**
     * Everything after the last slash; a string with no slash is returned whole, since lastIndexOf
     * gives -1 and the substring starts at 0.
     */
    public static String getNameFile(String filePath){
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }
    /**
     * Text between the last slash and the last dot, for example "/a/rec.m4a" gives "rec"; the
     * input must contain a dot after its last slash, or substring throws.
     */
    public static String getName(String filePath){
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
    }

    /**
     * Indexes 0 to 5 map to the activities reset by initToSimulateFirstRun; any other index gives
     * an empty key.
     */
    private static String getClassFromIndex(int i){
        switch (i){
            case 0: return LoginActivity.class.getCanonicalName();
            case 1: return RegisterActivity.class.getCanonicalName();
            case 2: return RecorderActivity.class.getCanonicalName();
            case 3: return SettingsActivity.class.getCanonicalName();
            case 4: return AudiosActivity.class.getCanonicalName();
            case 5: return RecipientsActivity.class.getCanonicalName();
        }
        return "";
    }

    /**
     * Returns true when the permission is granted or the device is below API 23. Otherwise it
     * returns false right away and either shows a dialog leading to the app's settings page or
     * starts the system request, whose answer arrives later in the activity's
     * onRequestPermissionsResult. The caller must therefore check again after that callback. All
     * three permission checks use request code 0, so a handler has to inspect the permissions
     * array to tell them apart.
     */
    public static Boolean checkRecordPermission(AppCompatActivity activity) {
        // Check if the record permission is already available.
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Record permission has not been granted.
            if (activity.shouldShowRequestPermissionRationale(
                    android.Manifest.permission.RECORD_AUDIO)) {
                Log.e("Rec permission denied", "go to preferences");
                //!pas de permission -> afficher alerte avec bouton qui dirige vers paramétres de l'appli avec bloc(autorisations)
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.record_permission_message)
                        .setTitle(R.string.record_permission);
                // Add the button
                builder.setPositiveButton(R.string.go_to_setting, (dialog, id) -> {
                    // Opens this app's system details page, where the user can grant the
                    // permission by hand.
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(i);
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return false;
            }
            // When no rationale is needed, the system dialog is requested directly.
            activity.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO},
                    0);
            return false;
        }
        return true;
    }
    /**
     * Same flow as checkRecordPermission, applied to CAMERA with its own dialog texts.
     */
    public static Boolean checkCameraPermission(AppCompatActivity activity) {
        // Check if the Camera permission is already available.
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Camera permission has not been granted.
            if (activity.shouldShowRequestPermissionRationale(
                    android.Manifest.permission.CAMERA)) {
                Log.e("Cam permission denied", "go to preferences");
                //!pas de permission -> afficher alerte avec bouton qui dirige vers paramétres de l'appli avec bloc(autorisations)
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.camera_permission_message)
                        .setTitle(R.string.camera_permission);
                // Add the button
                builder.setPositiveButton(R.string.go_to_setting, (dialog, id) -> {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(i);
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return false;
            }
            activity.requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                    0);
            return false;
        }
        return true;
    }
    /**
     * Same flow as checkRecordPermission, applied to WRITE_EXTERNAL_STORAGE; it logs with the same
     * message as the camera check.
     */
    public static Boolean checkWritePermission(AppCompatActivity activity) {
        // Check if the storage write permission is already available.
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Storage write permission has not been granted.
            if (activity.shouldShowRequestPermissionRationale(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e("Cam permission denied", "go to preferences");
                //!pas de permission -> afficher alerte avec bouton qui dirige vers paramétres de l'appli avec bloc(autorisations)
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.WriteStorageMessage)
                        .setTitle(R.string.WriteStorageTitle);
                // Add the button
                builder.setPositiveButton(R.string.go_to_setting, (dialog, id) -> {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(i);
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return false;
            }
            activity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
            return false;
        }
        return true;
    }

    /**
     * Builds the upload body {"destinataires": [...], "audio": {...}, "images": [...]}. The audio
     * object carries a SHA-256 hex checksum of the whole file and, unless deleteAudioData is true,
     * the file as Base64 in "data". A JSONException is logged and the object built so far is
     * returned.
     */
    static public JSONObject makeRecordJson(AudioData ad, String audioFileSrc, String commentaryFileSrc, boolean deleteAudioData) {

        // A null recipient list is replaced on the AudioData itself, so the caller's object is
        // changed.
        if(ad.getRecipents() == null){
            ad.setRecipents(new String[]{});
        }

        JSONObject objAudio = new JSONObject(), objRecord = new JSONObject();
        File file = new File(audioFileSrc);

        byte[] bytes;
        // The whole audio file is loaded into memory to compute the checksum.
        bytes = getByteArray(file);

        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] encodedhash = digest.digest(bytes);

        try {
            Map<String, Object> recipientsMap;
            recipientsMap = new HashMap<>();

            recipientsMap.put("destinataires", ad.getRecipents());
            // The recipients map becomes the root object, so "audio" and "images" are added next
            // to "destinataires".
            objRecord = new JSONObject(recipientsMap);

            // Duration is divided by 1000 and truncated, so 65432 gives 65. The original filename
            // is always the name plus ".m4a", whatever the source file is.
            objAudio.put("name", ad.getName())
                    .put("description", "")
                    .put("duration", (int) (ad.getDuration() / 1000))
                    .put("checksum", bytesToHex(encodedhash))
                    .put("original_filename", ad.getName() + ".m4a")
                    .put("lang", ad.getLang())
                    .put("matrice_id",  ad.getMatrice_id());

            if (commentaryFileSrc != null) {
                // Reusing the same MessageDigest is sound because digest() resets it after each
                // call.
                objAudio.put("commentary_checksum", bytesToHex(digest.digest(getByteArray(new File(commentaryFileSrc)))));
            }

            if(
                    !deleteAudioData){
                objAudio.put("data", encodeAudio(file));
            }

            objRecord.putOpt("audio", objAudio);

            JSONArray imagesLinked = new JSONArray();
            for (Imagelink imagelink : ad.getImagesLinked()) {
                JSONObject objLinked = new JSONObject();
                // The link time is converted from seconds to milliseconds, for example 2 becomes
                // 2000.
                objLinked.put("at_time", secTomSec(imagelink.getAtTime()))
                        .put("filename", imagelink.getFileName())
                        .put("orientation", imagelink.getOrientation());
                imagesLinked.put(objLinked);
            }
            objRecord.put("images", imagesLinked);
        } catch (JSONException exp) {
            Log.e("jsonMaker: ", exp.toString());
        }
        return objRecord;
    }

    /**
     * Builds {"trainings": {"paragraph_id", "data", "checksum", "lang"}} for one recorded
     * paragraph. The file is read twice: once for the Base64 data and once for the SHA-256
     * checksum.
     */
    static public JSONObject makeTrainingJson(String fileSrc, Paragraph p, String lang) {
        JSONObject objBody = new JSONObject();
        JSONObject objTraining = new JSONObject();
        File file = new File(fileSrc);
        String audioEncoded;
        audioEncoded = encodeAudio(file);
        byte[] bytes;
        bytes = getByteArray(file);
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] encodedhash = digest.digest(bytes);

        try {
            objTraining.put("paragraph_id", p.getId())
                    .put("data", audioEncoded)
                    .put("checksum", bytesToHex(encodedhash))
                    .put("lang", lang);

                objBody.put("trainings", objTraining);
        } catch (JSONException exp) {
            Log.e("jsonMaker: ", exp.toString());
        }
        return objBody;
    }

    /**
     * A 401 response asks the interface to show a login fragment wired to the callback. Every
     * other error, including one with no response at all, becomes a dialog handed to networkError,
     * and the interface decides how to show it.
     */
    public static void buildNetworkError(Context context, VolleyError e, LoginCallBack loginCallBack, NetworkErrorInterface networkErrorInterface) {
        final NetworkResponse networkResponse = e.networkResponse;
        boolean unauthorized = networkResponse != null && networkResponse.statusCode == 401;
        if (unauthorized) {
            networkErrorInterface.showLoginAlertFragment(new LoginAlertFragment(loginCallBack));
        } else {
            AlertDialog dialog = buildNetworkErrorDialog(context, e);
            networkErrorInterface.networkError(dialog);
        }
    }
    /**
     * The checks run in order: no connectivity first, then no response or no body (server
     * unreachable, with a dialog whose OK signs out and restarts), then a response with a body.
     * For a 403, building the dialog also starts SubscriptionActivity as a side effect.
     */
    static public AlertDialog buildNetworkErrorDialog(Context context, VolleyError e) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.network_error);
        final NetworkResponse networkResponse = e.networkResponse;
        boolean unknownHost = networkResponse == null || networkResponse.data == null;
        boolean notConnected = !Utils.checkConnection(context);
        boolean responseReceived = networkResponse != null && networkResponse.data != null;
        boolean unauthorized = networkResponse != null && networkResponse.statusCode == 401;
        boolean forbidden = networkResponse != null && networkResponse.statusCode == 403;

        if (notConnected) {
            builder.setMessage(R.string.no_network);
            return builder.create();
        } else if (unknownHost) {
            builder.setMessage(R.string.serverUnreachable);
            // On OK this dialog signs the user out and restarts the app (see
            // buildRestartLaunchActivityDialog).
            return buildRestartLaunchActivityDialog(context, builder);
        } else if (responseReceived) {
            if (unauthorized) {
                builder.setMessage(R.string.unauthorized_access);
            } else if (forbidden) {
                Intent subIntent = new Intent(context, SubscriptionActivity.class);
                context.startActivity(subIntent);
            } else {
                try {
                    // join wraps each string in quotes and replaceAll removes them, so ["a","b"]
                    // becomes "a" and "b" on two lines.
                    builder.setMessage(
                            new JSONObject(new String(networkResponse.data))
                                    .getJSONArray("errors")
                                    .join("\n").replaceAll("\"", "")
                    );
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            // buildFormErrorsDialog sets the message again from the body's "errors" array, and
            // that is the text the returned dialog shows.
            return buildFormErrorsDialog(context, builder, networkResponse.data);
        } else if (networkResponse != null && networkResponse.data != null) {
            try {
                builder.setMessage(new JSONObject(new String(networkResponse.data)).getString("content"));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                builder.setMessage(R.string.internal_error);
            }
            return  builder.create();
        } else {
            builder.setMessage(R.string.internal_error);
            return builder.create();
        }
    }

    /**
     * Starts the package's launch activity in a new task, hidden from recents, then finishes the
     * given context, which must be an Activity. If the package has no launch intent, it returns
     * before finishing anything.
     */
    private static void restartLaunchActivity(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        // The above is the easiest way to find the launch activity (see PackageManager.getLaunchIntentForPackage).
        // Otherwise, the launch activity could be obtained by parsing PackageManager.GET_ACTIVITIES.

        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /**
     * Sets the message from the response body and adds an OK button that only cancels the dialog.
     */
    static private AlertDialog buildFormErrorsDialog(Context context, AlertDialog.Builder builder, byte[] data) {
        builder.setMessage(parseResponseDataErrors(data, context));

        builder.setPositiveButton(R.string.Ok, (dialog, id) -> dialog.cancel());
        return builder.create();
    }

    /**
     * Each entry of the "errors" array is followed by a newline, so ["x","y"] gives "x\ny\n". A
     * body that is not JSON or has no "errors" array yields the localized internal_error text
     * instead.
     */
    private static String parseResponseDataErrors(byte[] dataBytes, Context context) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            JSONObject data = new JSONObject(new String(dataBytes));
            JSONArray errors = data.getJSONArray("errors");
            for (int i = 0; i < errors.length(); i++) {
                sb.append(errors.getString(i)).append("\n");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            sb = new StringBuilder(context.getString(R.string.internal_error));
        }
        return sb.toString();
    }

    /**
     * The OK button signs out, restarts the launch activity, shows a success banner and clears the
     * offline flag, in that order.
     */
    static private AlertDialog  buildRestartLaunchActivityDialog(Context context, AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.Ok, (dialog, id) -> {
            ApiClient.getInstance().signOut(context);
            restartLaunchActivity(context);
            NotificationBanner.showSuccess(context, R.string.network_available_please_log_in);
            ApiClient.getInstance().setOffLine(false);
        });

        return builder.create();
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network, or when the active
     * network is not both available and connected.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

        boolean isConnected = false;
        if (cm != null &&
                cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected()) {
            isConnected = true;
        } else {
            Log.v(TAG, "Internet Connection Not Present");
        }
        return isConnected;
    }

    /**
     * Reads the file in 10240-byte chunks into memory before encoding, so the whole file and its
     * Base64 text are held at once.
     */
    static private String encodeAudio(File file) {
        String encodedString = "";

        //You can get an inputStream using any IO API
        try (InputStream inputStream = new FileInputStream(file.getAbsolutePath())) {
            byte[] buffer = new byte[10240];//specify the size to allow
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            // Base64.DEFAULT breaks lines every 76 characters. An empty string is
            // returned if reading fails.
            encodedString = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
        } catch (Exception ex) {
            Log.e("encodeAudio ", ex.toString());
        }

        return encodedString;
    }

    // retourner le tableau de de bytes d'un fichier
    static private byte[] getByteArray(File file) {
        // The array length comes from file.length() cast to int, filled by a single read call. If
        // the file cannot be opened, for example because it is missing, the exception is printed
        // and the zero-filled array of length file.length() is returned, which is empty for a
        // missing file.
        int size = (int) file.length();
        byte[] bytes = new byte[size];

        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Convenience overload that wraps both paths in File objects.
     */
    static public void copyFile(final String inputPath, final String outputPath) {
        copyFile(new File(inputPath), new File(outputPath));
    }

    /**
     * Replaces any existing output, creates the output's parent directories, then copies in
     * 1024-byte blocks. The output must have a parent directory, since getParent() is passed to
     * new File. IOExceptions are printed and not thrown, so the caller cannot tell whether the
     * copy succeeded.
     */
    static public void copyFile(File inputPath, File outputPath) {
        if (outputPath.exists()) outputPath.delete();
        //create output directory if it doesn't exist
        File f = new File(outputPath.getParent());
        if (!f.exists())
            f.mkdirs();
        InputStream in = null;
        OutputStream out = null;

        try {

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            // The loop ends when read returns -1 at end of stream; a read of 0 bytes cannot occur
            // with a non-empty buffer.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            out.close();
            out = null;

            Log.d(TAG, "copyFile: File Copied.");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Left open only when the copy failed.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //retourner le ratio d'amplitude pas rapport a l'amplitude max
    static public double maxAmplitudeToPercent(int maxAmplitude) {
        // Despite the name, returns a ratio from 0 to 1, not a percentage: 16384 gives about 0.5.
        return (double) maxAmplitude / Short.MAX_VALUE;
    }

    // convertir mille second en seconde
    static public double mSecToSec(int milli) {
        return (double) milli / 1000;
    }
    /**
     * The Double is unboxed, so null throws NullPointerException.
     */
    static public double mSecToSec(Double milli) {
        return (double) milli / 1000;
    }

    // convertir seconde en millisecondes
    static public double secTomSec(int sec) {
        return (double) sec * 1000;
    }

    // Convertir des millisecondes en format secondes : milliseconde avec la virgule (,) du type mm:ss,mmm
    static public String mSecToTimeStr(Double timeInmSeconde) {
        Double secondes = mSecToSec(timeInmSeconde);
        int millis = (int) ((secondes % 1) * 1000);
        int minutes = secondes.intValue() / 60;
        secondes = secondes % 60;

        return String.format("%02d", minutes) +
                ":" + String.format("%02d", secondes.intValue()) +
                "," + String.format("%03d", millis);
    }
    // Convertir des millisecondes en format secondes : mm:ss
    static public String mSecToTimeStrWithoutMs(Double timeInmSeconde) {
        Double secondes = mSecToSec(timeInmSeconde);
        int minutes = secondes.intValue() / 60;
        secondes = secondes % 60;

        return String.format("%02d", minutes) +
                ":" + String.format("%02d", secondes.intValue());
    }

    // Convertir des secondes en format secondes : milliseconde avec la virgule (,) du type mm:ss,mmm
    static public String secToTimeStr(Double secondes) {
        int millis = (int) ((secondes % 1) * 1000);
        int minutes = secondes.intValue() / 60;
        secondes = secondes % 60;

        return String.format("%02d", minutes) +
                ":" + String.format("%02d", secondes.intValue()) +
                "," + String.format("%03d", millis);
    }

    /**
     * 125.9 seconds gives "02:05"; the fraction is dropped.
     */
    static public String secToTimeStrWithoutMs(Double secondes) {
        int minutes = secondes.intValue() / 60;
        secondes = secondes % 60;

        return String.format("%02d", minutes) +
                ":" + String.format("%02d", secondes.intValue());
    }

    /**
     * Formatter prints a negative byte as its unsigned value, so (byte) -1 gives "ff", and the
     * result is always two characters per byte.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte byt : bytes) result.append(String.format("%02x", byt));
        return result.toString();
    }

    /**
     * A salted, slow hash (PBKDF2) of the credentials, as "salt:hash" in hex. A null stored value
     * gets a new random salt; otherwise the salt of the stored value is used, so the result equals
     * it only for the same credentials.
     */
    public static String hashCredentials(String credentials, String stored) {
        // The salt is 16 bytes, written as 32 hex characters before the colon.
        byte[] salt = new byte[16];
        // With a stored value, its first 32 characters are parsed two at a time into salt bytes,
        // so "0aff…" gives 0x0a and then 0xff (255 cast to -1). A shorter string throws
        // StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
        if (stored == null) new SecureRandom().nextBytes(salt);
        else for (int i = 0; i < salt.length; i++) salt[i] = (byte) Integer.parseInt(stored.substring(2 * i, 2 * i + 2), 16);
        try {
            // 100000 iterations and a 256-bit key give a 32-byte hash, so the result is 32 + 1 +
            // 64 = 97 characters.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(credentials.toCharArray(), salt, 100000, 256)).getEncoded();
            return bytesToHex(salt) + ":" + bytesToHex(hash);
        } catch (GeneralSecurityException e) {
            // Algorithm errors are rethrown unchecked rather than returning an empty value.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies the audio and its optional commentary into the user's cache folder under fresh names
     * and stores only those file names in the AudioData. It then appends the AudioData to the list
     * and rewrites the list file. The list is read via loadOfLocal, which uses the "currentUser"
     * preference rather than the username argument, so both should name the same user. Saving the
     * same AudioData twice gives two entries, each with its own copies.
     */
    static public void saveInLocal(AudioData audioData, Context context, String username) {
        try {
            audioData.setNameFile(relocateAudioFile(context, audioData.getName(), audioData.getNameFile(), username));
            String commFileName = audioData.getCommentaryNameFile() != null ? relocateAudioFile(context, audioData.getName() + "_commentary", audioData.getCommentaryNameFile(), username) : null;
            audioData.setCommentaryNameFile(commFileName);

            // The relocation calls above create the user's folder (mkdirs on its "test"
            // subfolder), so the list file below can be opened for writing.
            ArrayList<AudioData> localAudios = loadOfLocal(context);

            localAudios.add(audioData);
            File file = new File(context.getCacheDir(), username + File.separator + context.getString(R.string.localAudioStorage));

            //write the object
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));

            oos.writeObject(localAudios);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the user's cache folder exists and copies the source path to a new file there.
     * The copy always gets the ".m4a" extension, and only its bare file name is returned.
     */
    private static String relocateAudioFile(Context context, String audioDataName, String audioDataNameFile, String username) {
        File file = new File(context.getCacheDir(), username + File.separator + "test");
        if (!file.exists()) file.mkdirs();

        File localFile = getRandomFile(context, audioDataName, ".m4a", username);
        String localFilePath = localFile.getPath();

        File originalFile = new File(audioDataNameFile);
        copyFile(originalFile, localFile);
        return localFilePath.substring(localFilePath.lastIndexOf("/") + 1);
    }

    /**
     * Tries name+ext first, for example "rec.m4a". While that file exists, it appends a random
     * number below 60000, for example "rec12345.m4a". The file is not created here, so two calls
     * before any copy can return the same name.
     */
    public static File getRandomFile(Context context, String name, String ext, String username) {
        int random;
        File file = new File(context.getCacheDir(), username + File.separator + name + ext);
        //If the name is taken get another random number.
        while (file.exists()) {
            random = new Random().nextInt(60000);
            file = new File(context.getCacheDir(), username + File.separator + name + random + ext);
        }
        return file;
    }

    /**
     * Returns an empty list when the current user's list file is missing or anything fails while
     * reading or deserializing it. The cast from the raw ArrayList is unchecked.
     */
    static public ArrayList<AudioData> loadOfLocal(Context context) {
        ArrayList<AudioData> list = new ArrayList<>();
        // Read from the file if it exists
        File file;
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        String username = prefs.getString("currentUser", "");
        try {
            file = new File(context.getCacheDir(), username + File.separator + context.getString(R.string.localAudioStorage));
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file); ObjectInput ois = new ObjectInputStream(fis)) {
                    list = (ArrayList) ois.readObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Matches entries by file name. Because the loop does not break, the last match wins. The new
     * AudioData takes the old entry's position. The list file is rewritten even when nothing
     * matched and deleted when the list is empty. Returns true only when a match was found and the
     * write succeeded.
     */
    public static boolean updateInLocal(Context context, AudioData audioData) {
        boolean updated = false;
        String username = context.getSharedPreferences("app", Context.MODE_PRIVATE).getString("currentUser", "");
        ArrayList<AudioData> localNewAudios = loadOfLocal(context);
        int foundIndex = -1;

        for (AudioData ad : localNewAudios) {
            if (ad.getNameFile().equals(audioData.getNameFile())) foundIndex = localNewAudios.indexOf(ad);
        }
        if (foundIndex != -1) {
            updated = true;
            localNewAudios.remove(foundIndex);
            localNewAudios.add(foundIndex, audioData);
        }
        File file = new File(context.getCacheDir(), username + File.separator + context.getString(R.string.localAudioStorage));
        if (localNewAudios.size() >= 1) {
            try {
                if (file.exists()) file.delete();

                //write the updated object
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
                oos.writeObject(localNewAudios);
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
                updated = false;
            }
        } else {
            if (file.exists()) file.delete();
        }

        return updated;
    }

    /**
     * For the first entry whose file name equals fileName (null-safe), deletes its audio file, its
     * commentary file if any, and its linked images, then removes it. The list file is rewritten,
     * or deleted when the list becomes empty. The files are already gone if the later write fails
     * and false is returned.
     */
    public static boolean deleteInLocalByNameFile(String fileName, Context context) {
        boolean updated = false;
        String username = context.getSharedPreferences("app", Context.MODE_PRIVATE).getString("currentUser", "");
        ArrayList<AudioData> localNewAudios = loadOfLocal(context);
        int foundIndex = -1;

        for (AudioData ad : localNewAudios) {
            if (Objects.equals(ad.getNameFile(), fileName)) {
                foundIndex = localNewAudios.indexOf(ad);

                new File(context.getCacheDir(), username + File.separator + fileName).delete();
                if (ad.getCommentaryNameFile() != null) {
                    new File(context.getCacheDir(), username + File.separator + ad.getCommentaryNameFile()).delete();
                }

                ad.deleteAllImageLinked();
                updated = true;
                break;
            }
        }
        if (foundIndex != -1) {
            localNewAudios.remove(foundIndex);
        }
        File file = new File(context.getCacheDir(), username + File.separator + context.getString(R.string.localAudioStorage));
        if (localNewAudios.size() >= 1) {
            try {
                if (file.exists()) file.delete();

                //write the updated object
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
                oos.writeObject(localNewAudios);
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
                updated = false;
            }
        } else {
            if (file.exists()) file.delete();
        }

        return updated;
    }

    /**
     * An id of 0 marks an entry that the server has not yet assigned, so it goes to the new-upload
     * service; others go to the update service. One service start is made per entry, each with
     * isLocal set to true. Entries are not removed from the list here.
     */
    static public void synchroniseLocalFiles(Context context) {
        ArrayList<AudioData> localNewAudios = loadOfLocal(context);
        for (AudioData ad : localNewAudios) {
            Intent startIntent;
            if(ad.getId() == 0) {
                startIntent = new Intent(context, NewAudioUploadService.class);

            } else {
                startIntent = new Intent(context, UpdateAudioUploadService.class);

            }
            startIntent.putExtra("isLocal", true);
            startIntent.putExtra("audioData", ad);
            context.startService(startIntent);
        }
    }

    /**
     * The boolean result of delete is ignored.
     */
    static void deleteFileIfExists(String filePath) {
        File file = new File(filePath);
        if (file.exists()) file.delete();
    }

    static public String getUserSubscriptionStatus(Context context) {
        // Mode 0 is MODE_PRIVATE. This key is not prefixed by the username, and "trial" is the
        // default.
        SharedPreferences prefs = context.getSharedPreferences("app", 0);
        return prefs.getString("currentUserSubscriptionStatus", "trial");
    }
    /**
     * Disabled views are dimmed to 30% opacity and enabled ones restored to full.
     */
    static public void enableElement(View elem,boolean enable) {
        elem.setEnabled(enable);
        if (enable) {
            elem.setAlpha(1);
        } else {
            elem.setAlpha(0.3f);
        }
    }

    /**
     * With a null language, returns the current user's saved code. Otherwise it looks up the given
     * display name in the asset list. An unknown name or a missing saved code gives "Fr".
     */
    static public String getUserLanguageCode(Context context, String language) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        String username = prefs.getString("currentUser", "");
        if (language == null) {
            return prefs.getString(username.concat("languageCode"), "Fr");
        } else {
            for (Language lang : Utils.getLanguages(context)) {
                if (language.equals(lang.getName())) {
                    return lang.getCode();
                }
            }
        }
        return "Fr";

    }

    /**
     * Keeps the asset's order, so list positions match the indexes used by getPositionFromCode.
     */
    private static List<String> getLanguageStringArray(Context context) {
        ArrayList<Language> languages = getLanguages(context);
        ArrayList<String> langStrings = new ArrayList<>();
        for (Language lang : languages) langStrings.add(lang.getName());

        return langStrings;
    }

    public static ArrayAdapter<String> getArrayLanguageAdapter(Context context) {
        // Each call builds a new adapter from a fresh parse of the asset.
        return new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, getLanguageStringArray(context));
    }

    /**
     * Returns the index of the code in asset order, which is also its position in the adapter from
     * getArrayLanguageAdapter; an unknown code gives 0.
     */
    public static int getPositionFromCode(Context context, String code) {
        ArrayList<Language> languages = Utils.getLanguages(context);
        for (int i = 0; i < languages.size(); ++i) {
            if (languages.get(i).getCode().equals(code)) {
                return i;
            }
        }
        return 0;
    }

    static public String getUserSettingLanguageFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        String username = prefs.getString("currentUser", "");
        // Uses the same per-user key and "Fr" default as getUserLanguageCode.
        String code = prefs.getString(username.concat("languageCode"), "Fr");
        return getLanguageFlagFromCode(context, code);
    }

    /**
     * Scans the whole list without breaking, so the last entry with a matching code sets the flag;
     * an unmatched code keeps the default.
     */
    public static String getLanguageFlagFromCode(Context context, String code) {
        String flag = "\uD83C\uDDEB\uD83C\uDDF7"; //French language flag
        for (Language lang : Utils.getLanguages(context)) {
            if (lang.getCode().equals(code)) {
                flag = lang.getFlag();
            }
        }
        return flag;
    }

    /**
     * Same scan as getLanguageNameFromCode's flag counterpart, returning the display name instead.
     */
    public static String getLanguageNameFromCode(Context context, String code) {
        String name = "Français"; //French language name
        for (Language lang : Utils.getLanguages(context)) {
            if (lang.getCode().equals(code)) {
                name = lang.getName();
            }
        }
        return name;
    }

    /**
     * Expects {"language": [{"name", "code", "flag"}, ...]}. The asset is read and parsed on every
     * call. Any JSONException returns null instead of a partial list.
     */
    private static ArrayList<Language> getLanguages(Context context) {
        ArrayList<Language> languages = new ArrayList<>();
        try {
            JSONObject languagesJson = new JSONObject(loadJSONLanguageFromAsset(context));
            JSONArray languageArray = languagesJson.getJSONArray("language");
            for (int i = 0; i < languageArray.length(); i++) {
                JSONObject language = languageArray.getJSONObject(i);
                Language newLanguage = new Language(language.getString("name"),
                        language.getString("code"),
                        language.getString("flag"));
                languages.add(newLanguage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return languages;
    }

    private static String loadJSONLanguageFromAsset(Context context) {
        String json = null;
        try {
            // The buffer size comes from available() and the content is taken from a single read,
            // then decoded as UTF-8; an IOException returns null.
            InputStream is = context.getAssets().open("language.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    // convertir seconde en millisecondes (valeur entière)
    public static int secTomSec(double sec) {
        return (int) (sec * 1000.0);
    }
}
