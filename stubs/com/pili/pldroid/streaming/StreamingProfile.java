/*
 * Stand-in for the Pili streaming SDK's StreamingProfile: the stream and the quality settings the
 * app builds, kept as given. Video quality steps move along this stand-in's own table of levels.
 */
package com.pili.pldroid.streaming;

import com.pili.pldroid.streaming.av.audio.AudioConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StreamingProfile {
    /** Video quality level to its bit rate in bits per second. */
    private static final TreeMap<Integer, Integer> VIDEO_QUALITIES = new TreeMap<>();

    static {
        VIDEO_QUALITIES.put(10, 256 * 1000);
        VIDEO_QUALITIES.put(20, 512 * 1000);
        VIDEO_QUALITIES.put(30, 1024 * 1000);
    }

    int videoQuality = 20;
    int audioQuality;
    int encodingSizeLevel;
    Stream stream;
    SendingBufferProfile sendingBufferProfile;

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }

    public Map<Integer, Integer> getSupportVideoQualities() {
        return new TreeMap<>(VIDEO_QUALITIES);
    }

    public boolean improveVideoQuality(int steps) {
        return moveVideoQuality(steps);
    }

    public boolean reduceVideoQuality(int steps) {
        return moveVideoQuality(-steps);
    }

    private boolean moveVideoQuality(int steps) {
        List<Integer> levels = new ArrayList<>(VIDEO_QUALITIES.keySet());
        int index = levels.indexOf(videoQuality);
        int target = Math.max(0, Math.min(levels.size() - 1, index + steps));
        if (index < 0 || target == index) {
            return false;
        }
        videoQuality = levels.get(target);
        return true;
    }

    /** Microphone capture: 44.1 kHz mono, 16-bit, whatever the audio quality level. */
    public AudioConfig getAudioConfig() {
        return new AudioConfig(44100, 1, 48 * 1000);
    }

    /** The stream object of the back end: {"hub":..., "title":..., "hosts":{"publish":{"rtmp":...}}}. */
    public static class Stream {
        private final String hubName;
        private final String title;
        private final String publishRtmpHost;

        public Stream(JSONObject json) {
            hubName = json.optString("hub");
            title = json.optString("title");
            JSONObject hosts = json.optJSONObject("hosts");
            JSONObject publish = hosts == null ? null : hosts.optJSONObject("publish");
            publishRtmpHost = publish == null ? null : publish.optString("rtmp");
        }

        public String getPublishRtmpHost() {
            return publishRtmpHost;
        }

        public String getHubName() {
            return hubName;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class SendingBufferProfile {
        final float lowThreshold;
        final float highThreshold;
        final float durationLimit;
        final long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }
}
