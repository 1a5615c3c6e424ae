/*
 * Shows the messages of one sender thread and lets the user select them for bulk actions: read
 * state, copy, delete, lock and image save. Lifecycle callbacks drive loading: onResume registers
 * a local broadcast receiver and reloads, MessageLoadTask results come back through
 * onMessagesLoaded, and onPause unregisters the receiver and clears the notification manager's
 * active thread. setSelectionMode switches the list, adapter and footer between browsing and
 * multi-select, and updateActionBar recomputes header and footer state from the adapter's
 * selected, locked, image and new-message collections. Link and event taps are turned into
 * intents, with malformed targets reported by toast or ignored.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.AbsMessageFragment;
import com.skt.prod.tmessage.activities.base.LoadMessageType;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.messages.MessageEventType;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.ActionBar;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.activities.widget.TCommonWebviewPopupActivity;
import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;
import com.skt.prod.tmessage.yorumplus.database.message.SenderDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;
import com.skt.prod.tmessage.yorumplus.share.ShareRecommendPanel;
import com.skt.prod.tmessage.yorumplus.action.MessageActions;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 기능 : 요점한줄 사서함
 */
public class YorumPlusMessageFragment extends AbsMessageFragment
{
	/**
	 * List view created in onCreateView; setSelectionMode swaps its long-click listener and
	 * child-touch blocking, so it is null before the view exists.
	 */
	VelocityTrackListView messageListView = null;
	/**
	 * Adapter owning the loaded messages and the selected, locked, image and new-message
	 * collections that updateActionBar and onOptionChanged read.
	 */
	YorumPlusMessageAdapter adapter7 = null;
	/**
	 * Sender whose thread is shown, read from the arguments in onCreate; most header, popup and
	 * alarm handlers do nothing while it is null.
	 */
	YorumPlusSenderModel senderModel;
	/**
	 * Built only when a sender model is present; getConversationInfo builds a fallback from the
	 * home sender otherwise.
	 */
	private ConversationInfo conversationInfo;
	
	private static String defaultText = "";
	
	/**
	 * Share panel and confirmation dialog currently shown; dismissDialogs dismisses and nulls
	 * both, so at most one of each is tracked at a time.
	 */
	ShareRecommendPanel popupDialog = null;
	BaseDialog alertDialog = null;
	
	/**
	 * Popup hint and the runnable that hides it, both created in onCreateView.
	 */
	TextView newMessagePopup;
	Runnable pendingRunnable;
	
	private SmishingPopupManager pendingTask = null;
	/**
	 * Becomes true after the first onMessagesLoaded and is then passed as the
	 * checkRemovedMessageOnly flag of later reloads.
	 */
	private boolean messagesLoaded = false;
	private static final String ARG_SENDER_MODEL = "sender_model";
	/**
	 * Listeners are kept as fields so setSelectionMode can detach and reattach the same long-click
	 * listener instance.
	 */
	private final AdapterView.OnItemLongClickListener longClickListener = new SelectionLongClickListener(this);
	private final AdapterView.OnItemClickListener itemClickListener = new SelectionItemClickListener(this);
	/**
	 * Registered in onResume and unregistered in onPause for the conversation change and
	 * read-state actions.
	 */
	private final BroadcastReceiver conversationReceiver = new ConversationChangedReceiver(this);
	/**
	 * True while multi-select is active; set only by setSelectionMode, and reported by
	 * isItemLoaded.
	 */
	boolean inSelectionMode;
	
	/**
	 * Looks up the sender by thread name and falls back to the home sender when none matches; for
	 * blank text no fragment is built and null is returned, so callers must check.
	 */
	public static YorumPlusMessageFragment newInstance(String msgText)
	{
		YorumPlusMessageFragment fragment = null;
		if(!TextValidator.isBlank(msgText))
		{
			YorumPlusSenderModel yorumPlusSenderModel = SenderDao.getByThreadName(msgText);
			if(null==yorumPlusSenderModel) {
				yorumPlusSenderModel = YorumPlusSenderModel.createYorumHome();
			}
			fragment = new YorumPlusMessageFragment();
			Bundle args = new Bundle();
			args.putParcelable(ARG_SENDER_MODEL, yorumPlusSenderModel);
			fragment.setArguments(args);
		}
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Facebook SDK initializing.
		com.facebook.FacebookSdk.sdkInitialize(TApplication.getInstance().getApplicationContext());
		
		// arguments에서 정보 가져오기
		Bundle args = getArguments();
		// With arguments but no sender model, a FragmentRefreshRunnable is posted after 500 ms
		// instead of building conversation info; without arguments neither happens.
		if(null!=args)
		{
			this.senderModel = args.getParcelable(ARG_SENDER_MODEL);
			// 새로 생성하는 우회 처리
			if(null==this.senderModel)
			{
				Handler mainHandler = TApplication.getInstance().getHandler();
				mainHandler.postDelayed(new FragmentRefreshRunnable(this), 500L);		
			}
			else
			{
				this.conversationInfo = new ConversationInfo(-1L, senderModel.threadName, -100);
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		// dismiss all dialogs
		dismissDialogs();

		// Mirrors the registration in onResume, which uses the same getActivity and receiver
		// guard.
		if(getActivity()!=null && this.conversationReceiver!=null)
		{
			LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(this.conversationReceiver);
		}
		
		// Notification 내에 Thread 정보 삭제
		MessageNotificationManager messageNotificationManager = MessageNotificationManager.getInstance();
		// Clears the active thread that refresh sets to this sender, so it stays set only while
		// the fragment is resumed.
		messageNotificationManager.setYorumPlusActiveThread(-1L);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_plus_messages, container, false);

		this.messageListView = (VelocityTrackListView) view.findViewById(R.id.message_list_view);
		this.messageListView.setOnItemClickListener(this.itemClickListener);
		this.messageListView.setOnItemLongClickListener(longClickListener);
		this.messageListView.setTouchEventBridge(this);

		// Starts with an empty list; contents arrive later through reloadMessages and
		// onMessagesLoaded.
		this.adapter7 = new YorumPlusMessageAdapter(view.getContext(), new ArrayList<YorumPlusMessageModel>());
		this.adapter7.listener = new MessageEventListener(this);

		this.newMessagePopup = (TextView) view.findViewById(R.id.fragment_messages_new_message_popup);
		this.pendingRunnable = new HideHintRunnable(this);

		this.newMessagePopup.setOnClickListener(new HintCloseClickListener(this));
		// The base class receives the list and adapter before the adapter is attached to the list
		// view.
		super.setListView(this.messageListView, this.adapter7);
		this.messageListView.setAdapter(adapter7);
		this.messageListView.setOnItemClickListener(itemClickListener);
		this.messageListView.setOnItemLongClickListener(longClickListener);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		DefaultSmsHelper.bindSettingButton(this);
		// Multi-select is left whenever this app is not the default SMS app, since
		// setSelectionMode(true) refuses to enter it in that case.
		if (!DefaultSmsHelper.isDefaultApp()) {
			this.setSelectionMode(false);
		}

		if(getActivity()!=null && this.conversationReceiver!=null)
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CONVERSATION_CHANGED");
			intentFilter.addAction("UNREAD_BY_USER");
			intentFilter.addAction("READ_BY_USER");
			LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(this.conversationReceiver, intentFilter);
		}
		// Each resume reloads, so changes made while paused show up even if no broadcast arrived.
		reloadMessages();
	}
	
	/**
	 * Acts only on a real change of visibility: becoming visible reloads using messagesLoaded,
	 * becoming hidden empties the adapter's loaded and new lists, clears the active thread and
	 * dismisses dialogs. Without a fragment manager the base call is skipped too.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// getFragmentManager() is related to IllegalStateException.
		// so, using this method is prevented.
		if(getFragmentManager()!=null)
		{
			boolean update = getUserVisibleHint()!=isVisibleToUser;
			if(update)
			{
				if(isVisibleToUser)
				{
					this.reloadMessages(this.messagesLoaded);
				}
				else
				{
					if(this.adapter7!=null)
					{
						this.adapter7.loadedMessages.clear();
						this.adapter7.newMessages.clear();
						this.adapter7.notifyDataSetChanged();
					}
					MessageNotificationManager.getInstance().setYorumPlusActiveThread(-1L);
					this.dismissDialogs();
				}
			}
			super.setUserVisibleHint(isVisibleToUser);
		}
	}
	
	/**
	 * Registers the footer actions once; they stay hidden until setSelectionMode(true) shows the
	 * footer.
	 */
	@Override
	public final void onFooterReady()
	{
		this.addFooterOption(R.string.menu_all_mark_as_unread, R.drawable.selector_longtap_icon_read);
		this.addFooterOption(R.string.text_copy, R.drawable.selector_longtap_icon_copy);
		this.addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
		this.addFooterOption(R.string.forwarding, R.drawable.selector_longtap_icon_forward);
		this.addFooterOption(R.string.lock_msg, R.drawable.selector_longtap_icon_lock);
		this.addFooterOption(R.string.report_categorize, R.drawable.selector_longtap_icon_report_categorize);
		
		this.setFooterVisibility(View.GONE);
	}
	
	/**
	 * Runs a footer action on the adapter's current selection; nothing happens when no message is
	 * selected. Delete keeps the selection open behind its confirmation dialog, while every other
	 * option leaves selection mode afterwards.
	 */
	@Override
	public final void onOptionChanged(int option)
	{
		if(adapter7!=null)
		{
			ArrayList<YorumPlusMessageModel> yorumPlusMessageModels = adapter7.getSelectedMessages();
			if(!TextValidator.isEmpty(yorumPlusMessageModels))
			{
				// Only the first selected message is used, by the copy action; updateActionBar
				// enables copy just for a single selection with content.
				YorumPlusMessageModel messageModel = yorumPlusMessageModels.get(0);
				int lockedCount = this.adapter7.lockedMessages.size();
				YorumPlusMessageAdapter adapter = this.adapter7;
				ArrayList<YorumPlusMessageModel> imageMessages = new ArrayList<>();
				// Copied so the image list handed to the download does not change if the adapter's
				// list does.
				imageMessages.addAll(adapter.imageMessages);

				boolean clearSelection = true;
				switch(option)
				{
					case R.string.delete:
						// Any locked message in the selection switches to the dialog variant with
						// the extra preserved-message line and a DeleteConfirmClickListener;
						// otherwise MoveConfirmClickListener handles OK and a separate listener
						// handles cancel.
						boolean containsPreserved = lockedCount > 0;
						
						FragmentActivity activity = getActivity();
						if (activity != null && !TextValidator.isEmpty(yorumPlusMessageModels)) 
						{
							dismissDialogs();
							// Show dialog
							if(containsPreserved)
							{
								alertDialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete, R.string.include_preserved_msg);
								alertDialog.listener = new DeleteConfirmClickListener(this, yorumPlusMessageModels);
								alertDialog.setOkText(R.string.yes);
								alertDialog.setCancelText(R.string.no);
								alertDialog.show();
							}
							else
							{
								alertDialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete);
								alertDialog.setOkText(R.string.yes);
								alertDialog.setCancelText(R.string.no);
								alertDialog.listener = new MoveConfirmClickListener(this, yorumPlusMessageModels);
								alertDialog.setCancelListener(new DismissDialogClickListener(this));
								alertDialog.show();
							}
						}
						clearSelection = false;
						break;
					case R.string.lock_msg:
						// The footer label tells which way to go: when it no longer reads the lock
						// text, updateActionBar has relabelled it to unlock, so the selection is
						// unlocked, otherwise locked.
						String lockMessageText = getFooterOptionText(R.string.lock_msg);
						if(!getString(R.string.lock_msg).equals(lockMessageText))
						{
							setMessagesLocked(yorumPlusMessageModels, false);
						} else
						{
							setMessagesLocked(yorumPlusMessageModels, true);
						}
						break;
					case R.string.menu_all_mark_as_unread:
						// The label, set by updateActionBar from the read state of the selection,
						// chooses the flag passed on to setMessagesRead.
						String markAsReadText = getFooterOptionText(R.string.menu_all_mark_as_unread);
						if(getString(R.string.menu_all_mark_as_unread).equals(markAsReadText))
						{
							setMessagesRead(yorumPlusMessageModels, false);
						} 
						else
						{
							setMessagesRead(yorumPlusMessageModels, true);
						}
						break;
					case R.string.save:
						if (!TextValidator.isEmpty(imageMessages))
						{
							MessageActions.downloadImages(imageMessages, new DownloadProgressListener(this));
						}
						break;
					case R.string.text_copy:
						// Any clipboard failure is swallowed, and the copied toast is shown either
						// way.
						try {
							ClipboardManager cmb = AppServices.INSTANCE.getClipboardManager();
							ClipData clip = ClipData.newPlainText("Copied Text", messageModel.content);
							cmb.setPrimaryClip(clip);
						} catch(Exception e) {
						}
						AppToast.showToast(R.string.noti_copy_completed, Toast.LENGTH_SHORT); // 복사되었습니다.
						break;
					default:
						break;
				}

				if(clearSelection)
				{
					setSelectionMode(false);
				}
			}
		}
	}
	
	/**
	 * Runs the read-state change on a DeleteMessagesTask with the given flag; an empty or null
	 * list starts no task.
	 */
	private void setMessagesRead(ArrayList<YorumPlusMessageModel> yorumPlusMessageModels, boolean markAsUnread)
	{
		if(!TextValidator.isEmpty(yorumPlusMessageModels))
		{
			DeleteMessagesTask markAsReadTask = new DeleteMessagesTask(this, yorumPlusMessageModels, markAsUnread);
			markAsReadTask.executeSerialOrParallel(false, null);
		}
	}
	
	/**
	 * Filters to messages whose lock flag actually changes: locking keeps those with flag 0,
	 * unlocking those with flag 1. For example, locking a selection of flags 0, 1 and 0 sends two
	 * messages; if none qualify, no update is started.
	 */
	private void setMessagesLocked(ArrayList<YorumPlusMessageModel> messages, final boolean checkLocked)
	{
		if(!TextValidator.isEmpty(messages))
		{
			ArrayList<YorumPlusMessageModel> newModels = new ArrayList<>();
			for (YorumPlusMessageModel model : messages)
			{
				if(checkLocked && model.lockedFlag==0)
				{
					newModels.add(model);
				} else if(!checkLocked && model.lockedFlag==1)
				{
					newModels.add(model);
				}
			}
			
			if(!TextValidator.isEmpty(newModels))
			{
				MessageActions.updateLockState(newModels, checkLocked, new ProgressTextListener(this));
			}
		}
	}
	
	/**
	 * Never returns null: before a sender model is known, a new info built from the home sender is
	 * returned on each call.
	 */
	@Override
	public final ConversationInfo getConversationInfo()
	{
		if(this.conversationInfo==null)
		{
			YorumPlusSenderModel yorumHome = YorumPlusSenderModel.createYorumHome();
			return new ConversationInfo(-1L, yorumHome.threadName, -100);
		}
		return this.conversationInfo;
	}
	
	@Override
	public final ArrayList<YorumPlusMessageModel> getMessagesFrom(TimedRecord record)
	{
		return null;
	}

	@Override
	public final ArrayList<YorumPlusMessageModel> getMessagesBefore(TimedRecord record)
	{
		return null;
	}

	/**
	 * Shows the sender name with a web-page button, hides the subtitle and shows the alarm-off
	 * icon only while the sender's alarm is off.
	 */
	@Override
	public final void onHeaderChanged(ActionBar actionBar) {
		if(senderModel!=null)
		{
			actionBar.setTitle(senderModel.threadName);
			actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_WEB_PAGE);
			actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_WEB_PAGE, true);
			actionBar.setSubtitleVisibility(View.GONE);
			if(senderModel.isAlarmOff())
			{
				actionBar.setTitleIcon(R.drawable.appbar_tag_alarm_off);
			}
			else
			{
				actionBar.hideTitleIcon();
			}
		}
		return;
	}
	
	/**
	 * Dispatches action bar buttons; all do nothing once the fragment is detached from its
	 * activity.
	 */
	@Override
	public final void onItemClicked(ActionBarItemStyle style) {
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			if(style==ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_WEB_PAGE)
			{
				if(senderModel!=null)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The sender's home URL is opened as is; if no app handles it,
					// startActivityForUrl shows the unsupported-intent toast.
					Uri webPageUri = Uri.parse(senderModel.homeUrl);
					intent.setData(webPageUri);
					startActivityForUrl(intent, getString(R.string.unsupported_intent));
				}
			}
			else if(style==ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL)
			{
				// While a load is running the current list may be incomplete, so a select-all load
				// is queued and onMessagesLoaded selects all once it finishes; otherwise the
				// adapter selects at once.
				if(this.isLoadingOrUpdating())
				{
					this.showProgress("");
					this.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_SELECT_ALL);
				}
				else
				{
					this.adapter7.selectAll();
				}
			}
			else if(style==ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL)
			{
				if(this.inSelectionMode && this.adapter7!=null)
				{
					this.adapter7.clearSelection();
				}
			}
			else if(style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE)
			{
				this.setSelectionMode(true);
			}
			else if(style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK)
			{
				// Back first leaves selection mode and only leaves the screen when no selection is
				// active.
				if(this.inSelectionMode)
				{
					this.setSelectionMode(false);
				}
				else
				{
					activity.onBackPressed();
				}
			}
		}
	}
	
	/**
	 * Hides every quick menu row, then shows edit and alarm, with the alarm box checked while
	 * alarms are on.
	 */
	@Override
	public final void onPopupBound(QuickMenu popupView)
	{
		if(senderModel!=null)
		{
			popupView.hideRows();
			popupView.setRowVisibility(R.string.edit, 0);
			popupView.setRowVisibility(R.string.alarm, 0);
			popupView.setAlarmChecked(!senderModel.isAlarmOff());
		}
		return;
	}
	
	@Override
	public final void onSelectItem(int id)
	{
		if(senderModel!=null)
		{
			switch(id)
			{
				
				case R.string.edit:
					this.setSelectionMode(true);
					break;
				default:
					break;	
			}
		}
	}
	
	/**
	 * An unchecked alarm box means alarm off. The manager call gets the thread id and the new
	 * flag, and the cached alarmOff is updated to 1 or 0 only when it reports more than zero
	 * changes; unchanged states make no call.
	 */
	@Override
	public final void onSelectionChanged(int id, boolean checked)
	{
		if(senderModel!=null)
		{
			switch(id)
			{
				case R.string.alarm:
					boolean alarm = !checked;
					if(senderModel.isAlarmOff()!=alarm)
					{
						boolean success = false;
						ArrayList<Long> threadIds = new ArrayList<>();
						threadIds.add(senderModel.threadId);

						YorumPlusManager yorumPlusManager = YorumPlusManager.getInstance();
						success = yorumPlusManager.setMessagesRead(threadIds, alarm) > 0;

						if(success)
						{
							senderModel.alarmOff = alarm ? 1L : 0L;
						}
					}
					break;
				default:
					break;
			}
		}
	}


	/**
	 * No paging: getAllItems loads the whole thread in one query.
	 */
	@Override
	public final boolean hasMore()
	{
		return false;
	}
	
	/**
	 * Marks this sender's thread as active in the notification manager; onPause and hiding reset
	 * it to -1.
	 */
	@Override
	public final void refresh()
	{
		if(senderModel!=null)
		{
			MessageNotificationManager.getInstance().setYorumPlusActiveThread(senderModel.threadId);
		}
	}
	

	/**
	 * Selection here means the whole thread, so this returns the same list as getAllItems.
	 */
	@Override
	public final ArrayList<YorumPlusMessageModel> getSelectedItems()
	{
		// all
		return getAllItems();
	}
	
	/**
	 * Reads the thread from the database on each call; without a sender model an empty list is
	 * returned rather than null.
	 */
	@Override
	public final ArrayList<YorumPlusMessageModel> getAllItems()
	{
		if(senderModel == null)
		{
			return new ArrayList<>();
		}
		return MessageDao.getMessagesByThread(senderModel.threadId);
	}
	
	/**
	 * Records that a load has finished, reloads the adapter with the previous loaded state, and in
	 * selection mode rebuilds the selection on the reloaded models.
	 */
	@Override
	public final void onMessagesLoaded(ArrayList result, LoadMessageType loadType)
	{
		boolean updatedBefore = this.messagesLoaded;
		this.messagesLoaded = true;
		
		if(this.adapter7!=null)
		{
			this.reloadMessages(updatedBefore);
			if(this.inSelectionMode)
			{
				switch(loadType)
				{
					case LOAD_MESSAGE_TYPE_SELECT_ALL:
						if(this.adapter7!=null)
						{
							this.adapter7.selectAll();
						}
						break;
					default:
						break;
				}
				// restore the previous selection on the reloaded messages
				YorumPlusMessageAdapter adapter = this.adapter7;
				// Selection is matched by hash code because the reload creates new model objects;
				// a selected message with no match in the new list is dropped.
				HashSet<Integer> selectedHashCodes = new HashSet<>();
				for(YorumPlusMessageModel model : adapter.selectedMessages)
				{
					selectedHashCodes.add(model.hashCode());
				}
				// Clears first so the new list holds only the matched models, then recategorizes
				// and refreshes the header and footer counts.
				adapter.clearSelection();
				for(YorumPlusMessageModel model : adapter.messages)
				{
					if(selectedHashCodes.contains(model.hashCode()))
					{
						adapter.setSelected(model, true);
					}
				}
				adapter.recategorizeAll();
				updateActionBar();
			}
		}
	}
	
	@Override
	public final boolean isItemLoaded()
	{
		return this.inSelectionMode;
	}

	/**
	 * Clearing the cache here only means leaving selection mode.
	 */
	@Override
	public final void clearCache()
	{
		this.setSelectionMode(false);
	}

	@Override
	public final void resetList()
	{
		// do nothing
	}

	@Override
	public final ArrayList getItems() {
		return null;
	}
	
	/**
	 * Starts a MessageLoadTask; its result comes back through onMessagesLoaded.
	 */
	void reloadMessages(boolean checkRemovedMessageOnly)
	{
		MessageLoadTask task = new MessageLoadTask(this, checkRemovedMessageOnly);
		task.executeSerialOrParallel(false, null);
	}

	// Paging goes on only while the fragment reports more pages.
	void loadNext(YorumPlusMessageModel lastMessage)
	{
		if(hasMore())
		{
			startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_NEXT_PAGE);
		}
	}

	/**
	 * Opens the message's landing URL in the in-app web view popup.
	 */
	void showEventPage(YorumPlusMessageModel model)
	{
		FragmentActivity activity = getActivity();
		if(activity!=null && model!=null)
		{
			TCommonWebviewPopupActivity.launch(activity, model.landingUrl);
		}
	}

	/**
	 * A join-event tap uses the landing URL; an attachment tap uses the image landing URL and
	 * falls back to the landing URL when that is null. Other event types leave the URL null, so
	 * nothing opens.
	 */
	void handleMessageEvent(YorumPlusMessageModel model, MessageEventType eventType)
	{
		Activity activity = getActivity();
		if(activity!=null && model!=null)
		{
			String url = null;
			if(eventType==MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_JOIN_EVENT)
			{
				url = model.landingUrl;
			}
			else if(eventType==MessageEventType.MESSAGE_EVENT_TYPE_ATTACHMENT)
			{
				url = model.imageLandingUrl;
				if(url==null)
				{
					url = model.landingUrl;
				}
			}
			if(!TextValidator.isBlank(url))
			{
				// Intent URIs are parsed with flag 1, which matches Intent.URI_INTENT_SCHEME for
				// the intent: form, and with 0 for the bare #Intent; form.
				if(url.startsWith("intent:"))
				{
					startIntentUri(url, 1);
				}
				else if(url.startsWith("#Intent;"))
				{
					startIntentUri(url, 0);
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// add a scheme when the link has none
					if(!url.startsWith("http://") && !url.startsWith("https://"))
					{
						intent.setData(Uri.parse("http://" + url));
					}
					else
					{
						intent.setData(Uri.parse(url));
					}
					try
					{
						activity.startActivity(intent);
					}
					catch(ActivityNotFoundException e)
					{
						AppToast.showToast(R.string.unsupported_intent, Toast.LENGTH_LONG);
					}
				}
			}
		}
	}

	/**
	 * Replaces any shown dialog with a share panel; it needs a TBaseFragmentActivity host and a
	 * non-null model.
	 */
	void showSharePanel(YorumPlusMessageModel model)
	{
		FragmentActivity activity = getActivity();
		if(activity!=null && activity instanceof TBaseFragmentActivity && model!=null)
		{
			dismissDialogs();
			this.popupDialog = new ShareRecommendPanel((TBaseFragmentActivity) activity, model);
			this.popupDialog.show();
		}
	}

	/**
	 * Builds the one-time event dialog with the message title, or an empty string when there is
	 * none. Other dialogs are dismissed just before it is shown, and this dialog is not stored in
	 * alertDialog, so a later dismissDialogs does not close it.
	 */
	void showOneTimeEventPopup(YorumPlusMessageModel model)
	{
		FragmentActivity activity = getActivity();
		if(activity!=null && activity instanceof TBaseFragmentActivity && model!=null)
		{
			String eventTitle = model.title;
			BaseDialog dialog = new BaseDialog(activity, getString(R.string.one_time_event_popup_title),
					String.format(getString(R.string.one_time_event_popup_content), eventTitle == null ? "" : eventTitle));
			dialog.setOkText(R.string.one_time_event_use_btn);
			dialog.listener = new OneTimeEventClickListener(this, model);
			dialog.setCancelText(R.string.one_time_event_not_use_btn);
			dismissDialogs();
			dialog.show();
		}
	}

	/**
	 * The update is posted to the main handler, and only when the fragment is visible or not in
	 * selection mode.
	 */
	void postMessageUpdate(YorumPlusMessageModel model)
	{
		if(model!=null && (getUserVisibleHint() || !this.inSelectionMode))
		{
			TApplication.getInstance().getHandler().post(new MessageUpdateRunnable(this, model));
		}
	}

	/**
	 * Each dialog reference is nulled after dismissal, so repeated calls are no-ops.
	 */
	final void dismissDialogs()
	{
		if(this.popupDialog!=null)
		{
			this.popupDialog.dismiss();
			this.popupDialog = null;
		}
		if(this.alertDialog!=null)
		{
			this.alertDialog.dismiss();
			this.alertDialog = null;
		}
		if(this.pendingTask!=null)
		{
			this.pendingTask.dismissAll();
			this.pendingTask=null;
		}
	}
	
	/**
	 * The parsed intent is limited to browsable activities: component and selector are cleared,
	 * and grant-URI-permission flags are removed. Parse or launch failures are ignored without a
	 * toast.
	 */
	private void startIntentUri(String uris, int flags)
	{
		try
		{
			Intent intent = Intent.parseUri(uris, flags);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			startActivity(intent);
		}
		catch(Exception e)
		{
			// do nothing
		}
	}

	/**
	 * Shows the given error as a long toast when no activity can handle the intent; a detached
	 * fragment or null intent does nothing.
	 */
	void startActivityForUrl(Intent intent, String error)
	{
		Activity activity = getActivity();
		if(activity!=null && intent!=null)
		{
			try
			{
				activity.startActivity(intent);
			}
			catch(ActivityNotFoundException e)
			{
				AppToast.showToast(error, Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * Recomputes header title, select-all buttons and footer options from the adapter's selection;
	 * without an activity or adapter it returns early.
	 */
	final void updateActionBar()
	{
		if(getActivity()==null || this.adapter7==null)
		{
			return;
		}
		ArrayList<YorumPlusMessageModel> yorumPlusMessageModels = this.adapter7.getSelectedMessages();
		
		int selectedCount;
		if(TextValidator.isEmpty(yorumPlusMessageModels))
		{
			selectedCount = 0;
		}
		else
		{
			selectedCount = yorumPlusMessageModels.size();
		}
		int lockedCount = this.adapter7.lockedMessages.size();
		int imageMessagesCount = this.adapter7.imageMessages.size();
		
		if(this.headerView!=null)
		{
			// Counts above 999 show the max-selected text instead of a number.
			if(selectedCount > 999)
			{
				this.headerView.setSettingTitle(getString(R.string.max_selected));
			}
			else
			{
				// 선택 개수
				this.headerView.setSettingTitle(this.adapter7.selectedMessages.size() + " " + getString(R.string.x_selected));
			}
			// All 선택 표시
			this.headerView.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, View.GONE);
			this.headerView.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, View.GONE);
			// Exactly one of select-all and un-select-all is shown; with 3 of 3 items selected,
			// un-select-all is shown, with 2 of 3, select-all.
			if(selectedCount==this.adapter7.getCount())
			{
				// all select mode
				this.headerView.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL, View.VISIBLE);
			}
			else
			{
				this.headerView.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, View.VISIBLE);
			}
		}

		// set visibility and enabled
		if(selectedCount==0)
		{
			this.setFooterOptionVisible(R.string.delete, true);
			this.setFooterOptionVisible(R.string.text_copy, true);
			this.setFooterOptionVisible(R.string.forwarding, true);
			this.setFooterOptionVisible(R.string.lock_msg, true);
			this.setFooterOptionVisible(R.string.report_categorize, true);

			this.setFooterOptionEnabled(R.string.delete, false);
			this.setFooterOptionEnabled(R.string.text_copy, false);
			this.setFooterOptionEnabled(R.string.forwarding, false);
			this.setFooterOptionEnabled(R.string.lock_msg, false);
			this.setFooterOptionEnabled(R.string.report_categorize, false);
			this.setFooterOptionEnabled(R.string.menu_all_mark_as_unread, false);
			this.updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_unread), R.drawable.selector_longtap_icon_unread);
			this.updateFooterOption(R.string.lock_msg, getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
		}
		else if(selectedCount==1)
		{
			this.setFooterOptionVisible(R.string.delete, true);
			this.setFooterOptionVisible(R.string.text_copy, true);
			this.setFooterOptionVisible(R.string.forwarding, true);
			this.setFooterOptionVisible(R.string.lock_msg, true);
			this.setFooterOptionVisible(R.string.report_categorize, true);
			YorumPlusMessageModel message = yorumPlusMessageModels.get(0);
			this.setFooterOptionEnabled(R.string.delete, true);
			this.setFooterOptionEnabled(R.string.text_copy, !TextValidator.isEmpty(message.content));
			this.setFooterOptionEnabled(R.string.save, imageMessagesCount > 0);
			this.setFooterOptionEnabled(R.string.forwarding, false);
			this.setFooterOptionEnabled(R.string.lock_msg, true);
			this.setFooterOptionEnabled(R.string.report_categorize, false);
			// For a single selection, one locked message among the selection makes the lock option
			// read unlock, and a new message makes the read option read mark-as-read.
			if(lockedCount > 0)
			{
				this.updateFooterOption(R.string.lock_msg, getString(R.string.unlock_msg), R.drawable.selector_longtap_icon_lock);
			}
			else
			{
				this.updateFooterOption(R.string.lock_msg, getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
			}
			YorumPlusMessageModel selectedMessage = yorumPlusMessageModels.get(0);
			if(!this.adapter7.isNewMessage(selectedMessage))
			{
				this.updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_unread), R.drawable.selector_longtap_icon_unread);
			}
			else
			{
				// 읽지 않음 으로 표시
				this.updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_read), R.drawable.selector_longtap_icon_read);
			}
			this.setFooterOptionEnabled(R.string.menu_all_mark_as_unread, true);
		}
		else
		{
			this.setFooterOptionVisible(R.string.delete, true);
			this.setFooterOptionVisible(R.string.text_copy, false);
			this.setFooterOptionVisible(R.string.forwarding, false);
			this.setFooterOptionVisible(R.string.lock_msg, true);
			this.setFooterOptionVisible(R.string.report_categorize, false);
			this.setFooterOptionEnabled(R.string.delete, true);
			this.setFooterOptionEnabled(R.string.text_copy, false);
			this.setFooterOptionEnabled(R.string.save, imageMessagesCount > 0);
			this.setFooterOptionEnabled(R.string.forwarding, false);
			this.setFooterOptionEnabled(R.string.lock_msg, true);
			this.setFooterOptionEnabled(R.string.report_categorize, false);
			// For several selected, the read option reads mark-as-read only when the selection
			// count equals the count of new items, and the lock option reads unlock only when
			// every selected message is locked; for example 4 selected with 4 locked shows unlock.
			if(selectedCount==this.adapter7.newMessageItems.size())
			{
				this.updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_read), R.drawable.selector_longtap_icon_read);
			}
			else
			{
				this.updateFooterOption(R.string.menu_all_mark_as_unread, getString(R.string.menu_all_mark_as_unread), R.drawable.selector_longtap_icon_unread);
			}
			this.setFooterOptionEnabled(R.string.menu_all_mark_as_unread, true);
			if(selectedCount==lockedCount)
			{
				this.updateFooterOption(R.string.lock_msg, getString(R.string.unlock_msg), R.drawable.selector_longtap_icon_lock);
			}
			else
			{
				this.updateFooterOption(R.string.lock_msg, getString(R.string.lock_msg), R.drawable.selector_longtap_icon_lock);
			}
		}
		
		// Report and forward end up disabled for every selection count.
		this.setFooterOptionEnabled(R.string.report_categorize, false);
		this.setFooterOptionEnabled(R.string.forwarding, false);
		
		this.notifyItemRange(selectedCount, this.adapter7.getCount());
	}

	/**
	 * Entering multi-select while not the default SMS app asks to become the default and returns
	 * without changing any state. Otherwise it sets the flag, swaps long-click handling and child
	 * touch blocking, resets the adapter selection, toggles the footer and notifies the base
	 * class.
	 */
	void setSelectionMode(boolean isMultiSelectable)
	{
		FragmentActivity activity = getActivity();
		if(activity!=null)
		{
			if(isMultiSelectable && !DefaultSmsHelper.isDefaultApp())
			{
				DefaultSmsHelper.requestDefaultApp(activity);
				// task end
				return;
			}

			this.inSelectionMode = isMultiSelectable;
			if(isMultiSelectable)
			{
				if(this.messageListView!=null)
				{
					// In multi-select the long-click listener is removed and child views stop
					// taking touches, so taps reach the selection handler.
					this.messageListView.setOnItemLongClickListener(null);
					this.messageListView.setBlockChildViewTouch(true);
				}
			}
			else
			{
				if(this.messageListView!=null)
				{
					this.messageListView.setOnItemLongClickListener(this.longClickListener);
					this.messageListView.setBlockChildViewTouch(false);
				}
			}
			
			if(this.adapter7!=null)
			{
				YorumPlusMessageAdapter adapter = this.adapter7;
				adapter.multiSelectMode = isMultiSelectable;
				// Entering or leaving selection mode always starts from an empty selection.
				adapter.clearSelection();
				adapter.notifyDataSetChanged();
			}
			if(isMultiSelectable)
			{
				this.setFooterVisibility(View.VISIBLE);
			}
			else
			{
				this.setFooterVisibility(View.GONE);
			}
			this.notifyLoading(this.inSelectionMode);
		}
	}
	
}
