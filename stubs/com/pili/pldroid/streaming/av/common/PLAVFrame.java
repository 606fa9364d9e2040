/* Stand-in for the Pili streaming SDK's PLAVFrame: one frame of media data. */
package com.pili.pldroid.streaming.av.common;

import java.nio.ByteBuffer;

public class PLAVFrame {
    public final ByteBuffer data;

    public PLAVFrame(ByteBuffer data) {
        this.data = data;
    }
}
