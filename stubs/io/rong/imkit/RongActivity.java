// Stand-in for the RongCloud IM kit's screens: shows the conversation list
// (rong://<package>/conversationlist) or one conversation
// (rong://<package>/conversation/<type>?targetId=..&title=..) given as the Intent's data.
package io.rong.imkit;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationListFragment;

public class RongActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        Fragment fragment;
        if ("conversationlist".equals(uri.getLastPathSegment())) {
            ConversationListFragment list = new ConversationListFragment();
            list.setUri(uri);
            fragment = list;
        } else {
            ConversationFragment chat = new ConversationFragment();
            chat.setUri(uri);
            fragment = chat;
        }
        // replace, not add: a fragment restored from savedInstanceState has lost its uri.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
