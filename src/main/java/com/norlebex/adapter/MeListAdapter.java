/*
 * Binds one recycled row layout to three item kinds and routes clicks on the row, its action view
 * and its delete view. getView tags each clickable view with the item and resets visibility before
 * it branches on the item's class, so a recycled row keeps nothing from its previous item. onClick
 * reads the item back from the tag and passes the work to UserModel (dialogs, follow, subscribe,
 * user detail, playback). For type 3 it instead stores the notice id on AdvanceActivity and starts
 * a live broadcast through LiveApi.
 */
package com.norlebex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.activity.AdvanceActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.LiveApi;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.bean.UserFwContent;
import com.norlebex.bean.UserVideoInfo;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.AppUtils;
import com.norlebex.util.TimeFormatter;

import java.util.List;

/**
 * The rows of a profile list (the type given to UserModel.loadByType): 0 and 5 the recordings of
 * UserModel.profileUser (UserVideoInfo), 1 whom it follows and 2 its fans (User), 3 my notices and
 * 4 its notices (UserFwContent). The screens add each page as it arrives; lastPage is the last page
 * loaded and hasMore tells whether that page was full.
 */
public class MeListAdapter extends BaseListAdapter<Object> implements View.OnClickListener {
    public int lastPage;
    /**
     * Set by addItems and true only for a full page: with a pageSize of 20, a page of 20 gives
     * true, while a page of 12 or a null page gives false.
     */
    public boolean hasMore;
    private final Context context;
    /**
     * Only type 3 changes behaviour here: its notices offer go live and delete instead of
     * subscribe.
     */
    private final int type;

    public MeListAdapter(Context context) {
        // Type 0, which gives the same behaviour as every other type except 3.
        this(context, 0);
    }

    public MeListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Takes a raw List because pages of User, UserVideoInfo and UserFwContent all arrive through
     * this one method. A null page adds nothing and sets hasMore to false. No data-change notice
     * is sent here.
     */
    public void addItems(List list) {
        if (list != null) {
            items.addAll(list);
        }
        hasMore = list != null && list.size() >= UserModel.pageSize;
    }

    public void clearItems() {
        clear();
    }

    public void removeItem(Object item) {
        // Removes the first equal item only, and sends no data-change notice.
        items.remove(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the lookups and every setting below run again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_me_list, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.me_item_img);
        ImageView sexView = (ImageView) convertView.findViewById(R.id.me_item_sex);
        TextView titleView = (TextView) convertView.findViewById(R.id.me_item_title);
        TextView descView = (TextView) convertView.findViewById(R.id.me_item_desc);
        TextView actionView = (TextView) convertView.findViewById(R.id.me_item_action);
        TextView deleteView = (TextView) convertView.findViewById(R.id.me_item_delete);
        Object item = items.get(position);
        // The row, the action and the delete view all carry the item in their tags, and onClick
        // reads it back from there instead of using a position; the tags are rewritten on each
        // bind because rows are reused.
        for (View v : new View[]{convertView, actionView, deleteView}) {
            v.setTag(item);
            v.setOnClickListener(this);
        }
        // Defaults are reset first, and each branch then shows only what its kind needs.
        sexView.setVisibility(View.GONE);
        actionView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
        if (item instanceof User) {
            User user = (User) item;
            AppImageLoader.getInstance().displayImage(user.getIconUrl(), imageView, AppUtils.roundImageOptions(40.0F, R.drawable.icon_bg));
            titleView.setText(user.getNickName());
            descView.setText(TextUtils.isEmpty(user.getNoticeWord()) ? "该用户还没有个性签名" : user.getNoticeWord());
            sexView.setVisibility(View.VISIBLE);
            // Sex 0 shows the girl icon and any other value shows the boy icon.
            sexView.setImageResource(user.getSex() == 0 ? R.drawable.icon_girl : R.drawable.icon_boy);
            actionView.setText(user.hadFollow ? "已关注" : "关注");
            actionView.setSelected(user.hadFollow);
            // On the signed-in user's own row the follow action is hidden with INVISIBLE, so it
            // still keeps its space in the row.
            if (user.getUserId().equals(XApplication.currentUser.getUserId())) {
                actionView.setVisibility(View.INVISIBLE);
            }
        } else if (item instanceof UserVideoInfo) {
            UserVideoInfo video = (UserVideoInfo) item;
            AppImageLoader.getInstance().displayImage(video.getSnapShotTargetUrl(), imageView, AppUtils.roundImageOptions(4.0F, R.drawable.icon_bg));
            titleView.setText(video.getVideoCnname());
            descView.setText(TimeFormatter.formatDateTime(video.getCreateDate()) + "  " + video.getEnterManTime() + "人看过");
            actionView.setVisibility(View.GONE);
            // Delete appears only when UserModel reports that the profile belongs to the signed-in
            // user.
            deleteView.setVisibility(UserModel.getInstance().isSelf() ? View.VISIBLE : View.GONE);
        } else {
            // Any item that is neither a User nor a UserVideoInfo is cast here without a check, so
            // it must be a UserFwContent.
            UserFwContent notice = (UserFwContent) item;
            AppImageLoader.getInstance().displayImage(notice.getContentBG(), imageView, AppUtils.roundImageOptions(4.0F, R.drawable.icon_bg));
            titleView.setText(notice.getTitle());
            descView.setText(TimeFormatter.formatTimeUntilStart(notice.getStartTime()) + "  " + notice.getSubscribeNum() + "人已订阅");
            // For type 3 (my notices) the row offers go live and delete; every other type offers
            // subscribe, and the action's selected state mirrors the subscribe flag.
            if (type == 3) {
                actionView.setText("开播");
                deleteView.setVisibility(View.VISIBLE);
            } else {
                actionView.setText(notice.subscribe ? "已订阅" : "订阅");
                actionView.setSelected(notice.subscribe);
            }
        }
        return convertView;
    }

    /** Row: open the user or play the recording; action: follow, go live or subscribe; delete. */
    @Override
    public void onClick(View v) {
        // The item that getView stored in the tag; the row, the action and the delete view all
        // hold the same item.
        Object item = v.getTag();
        UserModel model = UserModel.getInstance();
        // Delete is visible only on recordings of one's own profile and on type 3 notices, so the
        // item here is one of those two kinds.
        if (v.getId() == R.id.me_item_delete) {
            if (item instanceof UserVideoInfo) {
                model.showDeleteVideoDialog(context, (UserVideoInfo) item, this);
            } else {
                model.showDeleteAdDialog(context, (UserFwContent) item, this);
            }
        } else if (v.getId() == R.id.me_item_action) {
            if (item instanceof User) {
                if (((User) item).hadFollow) {
                    // An existing follow asks for confirmation in a dialog first, while a new
                    // follow is sent at once.
                    model.showUnfollowDialog(context, (User) item, this);
                } else {
                    model.followUser((User) item, this);
                }
            } else {
                UserFwContent notice = (UserFwContent) item;
                if (type == 3) {
                    ((AdvanceActivity) context).noticeId = notice.getContentId();
                    // Starts the broadcast with the notice title, two empty strings and null for
                    // the other arguments.
                    LiveApi.getInstance().startLive(notice.getTitle(), "", "", null);
                } else if (notice.subscribe) {
                    model.showCancelSubscribeDialog(context, notice, notice.getContentId(), this);
                } else {
                    model.subscribeNotice(notice, notice.getContentId(), this);
                }
            }
        } else if (item instanceof User) {
            // A click on a notice row matches neither this branch nor the next, so it does
            // nothing.
            model.loadUserDetail(((User) item).getUserId());
        } else if (item instanceof UserVideoInfo) {
            // The position is found with indexOf, which gives the first equal item in the list.
            model.playVideo(context, (UserVideoInfo) item, items.indexOf(item));
        }
    }
}
