// Stand-in for the Umeng share platforms the project names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE
}
