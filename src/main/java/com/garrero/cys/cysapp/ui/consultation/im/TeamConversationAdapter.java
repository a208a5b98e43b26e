/*
 * Shows team conversations in the conversation list, replacing the library's default row layout
 * and binding. newView inflates the team row and stores its child views in a ViewHolder as the
 * row's tag. bindView reads that holder back, renders the content through a
 * GroupConversationProvider, sets the background from the top flag, and fills either the left or
 * the right portrait and unread badge depending on the portraitPosition of the provider tag
 * registered for the conversation type. findPosition and findGatherPosition scan the list from its
 * last index backwards, and RongContext's gather state for the type decides whether the target id
 * must match as well.
 */
package com.garrero.cys.cysapp.ui.consultation.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.consultation.im.provider.GroupConversationProvider;
import com.sea_monster.resource.Resource;

import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class TeamConversationAdapter extends ConversationListAdapter {
    /**
     * Used for resource lookups in bindView and to build the inflater once in the constructor.
     */
    Context context;
    LayoutInflater inflater;
    public TeamConversationAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's int hashCode widened to long, so it changes if that hash changes; a
        // position with no item gets 0.
        UIConversation uiConversation = getItem(position);
        if (uiConversation == null)
            return 0L;

        return uiConversation.hashCode();
    }

    /**
     * Returns the highest index whose conversation type equals type, or -1 when that type is not
     * gathered or no row matches.
     */
    @Override
    public int findGatherPosition(Conversation.ConversationType type) {
        int count = this.getCount();
        if(RongContext.getInstance().getConversationGatherState(type.getName())) {
            // Decrementing before the check means the first index examined is count - 1; with an
            // empty list count becomes -1 at once and -1 is returned. Example: types [PRIVATE,
            // GROUP, GROUP] searched for GROUP stop at index 2.
            do {
                --count;
                if(count < 0) {
                    return -1;
                }
            } while(!this.getItem(count).getConversationType().equals(type));

            return count;
        } else {
            return -1;
        }
    }

    @Override
    public int findPosition(Conversation.ConversationType type, String targetId) {
        int count = this.getCount();
        // When the type is gathered, its conversations share one row, so targetId is ignored and
        // this search matches findGatherPosition.
        if(RongContext.getInstance().getConversationGatherState(type.getName())) {
            do {
                --count;
                if(count < 0) {
                    return -1;
                }
            } while(!this.getItem(count).getConversationType().equals(type));

            return count;
        } else {
            // Otherwise a row matches only when both its type and its target id equal the
            // arguments; the loop keeps going while either one differs.
            do {
                --count;
                if(count < 0) {
                    return -1;
                }
            } while(!this.getItem(count).getConversationType().equals(type) ||
                    !this.getItem(count).getConversationTargetId().equals(targetId));

            return count;
        }
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // attachToRoot is false because the list attaches the row itself; the parent is still
        // passed so the layout params resolve.
        View result = inflater.inflate(R.layout.rc_item_team_conversation,group,false);
        ViewHolder holder = new ViewHolder();
        // Each lookup uses the inherited findViewById(View, int) helper; the casts must agree with
        // the widget types in rc_item_team_conversation, or a ClassCastException follows.
        holder.conversationItem = findViewById(result, R.id.rc_item_conversation) ;
        holder.leftPortraitContainer = findViewById(result,R.id.rc_item1);
        holder.rightPortraitContainer = findViewById(result,R.id.rc_item2);
        holder.leftPortrait = (AsyncImageView) findViewById(result,R.id.rc_left);
        holder.rightPortrait = (AsyncImageView) findViewById(result,R.id.rc_right);
        holder.contentView = (ProviderContainerView) findViewById(result,R.id.rc_content);
        holder.leftUnreadText = (TextView) findViewById(result,R.id.rc_unread_message);
        holder.rightUnreadText = (TextView) findViewById(result,R.id.rc_unread_message_right);
        holder.leftUnreadIcon = (ImageView) findViewById(result, R.id.rc_unread_message_icon);
        holder.rightUnreadIcon = (ImageView) findViewById(result,R.id.rc_unread_message_icon_right);

        // bindView depends on this tag being set, because it casts getTag() to ViewHolder without
        // a check.
        result.setTag(holder);
        return result;
    }


    @Override
    protected void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();

        // With null data nothing is reset, so a recycled row keeps whatever its previous binding
        // showed.
        if(data!=null)  {
            // A new provider is created on each bind; contentView.inflate returns the provider's
            // view inside the container, and the provider then fills it for this conversation.
            GroupConversationProvider groupConversationProvider = new GroupConversationProvider();
            View providerView = holder.contentView.inflate(groupConversationProvider);
            groupConversationProvider.bindConversationView(providerView,position,data);


            // Both branches set a drawable because recycled rows would otherwise keep the
            // background of a previous conversation.
            if (data.isTop()) {
                holder.conversationItem.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.rc_item_top_list_selector));
            } else {
                holder.conversationItem.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.rc_item_list_selector));
            }


            // The tag is looked up by the type's name. portraitPosition 1 selects the left
            // portrait, 2 the right one, 3 neither, and any other value throws below.
            ConversationProviderTag tag = RongContext.getInstance().getConversationProviderTag(data.getConversationType().getName());
            int portraitPosition = tag.portraitPosition();

            if(portraitPosition == 1) {
                holder.leftPortraitContainer.setVisibility(View.VISIBLE);
                // The default drawable is chosen by type: group, discussion, or a generic portrait
                // for every other type.
                if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    holder.leftPortrait.setDefaultDrawable(v.getContext().getResources().getDrawable(R.drawable.rc_default_group_portrait));
                } else if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                    holder.leftPortrait.setDefaultDrawable(v.getContext().getResources().getDrawable(R.drawable.rc_default_discussion_portrait));
                } else {
                    holder.leftPortrait.setDefaultDrawable(v.getContext().getResources().getDrawable(R.drawable.rc_default_portrait));
                }
                // A null icon URL clears the resource, so an image left over from a recycled row
                // is not shown.
                if (data.getIconUrl() != null) {
                    holder.leftPortrait.setResource(new Resource(data.getIconUrl()));
                } else {
                    holder.leftPortrait.setResource((Resource) null);
                }

                RLog.d(this, "bindView", "getUnReadMessageCount=" + data.getUnReadMessageCount());
                // The unread icon is hidden in every branch; only the text badge is used, and it
                // shows only for REMIND_WITH_COUNTING.
                if (data.getUnReadMessageCount() > 0) {
                    holder.leftUnreadIcon.setVisibility(View.GONE);
                    holder.leftUnreadText.setVisibility(View.VISIBLE);

                    if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {

                        // Counts above 999 are replaced by the rc_message_unread_count string; for
                        // example 1200 shows that string, while 42 shows "42".
                        if (data.getUnReadMessageCount() > 999) {
                            holder.leftUnreadText.setText(context.getResources().getString(R.string.rc_message_unread_count));
                        } else {
                            holder.leftUnreadText.setText(Integer.toString(data.getUnReadMessageCount()));
                        }
                        holder.leftUnreadText.setVisibility(View.VISIBLE);
                    } else {
                        holder.leftUnreadText.setVisibility(View.GONE);
                    }
                } else {
                    holder.leftUnreadIcon.setVisibility(View.GONE);
                    holder.leftUnreadText.setVisibility(View.GONE);
                }
                // The opposite container is hidden because the row may have shown it for an
                // earlier conversation.
                holder.rightPortraitContainer.setVisibility(View.GONE);
            } else if(portraitPosition == 2) {
                holder.rightPortraitContainer.setVisibility(View.VISIBLE);
                if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    holder.rightPortrait.setDefaultDrawable(v.getContext().getResources().getDrawable(R.drawable.rc_default_group_portrait));
                } else if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                    holder.rightPortrait.setDefaultDrawable(v.getContext().getResources().getDrawable(R.drawable.rc_default_discussion_portrait));
                } else {
                    holder.rightPortrait.setDefaultDrawable(v.getContext().getResources().getDrawable(R.drawable.rc_default_portrait));
                }
                if (data.getIconUrl() != null) {
                    holder.rightPortrait.setResource(new Resource(data.getIconUrl()));
                } else {
                    holder.rightPortrait.setResource((Resource) null);
                }


                // This mirrors the left branch, except that the text is made visible only inside
                // the counting branch.
                if (data.getUnReadMessageCount() > 0) {
                    holder.rightUnreadIcon.setVisibility(View.GONE);

                    if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                        holder.rightUnreadText.setVisibility(View.VISIBLE);
                        if (data.getUnReadMessageCount() > 999) {
                            holder.rightUnreadText.setText(context.getResources().getString(R.string.rc_message_unread_count));
                        } else {
                            holder.rightUnreadText.setText(Integer.toString(data.getUnReadMessageCount()));
                        }
                    } else {
                        holder.rightUnreadText.setVisibility(View.GONE);
                    }
                } else {
                    holder.rightUnreadIcon.setVisibility(View.GONE);
                    holder.rightUnreadText.setVisibility(View.GONE);
                }
                holder.leftPortraitContainer.setVisibility(View.GONE);
            } else if(portraitPosition == 3) {
                // Position 3 shows no portrait, so both containers are hidden and no unread badge
                // is drawn.
                holder.rightPortraitContainer.setVisibility(View.GONE);
                holder.leftPortraitContainer.setVisibility(View.GONE);
            } else {
                // Thrown during binding, so a provider tag with an unexpected value stops the list
                // from rendering that row.
                throw new IllegalArgumentException("the portrait position is wrong!");
            }

            RLog.d(this, "leftImageLayout", "position:" + position + " Visibility:" + holder.leftPortraitContainer.getVisibility());
        }
    }

    /**
     * One holder per inflated row, filled once in newView and reused each time bindView binds that
     * row.
     */
    class ViewHolder{
        View conversationItem;
        View leftPortraitContainer;
        View rightPortraitContainer;
        AsyncImageView leftPortrait;
        AsyncImageView rightPortrait;
        TextView leftUnreadText;
        TextView rightUnreadText;
        ImageView leftUnreadIcon;
        ImageView rightUnreadIcon;
        ProviderContainerView contentView;
    }
}
