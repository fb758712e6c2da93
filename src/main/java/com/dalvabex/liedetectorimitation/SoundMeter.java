package com.dalvabex.liedetectorimitation;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone level for the lie detector: start opens the microphone until stop releases it, and
 * getAmplitude gives the loudest sample among those recorded since the last call.
 */
public class SoundMeter {
    private static final int SAMPLE_RATE = 8000;
    private AudioRecord audioRecord;
    private short[] buffer;

    public void start() {
        if (audioRecord != null) return;
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        buffer = new short[size / 2];
        audioRecord.startRecording();
    }

    public void stop() {
        if (audioRecord == null) return;
        audioRecord.release();
        audioRecord = null;
    }

    /** The largest absolute sample waiting to be read; 0 before start or when none is waiting. */
    public int getAmplitude() {
        if (audioRecord == null) return 0;
        // Non-blocking, as it is called on the UI thread every 110 ms.
        int read = audioRecord.read(buffer, 0, buffer.length, AudioRecord.READ_NON_BLOCKING);
        int max = 0;
        for (int i = 0; i < read; i++) max = Math.max(max, Math.abs(buffer[i]));
        return max;
    }
}
