/*
 * Stand-in for the Pili streaming SDK's CameraStreamingManager (camera + RTMP publishing; a device
 * and a remote server, not rebuilt). It keeps the profile and camera setting it is given, reports
 * the states the app waits for to its listener on the main thread (PREPARING on prepare, READY once
 * prepared and resumed, CONNECTING then STREAMING on start, SHUTDOWN on stop) and, while streaming,
 * runs the project's own microphone path (SoftMicrophoneTransfer). No picture is captured or sent.
 */
package com.pili.pldroid.streaming;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.pili.pldroid.streaming.av.audio.soft.SoftMicrophoneTransfer;
import com.pili.pldroid.streaming.av.muxer.StreamMuxer;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;

public class CameraStreamingManager {

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    public static class STATE {
        public static final int UNKNOWN = -1;
        public static final int PREPARING = 0;
        public static final int READY = 1;
        public static final int CONNECTING = 2;
        public static final int STREAMING = 3;
        public static final int SHUTDOWN = 4;
        public static final int IOERROR = 5;
        public static final int NETBLOCKING = 6;
        public static final int CAMERA_SWITCHED = 7;
        public static final int TORCH_INFO = 8;
        public static final int CONNECTION_TIMEOUT = 9;
        public static final int SENDING_BUFFER_HAS_FEW_ITEMS = 12;
        public static final int SENDING_BUFFER_HAS_MANY_ITEMS = 13;
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StreamingStateListener listener;
    private CameraStreamingSetting setting;
    private StreamingProfile profile;
    private boolean prepared, resumed, torchOn;
    private SoftMicrophoneTransfer microphone;

    /** Audio only: no camera. */
    public CameraStreamingManager(Context context) {
        this.context = context;
    }

    /** The preview views are accepted; the stand-in draws nothing into them. */
    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview) {
        this(context);
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        this.listener = listener;
    }

    public boolean onPrepare(StreamingProfile profile) {
        return onPrepare(null, profile);
    }

    public synchronized boolean onPrepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.setting = setting;
        this.profile = profile;
        prepared = true;
        report(STATE.PREPARING, null);
        if (resumed) {
            reportReady();
        }
        return true;
    }

    public synchronized boolean onResume() {
        resumed = true;
        if (prepared) {
            reportReady();
        }
        return true;
    }

    public synchronized void onPause() {
        resumed = false;
        stopStreaming();
    }

    public synchronized void onDestroy() {
        onPause();
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public synchronized boolean startStreaming() {
        if (!prepared || !resumed || profile.stream == null) {
            return false;
        }
        if (microphone == null) {
            report(STATE.CONNECTING, null);
            microphone = new SoftMicrophoneTransfer(new StreamMuxer(profile), null);
            microphone.startRecording();
            report(STATE.STREAMING, null);
        }
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (microphone == null) {
            return false;
        }
        microphone.stopRecording();
        microphone = null;
        report(STATE.SHUTDOWN, null);
        return true;
    }

    public boolean turnLightOn() {
        // Only a flag is kept and no torch is lit, unlike the SDK, which turns on the camera's
        // torch; here the call succeeds whenever a camera setting was given, whether or not the
        // device has a flash.
        torchOn = setting != null;
        return torchOn;
    }

    public boolean turnLightOff() {
        torchOn = false;
        return setting != null;
    }

    public synchronized boolean switchCamera() {
        if (setting == null) {
            return false;
        }
        // Only the stored id flips between front and back and CAMERA_SWITCHED is posted, while the
        // SDK moves the preview and capture to the other camera.
        setting.cameraId = setting.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        report(STATE.CAMERA_SWITCHED, setting.cameraId);
        return true;
    }

    /** No picture is captured: the callback gets a blank frame of the asked size. */
    public void captureFrame(final int width, final int height, final FrameCapturedCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFrameCaptured(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            }
        });
    }

    public synchronized void notifyProfileChanged(StreamingProfile profile) {
        this.profile = profile;
    }

    private void reportReady() {
        if (setting != null) {
            report(STATE.TORCH_INFO, context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
        }
        report(STATE.READY, null);
    }

    private void report(final int state, final Object extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(state, extra);
                }
            }
        });
    }
}
