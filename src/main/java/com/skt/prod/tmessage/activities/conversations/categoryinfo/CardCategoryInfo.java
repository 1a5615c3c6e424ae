/*
 * Shows a monthly card-payment summary in the header. bindData hides the summary block and shows
 * the empty block when there is no CardSummary, or when every one of its counters is zero.
 * Otherwise it fills in a title with the current month, the rounded total, and the text built by
 * the model.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.Calendar;

public final class CardCategoryInfo extends CategoryInfoBase {
    public CardCategoryInfo(int categoryId, String title) {
        super(categoryId, title);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#attach(android.view.ViewGroup, android.app.Activity, com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryListener)
     */
    @Override
    public final void attach(final ViewGroup parent, final Activity activity, final CategoryListener listener) {
        this.attachLayout(parent, activity, listener, R.layout.layout_card_category_info);
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#bindData(java.lang.Object)
     */
    @Override
    public final void bindData(Object object) {
        CardSummary model = null;

        // Any argument that is null or not a CardSummary leaves model null. It is then treated
        // like an empty summary instead of failing on a cast.
        if(object!=null && object instanceof CardSummary) {
            model = (CardSummary) object;
        }

        // The block counts as non-empty if any single counter is non-zero. For example, total 0
        // with cancelCount 2 still shows the summary wrapper, with a sum formatted from 0.
        boolean empty = model==null || (model.total==0 && model.normalCount==0 && model.cancelCount==0 && model.overseasCount==0 && model.overseasCancelCount==0);
        if(empty) {
            contentView.findViewById(R.id.conversation_list_header_card_info_wrapper).setVisibility(View.GONE);
            contentView.findViewById(R.id.conversation_list_header_card_info_wrapper_none).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.conversation_list_header_card_info_wrapper).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.conversation_list_header_card_info_wrapper_none).setVisibility(View.GONE);

            // Any exception while filling the text views is caught and ignored. The wrapper has
            // already been made visible, so it keeps whatever text was set before the throw.
            try {

                Calendar calendarInstance = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so 1 is added. In March, get returns 2 and the
                // title is formatted with 3.
                int month = calendarInstance.get(Calendar.MONTH) + 1;

                String title = String.format(TApplication.getInstance().getString(R.string.card_summary_card_month_payment_info), month);
                ((TextView) contentView.findViewById(R.id.conversation_list_header_card_info_title)).setText(title);

                String sum = AppUtils.formatRoundedNumber(model.total);
                ((TextView) contentView.findViewById(R.id.conversation_list_header_card_info_sum)).setText(sum);

                String description = model.buildSummary();
                ((TextView) contentView.findViewById(R.id.conversation_list_header_card_info_description)).setText(description);
            }  catch (Exception e) {}
        }
    }

}
