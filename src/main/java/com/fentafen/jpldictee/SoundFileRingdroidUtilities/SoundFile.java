package com.fentafen.jpldictee.SoundFileRingdroidUtilities;

import com.fentafen.jpldictee.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes an audio file into per-frame heights for the waveform. The file is decoded to mono
 * 16-bit PCM by the ffmpeg binary that AudioProcessingUtils copies into the files dir. A frame
 * lasts 10 ms, the period at which the recorder appends one amplitude point while recording.
 */
public class SoundFile {

    private static final int SAMPLE_RATE = 8000;
    private static final int SAMPLES_PER_FRAME = SAMPLE_RATE / 100;
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");

    private double[] heights = new double[0];
    private int nbFrames = 0;
    /**
     * Number of samples of the whole file, read from ffmpeg's report, 0 until it is known.
     */
    private volatile double totalSamples = 0;

    public interface ProgressListener {
        /**
         * @return false to cancel the decoding
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * @return the decoded file, or null when the listener cancelled it
     */
    public static SoundFile create(String fileName, ProgressListener progressListener) throws IOException, InterruptedException {
        SoundFile soundFile = new SoundFile();
        return soundFile.readFile(fileName, progressListener) ? soundFile : null;
    }

    private boolean readFile(String fileName, ProgressListener progressListener) throws IOException, InterruptedException {
        String ffmpegPath = new File(MyApplication.getAppContext().getFilesDir(), "ffmpeg").getAbsolutePath();
        Process process = new ProcessBuilder(ffmpegPath, "-nostdin", "-i", fileName, "-vn",
                "-f", "s16le", "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE), "-").start();
        // ffmpeg's report is read aside, so that neither pipe fills up and blocks it.
        Thread reportReader = new Thread(() -> readDuration(process.getErrorStream()));
        reportReader.start();

        InputStream in = new BufferedInputStream(process.getInputStream());
        int low, high;
        int samples = 0, frameMax = 0;
        while ((low = in.read()) != -1 && (high = in.read()) != -1) {
            frameMax = Math.max(frameMax, Math.abs((short) ((high << 8) | low)));
            if (++samples % SAMPLES_PER_FRAME == 0) {
                addFrame(frameMax);
                frameMax = 0;
                if (totalSamples > 0 && !progressListener.reportProgress(Math.min(1, samples / totalSamples))) {
                    process.destroy();
                    return false;
                }
            }
        }
        if (samples % SAMPLES_PER_FRAME != 0) {
            addFrame(frameMax);
        }
        reportReader.join();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg could not decode " + fileName);
        }
        heights = Arrays.copyOf(heights, nbFrames);
        progressListener.reportProgress(1);
        return true;
    }

    private void readDuration(InputStream report) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(report))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = DURATION.matcher(line);
                if (totalSamples == 0 && matcher.find()) {
                    totalSamples = SAMPLE_RATE * (Integer.parseInt(matcher.group(1)) * 3600
                            + Integer.parseInt(matcher.group(2)) * 60 + Double.parseDouble(matcher.group(3)));
                }
            }
        } catch (IOException e) {
            // The report only serves the progress; a cancel closes it while it is read.
        }
    }

    private void addFrame(int maxAmplitude) {
        if (nbFrames == heights.length) {
            heights = Arrays.copyOf(heights, Math.max(1024, nbFrames * 2));
        }
        // Same scale as Utils.maxAmplitudeToPercent, capped at 1 for the -32768 sample.
        heights[nbFrames++] = Math.min(1, maxAmplitude / 32767.0);
    }

    /**
     * @return one height per 10 ms frame, from 0 (silence) to 1 (full scale)
     */
    public double[] computeDoublesHeights() {
        return heights;
    }
}
