// Stand-in for the Umeng share service: a share reaches no platform; it is recorded in lastShare
// and reported to the listener as done (code 200).
package com.umeng.socialize.controller;

import android.app.Activity;

import java.util.EnumMap;
import java.util.Map;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareContent;

public class UMSocialService {
    /** The last share that reached any service. */
    public static volatile SocializeEntity lastShare;

    private final Map<SHARE_MEDIA, ShareContent> contents = new EnumMap<SHARE_MEDIA, ShareContent>(SHARE_MEDIA.class);
    private String text;

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setShareMedia(ShareContent content) {
        contents.put(content.platform, content);
    }

    /** Opens the share board: recorded with no platform. */
    public void openShare(Activity activity, boolean showToast) {
        // Unlike Umeng, which shows a panel for picking a platform, this stub shows nothing and
        // ignores showToast.
        share(null);
    }

    public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        // Here onComplete runs before directShare returns, where Umeng reports the result only
        // once the post has gone out.
        listener.onComplete(platform, 200, share(platform));
    }

    public void postShareMulti(Activity activity, SocializeListeners.MulStatusListener listener, SHARE_MEDIA... platforms) {
        listener.onStart();
        Map<SHARE_MEDIA, Integer> codes = new EnumMap<SHARE_MEDIA, Integer>(SHARE_MEDIA.class);
        SocializeEntity entity = null;
        for (SHARE_MEDIA platform : platforms) {
            entity = share(platform);
            codes.put(platform, 200);
        }
        listener.onComplete(new MultiStatus(codes), 200, entity);
    }

    private SocializeEntity share(SHARE_MEDIA platform) {
        return lastShare = new SocializeEntity(platform, text, platform == null ? null : contents.get(platform));
    }
}
