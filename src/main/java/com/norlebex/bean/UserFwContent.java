package com.norlebex.bean;

/**
 * A live notice ("recommend notice"): who announces what and when it starts (ms), its picture,
 * its review state and how many subscribed; subscribe tells whether the signed-in user did.
 */
public class UserFwContent {
    private String userId;
    private String contentId;
    private String title;
    private String contentBG;
    private String summary;
    private long startTime;
    private int verifyState;
    private int subscribeNum;
    public boolean subscribe;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentBG() {
        return contentBG;
    }

    public void setContentBG(String contentBG) {
        this.contentBG = contentBG;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }
}
