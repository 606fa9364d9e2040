/*
 * Stand-in for the Pili player SDK's VideoView (a decoder and renderer, not rebuilt). It shows a
 * black area and decodes nothing. On the main thread it reports what a player reports: after
 * setVideoPath, onPrepared and, once started, onInfo(MEDIA_INFO_BUFFERING_END); an empty path is
 * onError(ERROR_WHAT, ERROR_INVALID_URI). A live stream (AVOptions "live-streaming" = 1) plays
 * until it is stopped; a recorded video is taken to be PLAYBACK_LENGTH_MS long and then completes.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ERROR_WHAT = -10000;
    public static final int ERROR_INVALID_URI = -2;
    public static final int ERROR_IO = -5;
    public static final int ERROR_EOF = -541478725;
    public static final int ERROR_HTTP_404 = -875574520;
    public static final long PLAYBACK_LENGTH_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public long getDuration() {
            return VideoView.this.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return VideoView.this.getCurrentPosition();
        }
    };
    private AVOptions options;
    private String path;
    private boolean prepared, startWanted;
    private volatile boolean playing;
    private long position, playStartedAt;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            // Only an empty path fails in this stub: any other path prepares and plays even if it
            // cannot be opened, whereas the Pili player would report an error such as ERROR_IO or
            // ERROR_HTTP_404.
            if (TextUtils.isEmpty(path)) {
                if (onErrorListener != null) {
                    onErrorListener.onError(player, ERROR_WHAT, ERROR_INVALID_URI);
                }
                return;
            }
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
            if (startWanted) {
                start();
            }
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            position = getDuration();
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    /** Opens the path and starts it once prepared. */
    public void setVideoPath(String path) {
        stopPlayback();
        this.path = path;
        startWanted = true;
        handler.post(prepareTask);
    }

    public void stopPlayback() {
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(completionTask);
        path = null;
        prepared = false;
        playing = false;
        position = 0;
    }

    public void setMediaController(IMediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void start() {
        startWanted = true;
        if (!prepared || playing) {
            return;
        }
        if (!isLive() && position >= PLAYBACK_LENGTH_MS) {
            position = 0;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (onInfoListener != null) {
            onInfoListener.onInfo(player, IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    @Override
    public void pause() {
        startWanted = false;
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completionTask);
        }
    }

    @Override
    public long getDuration() {
        return prepared && !isLive() ? PLAYBACK_LENGTH_MS : -1;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - playStartedAt;
        return isLive() ? now : Math.min(now, PLAYBACK_LENGTH_MS);
    }

    @Override
    public void seekTo(long position) {
        this.position = isLive() ? position : Math.max(0, Math.min(position, PLAYBACK_LENGTH_MS));
        if (playing) {
            playStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (!isLive()) {
            handler.postDelayed(completionTask, PLAYBACK_LENGTH_MS - position);
        }
    }

    private boolean isLive() {
        return options != null && options.getInteger("live-streaming") == 1;
    }
}
