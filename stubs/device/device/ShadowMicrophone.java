// Stand-in for the phone's microphone and AAC encoder (device stand-in, registered in robolectric.properties).
package device;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's microphone and AAC encoder under Robolectric (the host), which has
 * neither. MediaRecorder writes a real MPEG-4/AAC file at its output path on stop(), as long as the
 * time recorded on SystemClock.uptimeMillis() (the clock the app's timer reads, which tests move
 * with ShadowLooper.idleFor / ShadowSystemClock). setMaxDuration ends the
 * recording at the cap and calls the info listener, as the device does. The microphone hears the
 * sound file named by the system property device.microphone (default: a 440 Hz tone whose loudness
 * rises from 10% to 100% over each 10 s), played in a loop on that clock: the take holds what was
 * playing while it recorded, and getMaxAmplitude gives the peak heard since its last call. The
 * machine's ffmpeg decodes the sound and encodes the take.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    private static final int RATE = 44100;
    private static String heardName;
    private static short[] heard;

    @RealObject
    private MediaRecorder recorder;
    // The take's start and end, in clock ms: since is -1 before a take, until is -1 while it runs.
    private long since = -1, until = -1;
    private long listenedUntil;
    private Handler handler;
    private final Runnable cap = this::capReached;

    @Implementation
    protected void start() {
        hear();
        super.start();
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        since = listenedUntil = SystemClock.uptimeMillis();
        until = -1;
        if (getMaxDuration() > 0) handler.postDelayed(cap, getMaxDuration());
    }

    @Implementation
    protected void stop() {
        super.stop();
        halt(SystemClock.uptimeMillis());
        write();
    }

    @Implementation
    protected void reset() {
        halt(SystemClock.uptimeMillis());
        since = -1;
        super.reset();
    }

    @Implementation
    protected int getMaxAmplitude() {
        if (since < 0 || until >= 0) return 0;
        long now = SystemClock.uptimeMillis();
        int peak = 0;
        for (long i = sample(listenedUntil); i < sample(now); i++) {
            peak = Math.max(peak, Math.abs(heard[(int) (i % heard.length)]));
        }
        listenedUntil = now;
        return Math.min(peak, Short.MAX_VALUE);
    }

    private void halt(long now) {
        if (handler != null) handler.removeCallbacks(cap);
        if (since >= 0 && until < 0) until = now;
    }

    private void capReached() {
        halt(SystemClock.uptimeMillis());
        if (getInfoListener() != null) {
            getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        }
    }

    private static long sample(long ms) {
        return ms * RATE / 1000;
    }

    /** Encodes the samples heard during the take; like the device, fails when nothing was heard. */
    private void write() {
        File out = new File(getOutputPath());
        out.delete();
        int n = since < 0 ? 0 : (int) (sample(until) - sample(since));
        if (n == 0) throw new RuntimeException("stop failed.");
        byte[] pcm = new byte[2 * n];
        int k = 0;
        for (long i = sample(since); i < sample(until); i++, k += 2) {
            short s = heard[(int) (i % heard.length)];
            pcm[k] = (byte) s;
            pcm[k + 1] = (byte) (s >> 8);
        }
        String channels = String.valueOf(Math.max(getAudioChannels(), 1));
        String rate = String.valueOf(getAudioSamplingRate() > 0 ? getAudioSamplingRate() : RATE);
        try {
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "s16le", "-ar", String.valueOf(RATE), "-ac", "1", "-i", "-",
                    "-ac", channels, "-ar", rate, "-c:a", "aac", "-f", "mp4", out.getPath())
                    .redirectOutput(Redirect.DISCARD).redirectError(Redirect.INHERIT).start();
            try (OutputStream in = p.getOutputStream()) {
                in.write(pcm);
            }
            if (p.waitFor() != 0) throw new RuntimeException("stop failed.: ffmpeg could not write " + out);
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException("stop failed.", e);
        }
    }

    /** Decodes what the microphone hears, once per sound file, as 16-bit mono samples at RATE. */
    private static synchronized void hear() {
        String name = System.getProperty("device.microphone", "");
        if (heard != null && name.equals(heardName)) return;
        String[] input = name.isEmpty()
                ? new String[]{"-f", "lavfi", "-i", "aevalsrc=(0.1+0.09*mod(t\\,10))*sin(2*PI*440*t):s=" + RATE + ":d=60"}
                : new String[]{"-i", name};
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-v", "error"));
        cmd.addAll(List.of(input));
        cmd.addAll(List.of("-f", "s16le", "-ac", "1", "-ar", String.valueOf(RATE), "-"));
        try {
            Process p = new ProcessBuilder(cmd).redirectError(Redirect.INHERIT).start();
            byte[] b = p.getInputStream().readAllBytes();
            if (p.waitFor() != 0 || b.length < 2) throw new IllegalStateException("start failed.: the microphone cannot hear " + name);
            heard = new short[b.length / 2];
            for (int i = 0; i < heard.length; i++) heard[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
            heardName = name;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("start failed.", e);
        }
    }
}
