// Stand-in base of the Umeng per-platform share contents (QQShareContent, QZoneShareContent).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareContent {
    public final SHARE_MEDIA platform;
    public String text;
    public String targetUrl;
    public String title;
    public UMImage image;

    protected ShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
