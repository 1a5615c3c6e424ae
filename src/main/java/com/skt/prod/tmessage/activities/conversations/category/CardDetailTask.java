/*
 * Looks up, in the background, the messages behind one card summary and shows them in a
 * CardSummaryDialog with a thumbnail, the total, a title and a subtitle. onPreExecute shows the
 * activity's progress indicator, and doInBackground queries MessageCache by the summary's date,
 * name and the month. onPostExecute dismisses the progress indicator and builds the dialog only
 * when that query returned a non-empty list. The task reads the activity's resources and views, so
 * it needs a live TCardSummaryActivity.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.graphics.Paint;
import android.widget.LinearLayout;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.CardSummaryDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.ArrayList;

final class CardDetailTask extends ConfigurableTask {
	final TCardSummaryActivity activity;
	
	/**
	 * When item is null, doInBackground returns null and no dialog is shown.
	 */
	CardSummary item;
    /**
     * Month passed through unchanged to the keyword query; CardItemClickListener passes the
     * activity's yearMonth, which is in yyyyMM form.
     */
    String yearMonth;
	
	public CardDetailTask(TCardSummaryActivity activity, CardSummary summary, String yearMonth) {
		this.activity = activity;
		this.item = summary;
		this.yearMonth = yearMonth;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		ArrayList cardMessageList = null;
		if (item != null) {
			// Matches on date and name, the same pair CardLoadTask joins to merge payment rows,
			// narrowed to the selected month.
			cardMessageList = MessageCache.getInstance().getMessagesByKeyword(item.date, item.name, yearMonth);
		}
		return cardMessageList;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList cardMessageList = (ArrayList) result;
		
		super.onPostExecute(cardMessageList);
		// Dismissed before the empty check, so a null or empty result still clears the progress
		// indicator.
		activity.dismissProgressDialog();
		
		// A null or empty list ends here and no dialog appears.
		if (!TextValidator.isEmpty(cardMessageList)) {
			CardSummaryDialog dialog = new CardSummaryDialog(activity);
			
			CardSummary detailSumm = item;
			
			int count = cardMessageList.size();
			dialog.adapter.addAll(cardMessageList);
			
			// 5개 초과이면 높이 변경
			if (count > 5) {
				// Caps the list at five rows plus half a row plus its padding, so a partly visible
				// sixth row shows that the list scrolls. With a row height of 100px and 10px
				// padding top and bottom this gives 500 + 10 + 10 + 50 = 570px. With five or fewer
				// rows the layout's own height stands.
				int viewHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dialog_profile_group_row_height);
				final int fiveHeight = viewHeight * 5 + dialog.profileList.getPaddingTop() + dialog.profileList.getPaddingBottom() + (viewHeight / 2);
				// The cast requires the list's layout params to be LinearLayout params, otherwise
				// it throws ClassCastException.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog.profileList.getLayoutParams();
				params.height = fiveHeight;
				dialog.profileList.setLayoutParams(params);
			}
			
			// The contact is fetched by the summary's currency field, and the kind of thumbnail
			// request depends on that contact's extra info.
			MessageContactsDataModel contactModel = ContactsCache.getInstance().getMessageContact(detailSumm.currency);
			ImageRequest request;
			// With blank extra info the image is requested by address and contact id; otherwise it
			// is a named request built from extra info and display name.
			if (TextValidator.isBlank(contactModel.getExtraInfo())) {
				request = ImageRequestFactory.createRequest(dialog.thumbnail, contactModel.getAddress(), contactModel.getContactId(), false);
			} else {
				request = ImageRequestFactory.createNamedRequest(dialog.thumbnail, contactModel.getExtraInfo(), contactModel.getDisplayName());
			}
			ImageLoader.getInstance().display(request);
			
			String sum = AppUtils.formatRoundedNumber(detailSumm.total);
			dialog.totalView.setText(String.format(TApplication.getInstance().getString(R.string.card_summary_payment_count_format), sum));
			dialog.totalView.setPaintFlags(dialog.totalView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			
			String sumText;
			// When isPriority() holds, the title is the sortKey that CardLoadTask filled with a
			// brand name. Otherwise it is the name in parentheses, with a placeholder string when
			// the name is empty. For example, the name "A" becomes "(A)".
			if (detailSumm.isPriority()) {
				sumText = detailSumm.sortKey;
				dialog.titleView.setText(sumText);
			} else {
				sumText = detailSumm.name;
				if (TextValidator.isEmpty(sumText)) {
					sumText = dialog.activity.getString(R.string.card_plate_etc);
				}
				sumText = "(" + sumText + ")";
				dialog.titleView.setText(sumText);
				
				// 닉네임 표시
				String nicknameText = detailSumm.merchant;		
				// The nickname view is set only for a non-empty nickname, so it keeps whatever the
				// dialog layout holds otherwise.
				if (!TextValidator.isEmpty(nicknameText)) {
					dialog.nicknameView.setText(nicknameText);
				}
			}
		
			dialog.titleView.setPaintFlags(dialog.titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			
			// The subtitle text comes from buildSummary on the same summary object.
			String fullText = detailSumm.buildSummary();
			
			dialog.subTitleView.setText(fullText);
			dialog.show();
		}		
	}

	@Override
	protected final void onPreExecute() {
		activity.showProgress("");
		super.onPreExecute();
	}
}
