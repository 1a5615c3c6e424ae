package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.management.ReportSmsSample;

import java.util.ArrayList;

/**
 * After reporting, the progress shown for the report is closed and the fragment is always reloaded
 * whether the report succeeded or failed; only the toast differs.
 */
final class ReportResultCallback extends ReportSmsSample {

    final TBaseMessagesFragment fragment;

    ReportResultCallback(TBaseMessagesFragment tBaseMessagesFragment, ArrayList arrayList, int i) {
        super(arrayList, i);
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
        // The parent handler runs first, before the reload and toast.
        super.onSuccess(apiResult);
        this.fragment.dismissProgress();
        this.fragment.reloadMessages();
        AppToast.showToast(R.string.uncategorized_card_message_reported, Toast.LENGTH_SHORT);
    }

    @Override
    public final void onFailure(ApiResult apiResult) {
        super.onFailure(apiResult);
        this.fragment.dismissProgress();
        this.fragment.reloadMessages();
        AppToast.showToast(R.string.uncategorized_card_message_reported_failed, Toast.LENGTH_SHORT);
    }
}
