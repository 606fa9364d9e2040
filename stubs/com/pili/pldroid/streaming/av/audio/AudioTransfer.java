/*
 * Stand-in for the Pili streaming SDK's AudioTransfer, the base of the project's
 * SoftMicrophoneTransfer: it owns the AudioRecord and the fences between the caller and the
 * recording thread that the subclass runs (run()).
 */
package com.pili.pldroid.streaming.av.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.pili.pldroid.streaming.av.muxer.StreamMuxer;

import java.nio.ByteBuffer;

public abstract class AudioTransfer implements Runnable {

    public interface Callback {
        void onRecordStarted(boolean failed);
    }

    protected StreamMuxer muxer;
    protected Callback callback;
    protected Object readyFence;
    protected Object recordingFence;
    protected volatile boolean isReady;
    protected volatile boolean isRecording;
    protected volatile boolean isStarted;
    protected boolean isFirstRead;
    protected boolean processAudio;
    protected AudioRecord audioRecord;
    protected int bufferSize;
    protected int audioInputLength;
    protected long presentationTimeUs;
    protected ByteBuffer processedFrame;
    private int sampleRate;
    private int channelCount;
    private long firstTimeUs = -1;
    private long samplesRead;

    protected void init() {
        readyFence = new Object();
        recordingFence = new Object();
        isFirstRead = true;
        AudioConfig config = muxer.getConfig().getAudioConfig();
        sampleRate = config.getSampleRate();
        channelCount = config.getChannelCount();
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask(), AudioFormat.ENCODING_PCM_16BIT);
    }

    protected void startThread(String name) {
        new Thread(this, name).start();
    }

    /** Waits until the recording thread is up, then lets it record. */
    public void startRecording() {
        synchronized (readyFence) {
            while (!isReady) {
                try {
                    readyFence.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        synchronized (recordingFence) {
            isStarted = true;
            isRecording = true;
            recordingFence.notify();
        }
    }

    /** Ends the recording loop; the thread then drains, releases and exits by itself. */
    public void stopRecording() {
        synchronized (recordingFence) {
            isRecording = false;
            recordingFence.notify();
        }
    }

    protected void prepareAudioRecord() {
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask(),
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 4);
    }

    protected void releaseAudioRecord() {
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    protected void notifyError(int code) {
        Log.e("AudioTransfer", "audio capture error " + code);
    }

    /** No audio effects are applied: the frame is kept as it was read. */
    protected void processAudioFrame(ByteBuffer frame) {
        processedFrame = frame;
    }

    /** Time of a buffer from the samples read so far, counted from the first buffer's clock time. */
    protected long adjustTimestamp(long timeUs, int samples) {
        if (firstTimeUs < 0) {
            firstTimeUs = timeUs;
        }
        long adjusted = firstTimeUs + samplesRead * 1000000L / (sampleRate * channelCount);
        samplesRead += Math.max(samples, 0);
        return adjusted;
    }

    private int channelMask() {
        return channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }
}
