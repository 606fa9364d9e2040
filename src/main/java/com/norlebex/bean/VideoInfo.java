/*
 * Serializable record of a single video or live stream: file and poster locations, category,
 * status and friend-notice strings, a stream id and a stream object string, long timestamps, and
 * ad fields. It has accessors only, with no validation or derived values, so each field reads back
 * what was last set or its Java default of null or 0. Compared with UserVideoInfo it has no fan,
 * follow or diamond counters. It keeps the begin time as a long instead of a Date and returns
 * videoBrodcastTime as an int.
 */
package com.norlebex.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable{
	
	
	/**
	 * This class's own fixed stream version id, independent of UserVideoInfo's; Java serialization
	 * checks it on read, so changing it breaks loading data written with the old value.
	 */
	private static final long serialVersionUID = 5506745728019948068L;
	
	/**
	 * 图片地址
	 */
	private String surfacePlot;
	
	
	


	public String getSurfacePlot() {
		return surfacePlot;
	}

	public void setSurfacePlot(String surfacePlot) {
		this.surfacePlot = surfacePlot;
	}

	

	/**
	 * Static, so it can be read without an instance, and it always returns the constant above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	

	
	/**
	 * Declared after the first accessors; Java serialization matches fields by name, so this
	 * placement changes neither behaviour nor the stream.
	 */
	private String videoId;
	private String userId;
	private String channelId;
	private int zanNum;
	
	/**
	 * 视频
	 */
	private String videoFileUrl;
	/**
	 * Kept apart from videoFileUrl; nothing here keeps the two in step or checks that either is
	 * set.
	 */
	private String videoFilePath;
	/**
	 * 封面图
	 */
	private String videoPosterPath;
	/**
	 * 主题
	 */
	private String videoCnname;
	/**
	 * 大小类型
	 */
	private String videoType;
	
	/**
	 * 分类
	 */
	private String videoLiveType;
	
	/**
	 * 地址
	 */
	private String liveLocation;
	/**
	 * 类型
	 */
	private String liveTellFriendType;
	/**
	 * Free-form string; no set of allowed status values is enforced here, so any value a caller
	 * sets is kept.
	 */
	private String liveStatus;
	/**
	 * 开始时间
	 */
	private long liveBeginTime;
	/**
	 * 可免费及收费
	 */
	private String videoFreeFlag;
	
	/**
	 * Kept and returned as an int here, whereas UserVideoInfo widens the same field to long in its
	 * getter.
	 */
	private int videoBrodcastTime;
	/**
	 * 流id
	 */
	private String streamId;
	/**
	 * Plain string stored as given; this class never reads it to choose between live and recorded
	 * handling.
	 */
	private String liveOrRecording;
	/**
	 * 公告内容
	 */
	private String summary;
	
	/**
	 * Plain int that the setter accepts unchecked, negatives included.
	 */
	private int enterManTime;
	/**
	 * 创建时间
	 */
	private long createDate;
	/**
	 * 更新时间
	 */
	private long updatelong;
	

	
	/**
	 * 唯一图片标识
	 */
	private String snapShotTargetUrl;
	
	
	private String originUrl;
	
	
	/**
	 * Held as a string; nothing here parses it or ties it to streamId.
	 */
	private String streamObject;
	
	private String adBG;                           //广告背景
	private String adRelationUrl;                  //广告跳转链接

	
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

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public String getVideoFileUrl() {
		return videoFileUrl;
	}

	public void setVideoFileUrl(String videoFileUrl) {
		this.videoFileUrl = videoFileUrl;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}

	public String getVideoPosterPath() {
		return videoPosterPath;
	}

	public void setVideoPosterPath(String videoPosterPath) {
		this.videoPosterPath = videoPosterPath;
	}

	public String getVideoCnname() {
		return videoCnname;
	}

	public void setVideoCnname(String videoCnname) {
		this.videoCnname = videoCnname;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoLiveType() {
		return videoLiveType;
	}

	public void setVideoLiveType(String videoLiveType) {
		this.videoLiveType = videoLiveType;
	}

	public String getLiveLocation() {
		return liveLocation;
	}

	public void setLiveLocation(String liveLocation) {
		this.liveLocation = liveLocation;
	}

	public String getLiveTellFriendType() {
		return liveTellFriendType;
	}

	public void setLiveTellFriendType(String liveTellFriendType) {
		this.liveTellFriendType = liveTellFriendType;
	}

	public String getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	public long getLiveBeginTime() {
		return liveBeginTime;
	}

	public void setLiveBeginTime(long liveBeginTime) {
		this.liveBeginTime = liveBeginTime;
	}

	public String getVideoFreeFlag() {
		return videoFreeFlag;
	}

	public void setVideoFreeFlag(String videoFreeFlag) {
		this.videoFreeFlag = videoFreeFlag;
	}

	public int getVideoBrodcastTime() {
		return videoBrodcastTime;
	}

	public void setVideoBrodcastTime(int videoBrodcastTime) {
		this.videoBrodcastTime = videoBrodcastTime;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getLiveOrRecording() {
		return liveOrRecording;
	}

	public void setLiveOrRecording(String liveOrRecording) {
		this.liveOrRecording = liveOrRecording;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getEnterManTime() {
		return enterManTime;
	}

	public void setEnterManTime(int enterManTime) {
		this.enterManTime = enterManTime;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	/**
	 * The accessors follow the field name, so bean tools see this property as updatelong; the
	 * value is a long returned exactly as set.
	 */
	public long getUpdatelong() {
		return updatelong;
	}

	public void setUpdatelong(long updatelong) {
		this.updatelong = updatelong;
	}
	

	public String getSnapShotTargetUrl() {
		return snapShotTargetUrl;
	}

	public void setSnapShotTargetUrl(String snapShotTargetUrl) {
		this.snapShotTargetUrl = snapShotTargetUrl;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public String getStreamObject() {
		return streamObject;
	}

	public void setStreamObject(String streamObject) {
		this.streamObject = streamObject;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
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


}
