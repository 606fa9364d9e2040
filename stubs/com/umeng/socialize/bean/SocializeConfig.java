// Stand-in for the Umeng share configuration. The stand-in shares without signing in to any
// platform, so it starts no SSO authorization and no request code ever has a handler; it keeps the
// platforms set for the share board.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig instance = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return instance;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public SHARE_MEDIA[] platforms;

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }
}
