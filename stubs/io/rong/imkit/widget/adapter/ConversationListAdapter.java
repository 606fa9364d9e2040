// Stand-in for the RongCloud IM kit's conversation list adapter: one plain row per conversation
// (portrait R.id.rc_left, title, unread count, latest message), built in code.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {

    public interface OnPortraitItemClick {
        void onPortraitItemClick(View view, UIConversation conversation);

        boolean onPortraitItemLongClick(View view, UIConversation conversation);
    }

    private final Context context;
    private List<UIConversation> conversations = new ArrayList<UIConversation>();
    private OnPortraitItemClick onPortraitItemClick;

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setOnPortraitItemClick(OnPortraitItemClick listener) {
        onPortraitItemClick = listener;
    }

    public void setConversations(List<UIConversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UIConversation item = conversations.get(position);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        final LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);
        ImageView portrait = new ImageView(context);
        portrait.setId(context.getResources().getIdentifier("rc_left", "id", context.getPackageName()));
        // Every portrait is a plain grey box in this stub, unlike the RongCloud kit, which draws
        // the user's portrait image in this view.
        portrait.setBackgroundColor(0xFF9E9E9E);
        portrait.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onPortraitItemClick != null) onPortraitItemClick.onPortraitItemClick(row, item);
            }
        });
        portrait.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return onPortraitItemClick != null && onPortraitItemClick.onPortraitItemLongClick(row, item);
            }
        });
        row.addView(portrait, new LinearLayout.LayoutParams(pad * 5, pad * 5));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        int unread = item.getUnReadMessageCount();
        text.setText(item.getUIConversationTitle() + (unread > 0 ? "  (" + unread + ")" : "") + "\n"
                + ConversationFragment.textOf(item.getMessageContent()));
        row.addView(text);
        return row;
    }
}
