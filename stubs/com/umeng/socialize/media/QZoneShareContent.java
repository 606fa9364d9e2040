// Stand-in for the Umeng QQ-zone share content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends ShareContent {
    public QZoneShareContent() {
        super(SHARE_MEDIA.QZONE);
    }
}
