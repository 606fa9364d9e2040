/*
 * Stand-in for the Pili streaming SDK's EncoderCore, the base of the project's SoftAudioEncoder:
 * it holds the muxer, the AAC encoder the subclass creates, and the track index.
 */
package com.pili.pldroid.streaming.av;

import com.pili.pldroid.streaming.av.encoder.AacEncoderCore;
import com.pili.pldroid.streaming.av.encoder.PLAACEncoder;
import com.pili.pldroid.streaming.av.muxer.StreamMuxer;

public abstract class EncoderCore {
    protected final StreamMuxer muxer;
    protected AacEncoderCore encoder;
    protected int mTrackIndex;
    protected int frameCount;

    public EncoderCore(StreamMuxer muxer) {
        this.muxer = muxer;
    }

    public PLAACEncoder getEncoder() {
        return encoder;
    }

    public void signalEndOfInput() {
        encoder.signalEndOfInput();
    }

    /** The encoder hands each frame on as soon as it is given, so nothing is left to drain. */
    public void drainEncoder(boolean endOfStream) {
    }

    public void release() {
        encoder.release();
    }
}
