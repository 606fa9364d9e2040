/*
 * Renders rows for upcoming broadcasts from UserFwContent items, using ButterKnife-bound holders
 * kept in each row's tag. Each row shows the title, the subscriber count, the time until start
 * from TimeFormatter, and the background image. It also has a subscribe button whose image and
 * click handler depend on the item's subscribe flag. Subscribing and cancelling go through
 * UserModel, which receives the item, its content id and this adapter. The constructor also
 * enables QQ and Qzone sharing through SharePresenter.
 */
package com.norlebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.activity.XApplication;
import com.norlebex.api.UserModel;
import com.norlebex.bean.UserFwContent;
import com.norlebex.util.AppUtils;
import com.norlebex.util.SharePresenter;
import com.norlebex.util.TimeFormatter;
import com.norlebex.util.ToastUtils;

public class HotWillAdapter extends BaseListAdapter<UserFwContent> {

    private Context context;
    private LayoutInflater inflater;
    private final DisplayImageOptions imageOptions;
    private final DisplayImageOptions avatarOptions;
    private final int color;

    public HotWillAdapter(Context context) {
        this.context = context;
        // The context is cast to Activity here, so passing any other Context throws
        // ClassCastException.
        SharePresenter.getInstance().enableQqAndQzone((Activity) context, "com.umeng.share");

        this.inflater = LayoutInflater.from(context);
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.loading_icon).showImageOnLoading(R.drawable.loading_icon).showImageForEmptyUri(R.drawable.loading_icon).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        avatarOptions = new DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(25.0F))).showImageOnFail(R.drawable.loading_icon).showImageOnLoading(R.drawable.loading_icon).showImageForEmptyUri(R.drawable.loading_icon).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        color = context.getResources().getColor(R.color.text_color_focus);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout parameters of the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_hot_will, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag instead of looking its views up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        final UserFwContent item = getItem(position);
        holder.titleView.setText(item.getTitle());
        // The count is joined to the suffix before valueOf runs, so 3 gives "3人已订阅".
        holder.tvDingyue.setText(String.valueOf(item.getSubscribeNum() + "人已订阅"));
        holder.tvStarttime.setText(TimeFormatter.formatTimeUntilStart(item.getStartTime()));
        //如果已经订阅了
        holder.btndingyue.setImageResource(item.subscribe ? R.drawable.yugao_icon_dingyue_yes : R.drawable.yugao_button_dingyue);
        holder.btndingyue.setTag(position);
        // Both branches set the image and replace the click listener. A recycled button therefore
        // never keeps the previous row's state or handler.
        if (item.subscribe) {
            holder.btndingyue.setImageResource(R.drawable.yugao_icon_dingyue_yes);
            holder.btndingyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a subscribed item, the button opens the cancel dialog, which receives the
                    // Context, the item, its content id and this adapter.
                    UserModel.getInstance().showCancelSubscribeDialog(context, item, item.getContentId(), HotWillAdapter.this);

                }
            });
        } else {
            holder.btndingyue.setImageResource(R.drawable.yugao_button_dingyue);
            holder.btndingyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The subscription is sent and the success toast appears immediately, without
                    // waiting for a reply.
                    UserModel.getInstance().subscribeNotice(item, item.getContentId(), HotWillAdapter.this);
                    ToastUtils.showToast("订阅成功", true);
                }
            });
        }
        // Loads the item's background image into the large image view with the cached placeholder
        // options.
        XApplication.getImageLoader().displayImage(item.getContentBG(), holder.imgView, imageOptions);
        holder.imgView.setTag(position);

        return convertView;
    }


    static class ViewHolder {
        @Bind(R.id.item_hot_img)
        ImageView imgView;
        @Bind(R.id.tvTitle)
        TextView titleView;
        @Bind(R.id.tvDingyue)
        TextView tvDingyue;
        @Bind(R.id.tv_start_time)
        TextView tvStarttime;
        @Bind(R.id.btn_dingyue)
        ImageButton btndingyue;

        public ViewHolder(View viewRoot) {
            ButterKnife.bind(this, viewRoot);
        }
    }
}
