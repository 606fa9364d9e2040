/*
 * Shows a user's profile card in a centred popup over a live or playback screen and wires its
 * buttons to follow, chat, moderation and report actions. The constructor keeps the first user as
 * originalUser and calls setupPopup, which inflates a fresh layout and PopupWindow from the
 * current user each time it runs. reset and restoreOriginalUser swap the user and rebuild, while
 * refreshFollowState, markFollowed and markUnfollowed only update the follow button on the built
 * view. The context must be an Activity, and behaviour branches on whether it is a
 * CameraStreamingActivity or a VideoPlayerActivity.
 */
package com.norlebex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.hawk.Hawk;
import com.belretix.MyConversationFragment;
import com.norlebex.R;
import com.norlebex.activity.CameraStreamingActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.LiveApi;
import com.norlebex.api.UserModel;
import com.norlebex.bean.RongUser;
import com.norlebex.bean.User;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class UserCardPopup
{
	private View contentView;
	private PopupWindow popupWindow;
	private Context context;
	private DisplayImageOptions displayOptions;
	private User user;
	/**
	 * The user the popup was first built for, which restoreOriginalUser rebuilds from;
	 * refreshFollowState replaces it with a newer User object that carries the same id.
	 */
	private User originalUser;
	/**
	 * Read only when setupPopup creates the window, so reset stores it before rebuilding, and the
	 * constructor's first build gets null.
	 */
	private PopupWindow.OnDismissListener dismissListener;
	private View anchorView;
	private String roomId;
	/**
	 * The view that opens the popup when tapped; reset clears it so later rebuilds do not bind it
	 * again.
	 */
	private View triggerView;
	private ImageView followButton;

	private TextView managerView;
	private ImageView avatarView;

	public UserCardPopup(Context context, User user, View anchorView, View triggerView, String roomId)
	{
		this.context = context;
		this.user = user;
		this.roomId = roomId;
		this.originalUser = user;
		this.anchorView = anchorView;
		this.triggerView = triggerView;

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_icon)
				.showImageForEmptyUri(R.drawable.loading_icon)
				.showImageOnFail(R.drawable.loading_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		setupPopup();
	}

	private void setupPopup()
	{
		// With a null user nothing is inflated, so popupWindow, contentView and followButton stay
		// null and show or the mark methods will fail.
		if (this.user == null)
			return;
		// The cast requires an Activity context and throws ClassCastException for any other kind.
		contentView = ((Activity)context).getLayoutInflater().inflate(R.layout.checkmaterial, null);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A non-null background together with outside touch lets a tap outside the card close it,
		// and focusable lets the window take input.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(dismissListener);
		ImageButton close = (ImageButton)contentView.findViewById(R.id.close);
		TextView title = (TextView)contentView.findViewById(R.id.tv_title);
		TextView summary = (TextView)contentView.findViewById(R.id.tv_summary);
		TextView follow_num = (TextView)contentView.findViewById(R.id.tv_follow_num);
		TextView fans_num = (TextView)contentView.findViewById(R.id.tv_fans_num);
		TextView tv_sendNum = (TextView)contentView.findViewById(R.id.tv_sendNum);
		TextView tv_xiubiNum = (TextView)contentView.findViewById(R.id.tv_xiubiNum);
		ImageView iv_sex = (ImageView)contentView.findViewById(R.id.iv_sex);
		ImageView iv_level = (ImageView)contentView.findViewById(R.id.ivLevel);
		ImageView btn_chat = (ImageView)contentView.findViewById(R.id.btn_chat);
		avatarView = (ImageView)contentView.findViewById(R.id.item_user_img);

		managerView = (TextView)contentView.findViewById(R.id.tv_manager);

		// In the streaming screen the manager label opens a mute dialog; the builder is made once,
		// and each tap creates a new dialog from it.
		if ((context instanceof CameraStreamingActivity))
		{
			managerView.setText("管理");

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			managerView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					final Dialog dialog = builder.create();
					dialog.show();

					// The dialog's own window gets the transparent background, the animation style
					// and the custom layout after it is shown, and that layout replaces the
					// builder's empty content.
					Window window = dialog.getWindow();
					window.setBackgroundDrawableResource(R.color.transparent);
					window.setWindowAnimations(R.style.sendgift_style);
					View dialogView = View.inflate(context, R.layout.shutup_dialog, null);
					window.setContentView(dialogView);

					TextView tv_shutup = (TextView)dialogView.findViewById(R.id.tvShutup);
					TextView tvCancle = (TextView)dialogView.findViewById(R.id.tvCancle);


					tv_shutup.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// Confirming calls gagUser with the user's id, the room id and a fixed
							// value, then closes the dialog, while cancel only closes it.
							UserModel.getInstance().gagUser(user.getUserId(), roomId,
									43200);

							dialog.dismiss();
						}
					});
					tvCancle.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
				}
			});
		}

		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		// Avatar corners are rounded with a 25 dp radius converted to pixels, and images are
		// cached in memory and on disk.
		displayOptionsBuilder.displayer(new RoundedBitmapDisplayer(AppUtils.dpToPx(25.0F)));
		displayOptionsBuilder.cacheInMemory(true);
		displayOptionsBuilder.cacheOnDisk(true);
		DisplayImageOptions options = displayOptionsBuilder.build();

		AppImageLoader.getInstance().displayImage(user.getIconUrl(), (ImageView)contentView.findViewById(R.id.item_user_img), options);

		// Sex 0 shows the girl icon and 1 the boy icon, and any other value removes the icon from
		// the layout with GONE.
		if (user.getSex() == 0)
			iv_sex.setImageResource(R.drawable.icon_girl);
		else if (user.getSex() == 1)
			iv_sex.setImageResource(R.drawable.icon_boy);
		else {
			iv_sex.setVisibility(View.GONE);
		}

		int userLevel = user.getUserLevel();
		// The level picks an icon by index. Any level above 200 uses the last icon, 0 and 1 both
		// use index 0, and any other level n uses index n - 1, so level 200 maps to index 199.
		if (userLevel > 200)
		{
			iv_level.setImageResource(XApplication.levelIcons[XApplication.levelIcons.length - 1]);
		}
		else if (user.getUserLevel() == 0) {
			iv_level.setImageResource(XApplication.levelIcons[0]);
		}
		else
		{
			iv_level.setImageResource(XApplication.levelIcons[(user.getUserLevel() - 1)]);
		}

		title.setText(user.getNickName());
		summary.setText(user.getNoticeWord());
		// Concatenating with "" turns each count into a String; passing an int to setText would
		// instead be read as a string resource id.
		follow_num.setText("" + user.getFocusNum());
		fans_num.setText("" + user.getFansNum());
		tv_sendNum.setText("" + user.getSendDiamondsNum());
		tv_xiubiNum.setText("" + user.getTotalShowBinNum());

		avatarView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Tapping the avatar asks UserModel to load this user's details by id.
				UserModel.getInstance().loadUserDetail(user.getUserId());
			}
		});
		btn_chat.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				MyConversationFragment streamerFragment;
				Bundle bundle;
				// Both screens open a private conversation with this user in a
				// MyConversationFragment. Its arguments give the upper-cased private conversation
				// type name, the target id and the title. The user is cached in Hawk under its id
				// only when no entry exists, so an older cached name or icon is kept.
				if ((context instanceof CameraStreamingActivity))
				{
					streamerFragment = MyConversationFragment.newInstance();
					bundle = new Bundle();
					bundle.putString("type", Conversation.ConversationType.PRIVATE.getName().toUpperCase(Locale.getDefault()));
					bundle.putString("targetId", user.getUserId());
					bundle.putString("title", user.getNickName());
					if (!Hawk.contains(user.getUserId()))
						Hawk.put(user.getUserId(), new RongUser(user
								.getUserId(), user.getNickName(), user
								.getIconUrl()));
					streamerFragment.setArguments(bundle);
					CameraStreamingActivity.instance.showFragment(streamerFragment, true);
				}

				if ((context instanceof VideoPlayerActivity))
				{
					MyConversationFragment playerFragment = MyConversationFragment.newInstance();
					bundle = new Bundle();
					bundle.putString("type", Conversation.ConversationType.PRIVATE.getName().toUpperCase(Locale.getDefault()));
					bundle.putString("targetId", user.getUserId());
					bundle.putString("title", user.getNickName());
					if (!Hawk.contains(user.getUserId()))
						Hawk.put(user.getUserId(), new RongUser(user
								.getUserId(), user.getNickName(), user
								.getIconUrl()));
					playerFragment.setArguments(bundle);
					VideoPlayerActivity.instance.showFragment(playerFragment, true);
				}

				// The popup closes after the chat button is handled, whichever screen hosts it.
				popupWindow.dismiss();
			}
		});
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		// In the playback screen the same manager view asks for confirmation and then reports the
		// room through LiveApi with fixed arguments.
		if ((context instanceof VideoPlayerActivity))
		{

			managerView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					new AlertDialog.Builder(context)
							.setTitle("确定举报该用户")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									LiveApi.getInstance().reportLive(roomId, 1, "违规直播");
								}
							}).setNegativeButton("取消",
								new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							}).show();
				}
			});
		}

		// Only a build with a trigger view loads the avatar into the activity's imageViewIcon and
		// binds the trigger. The click reads the popupWindow field when tapped, so it shows the
		// window made by the latest rebuild.
		if (this.triggerView != null)
		{
			AppImageLoader.getInstance().displayImage(user.getIconUrl(), (ImageView)((Activity)context).findViewById(R.id.imageViewIcon), options);
			triggerView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Centred on the anchor's window.
					popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
				}
			});
		}

		followButton = ((ImageView)contentView.findViewById(R.id.btn_follow));
		// A user without an id stops setup here, so this class gives the follow button no new
		// image or listener.
		if (user.getUserId() == null)
			return; if (user.getUserId().equals(XApplication.currentUser.getUserId()))
		{
			// When the card shows the signed-in user, the follow, chat and manager controls are
			// hidden with INVISIBLE, which keeps their space. setClickable(false) comes after the
			// avatar's setOnClickListener because setting a listener makes a view clickable again.
			followButton.setVisibility(View.INVISIBLE);
			btn_chat.setVisibility(View.INVISIBLE);
			managerView.setVisibility(View.INVISIBLE);

			avatarView.setClickable(false);
		}

		refreshFollowState(user);
	}

	/**
	 * Updates the follow button for the given user, which may be a newer copy than the one the
	 * card was built from. It returns early only when the card's own user is null and uses the
	 * parameter for everything else. When the parameter's id matches originalUser, it replaces
	 * originalUser so that a later restoreOriginalUser rebuilds with the newer state.
	 */
	public void refreshFollowState(final User user)
	{
		if (this.user == null)
			return;
		if (user.getUserId().equals(originalUser.getUserId())) {
			originalUser = user;
		}
		// The button is looked up again from contentView so that it refers to the view built by
		// the latest setupPopup.
		followButton = ((ImageView)contentView.findViewById(R.id.btn_follow));

		if (user.getAttention())
		{
			followButton.setImageResource(R.drawable.zhibojian_yiguanzhu);
			followButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					UserModel.getInstance().showCancelFollowDialog(context, user.getUserId());
				}
			});
		}
		else
		{
			followButton.setImageResource(R.drawable.zhibojian_guanzhu);
			followButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					UserModel.getInstance().follow(user.getUserId());
				}
			});
		}
	}

	/**
	 * Sets the card user's attention flag and switches the button to the followed state without
	 * rebuilding the popup; markUnfollowed does the reverse. Both need a built view.
	 */
	public void markFollowed()
	{
		if (user == null)
			return;
		user.setAttention(true);
		followButton.setImageResource(R.drawable.zhibojian_yiguanzhu);

		followButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				UserModel.getInstance().showCancelFollowDialog(context, user.getUserId());
			}
		});
	}

	public void markUnfollowed()
	{
		if (user == null)
			return;
		user.setAttention(false);
		followButton.setImageResource(R.drawable.zhibojian_guanzhu);

		followButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				UserModel.getInstance().follow(user.getUserId());
			}
		});
	}

	/**
	 * Rebuilds the card for another user with a new dismiss listener. The old trigger keeps its
	 * earlier binding, which still shows the newest window.
	 */
	public void reset(User user, PopupWindow.OnDismissListener dismissListener)
	{
		this.user = user;
		this.dismissListener = dismissListener;

		this.triggerView = null;
		setupPopup();
	}

	/**
	 * Rebuilds for the first user and keeps the current dismiss listener and trigger setting.
	 */
	public void restoreOriginalUser()
	{
		this.user = originalUser;
		setupPopup();
	}

	public void show()
	{
		this.popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
	}

	public void dismiss()
	{
		// Does nothing when no window has been built or it is already hidden.
		if ((this.popupWindow == null) ||
				(!this.popupWindow.isShowing()))
		{
			return;
		}

		this.popupWindow.dismiss();
	}
}
