// Stand-in for the WeChat request base.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
