/*
 * Builds the card list for one month in the background and publishes it to TCardSummaryActivity.
 * doInBackground merges payment rows that share date plus name and groups the merged rows by date,
 * labelling each with a brand name. For a date with several cards it adds a combined row ahead of
 * them, then sorts the list and sums the month total. onPostExecute refills the activity's
 * cardList and adapter, toggles the empty view, and updates the total and the card count. The
 * activity's cardCount and totalAmount are written in doInBackground and read in onPostExecute.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.database.model.CompanyDataModel;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class CardLoadTask extends ConfigurableTask {

	final TCardSummaryActivity activity;
	
	CardLoadTask(TCardSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
		// args[0] is the yyyyMM month passed by loadCards.
		final String yearMonth = (String)args[0];
		
		ArrayList<CardSummary> pays = TagMsgDao.queryPaymentsWithNicknames(yearMonth);
		
		// 카드 별 합계 key = date + name
		HashMap paySummaryMap = new HashMap();
		for (CardSummary summary : pays) {
			// The key is the two values concatenated; for example, date 3 and name "1234" give
			// "31234".
			String mapKey = summary.date + summary.name;
			
			if (paySummaryMap.containsKey(mapKey)) {
				CardSummary mapObj = (CardSummary) paySummaryMap.get(mapKey);
				// Later rows with the same key are folded into the first row stored for it, so
				// that one object accumulates them. The put stores the same object again.
				mapObj.add(summary);
				paySummaryMap.put(mapKey, mapObj);
			} else {
				paySummaryMap.put(mapKey, summary);
			}
		}
		// summaryList follows HashMap iteration order, which is unspecified; the sort further down
		// fixes the final order.
		Iterator<Map.Entry<String, CardSummary>> iterator = paySummaryMap.entrySet().iterator();
		ArrayList<CardSummary> summaryList = new ArrayList();
		while(iterator.hasNext()){
			String key = iterator.next().getKey();
			summaryList.add((CardSummary)paySummaryMap.get(key));
		}
		
		// 날짜 별 계산
		HashMap cardSumMap = new HashMap();
		for (CardSummary summary : summaryList) {
			// 날짜가 리스트의 키로 사용
			ArrayList list = (ArrayList) cardSumMap.get(summary.date);
			// A missing entry (null) and an empty list both start a new list for the date.
			if (TextValidator.isEmpty(list)) {
				list = new ArrayList();
			}

			// sortKey gets the company name, or a "no info" string when SpamCache has no entry.
			// Combined rows copy this value and CardDetailTask shows it as the title.
			CompanyDataModel cData = SpamCache.getInstance().getInfo(summary.currency, false);
			if (cData != null) {
				// 브랜드명
				summary.sortKey = cData.name;
			} else {
				// 브랜드명
				summary.sortKey = TApplication.getInstance().getResources().getString(R.string.card_summary_card_no_info);
			}
			list.add(summary);
			
			cardSumMap.put(summary.date, list);
		}
		
		Iterator<Map.Entry<Long, ArrayList>> itCard = cardSumMap.entrySet().iterator();
		// Reset before counting so that a reload does not add onto the previous month's figures.
		activity.cardCount = 0;
		activity.totalAmount = 0;
		
		ArrayList cardList = new ArrayList();
		while(itCard.hasNext()){
			Long key = itCard.next().getKey();
			ArrayList list = (ArrayList)cardSumMap.get(key);
			// The count is of merged rows per date, so combined rows are not counted.
			activity.cardCount += list.size();
			
			// A single card on a date becomes a priority row itself. Several cards get a new
			// combined row with priority 1, carrying the first card's sortKey, currency and date,
			// and the member rows follow it.
			if (list.size() == 1) {
				// 1장일 때는 list에 추가
				((CardSummary) list.get(0)).priority = 1;
				cardList.add(list.get(0));
			} else {
				// 2장 이상이면 합계 리스트에 추가
				CardSummary summary = new CardSummary();
				for (Object obj : list) {
					CardSummary objSumm = (CardSummary) obj;
					summary.add(objSumm);
				}
				summary.sortKey = ((CardSummary)list.get(0)).sortKey;
				summary.currency = ((CardSummary)list.get(0)).currency;
				summary.date = ((CardSummary)list.get(0)).date;
				summary.priority = 1;
				cardList.add(summary);
				cardList.addAll(list);
			}
		}
		
		// 정렬
		Collections.sort(cardList, new CardSummary());
	
		// 합계 계산(month level)
		for (Object obj : cardList) {
			CardSummary summary = (CardSummary) obj;
			// Only priority-1 rows are summed, and this method never sets priority on member rows.
			// For example, a single card of 3000 plus a combined row of 10000 + 5000 gives 18000.
			if (summary.priority == 1) {
				activity.totalAmount += summary.total;
			}
		}
		return cardList;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList cardList = (ArrayList) result;
		
		// The list is replaced rather than appended to, and the adapter's own list is refilled to
		// match.
		super.onPostExecute(cardList);
		activity.dismissProgressDialog();
		
		// Clearing the reference lets the next loadCards start without cancelling this finished
		// task.
		activity.loadTask = null;
		// Cleared first, so a null result leaves the list empty and shows the empty view.
		activity.cardList.clear();
		if (cardList != null) {
			activity.cardList.addAll(cardList);
		}
			
		// 결과 갱신
		activity.adapter.items.clear();
		activity.adapter.items.addAll(activity.cardList);
		activity.adapter.notifyDataSetChanged();
		
		// 카드 보여주림과 숨김(데이터 없음 표시)
		if (activity.cardList.size() > 0) {
			activity.emptyView.setVisibility(View.GONE);
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		
		// 합계 갱신
		String sum = AppUtils.formatRoundedNumber(activity.totalAmount);
		activity.totalSumView.setText(sum);
		
		// 이용앨 및 카드 수 갱신
		activity.actionBar.setSubtitleWithColor(TApplication.getInstance().getResources().getString(R.string.card_summary_view_detail), 
				String.format(TApplication.getInstance().getResources().getString(R.string.card_summary_card_count), activity.cardCount),
				TApplication.getInstance().getResources().getColor(R.color.gray_6));
	}

	@Override
	protected final void onPreExecute() {
		// The progress indicator is shown before the base pre-execute step; onPostExecute
		// dismisses it.
		activity.showProgress("");
		super.onPreExecute();
	}
}
