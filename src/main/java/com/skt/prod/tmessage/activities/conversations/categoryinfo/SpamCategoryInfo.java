/*
 * Builds the header card for spam conversations, using the spam layout with a delete-styled action
 * button. bindData writes a message count into the description line.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import android.app.Activity;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

/**
 * @Description The type Spam category info.
 */
public final class SpamCategoryInfo extends CategoryInfoBase {
    public SpamCategoryInfo(int categoryId, String title) {
        super(categoryId, title);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#attach(android.view.ViewGroup, android.app.Activity, com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryListener)
     */
    @Override
    public final void attach(final ViewGroup parent, final Activity activity, final CategoryListener listener) {
        // Unlike the auth and shopping cards, this one takes its title and icon from the spam
        // layout itself, so attach only styles the action button.
        this.attachLayout(parent, activity, listener, R.layout.layout_spam_category_info);

        if(null!=actionButton) {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_home_icon_all_delete, 0, 0, 0);
            actionButton.setCompoundDrawablePadding(AppUtils.dpToPx(SMALL_MARGIN));
        }
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#bindData(java.lang.Object)
     */
    @Override
    public final void bindData(Object object) {
        Integer messageCount = (Integer) object;
        // Here -1 selects the empty text, and 0 does not. A count of 0 is formatted into
        // spam_message_count_description like any other number.
        if(messageCount==-1) {
            ((TextView) contentView.findViewById(R.id.conversation_list_header_description)).setText(TApplication.getInstance().getResources().getString(R.string.spam_message_count_0));
        } else {
            String text = TApplication.getInstance().getResources().getString(R.string.spam_message_count_description, messageCount);
            ((TextView) contentView.findViewById(R.id.conversation_list_header_description)).setText(Html.fromHtml(text));
        }
    }

}
