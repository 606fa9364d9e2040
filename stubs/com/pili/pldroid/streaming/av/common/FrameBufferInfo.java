/* Stand-in for the Pili streaming SDK's FrameBufferInfo: size and time of a frame. */
package com.pili.pldroid.streaming.av.common;

public class FrameBufferInfo {
    public final int size;
    public final long presentationTimeUs;

    public FrameBufferInfo(int size, long presentationTimeUs) {
        this.size = size;
        this.presentationTimeUs = presentationTimeUs;
    }
}
