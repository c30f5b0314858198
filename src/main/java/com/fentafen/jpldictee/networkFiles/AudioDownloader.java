/*
 * Downloads one audio, found by its id through ApiClient, into a local file path and reports
 * progress as an RxJava Observable of percentages. The constructor only builds the URL; no network
 * work happens until download() is subscribed to. Subscribing opens the connection, sends the
 * stored API credentials, copies the body to the file in 2048-byte chunks and then completes.
 * Exceptions thrown inside the emitter reach the subscriber through onError.
 */
package com.fentafen.jpldictee.networkFiles;

import android.content.Context;

import io.reactivex.Observable;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AudioDownloader {

    private Context context;
    private URL url;
    private int audioId;
    private String downloadPath;
    private HttpURLConnection connection;
    private FileOutputStream downloadPathOs;

    public AudioDownloader(Context context, int audioId, String downloadPath) {
        this.context = context;
        this.audioId = audioId;
        this.downloadPath = downloadPath;
        String audioUrl = ApiClient.getInstance().getAudioDataByIdUrl(context, audioId);
        try {
            this.url = new URL(audioUrl);
        } catch (MalformedURLException e) {

        }
    }

    public Observable<Integer> download() {

        return Observable.create(emitter -> {

            connection = (HttpURLConnection) url.openConnection();
            // The three credential headers come from the "apiClient" shared preferences, and a
            // missing key is sent as an empty string.
            String accessToken = this.context.getSharedPreferences("apiClient", Context.MODE_PRIVATE).getString("accessToken", "");
            String client = this.context.getSharedPreferences("apiClient", Context.MODE_PRIVATE).getString("client", "");
            String uid = this.context.getSharedPreferences("apiClient", Context.MODE_PRIVATE).getString("uid", "");
            connection.setRequestProperty("access-token", accessToken);
            connection.setRequestProperty("client", client);
            connection.setRequestProperty("uid", uid);

            connection.connect();
            // The try below starts right after the file is opened, so both the stream and the
            // connection are released from this point on.
            downloadPathOs = new FileOutputStream(downloadPath);

            // The file and the connection are closed whether the download ends or fails.
            try {
                int contentLength = connection.getHeaderFieldInt("Content-Length", -1);
                // The access token from the response headers is handed to ApiClient before the
                // body is read.
                ApiClient.getInstance().updateToken(this.context, connection.getHeaderField("access-token"));

                DataInputStream bis = new DataInputStream(connection.getInputStream());

                int count = 0;
                byte[] data = new byte[2048];
                int total = 0;
                while ((count = bis.read(data)) != -1) {
                    total += count;
                    // Percent of bytes read so far; for example, 1024 of 4096 bytes emits 25. Without
                    // a length no percentage is known.
                    if (contentLength > 0) {
                        emitter.onNext(total * 100 / contentLength);
                    }
                    downloadPathOs.write(data, 0, count);
                }
                bis.close();
            } finally {
                downloadPathOs.close();
                connection.disconnect();
            }
            // Completion is signalled only after the finally block has closed the file, so
            // onComplete sees the whole file written.
            emitter.onComplete();
        });
    }
}
