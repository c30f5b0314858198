package com.fentafen.jpldictee.WaveFormView;

/**
 * Receives the time, truncated to int, where the waveform scroll settled.
 */
public interface WaveFormScrollViewInterface {
    void updateTimer(double time);
    void viewScrolledAt(int time);
}
