/* Stand-in for the Pili streaming SDK's FrameCapturedCallback: receives a captured preview frame. */
package com.pili.pldroid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
    void onFrameCaptured(Bitmap frame);
}
