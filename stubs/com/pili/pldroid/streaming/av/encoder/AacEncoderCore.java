/*
 * Stand-in for the Pili streaming SDK's AacEncoderCore: the (pass-through, see PLAACEncoder)
 * encoder that SoftAudioEncoder writes its frames through. The RTMP sender is not rebuilt, so a
 * written frame goes no further.
 */
package com.pili.pldroid.streaming.av.encoder;

import com.pili.pldroid.streaming.av.common.FrameBufferInfo;
import com.pili.pldroid.streaming.av.common.PLAVFrame;

public class AacEncoderCore extends PLAACEncoder {

    public AacEncoderCore(Parameters parameters) {
        super(parameters);
    }

    public void writeFrame(int trackIndex, PLAVFrame frame, FrameBufferInfo bufferInfo, boolean endOfStream) {
    }
}
