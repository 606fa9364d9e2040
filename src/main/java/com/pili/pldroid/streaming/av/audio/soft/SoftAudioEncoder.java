/*
 * Sets up software AAC encoding for a muxer's audio track. The constructor registers itself with
 * the muxer as its audio encoder and builds an AacEncoderCore from the muxer's audio sample rate,
 * channel count and bitrate. It then prepares that encoder and subscribes to its output, so each
 * encoded frame comes back through onEncodedFrame.
 */
package com.pili.pldroid.streaming.av.audio.soft;

import com.pili.pldroid.streaming.av.EncoderCore;
import com.pili.pldroid.streaming.av.audio.AudioConfig;
import com.pili.pldroid.streaming.av.common.FrameBufferInfo;
import com.pili.pldroid.streaming.av.common.PLAVFrame;
import com.pili.pldroid.streaming.av.encoder.AacEncoderCore;
import com.pili.pldroid.streaming.av.encoder.EncodedFrameCallback;
import com.pili.pldroid.streaming.av.encoder.PLAACEncoder;
import com.pili.pldroid.streaming.av.muxer.StreamMuxer;

public class SoftAudioEncoder extends EncoderCore implements EncodedFrameCallback {
    public SoftAudioEncoder(StreamMuxer muxer) {
        super(muxer);
        muxer.setAudioEncoder(this);
        AudioConfig config = muxer.getConfig().getAudioConfig();
        PLAACEncoder.Parameters params = new PLAACEncoder.Parameters(config.getSampleRate(), config.getChannelCount(), config.getBitrate(), 16);
        encoder = new AacEncoderCore(params);
        encoder.prepare();
        encoder.setCallback(this);
        frameCount = 0;
    }

    @Override
    public void onEncodedFrame(PLAVFrame frame, FrameBufferInfo bufferInfo) {
        // Each encoded frame is handed back to the encoder's writeFrame with the inherited track
        // index and a false flag.
        encoder.writeFrame(mTrackIndex, frame, bufferInfo, false);
    }
}
