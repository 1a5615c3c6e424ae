/*
 * Saves the nickname typed for a card. It writes the text into the item's merchant field, then
 * deletes or saves a CardNicknameDataModel keyed by the item's currency and name, and redraws the
 * list.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;
import android.widget.EditText;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.dao.CardNicknameDao;
import com.skt.prod.tmessage.database.model.CardNicknameDataModel;
import com.skt.prod.tmessage.model.CardSummary;

final class NicknameSaveListener implements View.OnClickListener {

	final TCardSummaryActivity activity;
	final EditText editField;
	final CardSummary item;
	
	NicknameSaveListener(TCardSummaryActivity activity, EditText editField, CardSummary item) {
		this.activity = activity;
		this.editField = editField;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		// 저장 DB 디비 수정 후 list view reload
		String nickname = editField.getText().toString();

		// 저장할 데이터
		item.merchant = nickname;
		// The in-memory item is changed before the database write, so the redrawn list shows the
		// new text without a reload.
		CardNicknameDataModel model = new CardNicknameDataModel(item.currency, item.name, item.merchant);

		// Empty text removes the stored nickname instead of saving an empty one.
		if (TextValidator.isEmpty(model.nickname)) {
			CardNicknameDao.delete(model);
		} else {
			CardNicknameDao.save(model);
		}

		// list view reload
		activity.adapter.notifyDataSetInvalidated();
	}
}
