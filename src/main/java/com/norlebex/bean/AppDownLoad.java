/*
 * Plain holder for one downloadable app: name, icon address, recommend status, version, separate
 * Android and iOS download addresses and a kind. Each field is read and written through a getter
 * and setter with no checks.
 */
package com.norlebex.bean;

public class AppDownLoad {
    // 应用名称
    private String appName;
    // 应用图片
    private String  appIconUrl;
    // 推荐状态
    private int  recommendStatus;
    // app版本
    private String appVersion;
    // android下载地址
    private String androidDownUrl;
    //ios下载地址
    private String iosDownUrl;
    //应用类型
    private int  appKind;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    /**
     * Recommend status and app kind are bare ints with no values interpreted here; unset, they
     * read as 0.
     */
    public int getRecommendStatus() {
        return recommendStatus;
    }

    public void setRecommendStatus(int recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * The Android and iOS addresses are stored independently: setting one leaves the other
     * unchanged, and each is null until set.
     */
    public String getAndroidDownUrl() {
        return androidDownUrl;
    }

    public void setAndroidDownUrl(String androidDownUrl) {
        this.androidDownUrl = androidDownUrl;
    }

    public String getIosDownUrl() {
        return iosDownUrl;
    }

    public void setIosDownUrl(String iosDownUrl) {
        this.iosDownUrl = iosDownUrl;
    }

    public int getAppKind() {
        return appKind;
    }

    public void setAppKind(int appKind) {
        this.appKind = appKind;
    }

}
