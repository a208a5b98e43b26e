/*
 * Renders group conversations in the IM conversation list through the library's provider
 * interface, registered for the group type by the annotation below. newView inflates a row and
 * keeps its subviews in a ViewHolder on the view's tag; bindView casts the item to UIConversation
 * and fills that holder. Patient and team names come from a local TargetBean looked up by target
 * id, with loading placeholders until one exists. Time, draft or last content, the send-status
 * icon, read status and the do-not-disturb mark come from the conversation and the library caches,
 * and getTitle and getPortraitUri read the library's group cache.
 */
package com.garrero.cys.cysapp.ui.consultation.im.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.data.TargetBean;
import com.garrero.cys.cysapp.data.TargetBeanDao;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.util.RongDateUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Date;

/**
 * 团队聊天的 自定义provide
 */
@ConversationProviderTag(conversationType = "group", portraitPosition = 1)
public class GroupConversationProvider implements IContainerItemProvider.ConversationProvider {


    /**
     * The view must come from newView, because the ViewHolder is read from its tag; the Parcelable
     * must be a UIConversation or the cast throws.
     */
    @Override
    public void bindView(View view, int position, Parcelable parcelable) {
        UIConversation conversation = (UIConversation) parcelable;
        bindConversationView(view, position, conversation);

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with no parent, so the XML root's layout params are not resolved against one.
        View view = LayoutInflater.from(context).inflate(R.layout.myrc_item_conversation, null);

        ViewHolder holder = new ViewHolder();

        holder.titleView = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.teamNameView = (TextView) view.findViewById(R.id.tv_teamname);
        holder.timeView = (TextView) view.findViewById(R.id.rc_conversation_time);
        holder.contentView = (TextView) view.findViewById(R.id.rc_conversation_content);
        holder.blockView = (ImageView) view.findViewById(R.id.rc_conversation_msg_block);
        holder.statusView = (TextView) view.findViewById(R.id.rc_conversation_status);
        // The holder rides on the view's tag, so binding avoids repeated findViewById calls.
        view.setTag(holder);

        return view;
    }

    class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        TextView teamNameView;
        ImageView blockView;
        TextView statusView;
    }

    public void bindConversationView(View view, int position, UIConversation conversation) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // A null conversation clears title, time and content and stops there.
        if (conversation == null) {
            holder.titleView.setText(null);
            holder.timeView.setText(null);
            holder.contentView.setText(null);
            return;
        }

        holder.titleView.setText(conversation.getUIConversationTitle());//会话的名称

        // Local lookup by the conversation's target id; when found, its patient name replaces the
        // title set above.
        TargetBean target = TargetBeanDao.findTarget(conversation.getConversationTargetId());

        if (target != null) {
            holder.titleView.setText(target.getPatientName());
            // For group name "Care" and owner name "Owner" this line reads "Care【Owner团队】".
            holder.teamNameView.setText(target.getGroupName() + "【" + target.getTeamOwnerName() + "团队】");
        } else {
            // Placeholders say patient info and team info are loading, until a TargetBean for this
            // id is stored.
            holder.titleView.setText("病人信息加载中");
            holder.teamNameView.setText("团队信息加载中...");
        }

        // The conversation time goes into Date as epoch milliseconds and is formatted by the
        // library's list formatter.
        String time = RongDateUtils.getConversationListFormatDate(new Date(conversation.getUIConversationTime()));// 会话默认时间戳格式化
        holder.timeView.setText(time);


        boolean isShowReadReceipt = false;

        // A missing rc_read_receipt resource is caught and leaves the flag false, so the status
        // view's visibility is left as it was.
        try {
            isShowReadReceipt = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        if (isShowReadReceipt) {
            // The read mark shows only for a READ sent status on a conversation whose type name
            // equals PRIVATE's; otherwise it is hidden with GONE.
            if (conversation.getSentStatus() == Message.SentStatus.READ && conversation.getConversationType().getName().equals(Conversation.ConversationType.PRIVATE.getName())) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
        }

        // With the draft flag set, the content becomes the draft label in the draft color, then "
        // : " and the draft text, and AndroidEmoji.ensure processes emoji in the result before it
        // is shown.
        if (conversation.getShowDraftFlag()) {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            SpannableString sp = new SpannableString(view.getContext().getString(R.string.rc_message_content_draft));
            sp.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.rc_draft_color)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append(sp);
            spannable.append(" : ").append(conversation.getDraft());
            AndroidEmoji.ensure(spannable);
            holder.contentView.setText(spannable);//草稿内容

        } else {
            //获取会话的内容
            holder.contentView.setText(conversation.getConversationContent());
        }

        ProviderTag tag = null;
        // The message provider tag is looked up by the content's class; with no context or no
        // content it stays null, and no status icon is drawn.
        if (RongContext.getInstance() != null && conversation.getMessageContent() != null)
            tag = RongContext.getInstance().getMessageProviderTag(conversation.getMessageContent().getClass());

        // A sending or failed icon appears only for one of those two statuses and only when the
        // message type's tag allows warnings.
        if (conversation.getSentStatus() != null &&
                (conversation.getSentStatus() == Message.SentStatus.FAILED ||
                        conversation.getSentStatus() == Message.SentStatus.SENDING) &&
                tag != null &&
                tag.showWarning()) {

            // The dimension is in pixels and truncated to int, then used as both width and height
            // of the drawable's bounds.
            int size = (int) view.getContext().getResources().getDimension(R.dimen.rc_message_send_status_image_size);
            Drawable drawable = null;
            if (conversation.getSentStatus() == Message.SentStatus.FAILED) {
                drawable = view.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_send_failure);
            } else if (conversation.getSentStatus() == Message.SentStatus.SENDING) {
                drawable = view.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_sending);
            }

            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                holder.contentView.setCompoundDrawablePadding(10);
                holder.contentView.setCompoundDrawables(
                        drawable,
                        null,
                        null,
                        null);
            }

        } else {
            // Rows are reused, so clearing the compound drawables keeps a previous row's status
            // icon from lingering.
            holder.contentView.setCompoundDrawables(null, null, null, null);
        }

        // The notification status comes from the library cache keyed by target id and type; a null
        // status counts as not muted.
        ConversationKey key = ConversationKey.obtain(conversation.getConversationTargetId(), conversation.getConversationType());
        Conversation.ConversationNotificationStatus notificationStatus = RongContext.getInstance().getConversationNotifyStatusFromCache(key);

        // 会话为免打扰状态时显示免打扰标记
        if (notificationStatus != null && notificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
            holder.blockView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout.
            holder.blockView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns null for every conversation.
     */
    public Spannable getSpannable(UIConversation conversation) {
        return null;
    }

    @Override
    public String getTitle(String s) {

        // Falls back to the raw id when the group cache has no entry.
        return RongContext.getInstance().getGroupInfoFromCache(s) != null ?
                RongContext.getInstance().getGroupInfoFromCache(s).getName() : s;
    }

    @Override
    public Uri getPortraitUri(String s) {
        // Returns null when the group cache has no entry for this id.
        return RongContext.getInstance().getGroupInfoFromCache(s) ==
                null ? null : RongContext.getInstance().getGroupInfoFromCache(s).getPortraitUri();
    }
}
