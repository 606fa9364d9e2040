/*
 * Serializable data holder that pairs one video's details (stream, snapshot, playback addresses,
 * free or paid flag, like count) with its user's counters, announcement and ad fields. It has only
 * plain getters and setters, so nothing is checked or derived. A field reads back exactly what was
 * last set, or Java's default of 0 or null if it was never set. Callers may fill and read it in
 * any order.
 */
package com.norlebex.bean;

import java.io.Serializable;
import java.util.Date;

public class UserVideoInfo implements Serializable{
	
	
	
	private int fansNum;							//粉丝数
	private int focusNum;							//关注数
	private int sendDiamondsNum;					//送出钻石数
	private int totalShowBinNum;					//总秀币数
	private int currentUserNum;						//当前用户数
	private String noticeWord;						//公告
	private String adBG;                           //广告背景
	private String adRelationUrl;                  //广告跳转链接
	
	/**
	 * Fixed stream version id that Java serialization checks on read; changing it makes instances
	 * serialized with the old value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -1943616393799618038L;

	/**
	 * Held as a Date here, while VideoInfo keeps its begin time as a long. The setter stores the
	 * passed reference itself, so later changes to that Date show through this object.
	 */
	private Date liveBeginTime;
	private String surfacePlot;
	
	/**
	 * 时长
	 */
	private int timeSize;
	/**
	 * The id fields are plain strings and nothing here checks them, so a null or empty id is
	 * stored as given.
	 */
	private String videoId;
	private String userId;
	private int userLevel;
	private int zanNum;
	/**
	 * 主题
	 */
	private String videoCnname;
	
	/**
	 * 介绍
	 */
	private String summary;
	/**
	 * 可免费及收费
	 */
	private String videoFreeFlag;
	
	private int videoBrodcastTime;
	
	/**
	 * 创建时间
	 */
	private long createDate;

	/**
	 * 流id
	 */
	private String streamId;
	
	/**
	 * 唯一图片标识
	 */
	private String snapShotTargetUrl;
	
	private String liveOrRecording;
	
	private int enterManTime;
	
	private String originUrl;
	
	private String HLSPlaybackURLs;
	
	private String mp4Url;
	
	public String getNoticeWord() {
		return noticeWord;
	}


	
	public void setNoticeWord(String noticeWord) {
		this.noticeWord = noticeWord;
	}


	public int getFansNum() {
		return fansNum;
	}


	
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}


	
	public int getFocusNum() {
		return focusNum;
	}



	
	public void setFocusNum(int focusNum) {
		this.focusNum = focusNum;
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



	
	public int getCurrentUserNum() {
		return currentUserNum;
	}



	
	public void setCurrentUserNum(int currentUserNum) {
		this.currentUserNum = currentUserNum;
	}



	/**
	 * Static, so it needs no instance, and it always returns the constant above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public Date getLiveBeginTime() {
		return liveBeginTime;
	}
	public void setLiveBeginTime(Date liveBeginTime) {
		this.liveBeginTime = liveBeginTime;
	}
	public int getTimeSize() {
		return timeSize;
	}

	public void setTimeSize(int timeSize) {
		this.timeSize = timeSize;
	}

	public String getSurfacePlot() {
		return surfacePlot;
	}

	public void setSurfacePlot(String surfacePlot) {
		this.surfacePlot = surfacePlot;
	}

	public String getVideoId() {
		return videoId;
	}
	
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public int getUserLevel() {
		return userLevel;
	}
	
	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
	
	public int getZanNum() {
		return zanNum;
	}
	
	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}
	
	public String getVideoCnname() {
		return videoCnname;
	}
	
	public void setVideoCnname(String videoCnname) {
		this.videoCnname = videoCnname;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getVideoFreeFlag() {
		return videoFreeFlag;
	}

	public void setVideoFreeFlag(String videoFreeFlag) {
		this.videoFreeFlag = videoFreeFlag;
	}

	/**
	 * The int field is widened to long on return, so callers get a long while the setter takes an
	 * int; a stored 90 comes back as 90L.
	 */
	public long getVideoBrodcastTime() {
		return videoBrodcastTime;
	}

	public void setVideoBrodcastTime(int videoBrodcastTime) {
		this.videoBrodcastTime = videoBrodcastTime;
	}

	/**
	 * A raw long with no unit handling; whatever number the caller passes is returned unchanged.
	 */
	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getSnapShotTargetUrl() {
		return snapShotTargetUrl;
	}

	public void setSnapShotTargetUrl(String snapShotTargetUrl) {
		this.snapShotTargetUrl = snapShotTargetUrl;
	}

	public String getLiveOrRecording() {
		return liveOrRecording;
	}

	public void setLiveOrRecording(String liveOrRecording) {
		this.liveOrRecording = liveOrRecording;
	}

	public int getEnterManTime() {
		return enterManTime;
	}

	public void setEnterManTime(int enterManTime) {
		this.enterManTime = enterManTime;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

	public String getHLSPlaybackURLs() {
		return HLSPlaybackURLs;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the assignment
	 * without this still writes the field, not the parameter.
	 */
	public void setHLSPlaybackURLs(String hLSPlaybackURLs) {
		HLSPlaybackURLs = hLSPlaybackURLs;
	}

	public String getAdBG() {
		return adBG;
	}



	
	public void setAdBG(String adBG) {
		this.adBG = adBG;
	}



	
	public String getAdRelationUrl() {
		return adRelationUrl;
	}



	
	public void setAdRelationUrl(String adRelationUrl) {
		this.adRelationUrl = adRelationUrl;
	}



	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}



	public String getMp4Url() {
		return mp4Url;
	}

}
