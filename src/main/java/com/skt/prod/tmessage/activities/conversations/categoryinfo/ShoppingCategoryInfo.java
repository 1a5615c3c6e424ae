/*
 * Builds the header card for shopping conversations. attach uses the shared normal layout with the
 * shopping icon and title on both the main and migration headers. bindData shows a
 * shopping-specific message count, following the same pattern as the auth card.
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
 * @Description The type Shopping category info.
 */
public final class ShoppingCategoryInfo extends CategoryInfoBase {
    public ShoppingCategoryInfo(int categoryId, String title) {
        super(categoryId, title);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#attach(android.view.ViewGroup, android.app.Activity, com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryListener)
     */
    @Override
    public final void attach(final ViewGroup parent, final Activity activity, final CategoryListener listener) {
        // Must run before the lookups below, because it sets contentView and actionButton.
        this.attachLayout(parent, activity, listener, R.layout.layout_normal_category_info);

        TextView titleView = (TextView) contentView.findViewById(R.id.conversation_list_header_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_pictogram_shopping_white, 0, 0, 0);
        titleView.setText(R.string.category_shopping);

        TextView summaryTitleView = (TextView) contentView.findViewById(R.id.summary_migration_header_title);
        summaryTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_pictogram_shopping_white, 0, 0, 0);
        summaryTitleView.setText(R.string.category_shopping);

        // The action button gets the delete icon, with padding of SMALL_MARGIN dp converted to
        // pixels. It is skipped when the layout has no action button.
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
        // The argument is cast and unboxed, so it has to be a non-null Integer. 0 selects the
        // fixed empty text; any other count, such as 3, is formatted into
        // shopping_message_count_description and parsed with Html.fromHtml.
        Integer messageCount = (Integer) object;
        if(messageCount==0) {
            ((TextView) contentView.findViewById(R.id.conversation_list_header_description)).setText(TApplication.getInstance().getResources().getString(R.string.shopping_message_count_0));
        } else {
            String text = TApplication.getInstance().getResources().getString(R.string.shopping_message_count_description, messageCount);
            ((TextView) contentView.findViewById(R.id.conversation_list_header_description)).setText(Html.fromHtml(text));
        }
    }

}
