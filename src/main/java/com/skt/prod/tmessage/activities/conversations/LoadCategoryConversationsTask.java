/*
 * Loads a summary for a category fragment's header off the main thread and binds it through the
 * fragment's categoryHelper. The result depends on the category: merged card payments for the
 * draft type, the latest invoice summary for the queued type, and a per-category count for failed
 * or outbox types. Any other category gives null. onPostExecute always dismisses progress. It
 * stores the result in selection and binds it only while the fragment has a view, its activity is
 * not finishing and the task is not cancelled.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.InvoiceDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.ArrayList;

// internal class
final class LoadCategoryConversationsTask extends ConfigurableTask {
	
	final TCategoryConversationsFragment fragment;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		Object result = null;
		
		if (MessageCacheManager.isDraftType(this.fragment.categoryId)) {
			// Payments are taken as of the current time and merged into one CardSummary. An empty
			// list leaves result null rather than returning an empty summary.
			ArrayList payments = TagMsgDao.getPayments(System.currentTimeMillis());
			CardSummary summary = new CardSummary();
			
			if (!TextValidator.isEmpty(payments)) {
				for (Object item : payments) {
					summary.add((CardSummary) item);
				}
				result = summary;
			}
		} else if (MessageCacheManager.isQueuedType(this.fragment.categoryId)) {
			result = InvoiceDao.getLatestInvoiceSummary();
		} else if (MessageCacheManager.isFailedType(this.fragment.categoryId) || MessageCacheManager.isOutboxType(this.fragment.categoryId)) {
			result = TagMsgDao.countByCategory(this.fragment.categoryId);
		}
		
		return result;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		this.fragment.dismissProgress();
		
		// A null activity passes the finishing check. The view check stops binding after the
		// fragment's view is gone.
		if ((this.fragment.getActivity() == null || !this.fragment.getActivity().isFinishing()) && !this.isCancelled() && this.fragment.getView() != null) {
			this.fragment.selection = result;
			
			if (MessageCacheManager.isDraftType(this.fragment.categoryId) || MessageCacheManager.isQueuedType(this.fragment.categoryId)) {
				// For the two summary types, the header is refreshed before binding, using the
				// category's current state from the main activity.
				this.fragment.mainActivity.setCategoryHeader(null, this.fragment.categoryId, this.fragment.mainActivity.getCategoryState(this.fragment.categoryId));
			}
			
			this.fragment.categoryHelper.bindData(result);
		}
	}
	
	LoadCategoryConversationsTask(TCategoryConversationsFragment fragment) {
		this.fragment = fragment;
	}

}
