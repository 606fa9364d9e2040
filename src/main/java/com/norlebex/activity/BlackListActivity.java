/*
 * Shows the users on the IM client's blacklist and lets a button on each row toggle whether that
 * user is blocked. onCreate sets up the titled screen, registers with EventBus and asks the IM
 * helper for the blacklisted ids. It starts one user-info load per id. Each UserHolder event that
 * later arrives on the main thread appends its user and rebuilds the list adapter. The row button
 * first queries the current blacklist status, then adds or removes the user and swaps the button
 * image on the UI thread. The register call in onCreate is paired with the unregister call in
 * onDestroy.
 */
package com.norlebex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.api.UserModel;
import com.norlebex.api.ResponseWrappers.SignedIn;
import com.norlebex.api.ResponseWrappers.UserHolder;
import com.norlebex.bean.User;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.AppUtils;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {

    /**
     * Shared with each new adapter, so it grows by one per UserHolder event and is never cleared.
     */
    private List<User> users = new ArrayList<>();
    private ListView listView;
    private BlacklistAdapter adapter;
    @Override
    protected BasePresenter setIAmayaPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        setTitle("黑名单");
        showBackIcon();
        // Registering happens before loadBlacklist so that the UserHolder events that follow the
        // loads are received.
        EventBus.getDefault().register(this);

        listView = (ListView) findViewById(R.id.blacklist_pull);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                User user = (User) parent.getItemAtPosition(position);
                // Only starts a detail load; this method does not handle its result.
                UserModel.getInstance().loadUserDetail(user.getUserId());
            }
        });

        loadBlacklist();
    }

    private void loadBlacklist(){
        XApplication.imHelper.getBlacklist(new RongIMClient.GetBlacklistCallback() {
            @Override
            public void onSuccess(Object o) {
                // The blacklist arrives as an untyped Object and is cast to an array of user ids.
                loadBlockedUsers((String[]) o);
            }

            public void loadBlockedUsers(String[] ids) {
                // A null array loads nothing, so the list view never gets an adapter and shows no
                // rows.
                if (ids != null) {
                    for(int i=0;i<ids.length;i++){
                        UserModel.getInstance().loadUserInfo(ids[i]);
                    }
                }

            }
            // On error nothing happens and the list stays empty.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Declared but empty, so received sign-in events are ignored.
     */
    public void onEventMainThread(SignedIn signedIn) {

    }
    /**
     * Every UserHolder event received while registered is appended, whatever request posted it, so
     * a user delivered twice appears twice. For example, three ids yield three events and three
     * adapter rebuilds, and the last rebuild shows all three users.
     */
    public void onEventMainThread(UserHolder userHolder) {
        User user = userHolder.user;
        users.add(user);
        adapter = new BlacklistAdapter(BlackListActivity.this,users);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class BlacklistAdapter extends BaseAdapter{

        private List<User> users;
        private LayoutInflater inflater;
        private Context context;

        public BlacklistAdapter(Context context,List<User> list){
            this.context = context;
            this.users = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so rows have no stable id.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            BlacklistViewHolder viewHolder;
            // A new row is inflated only when no recycled one is given. Its child views are cached
            // in a holder stored as the tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_blacklist, null);
                viewHolder = new BlacklistViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_head);
                viewHolder.username = (TextView) convertView.findViewById(R.id.username);
                viewHolder.signature = (TextView) convertView.findViewById(R.id.tv_nickname);
                viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address);
                viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
                viewHolder.blockButton = (ImageView) convertView.findViewById(R.id.block_btn);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (BlacklistViewHolder) convertView.getTag();
            }
            final User user = users.get(i);
            final String iconUrl = user.getIconUrl();
            // Avatars are drawn with rounded corners of 40dp converted to pixels, and they are
            // cached both in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(40.0F)))
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();
            AppImageLoader.getInstance().displayImage(iconUrl, viewHolder.icon,options);
            // Null and empty signatures both fall back to placeholder text; every row sets a value
            // here, so a recycled row never keeps an old one.
            if (user.getNoticeWord() != null && user.getNoticeWord().length() != 0) {
                viewHolder.signature.setText(user.getNoticeWord());
            } else {
                viewHolder.signature.setText("该用户还没有个性签名");
            }
            viewHolder.username.setText(user.getNickName());

            // Sex 0 shows the girl icon, 1 shows the boy icon, and any other value hides the icon.
            if (user.getSex() == 0) {
                viewHolder.sexIcon.setVisibility(View.VISIBLE);
                viewHolder.sexIcon.setImageResource(R.drawable.icon_girl);
            } else if (user.getSex() == 1) {
                viewHolder.sexIcon.setVisibility(View.VISIBLE);
                viewHolder.sexIcon.setImageResource(R.drawable.icon_boy);
            } else {
                viewHolder.sexIcon.setVisibility(View.GONE);
            }
            // As with the signature, a missing or empty address gets placeholder text.
            if (user.getGpsAddress() != null && user.getGpsAddress().length() != 0) {
                viewHolder.address.setText(user.getGpsAddress());
            } else {
                viewHolder.address.setText("在外星");
            }
            // This final copy lets the callbacks below reach this row's holder.
            final BlacklistViewHolder finalViewHolder = viewHolder;
            viewHolder.blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The button's action depends on the current status, so the status is fetched
                    // first and the change is made in the callback.
                    XApplication.imHelper.getBlacklistStatus(user.getUserId(), new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleStatus((RongIMClient.BlacklistStatus) o);

                        }

                        public void handleStatus(RongIMClient.BlacklistStatus blacklistStatus) {
                            int status = blacklistStatus.getValue();
                            // Status 1 leads to addToBlacklist and the unblock image, status 0
                            // leads to removeFromBlacklist and the block image, and any other
                            // value changes nothing.
                            if (status == 1) {
                                XApplication.imHelper.addToBlacklist(user.getUserId());
                                // Posting through runOnUiThread keeps the image change on the main
                                // thread, whichever thread delivers the callback.
                                BlackListActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalViewHolder.blockButton.setImageResource(R.drawable.blacklist_unblock);
                                    }
                                });
                            } else if (status == 0) {  // remove
                                XApplication.imHelper.removeFromBlacklist(user.getUserId());
                                BlackListActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalViewHolder.blockButton.setImageResource(R.drawable.blacklist_block);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // On error the button is only re-enabled, and its image stays as it
                            // was.
                            finalViewHolder.blockButton.setEnabled(true);
                        }
                    });
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so that getView can bind them without repeated findViewById
     * calls.
     */
    private class BlacklistViewHolder {
        ImageView icon;
        TextView username;
        TextView signature;
        TextView address;
        ImageView sexIcon;
        ImageView blockButton;
    }
}
