// Stand-in for the RongCloud IM kit's conversation list: a ListView (R.id.rc_list, inside the
// fragment's root, whose id a <fragment> tag replaces) of the signed-in user's conversations of the types named in the uri's query (all types when it names none),
// refreshed on every received message; a tap opens the conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment
        implements RongIMClient.OnReceiveMessageListener, AdapterView.OnItemClickListener {
    private Uri uri;
    private ConversationListAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
        refresh();
    }

    public ConversationListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ConversationListAdapter(getActivity());
        ListView list = new ListView(getActivity());
        list.setId(getResources().getIdentifier("rc_list", "id", getActivity().getPackageName()));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        RongIM.getInstance().getRongIMClient().addOnReceiveMessageListener(this);
        refresh();
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(list);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIM.getInstance().getRongIMClient().removeOnReceiveMessageListener(this);
    }

    @Override
    public boolean onReceived(Message message, int left) {
        refresh();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation conversation = (UIConversation) parent.getAdapter().getItem(position);
        RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                conversation.getConversationTargetId(), conversation.getUIConversationTitle());
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        boolean allTypes = uri == null || uri.getQueryParameterNames().isEmpty();
        List<UIConversation> rows = new ArrayList<UIConversation>();
        for (Conversation conversation : RongIM.getInstance().getRongIMClient().getConversationList()) {
            // Any value of a type's query parameter only includes that type, and conversations are
            // never grouped, unlike the RongCloud kit, where "true" folds that type's
            // conversations into one row.
            if (allTypes || uri.getQueryParameter(conversation.getConversationType().getName()) != null) {
                UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
                rows.add(new UIConversation(conversation, info != null && info.getName() != null
                        ? info.getName() : conversation.getTargetId()));
            }
        }
        adapter.setConversations(rows);
    }
}
