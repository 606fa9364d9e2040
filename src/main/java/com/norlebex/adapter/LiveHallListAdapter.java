/*
 * Turns a list of live-hall records into list rows. getView reuses recycled rows through a holder
 * and loads each record's icon with the application-wide image loader. It also wires the icon so
 * that a tap starts the video player with that record's details. The constructor keeps the list by
 * reference, and getCount, getItem and getView read it at call time, so the row count and contents
 * follow that list's current state.
 */
package com.norlebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.LiveHallListVo;
import com.norlebex.util.AppUtils;

import java.util.List;

/**
 * List adapter for the live hall; each row shows the host's head icon and opens the player on tap.
 * The list is also the base adapter's items, so clear() and replaceItems() change the rows shown.
 */
public class LiveHallListAdapter extends BaseListAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<LiveHallListVo> liveList;
    /**
     * Built once in the constructor and shared by every row. The loading icon is shown while an
     * image loads, when loading fails and when the address is empty, and images are cached in
     * memory and on disk.
     */
    private final DisplayImageOptions imageOptions;

    /**
     * Returns the record itself through getLiveItem; a position outside the list throws from
     * List.get.
     */
    @Override
    public Object getItem(int position) {
        return getLiveItem(position);
    }

    /**
     * Keeps the two image views of one row, stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        ImageView hotStartReady;
        ImageView headIcon;
    }

    public LiveHallListAdapter(Context context, List<LiveHallListVo> liveList) {
        super(liveList);
        this.context = context;
        this.liveList = liveList;
        inflater = LayoutInflater.from(context);
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.loading_icon).showImageOnLoading(R.drawable.loading_icon).showImageForEmptyUri(R.drawable.loading_icon).cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return liveList.size();
    }

    public LiveHallListVo getLiveItem(int position) {
        return this.liveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder tagged; otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_all_live, null);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.icon_head);
            holder.hotStartReady = (ImageView) convertView.findViewById(R.id.item_hot_start_ready);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LiveHallListVo live = liveList.get(position);
        // A value of "1" hides the ready image and any other value shows it. Both branches set
        // visibility, so a recycled row never keeps the previous record's state. The value must
        // not be null, since equals is called on it.
        if (live.getLiveOrRecording().equals("1")) {
            holder.hotStartReady.setVisibility(View.GONE);
        } else {
            holder.hotStartReady.setVisibility(View.VISIBLE);
        }

        XApplication.getImageLoader().displayImage(live.getIconUrl(), holder.headIcon, imageOptions);
        // A new listener is set on every bind, so a recycled row opens the record now at this
        // position, captured as the final live.
        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("videoPath", live.getOriginUrl());
                intent.putExtra("userid", live.getUserId());//主播id
                intent.putExtra("usericon", live.getIconUrl());//主播用户图标
                intent.putExtra("userNickName", live.getNickName());//主播昵称
                // Seconds since the live began, truncated by long division: now 1,000,000 ms and
                // begin 940,500 ms give 59,500 / 1000 = 59.
                intent.putExtra("timestart", (System.currentTimeMillis() - live.getLiveBeginTime()) / 1000);
                intent.putExtra("videoid", live.getVideoId());//视频id
                intent.putExtra("type", "live");
                intent.putExtra("ad_bg", live.getAdBG());
                intent.putExtra("ad_click", live.getAdRelationUrl());
                intent.putExtra("video_thumb", live.getSnapShotTargetUrl());
                intent.putExtra("summary", live.getNoticeWord());//公告
                intent.putExtra("fanNum", String.valueOf(live.getFansNum()));//粉丝数
                intent.putExtra("followNus", String.valueOf(live.getFocusNum()));//关注
                intent.putExtra("sendNum", String.valueOf(live.getSendDiamondsNum()));//发送钻石数
                intent.putExtra("xiubiNum", String.valueOf(live.getTotalShowBinNum()));
                intent.putExtra("sex", live.getSex());//性别
                intent.putExtra("enters", live.getEnterManTime());//进场时间
                intent.putExtra("attention", live.getAttention());//关注状态
                intent.putExtra("level", String.valueOf(live.getUserLevel()));//等级
                AppUtils.startActivity(context, intent);
            }
        });
        return convertView;
    }
}
