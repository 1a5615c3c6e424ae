/*
 * An array adapter that lists conversations by contact name for the conversation-list activity. It
 * reuses the company-list row layout and its single text view.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.List;

final class ConversationListAdapter extends ArrayAdapter {
    final TDevelopmentConversationListActivity activity;
    final LayoutInflater inflater;

    public ConversationListAdapter(TDevelopmentConversationListActivity tDevelopmentConversationListActivity, Context context, List list) {
        super(context, R.layout.simple_list_company_item, list);
        this.activity = tDevelopmentConversationListActivity;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused when offered. Otherwise a new one is inflated without attaching
        // it to the parent.
        if (view == null) {
            view = this.inflater.inflate(R.layout.simple_list_company_item, viewGroup, false);
        }
        ConversationItem conversationItem = (ConversationItem) getItem(i);
        // A null item leaves a recycled row showing its previous contact name.
        if (conversationItem != null) {
            ((TextView) view.findViewById(R.id.textview)).setText(conversationItem.getContactName());
        }
        return view;
    }
}
