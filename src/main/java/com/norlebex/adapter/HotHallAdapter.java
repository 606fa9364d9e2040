/*
 * Renders live-hall rows from LiveHallListVo items held by BaseListAdapter. Each row view is
 * inflated once and paired with a ButterKnife-bound ViewHolder stored in its tag, so recycled
 * views skip the view lookups. getView fills in the name, viewer count and location. It loads the
 * same icon URL into both the large image and a rounded avatar through the shared image loader,
 * and sets the sex icon and the ready marker from item fields.
 */
package com.norlebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.LiveHallListVo;
import com.norlebex.util.AppUtils;

public class HotHallAdapter extends BaseListAdapter<LiveHallListVo> {

    private LayoutInflater inflater;
    /**
     * Options for the large image: one placeholder for loading, for failure and for an empty URI,
     * RGB_565 bitmaps, and caching in memory and on disk.
     */
    private final DisplayImageOptions imageOptions;
    private final DisplayImageOptions headerImageOptions;

    public HotHallAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.loading_icon).showImageOnLoading(R.drawable.loading_icon).showImageForEmptyUri(R.drawable.loading_icon).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        // Same settings as imageOptions, but drawn with rounded corners of 35dp converted to
        // pixels.
        headerImageOptions = new DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(35.0F))).showImageOnFail(R.drawable.loading_icon).showImageOnLoading(R.drawable.loading_icon).showImageForEmptyUri(R.drawable.loading_icon).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout parameters of the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_hot, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag set when the row was inflated holds its holder, so a recycled row reuses its
            // bound views.
            holder = (ViewHolder) convertView.getTag();
        }
        LiveHallListVo item = getItem(position);
        holder.nameView.setText(item.getNickName());
        // For example, 12 viewers becomes "12人".
        holder.holl_watch.setText(String.valueOf(item.getCurrentUserNum())+"人");
        // A null or empty address falls back to the placeholder text, so a recycled row never
        // keeps the previous row's location.
        if(item.getGpsAddress()!=null&&item.getGpsAddress().length() != 0){
            holder.holl_position.setText(item.getGpsAddress());
        }else {
            holder.holl_position.setText("在外星");
        }
        XApplication.getImageLoader().displayImage(item.getIconUrl(), holder.imgView, imageOptions);
        XApplication.getImageLoader().displayImage(item.getIconUrl(), holder.imgHeaderView, headerImageOptions);
        // 0 and 1 pick the two icons and any other value hides the icon. Every branch sets
        // visibility, so a recycled row is reset.
        if(item.getSex()==0){
            holder.holl_sex.setVisibility(View.VISIBLE);
            holder.holl_sex.setImageResource(R.drawable.icon_girl);
        }else if(item.getSex()==1){
            holder.holl_sex.setVisibility(View.VISIBLE);
            holder.holl_sex.setImageResource(R.drawable.icon_boy);
        }else {
            holder.holl_sex.setVisibility(View.GONE);
        }
        // "1" hides the ready marker and any other value shows it. Because equals is called on the
        // item's value, that value must not be null.
        if(item.getLiveOrRecording().equals("1")){
            holder.readyView.setVisibility(View.GONE);
        }else {
            holder.readyView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.item_hot_img) ImageView imgView;
        @Bind(R.id.item_hot_user_header) ImageView imgHeaderView;
        //性别标识
        @Bind(R.id.iv_holl_sex) ImageView holl_sex;
        //观众数
        @Bind(R.id.tv_holl_watch) TextView holl_watch;
        @Bind(R.id.item_hot_user_name) TextView nameView;
        @Bind(R.id.tv_holl_location) TextView holl_position;
        @Bind(R.id.item_hot_start_ready) ImageView readyView;
        public ViewHolder(View viewRoot) {
            ButterKnife.bind(this, viewRoot);
        }
    }
}
