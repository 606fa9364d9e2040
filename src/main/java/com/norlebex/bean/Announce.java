/*
 * Plain holder for one message: picture and jump addresses, channel id, level, date and title.
 * Each field has a getter and setter with no checks on what is stored.
 */
package com.norlebex.bean;

import java.util.Date;

/**
 * 消息
 */
public class Announce {
    //消息图片地址
    private String announcePicUrl;
    //跳转地址
    private String actionUrl;
    //频道id
    private String channelId;
    //消息等级
    private int announceLevel;
    //消息时间
    private Date annnounceDate;
    // 消息标题
    private String title;

    public String getAnnouncePicUrl() {
        return announcePicUrl;
    }

    public void setAnnouncePicUrl(String announcePicUrl) {
        this.announcePicUrl = announcePicUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getAnnounceLevel() {
        return announceLevel;
    }

    public void setAnnounceLevel(int announceLevel) {
        this.announceLevel = announceLevel;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this
     * message's date. The accessor names keep the field's spelling annnounceDate.
     */
    public Date getAnnnounceDate() {
        return annnounceDate;
    }

    public void setAnnnounceDate(Date annnounceDate) {
        this.annnounceDate = annnounceDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints string fields in single quotes and level and date bare; a null string prints as
        // null inside its quotes.
        return "Announce{" +
                "announcePicUrl='" + announcePicUrl + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", channelId='" + channelId + '\'' +
                ", announceLevel=" + announceLevel +
                ", annnounceDate=" + annnounceDate +
                ", title='" + title + '\'' +
                '}';
    }
}
