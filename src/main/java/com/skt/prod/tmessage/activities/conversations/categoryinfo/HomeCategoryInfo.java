/*
 * Header for the all-messages home view. attach inflates the home layout, shows the promotion text
 * stored in app preferences and sets the title and icon of the migration header. bindData formats
 * a message count into the description line. It tolerates being called with no data or before
 * attach.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import android.app.Activity;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;

public final class HomeCategoryInfo extends CategoryInfoBase {
    public HomeCategoryInfo(int categoryId, String title) {
        super(categoryId, title);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#attach(android.view.ViewGroup, android.app.Activity, com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryListener)
     */
    @Override
    public final void attach(final ViewGroup parent, final Activity activity, final CategoryListener listener) {
        this.attachLayout(parent, activity, listener, R.layout.layout_home_category_info);

        // The promotion text is read once, at attach time. A later change to the preference shows
        // only after attach runs again.
        String promotionText = AppPreferences.getInstance().getPromotionText();
        ((TextView) contentView.findViewById(R.id.promotion_text)).setText(promotionText);

        TextView summaryTitleView = (TextView) contentView.findViewById(R.id.summary_migration_header_title);
        summaryTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_pictogram_all_white, 0, 0, 0);
        summaryTitleView.setText(R.string.category_menu_all_title);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#bindData(java.lang.Object)
     */
    @Override
    public final void bindData(Object object) {
        int messageCount = 0;
        // A null or non-Integer argument falls back to a count of 0. Unlike the auth card, 0 has
        // no separate text and is formatted into the same description string.
        if(object!=null && object instanceof Integer) {
            messageCount = (Integer) object;
        }

        String text = TApplication.getInstance().getResources().getString(R.string.auth_message_count_description, messageCount);
        // bindData does nothing visible if attach has not run or the layout has no description
        // view. The formatted string is still built first.
        if(contentView!=null) {
            TextView countTextView = (TextView)(contentView.findViewById(R.id.conversation_list_header_description));
            if(countTextView!=null) {
                countTextView.setText(Html.fromHtml(text));
            }
        }
    }

}
