/* Stand-in for the Pili streaming SDK's AudioConfig: the microphone's sample rate, channel count and bit rate. */
package com.pili.pldroid.streaming.av.audio;

public class AudioConfig {
    private final int sampleRate;
    private final int channelCount;
    private final int bitrate;

    public AudioConfig(int sampleRate, int channelCount, int bitrate) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitrate = bitrate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBitrate() {
        return bitrate;
    }
}
