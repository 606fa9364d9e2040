/* Stand-in for the Pili streaming SDK's StreamMuxer: joins the stream's profile and its audio encoder. */
package com.pili.pldroid.streaming.av.muxer;

import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.av.EncoderCore;

public class StreamMuxer {
    private final StreamingProfile config;
    private EncoderCore audioEncoder;

    public StreamMuxer(StreamingProfile config) {
        this.config = config;
    }

    public StreamingProfile getConfig() {
        return config;
    }

    public void setAudioEncoder(EncoderCore audioEncoder) {
        this.audioEncoder = audioEncoder;
    }
}
