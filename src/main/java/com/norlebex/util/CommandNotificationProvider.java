/*
 * Displays Rong IM command notification messages in a conversation as one centred line of text,
 * with no portrait, no progress indicator and horizontal centring declared by the ProviderTag. The
 * framework-facing callbacks (bindView, getContentSummary, onItemClick, onItemLongClick) receive a
 * generic MessageContent, cast it to CommandNotificationMessage and pass it to the typed methods.
 * A message of any other type would make that cast throw. The holder is stored as the view's own
 * tag in newView and read back in bindMessage.
 */
package com.norlebex.util;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;

@ProviderTag(messageContent = CommandNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false)
public class CommandNotificationProvider extends IContainerItemProvider.MessageProvider
{
    class ViewHolder
    {
        TextView contentView;
    }


    public View newView(Context context, ViewGroup group)
    {
        ViewHolder holder = new ViewHolder();
        holder.contentView = new TextView(context);
        holder.contentView.setGravity(Gravity.CENTER);
        // The TextView is both the item's root and the holder's only view, and tagging it with the
        // holder is what lets bindMessage get the holder back by casting getTag.
        holder.contentView.setTag(holder);
        return holder.contentView;
    }

    public void bindMessage(View view, int position, CommandNotificationMessage commandNotificationMessage, UIMessage message)
    {
        ViewHolder holder = (ViewHolder)view.getTag();
        // Text is set only when the message exists and its data is non-empty, so otherwise a
        // reused row keeps the text it showed before.
        if (commandNotificationMessage != null)
        {
            if (!TextUtils.isEmpty(commandNotificationMessage.getData()))
            {
                holder.contentView.setText(commandNotificationMessage.getData());
            }
        }
    }

    public void bindView(View view, int position, MessageContent messageContent, UIMessage message)
    {
        bindMessage(view, position, (CommandNotificationMessage)messageContent, message);
    }

    public Spannable getContentSummary(MessageContent messageContent)
    {
        return buildSummary((CommandNotificationMessage)messageContent);
    }

    public Spannable buildSummary(CommandNotificationMessage commandNotificationMessage)
    {
        // Always returns null, so this item type supplies no summary text.
        return null;
    }

    /**
     * Clicks and long clicks do nothing for this item type.
     */
    public void handleItemClick(View view, int position, CommandNotificationMessage commandNotificationMessage, UIMessage message)
    {
    }

    public void handleItemLongClick(View view, int position, CommandNotificationMessage commandNotificationMessage, UIMessage message)
    {
    }

    public void onItemClick(View view, int position, MessageContent messageContent, UIMessage message)
    {
        handleItemClick(view, position, (CommandNotificationMessage)messageContent, message);
    }

    public void onItemLongClick(View view, int position, MessageContent messageContent, UIMessage message)
    {
        handleItemLongClick(view, position, (CommandNotificationMessage)messageContent, message);
    }
}
