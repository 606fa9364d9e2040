package com.norlebex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.widget.VideoView;

/**
 * The player view of the watch screen: the player SDK's VideoView with a stop that keeps the
 * view for a later setVideoPath.
 */
public class VideoView2 extends VideoView {

    public VideoView2(Context context) {
        super(context);
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopVideo() {
        stopPlayback();
    }
}
