/*
 * Caches the child views of one card-message row so a recycled row can be rebound without
 * repeating findViewById. The constructor resolves each view once from the inflated row.
 * CardMessageBubbleAdapter.getView stores the holder as the row's tag, and on reuse it swaps in
 * only the new message before setting texts and visibility through these fields.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.model.ChatMessage;

public final class CardBubbleHolder {
    final CardMessageBubbleAdapter adapter;
    ImageView newMessageIcon = null;
    LinearLayout checkboxLayout = null;
    ImageView checkbox = null;
    TextView dateSeparator = null;
    LinearLayout leftBubbleLayout = null;
    ViewGroup cardInfoLayout = null;
    TextView cardCompanyText = null;
    TextView matchingTypeText = null;
    TextView cardPaymentText = null;
    TextView dateText = null;
    ImageView lockedIcon = null;
    TextView memoText = null;
    LinearLayout wonInfoLayout = null;
    TextView wonPaymentText = null;
    TextView exchangeRateText = null;

    final View itemView;
    /**
     * The only reference that changes after construction: it is replaced with the current item
     * each time a recycled row is rebound, while the view references stay fixed.
     */
    ChatMessage message;
    /**
     * Frame around dateSeparator. The adapter toggles this frame rather than the text view, so the
     * whole separator area appears or collapses together.
     */
    final View dateSeparatorFrame;

    /**
     * Runs once per inflated row. Each lookup is cast to the expected widget type, so an id that
     * maps to another widget class fails here with ClassCastException. An id absent from the
     * layout leaves that field null.
     */
    public CardBubbleHolder(CardMessageBubbleAdapter adapter, View paramView, ChatMessage paramChatMessage) {
	this.adapter = adapter;
	this.itemView = paramView;
	this.message = paramChatMessage;
	this.newMessageIcon = ((ImageView) paramView.findViewById(R.id.message_bubble_has_new_message));
	this.checkboxLayout = ((LinearLayout) paramView.findViewById(R.id.layout_checkbox_bubble));
	this.checkbox = ((ImageView) paramView.findViewById(R.id.checkbox_msg_bubble));
	this.dateSeparatorFrame = paramView.findViewById(R.id.category_date_separator_frame);
	this.dateSeparator = ((TextView) paramView.findViewById(R.id.txt_date_separator));
	this.leftBubbleLayout = ((LinearLayout) paramView.findViewById(R.id.layout_left_bubble));
	this.cardInfoLayout = ((ViewGroup) paramView.findViewById(R.id.ll_left_msg_card_info));
	this.cardCompanyText = ((TextView) paramView.findViewById(R.id.txt_left_msg_card_company));
	this.matchingTypeText = ((TextView) paramView.findViewById(R.id.txt_left_msg_card_matching_type));
	this.cardPaymentText = ((TextView) paramView.findViewById(R.id.txt_left_msg_card_payment));
	this.dateText = ((TextView) paramView.findViewById(R.id.txt_left_msg_date));
	this.lockedIcon = ((ImageView) paramView.findViewById(R.id.img_left_msg_locked));
	this.memoText = ((TextView) paramView.findViewById(R.id.message_bubble_memo));
	this.wonInfoLayout = ((LinearLayout) paramView.findViewById(R.id.ll_left_msg_won_info));
	this.wonPaymentText = ((TextView) paramView.findViewById(R.id.txt_left_msg_won_payment));
	this.exchangeRateText = ((TextView) paramView.findViewById(R.id.txt_left_msg_exchange_rate));
    }
}
