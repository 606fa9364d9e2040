/*
 * Two plain strings, a sound's name and the address it plays from, each read and written only
 * through its own getter and setter.
 */
package com.norlebex.bean;

/**
 * A sound of the streamer's song menu.
 */
public class PopBean {
    private String voiceName;
    private String voiceUrl;

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
