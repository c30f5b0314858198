package com.fentafen.jpldictee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;

import net.bramp.ffmpeg.FFmpeg;
import net.bramp.ffmpeg.FFmpegExecutor;
import net.bramp.ffmpeg.builder.FFmpegBuilder;
import net.bramp.ffmpeg.builder.FFmpegOutputBuilder;
import net.bramp.ffmpeg.progress.Progress;
import net.bramp.ffmpeg.progress.ProgressListener;

import org.apache.commons.io.IOUtils;

/**
 * Wraps an ffmpeg binary shipped in the assets. Each edit emits the path of a new temp file, which
 * the caller deletes once copied, and leaves its inputs outside the files dir untouched. Only
 * mergeRecordedAudio writes back over the main file.
 */
public class AudioProcessingUtils {
    /**
     * Static, so the binary is copied at most once per process and shared by all instances.
     */
    private static FFmpeg ffmpeg;
    private Context context;

    public AudioProcessingUtils(Context context) {
        this.context = context;
        // Every construction installs the process-wide RxJava error handler again.
        setupRxPluginsExceptionHandling();
        initFFmpeg();
    }

    private void initFFmpeg() {
        // If the copy fails, ffmpeg stays null, and the next construction tries the copy again.
        if (ffmpeg == null) {
            try {
                ffmpeg = new FFmpeg(copyFFmpegBinaryToInternalStorage());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merge all input files into a new file, and emits the path of the merged file.
     *
     * @param inputs Input file paths
     */
    public Single<String> mergeAudioFilesInto(String[] inputs) {
        File mergePath = null;
        try {
            mergePath = createM4ATempFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String output = mergePath.getAbsolutePath();

        ArrayList<Single<String>> singles = new ArrayList<>();

        // Input order is playback order in the merged file.
        for (String input : inputs) {
            singles.add(convertM4AToTS(input));
        }

        // zip waits for every conversion and passes results in input order, not completion order.
        return Single.zip(singles, objects -> {

            String[] strings = Arrays.copyOf(objects, objects.length, String[].class);

            // The concat protocol joins the TS files byte for byte, read as one MPEG-TS stream.
            // aac_adtstoasc turns the ADTS audio headers back into the form the m4a container
            // expects.
            FFmpegBuilder builder = new FFmpegBuilder()
                    .setInput("concat:" + TextUtils.join("|", strings))
                    .setFormat("mpegts")
                    .addOutput(output)
                    .setAudioCodec("copy")
                    .addExtraArgs("-bsf:a", "aac_adtstoasc")
                    .done();
            // Blocks inside the zip function, so the path is emitted only after the merge has run,
            // and a failed merge is an error.
            executeFFmpegCommand(builder)
                    .blockingAwait();
            // The TS files, and the parts cut into the files dir, were only needed for this merge.
            for (int i = 0; i < inputs.length; i++) {
                new File(strings[i]).delete();
                if (inputs[i].startsWith(context.getFilesDir().getPath())) new File(inputs[i]).delete();
            }
            return output;
        });
    }

    /**
     * Merge the recorded audio into the main file, then copies the result over the main file and notifies the callback.
     *
     * @param posStart Position of the second into the main file, when we first replace the audio
     * @param source   Path of the source audio to insert into the main audio
     * @param destFile Main file path.
     */
    public void mergeRecordedAudio(AudioUtilitiesCallBack callBack, String destFile, String source, double posStart, double posEnd, double fileDuration) {
        // Example with fileDuration 60: start 0 and end 60 copy the new audio as is; start 0 and
        // end 20 keep 20 to 60; start 60 appends; start 30 and end 70 keep 0 to 30; start 10 and
        // end 20 keep 0 to 10 and 20 to 60.
        if (posStart == 0 && posEnd >= fileDuration) {
            // Runs on the calling thread without ffmpeg.
            Utils.copyFile(source, destFile);
            callBack.resetAndNotify();
        } else if (posStart <= 0) {
            // ffmpeg work runs on the io scheduler; the copy and callback run on the main thread.
            replaceAudioUntil(posEnd, source, destFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(Throwable::printStackTrace)
                    .subscribe(s -> {
                        Utils.copyFile(s, destFile);
                        new File(s).delete();
                        callBack.resetAndNotify();
                    }, throwable -> callBack.resetAndNotify());
        } else if (posStart >= fileDuration) {
            appendAudio(source, destFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(Throwable::printStackTrace)
                    .subscribe(s -> {
                        Utils.copyFile(s, destFile);
                        new File(s).delete();
                        callBack.resetAndNotify();
                    }, throwable -> callBack.resetAndNotify());
        } else if (posEnd >= fileDuration) {
            replaceAudioUntilEnd(posStart, source, destFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        Utils.copyFile(s, destFile);
                        new File(s).delete();
                        callBack.resetAndNotify();
                    }, throwable -> callBack.resetAndNotify());
        } else {
            // The position of the second is into the original audio file, we have to replace content
            replaceAudioFromto(posStart, posEnd, source, destFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(Throwable::printStackTrace)
                    .subscribe(s -> {
                        Utils.copyFile(s, destFile);
                        new File(s).delete();
                        callBack.resetAndNotify();
                    }, throwable -> callBack.resetAndNotify());
        }
    }

    public Single<String> prependAudio(String newAudio, String originalAudio) {
        return mergeAudioFilesInto(new String[]{newAudio, originalAudio});
    }

    public Single<String> appendAudio(String newAudio, String originalAudio) {
        return mergeAudioFilesInto(new String[]{originalAudio, newAudio});
    }

    /**
     * Inserts without removing anything. With position 10 the order is 0 to 10, then new audio,
     * then 10 to end.
     */
    public Single<String> addAudioAt(double position, String newAudio, String originalAudio) {
        return Single.zip(
                extractAudioFromTo(originalAudio, 0.0, position),
                extractAudioFromTo(originalAudio, position, null),
                (s, s2) -> new String[]{s, newAudio, s2}
        ).flatMap(this::mergeAudioFilesInto);
    }

    /**
     * Remove a part of audio.
     *
     * @param fromTime Starting cut position, in second
     * @param toTime   Ending cut position, in second
     * @param source   File where to find the audio stream to cut.
     */
    public Single<String> removeAudioFromto(double fromTime, double toTime, String source) {
        return Single.zip(
                extractAudioFromTo(source, 0.0, fromTime),
                extractAudioFromTo(source, toTime, null),
                (s, s2) -> new String[]{s, s2}
        ).flatMap(this::mergeAudioFilesInto);
    }

    public Single<String> replaceAudioFromto(double fromTime, double toTime, String newAudio, String originalAudio) {
        return Single.zip(
                extractAudioFromTo(originalAudio, 0.0, fromTime),
                extractAudioFromTo(originalAudio, toTime, null),
                (s, s2) -> new String[]{s, newAudio, s2}
        ).flatMap(this::mergeAudioFilesInto);
    }

    /**
     * The new audio takes the place of 0 to toTime.
     */
    public Single<String> replaceAudioUntil(double toTime, String newAudio, String originalAudio) {
        return extractAudioFromTo(originalAudio, toTime, null)
                .flatMap(s -> prependAudio(newAudio, s));
    }

    /**
     * Keeps 0 to fromTime, then the new audio; nothing after fromTime is kept.
     */
    public Single<String> replaceAudioUntilEnd(double fromTime, String newAudio, String originalAudio) {
        return extractAudioFromTo(originalAudio, 0.0, fromTime)
                .flatMap(s -> appendAudio(newAudio, s));
    }

    public Single<String> removeAudioUntil(double toTime, String originalAudio) {
        return extractAudioFromTo(originalAudio, toTime, null);
    }

    public Single<String> removeAudioUntilEnd(double fromTime, String originalAudio) {
        return extractAudioFromTo(originalAudio, 0.0, fromTime);
    }

    /**
     * start must not be null. A null end means up to the end of the file. -ss goes before the
     * input, which restarts the timestamps at 0, so the end is given as a duration (-t).
     */
    public Single<String> extractAudioFromTo(String originalAudio, Double start, Double end) {
        return Single.create(emitter -> {
            String output = createM4ATempFile().getAbsolutePath();

            FFmpegOutputBuilder outputBuilder = new FFmpegBuilder()
                    .addExtraArgs("-ss", start.toString())
                    .setInput(originalAudio)
                    .addOutput(output);
            if (end != null) {
                outputBuilder.addExtraArgs("-t", String.valueOf(end - start));
            }
            executeFFmpegCommand(outputBuilder.setAudioCodec("copy").done())
                    .subscribe(() -> emitter.onSuccess(output), throwable -> emitter.onError(throwable));
        });
    }

    /**
     * Intermediate TS form lets the concat protocol join the segments. The h264 filter only
     * touches video streams.
     */
    public Single<String> convertM4AToTS(String source) {
        return Single.create(emitter -> {
            String output = createTSTempFile().getAbsolutePath();
            executeFFmpegCommand(new FFmpegBuilder().setInput(source).addOutput(output)
                    .addExtraArgs("-bsf:v", "h264_mp4toannexb")
                    .setAudioCodec("copy")
                    .setFormat("mpegts")
                    .done())
                    .subscribe(() -> emitter.onSuccess(output), throwable -> {
                        throwable.printStackTrace();
                        emitter.onError(throwable);
                    });
        });
    }

    /**
     * run() executes on the subscribing thread, so subscribing blocks until ffmpeg finishes.
     * Completion comes from the progress listener's end report.
     */
    private Completable executeFFmpegCommand(final FFmpegBuilder builder) throws Exception {
        return Completable.create(emitter -> {
            FFmpegExecutor executor = new FFmpegExecutor(ffmpeg);
            executor.createJob(builder, new ProgressListener() {

                @Override
                public void progress(Progress progress) {
                    if (progress.isEnd()) {
                        emitter.onComplete();
                    }
                }
            }).run();
        });
    }

    @NonNull
    private String copyFFmpegBinaryToInternalStorage() throws IOException {
        InputStream in = context.getAssets().open("ffmpeg");
        String ffmpegPath = context.getFilesDir().getAbsolutePath().concat("/ffmpeg");

        OutputStream out = new FileOutputStream(ffmpegPath);
        IOUtils.copy(in, out);
        in.close();
        out.close();
        // Asset files are copied without execute permission, so ffmpeg could not be launched
        // without this.
        new File(ffmpegPath).setExecutable(true);
        return ffmpegPath;
    }

    @NonNull
    public File createM4ATempFile() throws IOException {
        // m4a results go in the files dir; TS intermediates go in the cache dir.
        return File.createTempFile("jpldictee", ".m4a", context.getFilesDir());
    }

    @NonNull
    private File createTSTempFile() throws IOException {
        return File.createTempFile("jpldictee", ".ts", context.getCacheDir());
    }

    @SuppressLint("LongLogTag")
    private void setupRxPluginsExceptionHandling() {

        // Errors RxJava cannot deliver land here, wrapped in UndeliverableException. I/O and
        // interruption errors are dropped. NPE, IAE and ISE go to the thread's uncaught handler.
        // Other types are silently dropped.
        RxJavaPlugins.setErrorHandler(e -> {
            Throwable ex = e;

            if (ex instanceof UndeliverableException) {
                ex = ex.getCause();
            }

            if (ex instanceof IOException || ex instanceof SocketException) {
                // I/O and socket errors are ignored
            } else if (ex instanceof InterruptedException) {
                // interrupted blocking code is ignored
            } else if (ex instanceof NullPointerException || ex instanceof IllegalArgumentException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), ex);
            } else if (ex instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), ex);
            }

        });
    }
}
