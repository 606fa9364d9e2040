package com.belretix;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlebex.R;
import com.norlebex.activity.CameraStreamingActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.view.AmayaTitleLayout;

import io.rong.imkit.fragment.ConversationFragment;

import java.util.Locale;

/**
 * One conversation (arguments "type", "targetId", "title") over the live screen that hosts it:
 * the library's conversation as a child fragment under a title bar whose back button closes it.
 */
public class MyConversationFragment extends Fragment {

    public static MyConversationFragment newInstance() {
        return new MyConversationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rong_conversation, container, false);
        Bundle args = getArguments();
        AmayaTitleLayout titleview = (AmayaTitleLayout) rootView.findViewById(R.id.base_titile_conversation);
        titleview.setTitle(args.getString("title"));
        titleview.addIcon(true, true, R.drawable.btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });
        ConversationFragment conversationFragment =
                (ConversationFragment) getChildFragmentManager().findFragmentById(R.id.conversation);
        conversationFragment.setUri(Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(args.getString("type").toLowerCase(Locale.ROOT))
                .appendQueryParameter("targetId", args.getString("targetId")).build());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setCurrent(getActivity(), this);
    }

    public void closeFragment() {
        getFragmentManager().popBackStack();
        setCurrent(getActivity(), null);
    }

    /**
     * Shows a chat fragment in the conversation container of the live screen, the streamer's or
     * the viewer's, on its back stack.
     */
    static void showInHost(Activity host, Fragment fragment) {
        if (host instanceof CameraStreamingActivity) {
            ((CameraStreamingActivity) host).showFragment(fragment, true);
        } else {
            ((VideoPlayerActivity) host).showFragment(fragment, true);
        }
    }

    /**
     * Records the open chat fragment (null: none) on the live screen, whose Back closes it first.
     */
    static void setCurrent(Activity host, Fragment fragment) {
        if (host instanceof CameraStreamingActivity) {
            ((CameraStreamingActivity) host).currentFragment = fragment;
        } else {
            ((VideoPlayerActivity) host).currentFragment = fragment;
        }
    }
}
