/*
 * Plays one live or recorded stream full screen and layers the room's chat, gifts, anchor card and
 * private messages over it. onCreate reads the room from Intent extras, builds the player, the
 * gift popup and a one-second watch timer, and registers with EventBus; results then arrive in the
 * onEventMainThread handlers, which fill the gift list, balances and the anchor card. The player
 * callbacks drive the buffering display and reconnects, sharing retryRunnable, retryDelay and
 * wasPlaying, and every reload is posted only after the pending one is removed. In a live room, a
 * shake starts a new copy of this activity for the next hall entry and finishes this one.
 */
package com.norlebex.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pili.pldroid.player.AVOptions;
import com.belretix.MyConversationFragment;
import com.belretix.MyConversationListFragment;
import com.umeng.analytics.MobclickAgent;
import com.norlebex.R;
import com.norlebex.api.DiamondModel;
import com.norlebex.api.LiveApi;
import com.norlebex.api.UserModel;
import com.norlebex.api.ResponseWrappers.DiamondResult;
import com.norlebex.api.ResponseWrappers.UnfollowDone;
import com.norlebex.api.ResponseWrappers.FollowDone;
import com.norlebex.api.ResponseWrappers.StatusResult;
import com.norlebex.api.ResponseWrappers.TextHolder;
import com.norlebex.api.ResponseWrappers.UserBox;
import com.norlebex.api.ResponseWrappers.UserEnvelope;
import com.norlebex.api.ResponseWrappers.UserHolder;
import com.norlebex.bean.Diamond;
import com.norlebex.bean.LiveHallListVo;
import com.norlebex.bean.MyBean;
import com.norlebex.bean.User;
import com.norlebex.fragment.HollFragment;
import com.norlebex.pay.Base64Encoder;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.AppUtils;
import com.norlebex.util.GifView;
import com.norlebex.util.Messager;
import com.norlebex.util.ShakeDetector;
import com.norlebex.util.TimeFormatter;
import com.norlebex.util.ToastUtils;
import com.norlebex.util.UserCardPopup;
import com.norlebex.widget.MediaController;
import com.norlebex.widget.VideoView2;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * onCreate registers this activity as the completion, error, info and prepared listener of its
 * single VideoView2, so all four callbacks below refer to that player.
 */
public class VideoPlayerActivity extends FragmentActivity implements IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
	private static final String LOG_TAG = "VideoPlayerActivity";
	private Context context;
	private String videoPath;
	private String userId;
	private String userIcon;
	private String nickName;
	/**
	 * Session clock in seconds shown in timeText. It starts from the "timestart" extra (0 if
	 * absent), and the watch timer adds one per tick while video plays.
	 */
	private Long startTime;
	private String videoId;
	private String videoThumb;
	private String liveType;// 直播：live
	private String summary;
	private String fanNum;
	private String followNum;
	private String sendNum;
	private String xiubiNum;
	private String level;
	private boolean attention;
	/**
	 * Index in HollFragment.liveList of the room a shake opens next. The shake handler reads it,
	 * then increments it and passes the new value on.
	 */
	private int position;
	private int sex;
	private VideoView2 videoView;
	private TextView xiubiText;
	private TextView timeText;
	private Timer watchTimer;
	private Messager messager;
	private static final int DEFAULT_RETRY_DELAY=3000;
	private List<MyBean> beans;
	private ImageView privateMsgButton;
	private ImageView giftButton;
	private MyConversationListFragment conversationFragment;
	public Fragment currentFragment ;
	private ImageView bufferImage;
	private MediaController mediaController = null;
	/**
	 * Set in onCreate so that click handlers and other classes can reach the running player
	 * through getInstance().
	 */
	public static VideoPlayerActivity instance;
	private View bufferingIndicator;
	private PopupWindow giftPopup;
	private User currentUser;
	private User user;
	/**
	 * Static, so it outlives one activity. It is reset to 0 in onCreate and onCompletion and
	 * raised by each -5 error retry.
	 */
	static int reconnectCount=0;
	private GifView loadingView;
	private View giftPageView;
	private TextView diamondsText;
	private Button sendButton;
	private ShakeDetector shakeDetector;
	private Vibrator vibrator;
	private GestureDetector gestureDetector;
	Movie movie;
	/**
	 * Size of one gift grid page. The gift button and GiftAdapter both use it to split gifts into
	 * pages.
	 */
	private final static int GIFTS_PER_PAGE = 8;
	/**
	 * Remaining addresses when videoPath holds several. onCompletion takes them from the front,
	 * one per finished stream.
	 */
	private ArrayList<String> playlist;
	private int pageNumber = 1;
	private ViewPager giftPager;
	private  GridView giftGridView;
	private View giftDialogView;
	/**
	 * Replaced whenever a DiamondResult arrives. It stays empty until then, so the gift popup has
	 * no pages.
	 */
	private List<Diamond> gifts=new ArrayList<>();
	private long startMillis;
	private List<GiftAdapter> giftAdapters=new ArrayList<>();
	private List<View> giftPages=new ArrayList<>();
	private GiftPagerAdapter giftPagerAdapter;
	private UserCardPopup userInfoPanel;
	/**
	 * Built when a gift is tapped and sent with sendDiamonds, together with giftPrice and giftId.
	 */
	String orderId;
	int giftId;
	private View rootView;
	private ImageButton closeButton;
	private String hlsUrl;
	private User anchorUser;
	private boolean isLive = false;
	/**
	 * Playback position captured in onPause. onResume seeks back to it for recorded video only.
	 */
	private long savedPosition = 0L;
	/**
	 * Static viewer count from the "enters" extra. It is passed to WatchOverActivity when a live
	 * stream ends and reset to 0 in onDestroy.
	 */
	static public int audienceCount=0;
	/**
	 * Price of the gift chosen in the grid. It is reset to 0 on each popup open, and the send
	 * button does nothing while it is 0.
	 */
	int giftPrice=0;
	/**
	 * False until the first UserHolder arrives. That first one comes from onCreate's own
	 * loadUserInfo, and only later ones open the card.
	 */
	boolean hasShownUserInfo=false;
	public static VideoPlayerActivity getInstance(){
		return instance;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void blurBackground(Bitmap bitmap, View view) {
		  RenderScript rs = RenderScript.create(VideoPlayerActivity.this);
	        if (rs != null) {
	            // 高斯模糊
	            int mWidth = getWindowManager().getDefaultDisplay().getWidth();
	            int mHeight = getWindowManager().getDefaultDisplay().getHeight();
	            Bitmap overlay = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
	            Canvas canvas = new Canvas(overlay);
	            // Shifting by the view's left and top places the part of the bitmap behind the
	            // view at the overlay's origin, which matches the background's top-left corner.
	            canvas.translate(-view.getLeft(), -view.getTop());
	            canvas.drawBitmap(bitmap, 0, 0, null);
	            Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
	            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
	            blur.setInput(overlayAlloc);
	            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 20 is a heavy blur.
	            blur.setRadius(20);
	            blur.forEach(overlayAlloc);
	            overlayAlloc.copyTo(overlay);
	            view.setBackground(new BitmapDrawable(getResources(), overlay));
	            rs.destroy();
	            overlayAlloc.destroy();
	        
	    }}
	/**
	 * Copies the pixels into a new ARGB_8888 bitmap. blurBitmap allocates with Element.U8_4, which
	 * needs four bytes per pixel whatever the loader returned.
	 */
	private Bitmap copyBitmap(Bitmap mBitmap) {
		int[] mIntArray = new int[mBitmap.getWidth() * mBitmap.getHeight()];
		mBitmap.getPixels(mIntArray, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		Bitmap mNewBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		mNewBitmap.setPixels(mIntArray, 0, mNewBitmap.getWidth(), 0, 0, mNewBitmap.getWidth(), mNewBitmap.getHeight());
		return mNewBitmap;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	Bitmap blurBitmap(final Bitmap bitmap) {
		try {
			float scaleFactor = 0.4f;
			float radius = 7.5f;    //输入的要模糊的半径
			// Example: a 1000x500 input becomes 400x200 before blurring, and the output stays
			// 400x200.
			int width = Math.round(bitmap.getWidth() * scaleFactor);
			int height = Math.round(bitmap.getHeight() * scaleFactor);
			final Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);// 对图片进行缩小处理，减少耗时和内存，提高速度
			final Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
			final RenderScript rs = RenderScript.create(this);
			final ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			final Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
			final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
			intrinsicBlur.setRadius(radius);
			intrinsicBlur.setInput(tmpIn);
			intrinsicBlur.forEach(tmpOut);
			tmpOut.copyTo(outputBitmap);
			intrinsicBlur.destroy();
			rs.destroy();
			return outputBitmap;
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while watching. onPause clears the flag and onResume adds it again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_player);
		rootView = findViewById(R.id.main);
		context = this;
		instance=this;
		// Both requests answer through EventBus as DiamondResult and UserBox, handled below.
		DiamondModel.getInstance().loadGiftList();
		UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());
		privateMsgButton = (ImageView)findViewById(R.id.privateMsgButton);

		privateMsgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new list fragment is made on every tap. showFragment records it in
				// currentFragment so Back can close it.
				conversationFragment = MyConversationListFragment.newInstance();
				VideoPlayerActivity.getInstance().showFragment(conversationFragment, true);
			}
		});

		loadingView = (GifView)findViewById(R.id.loading_gifview);
		giftDialogView = getLayoutInflater().inflate(R.layout.sendgift_dialog,null);
		giftPopup = new PopupWindow(giftDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		giftPopup.setFocusable(true);
		giftPopup.setBackgroundDrawable(new BitmapDrawable());//需要设置背景透明，按返回键的时候才能dismiss
		giftPopup.setOutsideTouchable(true);
		giftPager = (ViewPager) giftDialogView.findViewById(R.id.hscrollview);
		diamondsText = (TextView)giftDialogView.findViewById(R.id.tvDiamondnum);


		videoPath = getIntent().getStringExtra("videoPath");

		// Without the "videoPath" extra there is nothing to play, so the activity finishes without
		// building the player.
		if (videoPath == null) {
			finish();
		} else{
			//以下为view page的代码

			ViewPager viewPager = (ViewPager)findViewById(R.id.playerviewpager);
			// With three pages, a limit of 2 from the middle page keeps every page alive, so
			// PlayerPagerAdapter never has to destroy one.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setAdapter(new PlayerPagerAdapter());
			// Starts on the middle page so the user can swipe either way.
			viewPager.setCurrentItem(1);
			userId = getIntent().getStringExtra("userid");
			userIcon = getIntent().getStringExtra("usericon");
			nickName = getIntent().getStringExtra("userNickName");
			startTime = getIntent().getLongExtra("timestart", 0);
			videoId = getIntent().getStringExtra("videoid");
			liveType = getIntent().getStringExtra("type");
			videoThumb = getIntent().getStringExtra("video_thumb");
			summary = getIntent().getStringExtra("summary");
			fanNum = getIntent().getStringExtra("fanNum");
			followNum = getIntent().getStringExtra("followNus");
			sendNum = getIntent().getStringExtra("sendNum");
			xiubiNum = getIntent().getStringExtra("xiubiNum");
			level = getIntent().getStringExtra("level");
			Log.i("mLevel", "" + level);
			attention = getIntent().getBooleanExtra("attention", false);
			position = getIntent().getIntExtra("position", 0);
			sex = getIntent().getIntExtra("sex", 2);
			// Defaults to 100 when the extra is missing.
			audienceCount= getIntent().getIntExtra("enters",100);
            // Its UserHolder reply is the first one and only refreshes the card's follow state.
            UserModel.getInstance().loadUserInfo(userId);

			// Only the "live" type gets shake switching, the vibrator and live player options.
			if (liveType.equals("live")){
				isLive = true;
				vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);  
				shakeDetector = new ShakeDetector(this);
				shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
					@Override
					public void onShake() {
						vibrate();
						if (HollFragment.liveList != null) {
							// Example: with 5 rooms, position 4 opens room 4 and passes 5 on. In
							// that activity, a shake then hits this check and returns.
							if(position == HollFragment.liveList.size()){
								return;
							}

							LiveHallListVo listBean = HollFragment.liveList.get(position++);
							Intent intent = new Intent(VideoPlayerActivity.this,VideoPlayerActivity.class);
							intent.putExtra("videoPath", listBean.getOriginUrl());
							intent.putExtra("userid", listBean.getUserId());
							intent.putExtra("usericon", listBean.getIconUrl());
							intent.putExtra("userNickName", listBean.getNickName());
							// Seconds since that room went live, so the next player's clock starts
							// from the live duration.
							intent.putExtra("timestart", (System.currentTimeMillis() - listBean.getLiveBeginTime()) / 1000);
							intent.putExtra("videoid", listBean.getVideoId());
							intent.putExtra("type", "live");
							intent.putExtra("ad_click", listBean.getAdRelationUrl());
							intent.putExtra("video_thumb", listBean.getSnapShotTargetUrl());
							intent.putExtra("summary", listBean.getNoticeWord());
							intent.putExtra("fanNum", String.valueOf(listBean.getFansNum()));
							intent.putExtra("followNus", String.valueOf(listBean.getFocusNum()));
							intent.putExtra("sendNum", String.valueOf(listBean.getSendDiamondsNum()));
							intent.putExtra("xiubiNum", String.valueOf(listBean.getTotalShowBinNum()));
							intent.putExtra("sex", listBean.getSex());
							intent.putExtra("enters", listBean.getEnterManTime());
							intent.putExtra("attention", listBean.getAttention());
							intent.putExtra("position",position);
							intent.putExtra("level", String.valueOf(listBean.getUserLevel()));
							AppUtils.startActivity(VideoPlayerActivity.this, intent);
							finish();

						}
					}
				});
			}else{
				isLive = false;
			}

			// 多个地址时，取第一个播放，其余留作后续播放
			if(videoPath.startsWith("{")){
				// Example: {"a","b","c"} loses its braces and quotes, becomes a,b,c, and splits so
				// that a plays now and b, c wait in playlist.
				playlist = new ArrayList<>();
				String playlistStr = videoPath.replace("{", "");
				String unbracedPlaylist = playlistStr.replace("}", "");
				String unquotedPlaylist = unbracedPlaylist.replace("\"", "");
				String[] playlistArray = unquotedPlaylist.split(",");
				for (int i = 0; i < playlistArray.length; i++) {
					playlist.add(i, playlistArray[i]);
				}
				videoPath = playlist.get(0);
				playlist.remove(0);
			}

			//以下内容为分享用
			if(videoPath.contains(".m3u8")){
				hlsUrl = videoPath;
			}else{
				hlsUrl = videoPath.replace("player", "hls").replace("-rtmp", "-hls")
						.replace("rtmp", "http") + ".m3u8";
			}
			//以上内容为分享用

			if ((videoPath.startsWith("http://") || videoPath.startsWith("rtmp://"))) {
				LiveApi.getInstance().reportEnterLive(videoId);
				anchorUser=new User();
				// A parse failure stops at that field: earlier setters keep their values and later
				// fields stay unset.
				try {
					anchorUser.setUserId(userId);
					anchorUser.setIconUrl(userIcon);
					anchorUser.setNickName(nickName);
					anchorUser.setNoticeWord(summary);
					anchorUser.setSex(sex);
					anchorUser.setFansNum(Integer.parseInt(fanNum));
					anchorUser.setFocusNum(Integer.parseInt(followNum));
					anchorUser.setSendDiamondsNum(Integer.parseInt(sendNum));
					anchorUser.setTotalShowBinNum(Integer.parseInt(xiubiNum));
					anchorUser.setUserLevel(Integer.parseInt(level));
                    Log.i("mLevel",""+Integer.parseInt(level));

				}catch (Exception e){
					e.printStackTrace();
				}

				// The anchor card is built from the Intent values. UserHolder and follow events
				// update it later.
				userInfoPanel = new UserCardPopup(VideoPlayerActivity.this, anchorUser,rootView, findViewById(R.id.imageViewIcon),videoId);
				setUser(anchorUser);
				UserModel.profileUser = user;
				UserModel.getInstance().loadBalance();
				((TextView) findViewById(R.id.textViewNickName)).setText(nickName);
				xiubiText = (TextView) findViewById(R.id.zuanshi_num);

				closeButton = (ImageButton) findViewById(R.id.play_btn_close);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						videoView.stopVideo();
						onBackPressed();
					}
				});

				giftButton = (ImageView) findViewById(R.id.giftButton);
				giftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("giftButton","giftButton");

						giftPopup.setAnimationStyle(R.style.sendgift_style);
						giftPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
						// Rounds up: 19 gifts give (19+7)/8 = 3 pages.
						int pages = (gifts.size() + GIFTS_PER_PAGE - 1) / GIFTS_PER_PAGE;
						Log.d(LOG_TAG, "pageCount: " + pages);
						// The pages are rebuilt from the current gifts on every open, so a gift
						// list that arrived later shows up.
						giftAdapters.clear();
						giftPages.clear();
						LayoutInflater inflater = LayoutInflater.from(giftDialogView.getContext());
						for (int i=0; i<pages; i++) {
							giftPageView = inflater.inflate(R.layout.gift_gridview, null);
							giftGridView = (GridView) giftPageView.findViewById(R.id.gridview);
							GiftAdapter adapter=new GiftAdapter(context, i, gifts);
							giftGridView.setAdapter(adapter);
							giftPrice = 0;
							giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Diamond modelGift = (Diamond) parent.getItemAtPosition(position);
									giftPrice = modelGift.getDiamondsNum();
									giftId=modelGift.getId();
									// Order id is the user id, then the MMddHHmmss time and the
									// start of a random int's text, with that suffix cut to 15
									// characters.
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
									Date date = new Date(System.currentTimeMillis());
									String sentTime = simpleDateFormat.format(date);
									Random rand = new Random();
									int ran = rand.nextInt();
									sentTime = sentTime + ran;
									sentTime = sentTime.substring(0, 15);
									orderId=XApplication.currentUser.getUserId() + sentTime;
								}
							});
							adapter.notifyDataSetChanged();
							giftAdapters.add(adapter);
							giftPages.add(giftPageView);
						}
						giftPagerAdapter = new GiftPagerAdapter();
						giftPager.setAdapter(giftPagerAdapter);
						giftPagerAdapter.notifyDataSetChanged();
						sendButton = (Button) giftDialogView.findViewById(R.id.btnSend);
						sendButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(giftPrice != 0) {
									DiamondModel.getInstance().sendDiamonds(userId,giftPrice,orderId);
								}
							}
						});
					}
				});

				bufferingIndicator = findViewById(R.id.buffering_indicator);
				bufferImage = (ImageView) findViewById(R.id.item_buffer_img);
				bufferImage.setVisibility(View.INVISIBLE);
				// Uses the anchor icon as the blur source when no snapshot was passed.
				if(videoThumb == null){
					videoThumb = userIcon;
				}
				// loadImageSync blocks, so the load and blur run on a worker thread, and only
				// setting the image goes back to the UI thread.
				Thread mThread = new Thread() {
					@Override
					public void run() {
						if(videoThumb != null && !AppUtils.noImageMode) {
							final Bitmap bitmap = AppImageLoader.getInstance().loadImageSync(videoThumb);
							if (bitmap != null) {
								Bitmap argbBitmap = copyBitmap(bitmap);
								final Bitmap blurredBitmap = blurBitmap(argbBitmap);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bufferImage.setVisibility(View.VISIBLE);
										bufferImage.setImageBitmap(blurredBitmap);
									}
								});

							}

						}
					}
				};
				mThread.start();
				videoView = (VideoView2) findViewById(R.id.video_view);  

				// Live streams have no seek bar, so the controller view is hidden and
				// mediaController stays null.
				if(isLive){
					findViewById(R.id.mediacontorller).setVisibility(View.GONE);
				} else{
					mediaController = (MediaController) findViewById(R.id.mediacontorller);
					mediaController.setMediaPlayer(videoView);
					videoView.setMediaController(mediaController);
					mediaController.setControlsVisible(true);
				}

				// Receives null for live streams.
				messager = new Messager(this,mediaController);
				messager.setAdClickUrl(getIntent().getStringExtra("ad_click"));

				String url = "http://clientsharing.example/appService/user/downloadapp?liveid=";
				// The share link is the download-page address with the Base64 of hlsUrl appended
				// as liveid.
				String encodedUrl = Base64Encoder.encode(hlsUrl.getBytes());
				url += encodedUrl;
				messager.setShareVideoPath(url);
				messager.setShareVideoThumb(getIntent().getStringExtra("video_thumb"));
				messager.setShareTitle("星光直播，精彩就在指尖！");
				messager.setShareContent("我正在观看星光手机直播，过来约起来!");
				messager.ConnectMesCenter(userId,videoId,userInfoPanel);

				AVOptions options = new AVOptions();
				options.setInteger("mediacodec", 0);
				options.setInteger("rtmp_buffer",1000);
				options.setInteger("get-av-frame-timeout",60000);
				// Live playback turns on the player's live mode and no-buffer flag. Recorded
				// playback turns live mode off.
				if (isLive) {
					options.setInteger("live-streaming", 1);
					options.setString("fflags", "nobuffer");

				} else{
					options.setInteger("live-streaming", 0);
				}

				videoView.setAVOptions(options);
				videoView.setVideoPath(videoPath);
				videoView.setOnErrorListener(this);
				videoView.setOnCompletionListener(this);
				videoView.setOnInfoListener(this);
				videoView.setOnPreparedListener(this);
				reconnectCount =0;

				videoView.requestFocus();
				// Handles touches on the chat list: on finger-up it toggles the controls for
				// recorded video, and it always hides the send panel and keyboard.
				View.OnTouchListener touchListener = new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if(mediaController != null){
							if(motionEvent.getAction() == MotionEvent.ACTION_UP){
								mediaController.setControlsVisible(!mediaController.isShowing());
							}
						}
						View sendPanel=findViewById(R.id.play_layer_sendmsg);
						sendPanel.setVisibility(View.INVISIBLE);
						InputMethodManager im=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						// The touch counts as consumed only when hiding the keyboard returns true.
						return im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
				};
				findViewById(R.id.recycler_view).setOnTouchListener(touchListener);

				setBufferingVisible(View.VISIBLE);
				setBufferingVisible(View.VISIBLE);
				EventBus.getDefault().register(this);
				// 播放中每秒累加播放时长并刷新计时显示
				watchTimer = new Timer();
				// The timer is cancelled in onDestroy.
				watchTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// Time is counted only while the stream plays and the spinner is hidden,
						// so buffering stalls do not advance the clock.
						if (!bufferingIndicator.isShown() && videoView.isPlaying()) {
							startTime++;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(timeText != null){
										timeText.setText(TimeFormatter.formatDuration(startTime.intValue()));
									}
								}
							});

						}

					}
				}, 0, 1000);
				// Start of this visit. onBackPressed reports the time since then as the play
				// duration.
				startMillis=System.currentTimeMillis();
			} else {
				finish();
				ToastUtils.showToast("这个直播已经不存在了~", true);
			}
		}

	}

	public void vibrate() {
        // With repeat -1 the pattern plays once: wait 500 ms, vibrate 200, pause 500, vibrate 200.
        vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);//震动一次
	}

	@Override
	public void onBackPressed() {
		// While a conversation fragment is on top, Back only closes it. The room is left only when
		// no such fragment is current.
		if(currentFragment instanceof MyConversationListFragment){
			MyConversationListFragment fragment = (MyConversationListFragment)currentFragment;
			fragment.closeFragment();
		}else if(currentFragment instanceof MyConversationFragment){
			MyConversationFragment fragment = (MyConversationFragment)currentFragment;
			fragment.closeFragment();
		}else{
			messager.DisconnectMesCenter();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userId);
			map.put("videoid", videoId);
			// Example: 125000 ms since startMillis is reported as 125 seconds.
			MobclickAgent.onEventValue(this, "play_during", map, (int) (System.currentTimeMillis() - startMillis) / 1000);
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			finish();

		}


	}

	/**
	 * Puts fragment into the conversition container and records it as currentFragment for
	 * onBackPressed.
	 */
	public void showFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.conversition, fragment);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		// Allows a commit even after the activity state is saved, where a plain commit would
		// throw.
		fragmentTransaction.commitAllowingStateLoss();
		currentFragment = fragment;
	}
	public void onEventMainThread(TextHolder replyHolder) {
		if (replyHolder.text != null) {}
	}
	/**
	 * Sets the spinner's visibility and hides the blurred thumbnail on every call, whatever the
	 * argument.
	 */
	private void setBufferingVisible(int visible) {
		if(bufferingIndicator != null) {
			bufferingIndicator.setVisibility(visible);
		}
		if(bufferingIndicator != null){
			bufferImage.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * The only pending reload. Each path removes it before posting a new one, so at most one
	 * reload waits.
	 */
	private Runnable retryRunnable;
	private boolean wasPlaying=false;
	/**
	 * Delay before a reconnect. It grows on repeated drops and returns to 3000 in onPrepared and
	 * onResume.
	 */
	private int retryDelay=DEFAULT_RETRY_DELAY;
	@Override
	public void onCompletion(IMediaPlayer mp) {
		// Marks that a stream has finished at least once. onError uses it to choose between hiding
		// the spinner and reconnecting.
		wasPlaying=true;
		reconnectCount =0;
		// The next playlist address plays after 2 seconds, with the spinner shown meanwhile.
		if(playlist != null && !playlist.isEmpty()){
			videoPath = playlist.get(0);
			playlist.remove(0);
			videoView.removeCallbacks(retryRunnable);
			retryRunnable = new Runnable() {
				@Override
				public void run() {
					videoView.setVideoPath(videoPath);
				}
			};
			videoView.postDelayed(retryRunnable, 2000);
			setBufferingVisible(View.VISIBLE);
		} else if(isLive && !messager.liveEnded){
			AppUtils.showToast(XApplication.getContext(), "主播离开一会儿，请稍等~~~");
			videoView.stopVideo();
			videoView.removeCallbacks(retryRunnable);
			retryRunnable = new Runnable() {
				@Override
				public void run() {
					videoView.setVideoPath(videoPath);
				}
			};
			videoView.postDelayed(retryRunnable,retryDelay);
		} else{
			messager.DisconnectMesCenter();
			setBufferingVisible(View.INVISIBLE);
			if(isLive){
				Intent intent = new Intent(this,WatchOverActivity.class);
				intent.putExtra("totalPeople",audienceCount);
				intent.putExtra("isAttention",attention);
				intent.putExtra("userId",userId);
				startActivity(intent);
				finish();
			}else{
				new AlertDialog.Builder(this).setTitle("提示").setMessage("播放结束，是否要离开？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										setBufferingVisible(View.INVISIBLE);
										finish();
									}
								})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			}

		} 
	}
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		if(what == -10000){
			// -541478725 is only hidden here when the stream never played; otherwise the
			// wasPlaying branch below reconnects.
			if(extra == -2 || (!wasPlaying && extra == -541478725)){
				setBufferingVisible(View.INVISIBLE);
			}else if(wasPlaying && extra == -541478725) {
				Log.d(LOG_TAG,"mVideoView reconnect!!!");
				videoView.removeCallbacks(retryRunnable);
				retryRunnable = new Runnable() {
					@Override
					public void run() {
						videoView.setVideoPath(videoPath);
					}
				};
				videoView.postDelayed(retryRunnable, retryDelay);
				// Example: three drops in a row wait 3000, 3200 and 3400 ms, until onPrepared
				// resets the delay.
				retryDelay+=200;
			}else if(extra == -875574520){
				setBufferingVisible(View.INVISIBLE);
			}else if(extra == -5){
				if(!messager.liveEnded) {
					// Reconnects while the messager reports the live stream as not ended.
					// Otherwise the spinner is hidden.
					reconnectCount++;
					videoView.stopVideo();
					videoView.removeCallbacks(retryRunnable);
					retryRunnable = new Runnable() {
						@Override
						public void run() {
							videoView.setVideoPath(videoPath);
						}
					};
					videoView.postDelayed(retryRunnable, retryDelay);
				}else{
					setBufferingVisible(View.INVISIBLE);
				}
			}
		} 
		return true;
	}


	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		Log.d(LOG_TAG, "onInfo what=" + what + ", extra=" + extra);
		// The spinner follows the player's buffering start and end reports.
		if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
			Log.i(LOG_TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
			setBufferingVisible(View.VISIBLE);
		} else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
			Log.i(LOG_TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
			setBufferingVisible(View.INVISIBLE);
		} else if (what == IMediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
			Log.i(LOG_TAG, "MEDIA_INFO_METADATA_UPDATE : getDuration:" + mp.getDuration() + " getCurrentPosition:" + mp.getCurrentPosition());
		}
		return true;
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		Log.d(LOG_TAG, "onPrepared");
		// A prepared stream hides the spinner and resets the reconnect back-off.
		setBufferingVisible(View.GONE);
		retryDelay=DEFAULT_RETRY_DELAY;

	}
	/**
	 * Shows the three page views that already exist in the layout. instantiateItem returns them
	 * without adding them to the container.
	 */
	class PlayerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int viewId = 0;
			switch (position) {
				case 0://第一个页面
					viewId = R.id.play_page_one;
					break;
				case 1://第二个页面
					viewId = R.id.play_page_two;
					break;
				case 2://第三个页面
					viewId = R.id.play_page_three;
					break;
				default:
					break;
			}
			// An out-of-range position leaves viewId 0, and findViewById(0) finds nothing.
			return findViewById(viewId);
		}
	}

	public void setUser(User user) {
		this.user = user;
	}


	@Override
	public void onResume() {
		super.onResume();
		Bugtags.onResume(this);
		MobclickAgent.onResume(this);
		retryDelay=DEFAULT_RETRY_DELAY;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Recorded video resumes from the saved position. Live video, or recorded video at
		// position 0, just restarts playback.
		if (videoView != null && !isLive && savedPosition != 0) {
			videoView.seekTo(savedPosition);
			videoView.start();
		} else if (videoView != null) {
			// A finish() from onCreate still reaches onResume, with no player.
			videoView.start();
		}
	}

	@Override
	public void onPause() {
		if(videoView != null) {
			// Saved before pausing so onResume can seek back to it.
			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		super.onPause();
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bugtags.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(watchTimer != null) {
			watchTimer.cancel();
		}
		if(userInfoPanel != null) {
			userInfoPanel.dismiss();
		}
		// videoView is set only on the path that also creates messager and registers with
		// EventBus, so this check covers all three.
		if(videoView != null) {
			videoView.stopVideo();
			// A player left by a shake, not by Back, is still in its room.
			messager.DisconnectMesCenter();
			EventBus.getDefault().unregister(this);
			// Resets the static count so the next player starts from its own extra.
			audienceCount =0;
		}
		if(loadingView != null) {
			loadingView.release();
		}

		// shakeDetector exists only for live rooms, hence the null check.
		if(shakeDetector!=null) shakeDetector.unregister();
	}
	/**
	 * Serves one page of the shared gift list. page index times GIFTS_PER_PAGE plus the grid
	 * position gives the gift's index.
	 */
	private class GiftAdapter extends BaseAdapter {

		private Context context;
		private int position;
		private List<Diamond> gifts;
		private LayoutInflater inflater;
		private final DisplayImageOptions displayOptions;
		@Override
		public Object getItem(int position) {
			// Example: item 2 on page 1 is gifts[10].
			return gifts.get(this.position * GIFTS_PER_PAGE + position);
		}

		@Override
		public long getItemId(int position) {
			return this.position * GIFTS_PER_PAGE + position;
		}

		@Override
		public int getCount() {
			// Example: with 19 gifts, page 2 shows 19-16 = 3 items, page 0 is capped at 8, and a
			// page past the end shows 0.
			int size = (gifts == null)?0:(gifts.size() - this.position * GIFTS_PER_PAGE);
			Log.d(LOG_TAG, "size: "+ size);
			if (size > GIFTS_PER_PAGE) {
				size = GIFTS_PER_PAGE;
			} else if (size<=0) {
				size = 0;
			}
			return size;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int pos = this.position * GIFTS_PER_PAGE + position;
			GiftViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_gift, null);
				viewHolder = new GiftViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvGiftName);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.ivGift);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GiftViewHolder) convertView.getTag();
			}
			Diamond modelGift = gifts.get(pos);
			viewHolder.nameText.setText(modelGift.getDiamondsNum()+"颗");
			String path = modelGift.getUrl();
			// Example: a URL ending /img/rose.gif gives /rose.png. The separator comes from the
			// URL itself.
			String filename=path.substring(path.lastIndexOf("/"),path.lastIndexOf("."))+".png";
			File giftDir = new File(Environment.getExternalStorageDirectory()+File.separator
					+ "norlebex"+File.separator);
			File savedGift=new File(giftDir,filename);
			// A copy already stored under the external "norlebex" folder is shown from disk;
			// otherwise the image is loaded from the gift's own URL.
			if (savedGift.exists()) {
				Log.i("TAG","文件已经存在！");
				XApplication.getImageLoader().displayImage(savedGift.getAbsolutePath(),viewHolder.icon,displayOptions);
			} else {
				XApplication.getImageLoader().displayImage(path,viewHolder.icon,displayOptions);
			}
	
		return convertView;

	}
		private GiftAdapter(Context context, int position, List<Diamond> gifts) {
			this.context = context;
			this.position = position;
			this.gifts = gifts;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.displayOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.loading_icon)
					.showImageOnLoading(R.drawable.loading_icon)
					.showImageForEmptyUri(R.drawable.loading_icon).cacheInMemory(true).cacheOnDisk(true)
					.build();

		}
	}

	/**
	 * Holds the item's views in the convertView tag, so recycled rows skip findViewById.
	 */
	static class GiftViewHolder {
		RelativeLayout itemLayout;
		ImageView icon;
		TextView nameText;

	}
	/**
	 * Stores the gift list for the popup pages and hands it to the messager as well.
	 */
	public void onEventMainThread(DiamondResult response) {
		gifts = response.diamonds;
		messager.setGiftsList(gifts);
		Log.i("list", "" + gifts.size());
	}

	/**
	 * Shows the viewer's diamond balance in the gift popup.
	 */
	public void onEventMainThread(UserBox response) {
		currentUser = response.user;
		diamondsText.setText(String.valueOf(currentUser.getDiamondsNum()));
	}

	/**
	 * Shows the anchor's total in the room header.
	 */
	public void onEventMainThread(UserEnvelope response) {
		currentUser = response.user;
		xiubiText.setText(String.valueOf(currentUser.getTotalShowBinNum()));
	}
	public void onEventMainThread(StatusResult response) {
		// Code 9000 opens a dialog whose confirm button goes to DiamondActivity. Any other code
		// counts the gift as sent: it is announced in the room and the balance is reloaded.
		if (response.code == 9000) {
			new android.app.AlertDialog.Builder(this).setTitle("提示").setMessage("当前余额不足，充值才能继续送礼，是否去充值？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(VideoPlayerActivity.this, DiamondActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

		} else {
			// Integer division: a price below diamondRatio sends 0.
			messager.sendGiftWithId(giftId, giftPrice/ XApplication.config.diamondRatio);
			UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());

		}

	}
	public void onEventMainThread(UnfollowDone object) {
		userInfoPanel.markUnfollowed();
	}

	public void onEventMainThread(FollowDone object) {
		userInfoPanel.markFollowed();
	}
	/**
	 * On the first reply, only the follow state is refreshed. Later replies open the card with
	 * that user and, when it is dismissed, return the card to its original user.
	 */
	public void onEventMainThread(UserHolder response) {

		currentUser = response.user;
		if (hasShownUserInfo) {
			userInfoPanel.reset(currentUser, new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					userInfoPanel.restoreOriginalUser();
				}
			});

			userInfoPanel.show();
			userInfoPanel.refreshFollowState(currentUser);
		}else{
			userInfoPanel.refreshFollowState(currentUser);
			hasShownUserInfo=true;

		}



	}
	/**
	 * Pages the grid views built by the gift button's click handler. It is recreated on each open,
	 * so its count tracks giftPages.
	 */
	private class GiftPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return giftPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view from the pager itself, the same view instantiateItem added.
			giftPager.removeView((View)object);
		}

		/**
		 * The older View overload. PagerAdapter's ViewGroup version delegates to it, so it still
		 * runs.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager)container).addView(giftPages.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return giftPages.get(position);
		}
	}
}
