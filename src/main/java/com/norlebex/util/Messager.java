/*
 * Connects a live screen to the room's chat room and turns what arrives there into the screen's
 * comments, viewer row, gift list, rising hearts and sounds. The host sets the share, ad, gift and
 * song data through the setters, then calls ConnectMesCenter, which builds the adapters, registers
 * as message listener and joins the room; DisconnectMesCenter undoes that. Every outgoing message
 * goes through send, which stamps the signed-in user on it. Incoming ones pass onReceived's room
 * filter and are drawn by show on the UI thread, which dispatches on message kind and command
 * name.
 */
package com.norlebex.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlebex.R;
import com.norlebex.activity.AdvertisementActivity;
import com.norlebex.activity.AudioPlayer;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.adapter.AudienceAdapter;
import com.norlebex.adapter.CommentAdapter;
import com.norlebex.adapter.GiftAdapter;
import com.norlebex.api.LiveApi;
import com.norlebex.api.UserModel;
import com.norlebex.bean.Diamond;
import com.norlebex.bean.PopBean;
import com.norlebex.bean.User;
import com.norlebex.view.AnimParams;
import com.norlebex.view.BezierEvaluator;
import com.norlebex.view.CameraMenuPopup;
import com.norlebex.widget.MediaController;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The live room of the streamer's and the viewer's screens: joins the room's chat room and shows
 * what comes through it. Comments are text messages; entering, gifts, likes and the end of the
 * live are command messages ("enter", "gift", "like", "liveEnd"). It also runs the room's
 * buttons: send a comment, like, share, the streamer's song list and the ad.
 */
public class Messager implements RongIMClient.OnReceiveMessageListener {
    /**
     * The command names travel inside CommandNotificationMessage and are matched by exact string
     * in show, so every sending and receiving screen must use the same spellings.
     */
    private static final String TAG = "Messager";
    private static final String ENTER = "enter";
    private static final String GIFT = "gift";
    private static final String LIKE = "like";
    private static final String LIVE_END = "liveEnd";

    /** Set once the anchor's end-of-live message has come through the room. */
    public boolean liveEnded;

    private final Activity activity;
    private final MediaController mediaController;
    private final RongIMClient client = RongIM.getInstance().getRongIMClient();
    private final Random random = new Random();
    /**
     * The share fields are read only when a share choice is tapped, so setting them any time
     * before that is enough.
     */
    private String adClickUrl;
    private String shareVideoPath;
    private String shareVideoThumb;
    private String shareTitle;
    private String shareContent;
    /**
     * Selects the streamer's behavior: no enter announcement on joining, no audience counting, a
     * reload of the signed-in user's balance by id on a gift, and no stream completion on liveEnd.
     */
    private boolean inLivingRoom;
    private String anchorUserId;
    private String roomId;
    /**
     * Both lists start empty so a gift lookup or the song menu works before the setters run; the
     * setters replace them with the given lists.
     */
    private List<Diamond> gifts = new ArrayList<>();
    private List<PopBean> songs = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private GiftAdapter giftAdapter;
    private AudienceAdapter audienceAdapter;
    /**
     * Distinct viewers in order of their first enter message, matched by id; entries are only ever
     * added while the screen is open.
     */
    private final ArrayList<User> viewers = new ArrayList<>();
    /**
     * Maps a display name to the id of the latest sender using that name, filled from every shown
     * message; comment taps resolve the tapped name through it, so two senders with one name both
     * lead to the later one.
     */
    private final Map<String, String> namesToIds = new HashMap<>();
    private GridView audienceGrid;
    private TextView onlineCount;
    private ViewGroup likeLayer;
    private AudioPlayer audioPlayer;
    private int likeCount;
    /**
     * Time of joining; enter messages sent at or after it are new arrivals, older ones were sent
     * before this screen joined.
     */
    private long joinedAt;

    /**
     * The context must be an Activity: the cast fails otherwise, and every view lookup and
     * runOnUiThread needs it.
     */
    public Messager(Context activity, MediaController mediaController) {
        this.activity = (Activity) activity;
        this.mediaController = mediaController;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
        // The button is shown only when the layout has one and the address is non-empty; the click
        // reads the field at tap time, so the latest address set is the one opened.
        View adButton = activity.findViewById(R.id.ad_button);
        if (adButton != null && !TextUtils.isEmpty(adClickUrl)) {
            adButton.setVisibility(View.VISIBLE);
            adButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AdvertisementActivity.class);
                    intent.putExtra("title", "广告");
                    intent.putExtra("content_url", Messager.this.adClickUrl);
                    activity.startActivity(intent);
                }
            });
        }
    }

    public void setShareVideoPath(String shareVideoPath) {
        this.shareVideoPath = shareVideoPath;
    }

    public void setShareVideoThumb(String shareVideoThumb) {
        this.shareVideoThumb = shareVideoThumb;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** True on the streamer's screen. */
    public void setInLivingRoom(boolean inLivingRoom) {
        this.inLivingRoom = inLivingRoom;
    }

    public void setGiftsList(List<Diamond> gifts) {
        this.gifts = gifts;
    }

    public void setSongList(List<PopBean> songs) {
        this.songs = songs;
    }

    /**
     * Wires the room's views and joins the chat room of the live; a viewer announces entering. A
     * tap on someone loads them, and the screen opens the card with what comes back.
     */
    public void ConnectMesCenter(String anchorUserId, String roomId, UserCardPopup card) {
        // roomId is stored first because send, the join callback, the like button and
        // disconnection all use it.
        this.anchorUserId = anchorUserId;
        this.roomId = roomId;
        audioPlayer = new AudioPlayer();
        setupComments();
        RecyclerView giftList = (RecyclerView) activity.findViewById(R.id.gift_list);
        giftList.setLayoutManager(new LinearLayoutManager(activity));
        giftAdapter = new GiftAdapter(activity, giftList);
        giftList.setAdapter(giftAdapter);
        audienceGrid = (GridView) activity.findViewById(R.id.audience_list);
        audienceAdapter = new AudienceAdapter(activity, new ArrayList<User>());
        audienceGrid.setAdapter(audienceAdapter);
        audienceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserModel.getInstance().loadUserInfo(((User) audienceAdapter.getItem(position)).getId());
            }
        });
        onlineCount = (TextView) activity.findViewById(R.id.online_count);
        likeLayer = (ViewGroup) activity.findViewById(R.id.like_layer);
        setupButtons();
        // The listener is registered before the join so nothing the room delivers after joining
        // goes unheard; joinedAt is taken just before the join call, so it is no later than any
        // message sent after joining.
        client.addOnReceiveMessageListener(this);
        joinedAt = System.currentTimeMillis();
        client.joinChatRoom(roomId, 20, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // Only a viewer announces itself, so the streamer never appears in the viewer rows
                // of the room.
                if (!inLivingRoom) {
                    send(CommandNotificationMessage.obtain(ENTER, ""));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "join room " + Messager.this.roomId + " failed: " + errorCode);
            }
        });
    }

    private void setupComments() {
        RecyclerView commentList = (RecyclerView) activity.findViewById(R.id.recycler_view);
        commentList.setLayoutManager(new LinearLayoutManager(activity));
        commentAdapter = new CommentAdapter(activity, commentList);
        commentList.setAdapter(commentAdapter);
        // A tap on a comment opens the card of the one who wrote it.
        commentList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The writer is found from the name shown in the row through namesToIds; a
                        // name never seen in a message gives no id and the tap does nothing.
                        CharSequence name = ((TextView) view.findViewById(R.id.item_list_tv_name)).getText();
                        String userId = namesToIds.get(name.toString());
                        if (userId != null) {
                            UserModel.getInstance().loadUserInfo(userId);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        final View sendLayer = activity.findViewById(R.id.play_layer_sendmsg);
        final EditText input = (EditText) activity.findViewById(R.id.sendmsg_text);
        activity.findViewById(R.id.commentButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLayer.setVisibility(View.VISIBLE);
                input.requestFocus();
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(input, 0);
            }
        });
        activity.findViewById(R.id.sendmsg_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed, so blank input sends nothing; the field is cleared after
                // sending.
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    send(TextMessage.obtain(text));
                    input.setText("");
                }
            }
        });
    }

    private void setupButtons() {
        View likeButton = activity.findViewById(R.id.likeButton);
        // The like and song buttons may be absent from a layout and are checked; the share button
        // must be present, as its lookup is used unchecked.
        if (likeButton != null) {
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A like goes both to the room, so every screen there shows a heart, and to
                    // the server for this room.
                    send(CommandNotificationMessage.obtain(LIKE, ""));
                    LiveApi.getInstance().likeLive(roomId);
                }
            });
        }
        activity.findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareChoices();
            }
        });
        final View songButton = activity.findViewById(R.id.songButton);
        if (songButton != null) {
            songButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CameraMenuPopup(activity, new CameraMenuPopup.OnPopItemClickListener() {
                        @Override
                        public void onPopItemClick(View view, int position) {
                            // The menu position indexes songs directly, so the popup must list the
                            // songs in the same order.
                            playSound(songs.get(position).getVoiceUrl());
                        }
                    }, null, songs, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .showSongList(songButton);
                }
            });
        }
    }

    private void showShareChoices() {
        // The choice index selects the platform: 0 WeChat friend and 1 WeChat Moments go through
        // shareToWeixin, with 1 choosing Moments; 2 QQ, 3 QZone and 4 Sina Weibo set up content
        // through shareToZoneAndQq and then share directly.
        final String[] platforms = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};
        new AlertDialog.Builder(activity).setTitle("分享").setItems(platforms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharePresenter share = SharePresenter.getInstance();
                if (which < 2) {
                    share.shareToWeixin(activity, which == 1, shareTitle, shareContent, shareVideoThumb, shareVideoPath);
                    return;
                }
                share.shareToZoneAndQq(activity, shareTitle, shareContent, shareVideoPath, shareVideoThumb);
                if (which == 4) {
                    // For Weibo only, the text becomes the content, a space and the video address:
                    // content "Live now" with path "v/1.mp4" becomes "Live now v/1.mp4".
                    share.setContent(shareContent + " " + shareVideoPath);
                }
                share.directShare(activity, which == 2 ? SHARE_MEDIA.QQ : which == 3 ? SHARE_MEDIA.QZONE : SHARE_MEDIA.SINA);
            }
        }).show();
    }

    /** Tells the room that a gift was sent; everyone in it, the sender too, shows it. */
    public void sendGiftWithId(int giftId, int value) {
        // The payload is JSON such as {"giftId":3,"value":10}; show reads only giftId back.
        JSONObject data = new JSONObject();
        try {
            data.put("giftId", giftId);
            data.put("value", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(CommandNotificationMessage.obtain(GIFT, data.toString()));
    }

    public void sendLiveEndEvent() {
        send(CommandNotificationMessage.obtain(LIVE_END, ""));
    }

    /** The live is over on the server, which gave its recording's address: the room is left. */
    public void DisconnectMesUrl(String url, String elapsedText) {
        Log.i(TAG, "live " + roomId + " ended after " + elapsedText + ", recording " + url);
        DisconnectMesCenter();
    }

    public void DisconnectMesCenter() {
        // The listener is removed first so nothing is drawn while leaving; audioPlayer is null
        // when ConnectMesCenter never ran, hence the check.
        client.removeOnReceiveMessageListener(this);
        client.quitChatRoom(roomId, null);
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    private void send(MessageContent content) {
        // Each outgoing message carries the signed-in user's id, nickname and icon so receivers
        // can name and picture the sender; with no icon URL the portrait is null, which show turns
        // into an empty icon string. roomId must already be set by ConnectMesCenter.
        User me = XApplication.currentUser;
        content.setUserInfo(new UserInfo(me.getUserId(), me.getNickName(),
                me.getIconUrl() == null ? null : Uri.parse(me.getIconUrl())));
        client.sendMessage(Conversation.ConversationType.CHATROOM, roomId, content, null, null, null, null);
    }

    @Override
    public boolean onReceived(final Message message, int left) {
        if (message.getConversationType() != Conversation.ConversationType.CHATROOM
                || !message.getTargetId().equals(roomId)) {
            return false;
        }
        // Drawing is posted to the UI thread because it touches adapters and views; the message is
        // final so the posted task can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(message);
            }
        });
        return false;
    }

    private void show(Message message) {
        MessageContent content = message.getContent();
        UserInfo from = content.getUserInfo();
        // Without attached user info the sender id stands in for both id and name and the icon is
        // empty: a bare text from user "42" shows as written by "42".
        String fromId = from == null ? message.getSenderUserId() : from.getUserId();
        String fromName = from == null || from.getName() == null ? fromId : from.getName();
        String fromIcon = from == null || from.getPortraitUri() == null ? "" : from.getPortraitUri().toString();
        namesToIds.put(fromName, fromId);
        if (content instanceof TextMessage) {
            CommentAdapter.CommentItem item = commentAdapter.newItem();
            item.name = fromName;
            item.message = new SpannableStringBuilder(((TextMessage) content).getContent());
            commentAdapter.addItem(item);
            commentAdapter.notifyDataSetChanged();
        } else if (content instanceof CommandNotificationMessage) {
            CommandNotificationMessage command = (CommandNotificationMessage) content;
            if (ENTER.equals(command.getName())) {
                showViewer(fromId, fromIcon, message.getSentTime() >= joinedAt);
            } else if (GIFT.equals(command.getName())) {
                showGift(fromName, command.getData());
            } else if (LIKE.equals(command.getName())) {
                showHeart();
            } else if (LIVE_END.equals(command.getName()) && fromId.equals(anchorUserId)) {
                liveEnded = true;
                // A live ends for its viewers when its stream does; the stream ends with the live.
                if (!inLivingRoom && mediaController == null && activity instanceof IMediaPlayer.OnCompletionListener) {
                    ((IMediaPlayer.OnCompletionListener) activity).onCompletion(null);
                }
            }
        }
    }

    /** A new viewer; one who came after this screen joined is counted too (the hall counted those before). */
    private void showViewer(String userId, String icon, boolean counted) {
        // Repeated enters from one viewer are dropped by a linear scan over the ids.
        for (User viewer : viewers) {
            if (viewer.getId().equals(userId)) {
                return;
            }
        }
        User viewer = new User();
        viewer.setId(userId);
        viewer.setIcon(icon);
        viewers.add(viewer);
        // The shared audience count grows only on viewers' screens and only for arrivals after
        // joining.
        if (counted && !inLivingRoom) {
            VideoPlayerActivity.audienceCount++;
        }
        audienceAdapter.replaceUsers(viewers);
        audienceAdapter.notifyDataSetChanged();
        // The grid is sized to fit every viewer in one row of 40dp cells: with three viewers at
        // density 2 each cell is 80px, so the grid is 240px wide with three columns, and the
        // counter shows 3 followed by its suffix.
        int cell = AppUtils.dpToPx(40);
        ViewGroup.LayoutParams params = audienceGrid.getLayoutParams();
        params.width = cell * viewers.size();
        audienceGrid.setLayoutParams(params);
        audienceGrid.setNumColumns(viewers.size());
        onlineCount.setText(viewers.size() + "人");
    }

    private void showGift(String fromName, String data) {
        int giftId;
        try {
            // Only giftId is read; a malformed payload is logged and the gift is not shown.
            giftId = new JSONObject(data).getInt("giftId");
        } catch (JSONException e) {
            Log.e(TAG, "bad gift message " + data);
            return;
        }
        // The gift is looked up by id in the list from setGiftsList; the scan does not stop early,
        // so with repeated ids the last match wins, and an unknown id leaves it null.
        Diamond gift = null;
        for (Diamond d : gifts) {
            if (d.getId() == giftId) {
                gift = d;
            }
        }
        final GiftAdapter.GiftItem item = giftAdapter.newItem();
        item.count = 1;
        item.key = String.valueOf(giftId);
        item.senderName = fromName;
        // An unknown gift still shows, with a generic word instead of its name; every entry starts
        // with the default header and the loading icon, and the gift icon is swapped in when its
        // image loads.
        item.message = "送了一个" + (gift == null ? "礼物" : gift.getName());
        item.senderIcon = activity.getResources().getDrawable(R.drawable.default_header);
        item.giftIcon = activity.getResources().getDrawable(R.drawable.loading_icon);
        giftAdapter.addGift(item);
        if (gift != null && gift.getUrl() != null) {
            AppImageLoader.getInstance().loadImage(gift.getUrl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap image) {
                    // The item is changed in place and the whole list redrawn; the item is final
                    // so the loader callback can reach it.
                    item.giftIcon = new BitmapDrawable(activity.getResources(), image);
                    giftAdapter.notifyDataSetChanged();
                }
            });
        }
        // A gift with a sound plays it through the same player as the songs.
        if (gift != null && gift.getSound() != null) {
            playSound(gift.getSound());
        }
        // The anchor's show coins have grown by the gift.
        if (inLivingRoom) {
            // On the streamer's screen the balance is reloaded by the signed-in user's id; a
            // viewer reloads its own balance.
            UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());
        } else {
            UserModel.getInstance().loadBalance();
        }
    }

    /** A heart rises from the bottom of the like layer along a random curve and fades out. */
    private void showHeart() {
        final ImageView heart = new ImageView(activity);
        heart.setImageResource(R.drawable.live_heart);
        likeLayer.addView(heart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        final AnimParams params = new AnimParams();
        // The scale is drawn from 0.6 up to 1.2: a nextFloat of 0.5 gives 0.9.
        params.setCount(++likeCount);
        params.setScale(0.6f + random.nextFloat() * 0.6f);
        // Both sizes are at least 1 because Random.nextInt throws on a bound of 0, as it would
        // before the layer is laid out.
        int width = Math.max(likeLayer.getWidth(), 1);
        int height = Math.max(likeLayer.getHeight(), 1);
        // The curve runs from the bottom center to a random point on the top edge, bending toward
        // two random points at two thirds and one third of the height; in a 300 by 600 layer it
        // starts at (150,600), bends toward (x,400) and (x,200) and ends at (x,0).
        ValueAnimator animator = ValueAnimator.ofObject(
                new BezierEvaluator(new PointF(random.nextInt(width), height * 2 / 3f),
                        new PointF(random.nextInt(width), height / 3f)),
                new PointF(width / 2f, height), new PointF(random.nextInt(width), 0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                params.setProgress(animation.getAnimatedFraction());
                // The heart is placed so its bottom center sits on the curve point, and it fades
                // from opaque to invisible as the fraction goes from 0 to 1.
                heart.setX(point.x - heart.getWidth() / 2f);
                heart.setY(point.y - heart.getHeight());
                heart.setScaleX(params.getScale());
                heart.setScaleY(params.getScale());
                heart.setAlpha(1 - params.getProgress());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each heart removes its own view at the end, so the layer holds only hearts still
                // rising.
                likeLayer.removeView(heart);
            }
        });
        animator.setDuration(3000);
        animator.start();
    }

    /** Loading blocks until the sound is ready, so it runs on its own thread; it plays when ready. */
    private void playSound(final String url) {
        // Each call starts its own thread; audioPlayer is created in ConnectMesCenter, so no sound
        // can play before it.
        new Thread() {
            @Override
            public void run() {
                audioPlayer.loadUrl(url);
            }
        }.start();
    }
}
