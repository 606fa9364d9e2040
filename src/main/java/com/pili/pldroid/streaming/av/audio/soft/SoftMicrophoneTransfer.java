/*
 * Captures microphone audio on its own thread and feeds it to a software AAC encoder.
 * startRecording builds a new SoftAudioEncoder, starts the worker thread, then runs the base
 * startRecording. run signals readiness, waits until isRecording is set and starts the
 * AudioRecord, then calls readAndEncode until isRecording clears. Afterwards it ends input, drains
 * and releases the encoder and recorder, resets its flags and notifies recordingFence.
 */
package com.pili.pldroid.streaming.av.audio.soft;

import android.util.Log;

import com.pili.pldroid.streaming.av.audio.AudioTransfer;
import com.pili.pldroid.streaming.av.encoder.PLAACEncoder;
import com.pili.pldroid.streaming.av.muxer.StreamMuxer;

import java.nio.ByteBuffer;

public class SoftMicrophoneTransfer extends AudioTransfer {
    private SoftAudioEncoder audioEncoder;
    private ByteBuffer readBuffer;
    private PLAACEncoder encoder = null;

    public SoftMicrophoneTransfer(StreamMuxer muxer, AudioTransfer.Callback callback) {
        this.muxer = muxer;
        this.callback = callback;
        init();
    }

    @Override
    public void startRecording() {
        Log.i("SoftMicrophoneTransfer", "startRecording");
        // A fresh encoder is needed for each session because run releases it on both its normal
        // and its error exit.
        audioEncoder = new SoftAudioEncoder(muxer);
        startThread("SoftMicrophoneEnc");
        super.startRecording();
    }

    @Override
    public void run() {
        synchronized (readyFence) {
            isReady = true;
            readyFence.notify();
        }

        synchronized (recordingFence) {
            // The loop re-checks the flag after every wakeup; an interrupt is only printed and the
            // wait resumes.
            while (!isRecording) {
                try {
                    recordingFence.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        prepareAudioRecord();

        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e("SoftMicrophoneTransfer", "startRecording error. e.msg:" + e.getMessage());
            notifyError(-100);
            audioEncoder.release();
            releaseAudioRecord();
            isStarted = false;
            isReady = false;
            return;
        }
        encoder = audioEncoder.getEncoder();
        // AudioRecord.read into a ByteBuffer needs a direct buffer; each read asks for at most
        // 2048 bytes.
        readBuffer = ByteBuffer.allocateDirect(bufferSize * 4);
        while (isRecording) {
            readAndEncode(false);
        }
        audioEncoder.signalEndOfInput();

        // drain out the encoded data
        Log.i("SoftMicrophoneTransfer", "drainEncoder(true) +");
        // Passing true drains all remaining output after end of input, before the encoder is
        // released.
        audioEncoder.drainEncoder(true);
        Log.i("SoftMicrophoneTransfer", "drainEncoder(true) -");
        audioEncoder.release();
        releaseAudioRecord();

        // Resetting isFirstRead lets the next session report onRecordStarted again.
        isFirstRead = true;
        isStarted = false;
        isReady = false;
        synchronized (recordingFence) {
            Log.i("SoftMicrophoneTransfer", "mRecordingFence.notify");
            recordingFence.notify();
        }
        Log.i("SoftMicrophoneTransfer", "run() end!");
    }

    private synchronized void readAndEncode(boolean readToBuffer) {
        if (readBuffer == null)
            return;
        readBuffer.clear();
        audioInputLength = audioRecord.read(readBuffer, 2048);
        if (isFirstRead) {
            isFirstRead = false;
            if (callback != null) {
                // The callback is told of failure when the very first read returns zero bytes or
                // an error code.
                callback.onRecordStarted(audioInputLength <= 0);
            }
        }
        if (processAudio) {
            processAudioFrame(readBuffer);
        } else {
            if (processedFrame != null) {
                processedFrame = null;
            }
        }
        presentationTimeUs = System.nanoTime() / 1000;
        // Half the byte count is passed, so a 2048-byte read gives 1024.
        presentationTimeUs = adjustTimestamp(presentationTimeUs, audioInputLength / 2);

        // A zero or negative result is reported as an error instead of being encoded.
        if (audioInputLength <= 0) {
            notifyError(audioInputLength);
        } else if (audioInputLength > 0) {
            encoder.encode(readBuffer, audioInputLength, presentationTimeUs);
        } else {
            Log.w("SoftMicrophoneTransfer", "audioInputLength is:" + audioInputLength);
        }
    }
}
