/*
 * Receives the search results for contacts, messages and memos (the memos arrive through
 * onDetailsFound) and passes each list to the result adapter. After every delivery it redraws the
 * result area from the current search text and the adapter's total count. Because each callback
 * refreshes on its own, the shown count updates as each kind of result arrives.
 */
package com.skt.prod.tmessage.activities.search;

import android.text.Html;
import android.view.View;

import com.skt.prod.tmessage.R;

import java.util.ArrayList;

final class SearchResultListener implements SearchCallback {
    final TSearchMainActivity activity;

    SearchResultListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContactsFound(ArrayList results) {
        this.activity.resultAdapter.setContactResults(results);
        this.refreshResultView();
    }

    @Override
    public final void onMessagesFound(ArrayList results) {
        this.activity.resultAdapter.setMessageResults(results);
        this.refreshResultView();
    }

    @Override
    public final void onDetailsFound(ArrayList results) {
        this.activity.resultAdapter.setMemoResults(results);
        this.refreshResultView();
    }

    @Override
    public final void onSearchStarted() {
        // Progress is shown only when nothing is displayed yet, so results from the last search
        // stay visible during a refresh.
        if (this.activity.resultAdapter.getTotalCount() <= 0) {
            this.activity.showSearchProgress();
        }
    }

    private void refreshResultView() {
        // The keywords are taken from the field as it is now, not from the search that produced
        // these results. If the field has been cleared in the meantime, the results are cleared
        // too.
        String[] keywords = SearchManager.splitKeywords(this.activity.getSearchText());
        if (keywords.length <= 0) {
            this.activity.clearResults();
        } else if (this.activity.resultAdapter.getTotalCount() > 0) {
            this.activity.guideView.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.resultCountWrapper.setVisibility(View.VISIBLE);
            // The total is formatted into the localized count string, and the result is parsed as
            // HTML so markup in the string takes effect.
            this.activity.resultCountText.setText(Html.fromHtml(String.format(this.activity.getString(R.string.search_result_count), this.activity.resultAdapter.getTotalCount())));
            this.activity.deleteButton.setEnabled(true);
        } else {
            this.activity.guideView.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.resultCountWrapper.setVisibility(View.GONE);
            this.activity.deleteButton.setEnabled(false);
        }

    }
}
