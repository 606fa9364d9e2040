// Stand-in for the RongCloud IM kit's view model of one row of the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation conversation;
    private final String title;
    private int unreadMessageCount;

    public UIConversation(Conversation conversation, String title) {
        this.conversation = conversation;
        this.title = title;
        this.unreadMessageCount = conversation.getUnreadMessageCount();
    }

    public void setUnReadMessageCount(int count) {
        unreadMessageCount = count;
    }

    public int getUnReadMessageCount() {
        return unreadMessageCount;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public MessageContent getMessageContent() {
        return conversation.getLatestMessage().getContent();
    }
}
