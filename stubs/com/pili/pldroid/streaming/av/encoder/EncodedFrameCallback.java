/* Stand-in for the Pili streaming SDK's EncodedFrameCallback: receives each frame the encoder puts out. */
package com.pili.pldroid.streaming.av.encoder;

import com.pili.pldroid.streaming.av.common.FrameBufferInfo;
import com.pili.pldroid.streaming.av.common.PLAVFrame;

public interface EncodedFrameCallback {
    void onEncodedFrame(PLAVFrame frame, FrameBufferInfo bufferInfo);
}
