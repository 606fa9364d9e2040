package com.norlebex.bean;

/**
 * A sound of the streamer's song menu.
 */
public class PopBean {
    private String voiceName;

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
