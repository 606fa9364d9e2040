// Stand-in for the Umeng share record handed to share listeners: the platform (null for the share
// board), the share text and that platform's own content, if one was set.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.ShareContent;

public class SocializeEntity {
    public final SHARE_MEDIA platform;
    public final String text;
    public final ShareContent content;

    public SocializeEntity(SHARE_MEDIA platform, String text, ShareContent content) {
        this.platform = platform;
        this.text = text;
        this.content = content;
    }
}
