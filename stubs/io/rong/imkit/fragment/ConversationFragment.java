// Stand-in for the RongCloud IM kit's conversation screen for rong://<package>/conversation/<type>?targetId=..&title=..:
// the title, the messages (marked read while shown) as text lines or, for a type with a registered
// message view provider, as that provider draws them, and an input with a send button that sends a
// text message through the in-process IM service.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private Conversation.ConversationType type;
    private String targetId;
    private String title;
    private TextView titleView;
    private final List<Message> messages = new ArrayList<Message>();
    private BaseAdapter adapter;

    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        targetId = uri.getQueryParameter("targetId");
        title = uri.getQueryParameter("title");
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        ListView list = new ListView(context);
        adapter = new BaseAdapter() {
            public int getCount() {
                return messages.size();
            }

            public Object getItem(int position) {
                return messages.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                MessageContent content = messages.get(position).getContent();
                IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
                if (provider != null) {
                    View view = provider.newView(getActivity(), parent);
                    // Each provider gets an empty UIMessage in this stub, unlike the RongCloud
                    // kit, which wraps the shown Message so that its sender, direction and time
                    // reach bindView.
                    provider.bindView(view, position, content, new UIMessage());
                    return view;
                }
                TextView line = new TextView(getActivity());
                line.setText(lineOf(messages.get(position)));
                return line;
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0 && type != null) {
                    RongIM.getInstance().getRongIMClient().sendMessage(type, targetId, TextMessage.obtain(text),
                            null, null, null, null);
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        RongIM.getInstance().getRongIMClient().addOnReceiveMessageListener(this);
        refresh();
        return root;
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

    private void refresh() {
        if (adapter == null || type == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        client.clearMessagesUnreadStatus(type, targetId);
        messages.clear();
        messages.addAll(client.getHistoryMessages(type, targetId));
        adapter.notifyDataSetChanged();
    }

    private static String lineOf(Message message) {
        UserInfo sender = message.getContent().getUserInfo();
        if (sender == null) {
            sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        }
        String name = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
        return name + ": " + textOf(message.getContent());
    }

    /** The text a message shows in a conversation and as the list's latest message. */
    public static String textOf(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof CommandNotificationMessage) {
            return ((CommandNotificationMessage) content).getData();
        }
        return content.getClass().getSimpleName();
    }
}
