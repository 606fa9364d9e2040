/*
 * Serializable record for one live-hall entry, adding host profile, counts, notice, HLS address,
 * follow flags, level and location to the fields inherited from VideoInfo. Only getIconUrl does
 * more than store and return: it supplies a fixed default address when no icon is set.
 */
package com.norlebex.bean;

import java.io.Serializable;

public class LiveHallListVo extends VideoInfo implements Serializable{

    private  String  nickName;
    private String iconUrl;
    private int focusNum;
    private int fansNum;
    //人气
    private int currentUserNum;
    //性别
    private int sex;
    //公告
    private String noticeWord;
    // HLS播放地址
    private  String    HLSPlaybackURLs;
    /**
     * Fixes the version of the serialized form; changing it makes earlier serialized data fail to
     * load.
     */
    private static final long serialVersionUID = 9083111785963036899L;
    //是否已关注
    private boolean isAttention;
    //关注
    private boolean attention;
    //累积总收入
    private int totalShowBinNum;
    //累积发出钻石数
    private int sendDiamondsNum;
    //用户等级
    private int userLevel;
    //主播所在地
    private String gpsAddress;
    public int getUserLevel() {
        return userLevel;
    }
    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
    public int getSendDiamondsNum() {
        return sendDiamondsNum;
    }
    public void setSendDiamondsNum(int sendDiamondsNum) {
        this.sendDiamondsNum = sendDiamondsNum;
    }
    public int getTotalShowBinNum() {
        return totalShowBinNum;
    }
    public void setTotalShowBinNum(int totalShowBinNum) {
        this.totalShowBinNum = totalShowBinNum;
    }
    /**
     * attention and isAttention are two separate fields. getAttention reads attention while
     * isAttention() reads isAttention, and each setter touches only its own field.
     */
    public boolean getAttention() {
        return attention;
    }
    public void setAttention(boolean attention) {
        this.attention = attention;
    }
    public boolean isAttention() {
        return isAttention;
    }
    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }
    public int getCurrentUserNum() {
        return currentUserNum;
    }
    public void setCurrentUserNum(int currentUserNum) {
        this.currentUserNum = currentUserNum;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public String getHLSPlaybackURLs() {
        return HLSPlaybackURLs;
    }
    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment needs no this.
     */
    public void setHLSPlaybackURLs(String hLSPlaybackURLs) {
        HLSPlaybackURLs = hLSPlaybackURLs;
    }
    public String getNoticeWord() {
        return noticeWord;
    }
    public void setNoticeWord(String noticeWord) {
        this.noticeWord = noticeWord;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getIconUrl() {
        // A null icon falls back to a fixed default avatar address; an empty string is returned
        // unchanged.
        if(iconUrl==null){
            return "http://images.example/avatar/180/0/1";
        }
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public int getFocusNum() {
        return focusNum;
    }
    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }
    public int getFansNum() {
        return fansNum;
    }
    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }
    public String getGpsAddress() {
        return gpsAddress;
    }
    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }
}
