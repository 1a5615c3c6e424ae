/*
 * An array adapter that shows each CompanyDataModel as one text row in the company-list activity,
 * reusing recycled row views. Each label is built from a category tag, the company name and the
 * address.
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
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.model.CompanyDataModel;

import java.util.List;

final class CompanyListAdapter extends ArrayAdapter {
    final TDevelopmentCompanyListActivity activity;
    LayoutInflater inflater;

    public CompanyListAdapter(TDevelopmentCompanyListActivity tDevelopmentCompanyListActivity, Context context, List list) {
        super(context, R.layout.simple_list_company_item, list);
        this.activity = tDevelopmentCompanyListActivity;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when no recycled view is offered. It is not attached to the
        // parent, so the list can add it itself.
        if (view == null) {
            view = this.inflater.inflate(R.layout.simple_list_company_item, viewGroup, false);
        }
        // A null item leaves a recycled row showing its previous text.
        CompanyDataModel companyDataModel = (CompanyDataModel) getItem(i);
        // The tag comes from the first MessageCacheManager check that matches categoryId, tried in
        // the order draft, failed, queued, outbox, with a fallback label when none match. The row
        // then reads "[ tag ] name : address".
        if (companyDataModel != null) {
            ((TextView) view.findViewById(R.id.textview)).setText(String.format("[ %s ] %s : %s", MessageCacheManager.isDraftType(companyDataModel.categoryId) ? "카드" : MessageCacheManager.isFailedType(companyDataModel.categoryId) ? "인증" : MessageCacheManager.isQueuedType(companyDataModel.categoryId) ? "택배" : MessageCacheManager.isOutboxType(companyDataModel.categoryId) ? "쇼핑" : "미분류", companyDataModel.name, companyDataModel.address));
        }
        return view;
    }
}
