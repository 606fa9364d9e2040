/*
 * Base activity for camera streaming. It keeps the screen on in portrait, parses a fixed stream
 * description into streamInfo, and forwards resume, pause and destroy to a CameraStreamingManager
 * that subclasses assign, skipping those calls while it is null. As the manager's state listener
 * it turns each state into a status message and, on READY, asks toggleStreaming to start.
 * toggleStreaming queues a single main-thread message, and the handler either starts streaming on
 * a worker thread or stops it, depending on a streaming flag that both threads update.
 */
package com.norlebex.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.pili.pldroid.streaming.CameraStreamingManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamingBaseActivity extends FragmentActivity implements
        CameraStreamingManager.StreamingStateListener
{
    private static final String TAG = "StreamingBaseActivity";

    /**
     * One message code serves both start and stop; the handler decides which from the streaming
     * flag.
     */
    protected static final int     MSG_START_STREAMING = 0;
    protected TextView             statusView;
    /**
     * Written by onStateChanged and by the start worker thread on failure; this class only logs it
     * and does not put it into statusView.
     */
    protected String               statusMessage;

    protected CameraStreamingManager streamingManager;
    /**
     * True from the moment the handler begins a start, not when the stream is live; set back to
     * false on pause, on stop, or on a failed start.
     */
    protected boolean              streaming           = false;

    protected JSONObject           streamInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try
        {
            // A parse failure is only printed, which leaves streamInfo null.
            streamInfo = new JSONObject("{\"id\":\"z1.samplehub.YOUR_STREAM_ID\",\"createdAt\":\"2015-09-14T04:20:44.225Z\",\"updatedAt\":\"2015-09-14T04:20:44.225Z\",\"title\":\"YOUR_STREAM_ID\",\"hub\":\"samplehub\",\"disabled\":false,\"publishKey\":\"YOUR_PUBLISH_KEY\",\"publishSecurity\":\"dynamic\",\"hosts\":{\"publish\":{\"rtmp\":\"publish.samplehub.example\"},\"live\":{\"hdl\":\"live-hdl.samplehub.example\",\"hls\":\"live-hls.samplehub.example\",\"http\":\"live-hls.samplehub.example\",\"rtmp\":\"live-rtmp.samplehub.example\"},\"playback\":{\"hls\":\"playback.samplehub.example\",\"http\":\"playback.samplehub.example\"},\"play\":{\"http\":\"live-hls.samplehub.example\",\"rtmp\":\"live-rtmp.samplehub.example\"}}}");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (streamingManager != null)
        {
            streamingManager.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (streamingManager != null)
        {
            streamingManager.onPause();
            // The flag is cleared together with the manager's pause so that the next READY state
            // can start streaming again through toggleStreaming.
            streaming = false;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (streamingManager != null)
        {
            streamingManager.onDestroy();
        }
    }
    
    @Override
    public void onStateChanged(int state, Object extra)
    {
        Log.i(TAG,"onStateChanged state:"+state);
        statusMessage="onStateChanged !";
        switch (state)
        {
            case CameraStreamingManager.STATE.CONNECTING:
                statusMessage="直播服务器连接中...";
                break;
            case CameraStreamingManager.STATE.IOERROR:
                statusMessage="直播端口io错误...";
                break;
            case CameraStreamingManager.STATE.STREAMING:
                statusMessage="直播中...";
                break;
            case CameraStreamingManager.STATE.SHUTDOWN:
                statusMessage="直播关闭...";
                break;
            case CameraStreamingManager.STATE.NETBLOCKING:
                statusMessage="网络阻塞...";
                break;
            case CameraStreamingManager.STATE.UNKNOWN:
                statusMessage="未知错误...";
                break;
            case CameraStreamingManager.STATE.CONNECTION_TIMEOUT:
                statusMessage="直播连接超时...";
                break;
            case CameraStreamingManager.STATE.PREPARING:
                statusMessage="直播初始化...";
                break;
            case CameraStreamingManager.STATE.READY:
                statusMessage="直播初始化完毕...";
                // READY is the only state that starts streaming automatically; no state in this
                // switch stops it.
                toggleStreaming(true);
                break;
            default:

                break;
        }

        Log.d(TAG,statusMessage);
    }

    @Override
    public boolean onStateHandled(int state, Object extra)
    {
        Log.i(TAG,"onStateHandled state:"+state);
        return false;
    }

    public void toggleStreaming(boolean on)
    {
        // Acts only when the requested state differs from the flag. Removing any pending message
        // first means that quick calls within 50 ms queue just one toggle; two calls with true
        // before the handler runs give a single start.
        if (on && !streaming)
        {
            handler.removeMessages(MSG_START_STREAMING);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_START_STREAMING), 50);
        }
        else if (!on && streaming)
        {
            handler.removeMessages(MSG_START_STREAMING);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_START_STREAMING), 50);
        }
    }

    /**
     * Bound to the main looper, so toggles and the flag checks in them run in order on the main
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper())
                              {

                                  @Override
                                  public void handleMessage(final Message msg)
                                  {
                                      switch (msg.what)
                                      {
                                          case MSG_START_STREAMING:
                                              if (!streaming)
                                              {
                                                  streaming = true;
                                                  // startStreaming runs on its own thread so its work
                                                  // stays off the main thread. The flag is set
                                                  // beforehand, so another message that arrives in the
                                                  // meantime takes the stop branch.
                                                  new Thread(new Runnable()
                                                  {
                                                      @Override
                                                      public void run()
                                                      {
                                                          boolean prepared = streamingManager.startStreaming();
                                                          Log.i(TAG, "streaming res:" + prepared);
                                                          if (!prepared)
                                                          {
                                                              // On failure the flag returns to false so a later
                                                              // toggle can try again.
                                                              streaming = false;
                                                              statusMessage="初始化直播流出错，请检查你的网络设置！";
                                                          }
                                                      }
                                                  }).start();
                                              }
                                              else
                                              {
                                                  streaming = false;
                                                  streamingManager.stopStreaming();
                                              }
                                              break;
                                          default:
                                              Log.e(TAG, "Invalid message");
                                              break;
                                      }
                                  }
                              };

}
