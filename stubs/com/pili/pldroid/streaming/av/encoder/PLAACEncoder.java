/*
 * Stand-in for the Pili streaming SDK's PLAACEncoder. No AAC encoding is done: each PCM buffer
 * given to encode() is copied and passed on UNENCODED to the callback as one frame.
 */
package com.pili.pldroid.streaming.av.encoder;

import com.pili.pldroid.streaming.av.common.FrameBufferInfo;
import com.pili.pldroid.streaming.av.common.PLAVFrame;

import java.nio.ByteBuffer;

public class PLAACEncoder {

    public static class Parameters {
        public final int sampleRate;
        public final int channels;
        public final int bitrate;
        public final int bitsPerSample;

        public Parameters(int sampleRate, int channels, int bitrate, int bitsPerSample) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bitrate = bitrate;
            this.bitsPerSample = bitsPerSample;
        }
    }

    protected final Parameters parameters;
    private EncodedFrameCallback callback;
    private boolean prepared;
    private boolean inputEnded;

    public PLAACEncoder(Parameters parameters) {
        this.parameters = parameters;
    }

    public void prepare() {
        prepared = true;
        inputEnded = false;
    }

    public void setCallback(EncodedFrameCallback callback) {
        this.callback = callback;
    }

    /**
     * One frame per call with the input's byte count, where AAC frames hold 1024 samples each;
     * bytes are read from index 0, whatever pcm's position, which stays unchanged.
     */
    public void encode(ByteBuffer pcm, int length, long presentationTimeUs) {
        if (!prepared || inputEnded || callback == null) {
            return;
        }
        ByteBuffer copy = ByteBuffer.allocate(length);
        for (int i = 0; i < length; i++) {
            copy.put(pcm.get(i));
        }
        copy.flip();
        callback.onEncodedFrame(new PLAVFrame(copy), new FrameBufferInfo(length, presentationTimeUs));
    }

    public void signalEndOfInput() {
        inputEnded = true;
    }

    public void release() {
        prepared = false;
        callback = null;
    }
}
