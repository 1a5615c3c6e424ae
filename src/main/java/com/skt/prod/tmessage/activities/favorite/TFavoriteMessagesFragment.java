/*
 * Message list fragment for one favorite type, built on TBaseMessagesFragment. newInstance puts
 * the type id in the arguments, and onCreateView reads it into a field, so getAllItems depends on
 * onCreateView having run. The long-tap footer offers change and release. Change opens a list
 * dialog of all types that ConversationSelectListener handles; release opens a yes/no dialog whose
 * OK starts ReleaseMessagesTask. Both dialogs are kept in fields so dismissPopups can close them
 * on pause and when the view is destroyed.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.LoadMessageType;
import com.skt.prod.tmessage.activities.base.TBaseMessagesFragment;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.messages.TFavoriteMessageDetailActivity;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.model.MessageStatusDataModel;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.TypeDisplay;

import java.util.ArrayList;

public class TFavoriteMessagesFragment extends TBaseMessagesFragment {
	private static String TAG = "";

	/**
	 * Type id of the listed messages; zero until onCreateView reads it from the arguments.
	 */
	private long favoriteType;

	private VelocityTrackListView listView; // view
	private FavoriteMessageAdapter adapter; // contents adapter
	private BaseDialog dialog;
	private ConfirmDialog confirmDialog;

	/**
	 * Both paging queries return empty lists, so nothing is loaded relative to a TimedRecord.
	 */
	@Override
	public final ArrayList getMessagesFrom(final TimedRecord record) {
		return new ArrayList();
	}

	@Override
	public final ArrayList getMessagesBefore(final TimedRecord record) {
		return new ArrayList();
	}

	public static TFavoriteMessagesFragment newInstance(final long favoriteType) {
		final TFavoriteMessagesFragment fragment = new TFavoriteMessagesFragment();
		// The capacity of 1 is only a sizing hint; the bundle still holds both entries.
		final Bundle args = new Bundle(1);
		args.putBoolean("multi_select_mode", false);
		args.putLong("favorite_type", favoriteType);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public final ArrayList getSelectedItems() {
		// Here selected items means every item of the type; onOptionChanged uses the adapter's
		// checked rows instead.
		return getAllItems();
	}

	@Override
	public final ArrayList getAllItems() {
		return TransactionManager.getInstance().getTransactionsByAccount(
				this.favoriteType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_messages, container, false);

		// layout
		listView = (VelocityTrackListView) v
				.findViewById(com.skt.prod.tmessage.R.id.listview_messages);
		listView.setTouchEventBridge(this);

		// activity
		final FragmentActivity activity = getActivity();

		// 인자 검증
		Bundle args = getArguments();
		// A fragment created without newInstance has no arguments and fails here.
		if (args == null) {
			throw new IllegalArgumentException("invalid args");
		}

		this.favoriteType = args.getLong("favorite_type");

		// 메시지 목록을 표시할 어댑터
		adapter = new FavoriteMessageAdapter(activity,
				new ArrayList());
		listView.setAdapter(adapter);

		// divider 설정
		listView
				.setDivider(new ColorDrawable(TApplication.getInstance()
						.getResources().getColor(
								com.skt.prod.tmessage.R.color.gray_2)));
		listView.setDividerHeight(DisplayUtils.getDividerHeight());
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);

		setListView(listView, adapter);

		adapter.setSelectionMode(false);
		return v;
	}

	@Override
	public void onPause() {
		dismissPopups();
		super.onPause();
	}

	@Override
	public final void addLongTapMenuItems() {
		addFooterOption(
				com.skt.prod.tmessage.R.string.favorite_release,
				com.skt.prod.tmessage.R.drawable.selector_longtap_icon_delete);
		addFooterOption(
				com.skt.prod.tmessage.R.string.favorite_change,
				com.skt.prod.tmessage.R.drawable.selector_longtap_icon_restore);

	}

	@Override
	public final void updateActionBarItems() {
		// Both footer actions are enabled only while at least one row is selected.
		if (adapter.selected.size() == 0) {
			setFooterOptionEnabled(
					com.skt.prod.tmessage.R.string.favorite_release, false);
			setFooterOptionEnabled(
					com.skt.prod.tmessage.R.string.favorite_change, false);
		} else {
			setFooterOptionEnabled(
					com.skt.prod.tmessage.R.string.favorite_release, true);
			setFooterOptionEnabled(
					com.skt.prod.tmessage.R.string.favorite_change, true);
		}

		super.updateActionBarItems();
	}

	@Override
	public final void onOptionChanged(int id) {
		if (this.adapter != null) {
			ArrayList messages = this.adapter.getCheckedItems();
			// Neither action runs without checked messages.
			if (TextValidator.isEmpty(messages))
				return;

			switch (id) {
			case com.skt.prod.tmessage.R.string.favorite_change: {
				FragmentActivity activity = getActivity();
				if (activity == null)
					return;

				TransactionManager manager = TransactionManager.getInstance();
				ArrayList types = manager.getAllTransactions();
				// With no types defined there is nothing to choose, so no dialog opens.
				if (TextValidator.isEmpty(types)) {
					return;
				}

				if (TextValidator.isEmpty(messages)) {
					return;
				}

				ConfirmDialog dialog = new ConfirmDialog(activity);
				confirmDialog = dialog;
				dialog.setOrientation(TApplication.getInstance()
						.getResources().getConfiguration().orientation);
				dialog.setTitle(com.skt.prod.tmessage.R.string.favorite_msg);
				MessageStatusDataModel dataModel = TransactionManager
						.getInstance().findTransaction(
								((ChatMessage) messages.get(0)).messageId);
				// Preselects the type that the first checked message is stored under. For example,
				// a match at the third type gives index 2. If no stored record is found, the first
				// row stays selected.
				int index = 0;
				for (int i = 0; i < types.size(); i++) {
					TypeDisplay type = (TypeDisplay) types.get(i);
					dialog.addItem(type.dispName);
					if (dataModel != null && dataModel.type == type.type) {
						index = i;
					}
				}
				dialog.setSelectedIndex(index);
				dialog.setChoiceMode(ConfirmDialog.LIST_MODE);
				// The listener gets the same list the rows were added from, so the dialog's
				// selected index maps to the right type.
				dialog.setOnConfirmListener(new ConversationSelectListener(this,
						types, messages));
				dialog.setOnDismissListener(new FragmentDismissListener(this));
				dialog.show();
			}
				break;
			case com.skt.prod.tmessage.R.string.favorite_release:
				// 삭제 확인
				dismissPopups();
				FragmentActivity activity = getActivity();
				if (activity != null) {
					String t = getString(com.skt.prod.tmessage.R.string.favorite_release);
					String m = getString(com.skt.prod.tmessage.R.string.favorite_release);
					dialog = new BaseDialog(activity, t, m);
					dialog.setOkText(getString(com.skt.prod.tmessage.R.string.yes));
					dialog.setCancelText(getString(com.skt.prod.tmessage.R.string.no));
					// The checked list is captured now, so the release covers exactly these
					// messages.
					dialog.listener = new ReleaseConfirmClickListener(this, messages);
					dialog.show();
				}
				break;
			}// end of switch
		}
	}

	@Override
	public final void notifyLoading(boolean enabled) {
		super.notifyLoading(enabled);
		if (listView != null) {
			final int optViewPadding = TApplication.getInstance()
					.getResources()
					.getDimensionPixelSize(
							com.skt.prod.tmessage.R.dimen.footer_option_view_height);
			// In selection mode the list gets bottom padding as tall as the footer options and
			// draws into it. The last rows can then scroll above the footer.
			if (selectionMode) {
				listView.setPadding(listView.getPaddingLeft(),
						listView.getPaddingTop(), listView.getPaddingRight(),
						optViewPadding);

				listView.setClipToPadding(false);
			} else {
				listView.setPadding(listView.getPaddingLeft(),
						listView.getPaddingTop(), listView.getPaddingRight(),
						0);

				listView.setClipToPadding(true);
			}
		}
	}

	@Override
	public final void onItemCountChanged(int position) {
		// The click position counts header views, so they are subtracted to get the adapter index.
		ChatMessage item = (ChatMessage) adapter
				.getItem(position - listView.getHeaderViewsCount());
		if (item == null)
			return;

		// In selection mode a tap toggles the row; otherwise it opens the detail screen for the
		// message's thread.
		if (selectionMode) {
			final boolean value = !adapter.isSelected(item);
			adapter.setSelected(item, value);

		} else {
			final FragmentActivity activity = getActivity();
			if (activity == null)
				return;

			ChatMessage chatMessage = (ChatMessage) adapter
					.getItem(position - listView.getHeaderViewsCount());
			if (chatMessage == null)
				return;

			// 새로운 액티비티를 생성한다.
			TFavoriteMessageDetailActivity.start(activity,
					new ConversationInfo(chatMessage.threadId,
							ConversationCache.getInstance().resolveAddress(
									chatMessage.threadId, false)),
					chatMessage.id);

		}
	}

	@Override
	public final void showDatePopup(boolean retriggerRejected) {
		// do nothing
	}

	@Override
	public final void hideDatePopup() {
		// do nothing
	}

	@Override
	public final void onMessagesLoaded(final ArrayList messages,
			final LoadMessageType loadMessageType) {
		super.onMessagesLoaded(messages, loadMessageType);
		// Only a first-page load scrolls to the top; later pages keep the scroll position.
		if (loadMessageType == LoadMessageType.LOAD_MESSAGE_TYPE_FIRST_PAGE) {
			if (listView != null) {
				listView.scrollToPositionWithOffset(0, 0);
			}

		}
	}

	@Override
	public void onDestroyView() {
		adapter.clear();
		dismissPopups();
		super.onDestroyView();
	}

	@Override
	public final void dismissPopups() {
		super.dismissPopups();
		// Fields are nulled after dismissing, so a repeat call does nothing and closed dialogs are
		// not kept.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}
}
