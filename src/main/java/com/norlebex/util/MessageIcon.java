package com.norlebex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The message icon (its drawable set in the layout): opens the conversation list (set by its
 * host) and shows beside the icon the number of unread private messages, none when all are read.
 * The count is read again whenever the icon comes into view and whenever a message arrives.
 */
public class MessageIcon extends TextView implements RongIMClient.OnReceiveMessageListener {

    public MessageIcon(Context context) {
        super(context);
    }

    public MessageIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showUnreadCount() {
        int count = 0;
        for (Conversation conversation : RongIM.getInstance().getRongIMClient().getConversationList()) {
            count += conversation.getUnreadMessageCount();
        }
        setText(count == 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public boolean onReceived(Message message, int left) {
        showUnreadCount();
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RongIM.getInstance().getRongIMClient().addOnReceiveMessageListener(this);
        showUnreadCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        RongIM.getInstance().getRongIMClient().removeOnReceiveMessageListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            showUnreadCount();
        }
    }
}
