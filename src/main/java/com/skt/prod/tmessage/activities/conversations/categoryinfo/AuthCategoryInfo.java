/*
 * Builds the header card shown above the list of authentication conversations. attach inflates the
 * shared normal category layout and brands it with the certification icon and the auth title.
 * bindData turns a message count into the description line. attach must run first, because
 * bindData reads contentView, which attach fills in.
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
 * @Description The type Auth category info.
 */
public final class AuthCategoryInfo extends CategoryInfoBase {
    public AuthCategoryInfo(int categoryId, String title) {
        super(categoryId, title);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#attach(android.view.ViewGroup, android.app.Activity, com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryListener)
     */
    @Override
    public final void attach(final ViewGroup parent, final Activity activity, final CategoryListener listener) {
        // Sets up contentView and actionButton, which everything below uses, so it has to come
        // first.
        this.attachLayout(parent, activity, listener, R.layout.layout_normal_category_info);

        // The icon and title are set twice: once on the main header and once on the migration
        // header. Both headers then look alike whichever one showSummary or showMigration makes
        // visible.
        TextView titleView = (TextView) contentView.findViewById(R.id.conversation_list_header_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_pictogram_certification_white, 0, 0, 0);
        titleView.setText(R.string.category_auth);

        TextView summaryTitleView = (TextView) contentView.findViewById(R.id.summary_migration_header_title);
        summaryTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_pictogram_certification_white, 0, 0, 0);
        summaryTitleView.setText(R.string.category_auth);

        // actionButton is null when the layout has no view with the action button id. attachLayout
        // leaves it disabled until setActionEnabled is called.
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
        // The object is cast straight to Integer and compared by unboxing, so callers pass a
        // non-null Integer count.
        Integer messageCount = (Integer) object;
        // A count of 0 gets its own fixed string. Any other count is formatted into
        // auth_message_count_description; for example, 5 gives getString(id, 5). The result is
        // parsed with Html.fromHtml, so markup in that resource shows as styled text.
        if(messageCount==0) {
            ((TextView) contentView.findViewById(R.id.conversation_list_header_description)).setText(TApplication.getInstance().getResources().getString(R.string.auth_message_count_0));
        } else {
            String text = TApplication.getInstance().getResources().getString(R.string.auth_message_count_description, messageCount);
            ((TextView) contentView.findViewById(R.id.conversation_list_header_description)).setText(Html.fromHtml(text));
        }
    }

}
