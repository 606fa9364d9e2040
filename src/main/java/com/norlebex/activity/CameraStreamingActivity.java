/*
 * Runs a live broadcast from the device camera. onCreate reads the stream JSON passed in the
 * intent, builds a StreamingProfile and a camera setting, and hands them with the preview views to
 * a CameraStreamingManager. It also fires loads of the user, balance, gift list and song list,
 * whose results come back as EventBus events to the onEventMainThread overloads. Those handlers
 * update the diamond counter, feed gifts and songs to the shared Messager, and on the first
 * contact-user event create the UserCardPopup and connect the message center. The camera menu
 * toggles the light and switches camera, and the manager's state callbacks raise or lower video
 * quality; the wake lock and EventBus registration taken in onCreate are released in onDestroy.
 */
package com.norlebex.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.FrameCapturedCallback;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.belretix.MyConversationFragment;
import com.belretix.MyConversationListFragment;
import com.umeng.analytics.MobclickAgent;
import com.norlebex.R;
import com.norlebex.api.DiamondModel;
import com.norlebex.api.LiveApi;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.Diamond;
import com.norlebex.bean.PopBean;
import com.norlebex.bean.User;
import com.norlebex.pay.Base64Encoder;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.AppUtils;
import com.norlebex.util.MenuItemData;
import com.norlebex.util.TimeFormatter;
import com.norlebex.util.Messager;
import com.norlebex.util.UserCardPopup;
import com.norlebex.view.CameraMenuPopup;

import de.greenrobot.event.EventBus;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class CameraStreamingActivity extends StreamingBaseActivity implements View.OnLayoutChangeListener {
    private static final String TAG = "CameraStreamingActivity";
    private ImageView cameraButtonView,privateMsgButton;
    private TextView titleView;
    private User streamerUser;
    private CameraMenuPopup popupMenu;
    private ImageView iconView;
    private GLSurfaceView surfaceView;
    /**
     * Kept as one reused runnable so handler.removeCallbacks can find and cancel an earlier
     * pending switch; onPause nulls it and onResume creates a new one.
     */
    private SwitchCameraTask switchCameraTask = new SwitchCameraTask();
    private CaptureFrameTask captureFrameTask = new CaptureFrameTask();
    private ImageButton closeButton;
    private UserCardPopup roomController;
    private View contentView;
    TextView diamondCountView;
    /**
     * torchOn mirrors the light state as toggled from the camera menu, while torchSupported is
     * filled in from a state-change callback.
     */
    private boolean isLegacyMode, torchSupported, torchOn;
    private StreamingProfile streamingProfile;
    private Map<Integer, Integer> supportedQualities;
    private Context appContext;
    private Handler mainHandler;
    private Messager shareMessager;
    /**
     * Wall-clock start set at the end of onCreate, used to compute the live duration reported when
     * the disconnect event arrives.
     */
    private long startTime;
    /**
     * Incremented once per second by the Timer started in onCreate and cancelled in onDestroy;
     * timeText holds its formatted form and is sent with the disconnect message.
     */
    private long elapsedSeconds = 0;
    private Timer elapsedTimer = new Timer();
    private String timeText, userId;
    private PowerManager.WakeLock wakeLock;
    public String videoId;
    /**
     * False until the first UserHolder event, which creates roomController; later events reuse
     * that popup instead of building another.
     */
    boolean hasConnected = false;
    User contactUser;
    JSONObject streamJson;
    /**
     * Static handle set in onCreate so other classes can reach the running activity through
     * getInstance; it points at the most recently created instance until that one is destroyed.
     */
    public static CameraStreamingActivity instance;
    private List<Diamond> giftList = new ArrayList<>();
    private List<PopBean> songList = new ArrayList<>();
    private MyConversationListFragment conversationListFragment;
    /**
     * Last fragment passed to showFragment; onBackPressed checks its type to choose between
     * closing a conversation view and ending the live.
     */
    public Fragment currentFragment;
    private String disconnectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first; the
        // overlay action bar is used from Honeycomb on, older devices get a window with no title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // appContext is this activity, and it is later cast to the streaming state listener, so
        // the manager calls back into this class's onStateChanged and onStateHandled.
        appContext = this;
        this.instance = this;
        setContentView(R.layout.activity_camera_streaming);
        // Registered before the load requests below are fired so their result events can reach the
        // onEventMainThread handlers; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        videoId = getIntent().getStringExtra("videoid");
        userId = XApplication.currentUser.getUserId();
        UserModel.getInstance().loadUserInfo(userId);
        // Started for an announced live, the notice's subscribers are told it has begun.
        if (getIntent().getStringExtra("noticeid") != null) {
            UserModel.getInstance().loadSubscribeList(getIntent().getStringExtra("noticeid"), "0");
        }
        DiamondModel.getInstance().loadGiftList();
        LiveApi.getInstance().fetchSongList();
        // Keeps the screen on, dimmed, for the whole broadcast; onDestroy releases it only if it
        // is still held.
        PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire();
        privateMsgButton = (ImageView) findViewById(R.id.privateMsgButton);
        privateMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new list fragment is built on every tap and pushed onto the back stack, so the
                // back key returns from it.
                conversationListFragment = MyConversationListFragment.newInstance();
                instance.showFragment(conversationListFragment, true);
            }
        });
        iconView = (ImageView) findViewById(R.id.imageViewIcon);
        contentView = findViewById(R.id.content);
        diamondCountView = (TextView) findViewById(R.id.zuanshi_num);
        closeButton = (ImageButton) findViewById(R.id.play_btn_close);
        // Touching the message list hides the send-message layer and the soft keyboard; the touch
        // counts as consumed only when the keyboard was actually hidden, otherwise it still
        // reaches the list.
        findViewById(R.id.recycler_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                findViewById(R.id.play_layer_sendmsg).setVisibility(View.INVISIBLE);
                return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so an open conversation is closed first rather than
                // the live being ended at once.
                onBackPressed();
            }
        });
        popupMenu = new CameraMenuPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupMenuItems();
        cameraButtonView = (ImageView) findViewById(R.id.cameraButton);
        cameraButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.showTitle(v);
                // Positions follow the order items were added in setupMenuItems: 0 toggles the
                // light, 1 switches camera, 2 only shows a toast.
                popupMenu.setTitleListener(new CameraMenuPopup.MenuItemClickListener() {
                    @Override
                    public void onTitleClick(MenuItemData data, int position) {
                        switch (position) {
                            case 0:
                                // The light is toggled on a worker thread; torchOn flips first so
                                // the matching turnLightOn or turnLightOff call follows the new
                                // state.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!torchOn) {
                                            torchOn = true;
                                            streamingManager.turnLightOn();
                                        } else {
                                            torchOn = false;
                                            streamingManager.turnLightOff();
                                        }
                                        updateTorchUi(torchOn);
                                    }
                                }).start();
                                break;
                            case 1:
                                // Removing any pending switch before posting makes taps within 100
                                // ms collapse into one switch: taps at 0 and 50 ms leave a single
                                // switch at 150 ms.
                                handler.removeCallbacks(switchCameraTask);
                                handler.postDelayed(switchCameraTask, 100);
                                break;
                            case 2:
                                AppUtils.showToast(CameraStreamingActivity.this, "Android版本尚未开放此功能");
                                break;
                        }

                    }
                });
            }
        });
        UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());
        ((TextView) findViewById(R.id.textViewNickName)).setText(XApplication.currentUser.getNickName());
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().
                displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(25.0F))).
                cacheInMemory(true).cacheOnDisk(true).build();
        AppImageLoader.getInstance().displayImage(XApplication.currentUser.getIconUrl(),
                (ImageView) findViewById(R.id.imageViewIcon), displayOptions);
        isLegacyMode = false;
        // The stream description comes from the caller's intent; on a parse error the stack trace
        // is printed and setup goes on.
        String jsonStr = getIntent().getStringExtra("streamobject");
        try {
            streamJson = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StreamingProfile.Stream stream = new StreamingProfile.Stream(streamJson);
        // 参数配置
        shareMessager = new Messager(this, null);
        shareMessager.setAdClickUrl(getIntent().getStringExtra("ad_click"));
        // Derives the HLS playback address from the publish host: every "player" becomes "hls",
        // every "publish." becomes ".", every "rtmp" becomes "http", and ".m3u8" is appended. The
        // result is Base64-encoded so it can travel as the liveid query parameter of the share
        // link.
        String url = "http://live-hls" + stream.getPublishRtmpHost() + "/"
                + stream.getHubName() + "/" + stream.getTitle();
        url = url.replace("player", "hls");
        url = url.replace("publish.", ".");
        url = url.replace("rtmp", "http");
        url = url + ".m3u8";
        String encodedUrl = Base64Encoder.encode(url.getBytes());
        String query = "http://sharing.example/appService/user/downloadapp?liveid=" + encodedUrl;
        shareMessager.setShareVideoPath(query);
        shareMessager.setShareVideoThumb(XApplication.currentUser.getIconUrl());
        shareMessager.setShareTitle("示例直播，精彩就在指尖！");
        shareMessager.setShareContent("我正在用示例手机直播，快来捧场啊!");
        shareMessager.setInLivingRoom(true);
        streamingProfile = new StreamingProfile();
        if (isLegacyMode) {
            GLSurfaceView mCameraPreview = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);
            mCameraPreview.setVisibility(View.INVISIBLE);
            streamingProfile.setStream(stream).setAudioQuality(0);
            streamingManager = new CameraStreamingManager(this);
            streamingManager.setStreamingStateListener((CameraStreamingManager.StreamingStateListener) appContext);
            streamingManager.onPrepare(streamingProfile);
        } else {
            // Quality levels, encoding size level and sending-buffer settings are fixed values
            // handed to the streaming library; supportedQualities stores what the profile reports
            // as available afterwards.
            streamingProfile.setVideoQuality(20).
                    setAudioQuality(20)
                    .setEncodingSizeLevel(2) //设置视频的编码尺寸级别
                    .setStream(stream).setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
            this.supportedQualities = streamingProfile.getSupportVideoQualities();
            mainHandler = new Handler(appContext.getMainLooper());
            CameraStreamingSetting setting = new CameraStreamingSetting();
            // Starts on the front camera with continuous focus and a medium 16:9 preview.
            setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setContinuousFocusModeEnabled(true)
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);

            AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
            // The aspect layout wraps the GL preview that the manager draws into, and FULL is its
            // show mode.
            afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
            GLSurfaceView previewView = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);
            streamingManager = new CameraStreamingManager(appContext, afl, previewView);
            streamingManager.setStreamingStateListener((CameraStreamingManager.StreamingStateListener) appContext);
            streamingManager.onPrepare(setting, streamingProfile);
        }
        // Runs every 1000 ms on the Timer's own thread, starting at once, so elapsedSeconds is 1
        // right after the first run and 60 after a minute.
        elapsedTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                timeText = TimeFormatter.formatDuration((int) elapsedSeconds);
            }
        }, 0, 1000);
        startTime = System.currentTimeMillis();
    }


    /**
     * Returns the handle set in onCreate; it is null before any instance has been created and
     * after it is destroyed.
     */
    public static CameraStreamingActivity getInstance() {
        return instance;
    }

    /**
     * Replaces whatever is in the conversation container. needToStack adds the transaction to the
     * back stack so back can pop it. commitAllowingStateLoss lets the commit go through even after
     * state was saved, at the cost of losing that transaction on restore. currentFragment is
     * updated in every case.
     */
    public void showFragment(Fragment fragment, boolean needToStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.conversition, fragment);
        if (needToStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Insertion order fixes the positions that the menu click switch in onCreate relies on, so
     * reordering these means changing that switch too.
     */
    private void setupMenuItems() {
        popupMenu.addItem(new MenuItemData(this, "闪关灯", R.drawable.turnlight_normal));
        popupMenu.addItem(new MenuItemData(this, "翻转", R.drawable.camera_switch_normal));
        popupMenu.addItem(new MenuItemData(this, "美颜", R.drawable.beauty_normal));
    }


    private Runnable idleUiTask = new Runnable() {
        @Override
        public void run() {
            CameraStreamingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Sends the end-of-live event through the Messager and asks the API to end this videoId;
     * the reply (TextValue) finishes the activity.
     */
    private void endLive() {
        shareMessager.sendLiveEndEvent();
        LiveApi.getInstance().endLive(videoId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
        // Drops every pending handler post, including a delayed camera switch, so nothing runs
        // while paused; the task fields are then cleared and onResume builds a fresh switch task.
        handler.removeCallbacksAndMessages(null);
        switchCameraTask = null;
        captureFrameTask = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        MobclickAgent.onResume(this);
        switchCameraTask = new SwitchCameraTask();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // While a conversation list or conversation is open, back only closes that fragment and
        // the broadcast keeps running; otherwise the live is ended, and the server's reply
        // finishes the activity.
        if (currentFragment instanceof MyConversationListFragment) {
            MyConversationListFragment fragment = (MyConversationListFragment) currentFragment;
            fragment.closeFragment();
        } else if (currentFragment instanceof MyConversationFragment) {
            MyConversationFragment fragment = (MyConversationFragment) currentFragment;
            fragment.closeFragment();
        } else {
            endLive();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isHeld check matters because releasing a wake lock that is no longer held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The card exists only once the first UserHolder event has arrived.
        if (roomController != null) {
            roomController.dismiss();
        }
        // Pairs with the register call in onCreate so the finished activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        elapsedTimer.cancel();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Only logs the view whose layout changed.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.i(TAG, "view!!!!:" + view);
    }

    /**
     * Writes the bitmap to the external storage root under fname only when storage is mounted;
     * otherwise it returns without writing or notifying. The stream is closed in finally even if
     * compress throws, and any IOException goes to the caller. PNG is lossless, so the quality
     * value 90 has no effect. The toast is posted to the UI thread because this is called from a
     * worker thread.
     */
    public void saveFrame(String fname, Bitmap frame) throws IOException {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File jpegFile = new File(Environment.getExternalStorageDirectory(), fname);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(jpegFile));
                frame.compress(Bitmap.CompressFormat.PNG, 90, bos);
            } finally {
                if (bos != null) bos.close();
            }
            final String message = "Save frame to:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fname;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Posted through the handler from the menu so that a switch can be delayed and cancelled.
     */
    private class SwitchCameraTask implements Runnable {
        @Override
        public void run() {
            streamingManager.switchCamera();
        }
    }

    /**
     * Requests a 540x960 frame, and the callback moves the file write onto a new thread instead of
     * doing it on the callback's thread. The name uses the current millisecond time, so successive
     * captures get distinct files.
     */
    private class CaptureFrameTask implements Runnable {
        @Override
        public void run() {
            // Save as file.
            final String fname = "PLStreaming_" + System.currentTimeMillis() + ".jpg";
            streamingManager.captureFrame(540, 960, new FrameCapturedCallback() {
                private Bitmap frame;

                @Override
                public void onFrameCaptured(Bitmap bmp) {
                    frame = bmp;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveFrame(fname, frame);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (frame != null) {
                                    frame = null;
                                }
                            }
                        }
                    }).start();
                }
            });
        }
    }

    private void updateTorchUi(final boolean torchOn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * The base class handles the state first. Then state 7 logs the camera id carried in extra,
     * and state 8 stores extra as whether the torch is supported; other states get no extra
     * handling here.
     */
    @Override
    public void onStateChanged(int state, Object extra) {
        super.onStateChanged(state, extra);
        switch (state) {
            case CameraStreamingManager.STATE.CAMERA_SWITCHED:
                if (extra != null) {
                    Log.i(TAG, "current camera id:" + (Integer) extra);
                }
                Log.i(TAG, "camera switched");
                break;
            case CameraStreamingManager.STATE.TORCH_INFO:
                if (extra != null) {
                    torchSupported = (Boolean) extra;
                    Log.i(TAG, "isSupportedTorch=" + torchSupported);
                }
                break;
        }
    }

    /**
     * Returns true only for states 12 and 13, which move video quality one step up or down and
     * push the changed profile to the manager through notifyProfileChanged; every other state
     * returns false.
     */
    @Override
    public boolean onStateHandled(int state, Object extra) {
        super.onStateHandled(state, extra);
        if (isLegacyMode) {
            return false;
        }
        switch (state) {
            case CameraStreamingManager.STATE.SENDING_BUFFER_HAS_FEW_ITEMS:
                streamingProfile.improveVideoQuality(1);
                streamingManager.notifyProfileChanged(streamingProfile);
                return true;
            case CameraStreamingManager.STATE.SENDING_BUFFER_HAS_MANY_ITEMS:
                streamingProfile.reduceVideoQuality(1);
                streamingManager.notifyProfileChanged(streamingProfile);
                return true;
        }
        return false;
    }

    /**
     * Stores the user carried by the event and shows its total count in the diamond counter.
     */
    public void onEventMainThread(ResponseWrappers.UserBox event) {
        streamerUser = event.user;
        diamondCountView.setText(String.valueOf(streamerUser.getTotalShowBinNum()));
    }

    /**
     * Relies on roomController, which exists only after the first UserHolder event has arrived.
     */
    public void onEventMainThread(ResponseWrappers.UnfollowDone event) {
        roomController.markUnfollowed();
    }

    /**
     * Counterpart of the previous handler, marking the user card as followed.
     */
    public void onEventMainThread(ResponseWrappers.FollowDone event) {
        roomController.markFollowed();
    }

    /**
     * Ends the session. The disconnect address and the formatted elapsed time go to the Messager,
     * and the live duration in whole seconds is reported with the user and video ids. Streaming is
     * stopped if the manager exists, and the activity finishes. For a start 125400 ms earlier,
     * (int) 125400 / 1000 reports 125.
     */
    public void onEventMainThread(ResponseWrappers.TextValue event) {
        disconnectUrl = event.text;
        shareMessager.DisconnectMesUrl(disconnectUrl, timeText);
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("userid", userId);
        eventValues.put("videoid", videoId);
        MobclickAgent.onEventValue(this, "live_during", eventValues, (int) (System.currentTimeMillis() - startTime) / 1000);
        if (streamingManager != null) {
            streamingManager.stopStreaming();
        }
        finish();
    }

    /**
     * The first event builds the user card popup and connects the message center with it. Later
     * events reuse that popup: they load the new contact user, show the card and refresh its
     * follow state, and dismissing the card restores the popup's original user.
     */
    public void onEventMainThread(ResponseWrappers.UserHolder event) {
        contactUser = event.user;
        if (hasConnected) {
            roomController.reset(contactUser, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    roomController.restoreOriginalUser();
                }
            });
            roomController.show();
            roomController.refreshFollowState(contactUser);
        } else {
            roomController = new UserCardPopup(this, contactUser, contentView, iconView, videoId);
            shareMessager.ConnectMesCenter(userId, videoId, roomController);
            hasConnected = true;
        }
    }

    /**
     * For each subscriber id, builds a notification message carrying the streamer's nickname and
     * avatar, with a fixed default avatar used when there is no icon URL, and sends it to that
     * subscriber; the loop runs on a new thread.
     */
    public void onEventMainThread(ResponseWrappers.StringListPage event) {
        final List<String> names = event.names;
        final String cursor = event.cursor;
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < names.size(); i++) {
                    String subscriberId = names.get(i);
                    InformationNotificationMessage notificationMessage = InformationNotificationMessage.obtain("你订阅 "
                            + XApplication.currentUser.getNickName() + " 的直播已经开始!");
                    if (XApplication.currentUser.getIconUrl() == null) {
                        UserInfo userInfo = new UserInfo(XApplication.currentUser.getUserId(), XApplication.currentUser.getNickName(),
                                Uri.parse("http://avatar.example/default/180/0/1"));
                        notificationMessage.setUserInfo(userInfo);
                    } else {
                        UserInfo userInfo = new UserInfo(XApplication.currentUser.getUserId(), XApplication.currentUser.getNickName(),
                                Uri.parse(XApplication.currentUser.getIconUrl()));
                        notificationMessage.setUserInfo(userInfo);
                    }
                    XApplication.imHelper.sendInfoMessage(subscriberId, notificationMessage, null, null);
                }
            }
        }.start();

    }

    /**
     * Replaces the gift list with the loaded one and hands it to the Messager; the log records how
     * many gifts arrived.
     */
    public void onEventMainThread(ResponseWrappers.DiamondResult event) {
        giftList = event.diamonds;
        shareMessager.setGiftsList(giftList);
        Log.i("list", "" + giftList.size());
    }

    /**
     * Does the same for the song list requested in onCreate, passing it to the Messager.
     */
    public void onEventMainThread(ResponseWrappers.PopBeanPage event){
        songList=event.pops;
        shareMessager.setSongList(songList);
    }
}
