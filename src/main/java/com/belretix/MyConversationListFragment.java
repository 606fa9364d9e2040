/*
 * Shows the IM library's conversation list inside a fragment with a title bar and back icon, and
 * opens a chat fragment when a row is tapped. onCreateView inflates the layout and calls
 * setupConversationList. That method finds the nested list fragment, gives it a URI for private
 * conversations and makes this fragment the row click listener. onItemClick packs the tapped
 * conversation's type, target id and title into a Bundle and hands a new MyConversationFragment to
 * MyConversationFragment.showInHost. onResume passes this fragment to
 * MyConversationFragment.setCurrent, and closeFragment passes null after popping the back stack.
 */
package com.belretix;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.activity.XApplication;
import com.norlebex.util.AppUtils;
import com.norlebex.view.AmayaTitleLayout;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * Hosts the library's conversation list as a child fragment and opens a chat fragment through
 * the live screen that hosts it (VideoPlayerActivity or CameraStreamingActivity) when a row is tapped.
 */
public class MyConversationListFragment extends Fragment
        implements AdapterView.OnItemClickListener {
    private View rootView = null;
    /**
     * The library's list fragment, looked up from this fragment's child fragments in
     * setupConversationList; the layout must hold it under R.id.conversationlist.
     */
    ConversationListFragment conversationListFragment;
    /**
     * Holds the chat fragment made by the latest row tap; each tap replaces it.
     */
    MyConversationFragment  chatFragment;

    public static MyConversationListFragment newInstance() {
        return new MyConversationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in rootView until onDestroyView, so the title bar and list
        // wiring run once per view; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.rong_activity, container, false);
            AmayaTitleLayout titleview = (AmayaTitleLayout) rootView
                    .findViewById(R.id.base_titile_conversation);
            titleview.setTitle("私信");
            ImageView leftImg = new ImageView(getActivity());
            leftImg.setImageResource(R.drawable.btn_back_selector);
            // The icon fills the bar's height, and the 10 dp margins on the top, bottom and left
            // inset it.
            LayoutParams leftImglp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT);
            int btnSpace = AppUtils.dpToPx(10.0F);
            leftImglp.bottomMargin = btnSpace;
            leftImglp.topMargin = btnSpace;
            leftImglp.leftMargin = btnSpace;
            leftImglp.gravity = Gravity.LEFT | Gravity.CENTER;
            leftImg.setLayoutParams(leftImglp);
            // The right padding is in raw pixels, unlike the dp margins above, so its size varies
            // with screen density.
            leftImg.setPadding(0, 0, 20, 0);
            titleview.addIcon(true, true, leftImg, new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    closeFragment();
                }
            });

            // Runs only after inflation, because it reads the nested fragment and that fragment's
            // view from the layout just inflated.
            setupConversationList();



        } else {
            // 已创建过的视图复用前先从旧父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void setupConversationList() {
        conversationListFragment =
                (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);

        Uri uri = Uri.parse("rong://" + XApplication.getInstance().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .build();

        conversationListFragment.setUri(uri);
        // Attaches the listener directly to the library's inner ListView (rc_list), which requires
        // the nested fragment to already have a view. The setter replaces any listener set
        // earlier, so row taps reach onItemClick here.
        ListView listView = (ListView) conversationListFragment.getView().findViewById(R.id.rc_list);
        listView.setOnItemClickListener(this);
        // Replaces the adapter's portrait tap handling; a portrait tap gives the rc_left image an
        // empty click listener.
        conversationListFragment.getAdapter().setOnPortraitItemClick(new ConversationListAdapter.OnPortraitItemClick() {
            @Override
            public void onPortraitItemClick(View view, UIConversation uiConversation) {
                ImageView roundImageView = (ImageView) view.findViewById(R.id.rc_left);
                roundImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }

            @Override
            public boolean onPortraitItemLongClick(View view, UIConversation uiConversation) {
                // Returning false leaves a long press on a portrait unconsumed.
                return false;
            }
        });
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the item through parent.getAdapter() keeps position aligned with any header rows
        // the ListView wraps around the library adapter.
        UIConversation conversation = (UIConversation) parent.getAdapter().getItem(position);
        chatFragment = MyConversationFragment.newInstance();
        // Clears the unread count on the in-memory row item before the chat opens.
        conversation.setUnReadMessageCount(0);
        Bundle bundle = new Bundle();
        // The type name is upper-cased with the default locale; for example, a name of "private"
        // is sent as "PRIVATE".
        bundle.putString("type", conversation.getConversationType().getName().toUpperCase(Locale.getDefault()));
        bundle.putString("targetId", conversation.getConversationTargetId());
        bundle.putString("title", conversation.getUIConversationTitle());
        chatFragment.setArguments(bundle);
        // The host activity chooses where the chat fragment is shown.
        MyConversationFragment.showInHost(getActivity(), chatFragment);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The library's list makes a new view when this one comes back (e.g. from a chat), which
        // only a fresh inflation shows.
        rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a chat, so this fragment is passed to
        // setCurrent again.
        MyConversationFragment.setCurrent(getActivity(), this);
    }

    public void closeFragment() {
        // popBackStack only queues the pop, so setCurrent(null) below runs before the fragment is
        // actually removed.
        getFragmentManager().popBackStack();
        MyConversationFragment.setCurrent(getActivity(), null);
    }
}
