package com.fentafen.jpldictee;

/**
 * Contient les paramètres de sauvegarde récurrents qui ne nécessite pas d'être modifiés par utilisateur finale
 */
public class Settings {
    //Audio file values

    /**
     * Maximum duration to save in a file for a commentary.
     */
    public static final int COMMENTARY_MAX_RECORD_DURATION_MS = 15000, COMMENTARY_MAX_RECORD_DURATION_SECONDS = 15;

    /**
     * Maximum duration to save in a file for a trial.
     */
    public static final int TRIAL_MAX_RECORD_DURATION_MS = 40000, TRIAL_MAX_RECORD_DURATION_SECONDS = 40;

    /**
     * Bit rate of the audio data for WAV format.
     * (Theoretical Bit Rate [Bit/s] = SAMPLE_RATE * BIT_DEPTH * NB_CHANNELS)
     */
    public static final int BIT_RATE = 705600;

    /**
     * Number of channel that will be use. Value will be use for audio file configuration.<br>
     * Only two value are possible: 1 channel (mono) or 2 channels (stereo)
     */
    public static final int NB_CHANNELS = 1;

    /**
     * Number of bits used to encode a sample (a short in this case). Value will be use for audio file configuration.
     */
    public static final int BIT_DEPTH = 16;

    /**
     * Number of samples of audio carried per second for 1 channel.
     * Sets the sampling rate to use for recording in Hz.
     * <b>Note</b>: this value will be use for audio file configuration
     */
    public static final int SAMPLE_RATE = 44100;

}
