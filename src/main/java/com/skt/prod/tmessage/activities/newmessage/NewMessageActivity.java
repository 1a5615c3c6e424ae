/*
 * Drives the new-message screen: a recipient chip field, a contact autocomplete list, a suggestion
 * grid and an embedded messages fragment. The integer mode held in currentMode and applied by
 * setMode decides which of these is shown. Static launchers pack extras into an Intent and pass it
 * to DefaultSmsHelper.startOrRequestDefault. onCreate builds the views and stores the launching
 * Intent, and onResume consumes it once, either reading the extras directly or parsing a share
 * action in the background. Recipient changes flow through onRecipientsChanged and
 * loadConversationForRecipients, which resolve a thread id from the joined addresses and show that
 * conversation when it exists. Unknown recipients are queued to the shared SpamChecker thread,
 * which onDestroy stops; receivers registered in onCreate are removed in onDestroy, and those
 * registered in onResume are removed in onPause.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.oma.oem.spam.DeviceLimits;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.base.TBaseWriteMessageActivity;
import com.skt.prod.tmessage.activities.contacts.NewMessageContactAdapter;
import com.skt.prod.tmessage.activities.contacts.TContactsSelectActivity;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesFragment;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;
import com.skt.prod.tmessage.activities.widget.TComposeMessageViewEx;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.InputValidator;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Fields such as recipients, composeLocked, headerBar and isPaused come from
 * TBaseWriteMessageActivity. This class supplies the base's send, draft, reservation and item
 * callbacks, and keeps the recipient-side screen logic itself.
 */
public class NewMessageActivity extends TBaseWriteMessageActivity 
{
	/**
	 * Request code that onActivityResult treats as the contact picker's result, read from the
	 * "resultlist" extra.
	 */
	private static final int REQUEST_CONTACTS_SELECT 	  = 1;
	
	/**
	 * Values held in currentMode. Modes 0 to 3 count as compose states in isComposeState.
	 * MODE_MEMO is the only mode outside that set, and setMode handles entering and leaving it on
	 * their own paths.
	 */
	private static final int MODE_NONE 			= 0;
	private static final int MODE_SUGGESTIONS  	= 1;
	private static final int MODE_AUTOCOMPLETE 	= 2;
	private static final int MODE_COMPOSE 		= 3;
	private static final int MODE_MEMO 			= 4;
	
	/**
	 * Prepended to the thread id to form the messages fragment's tag, so onCreate can find a
	 * fragment kept by the fragment manager after recreation.
	 */
	private static String fragmentTagPrefix = "";

	/**
	 * draftReceiver is registered in onCreate and removed in onDestroy; resumeReceiver is
	 * registered on each onResume and removed in onPause.
	 */
	private BroadcastReceiver draftReceiver;
	private BroadcastReceiver resumeReceiver;
	
	/**
	 * Launch intent waiting for onResume. It is set in onCreate and onNewIntent and cleared once
	 * handled, so its extras are applied only once.
	 */
	private Intent pendingIntent;
	
	View spamWarningView;
	View cheatWarningView;
	
	private View messagesFragmentContainer;
	
	/**
	 * Starts as MODE_SUGGESTIONS.
	 */
	int currentMode = MODE_SUGGESTIONS;
	TMessagesFragment messagesFragment;
	/**
	 * Thread id resolved for the current recipients. A negative value means no thread exists, and
	 * setMode then keeps the messages container hidden in compose mode.
	 */
	long conversationId;

	NewMessageContactTextView recipientsInput;
	GridView suggestionGrid;
	SuggestionAdapter suggestionAdapter;
	
	private View suggestionFrame;

	ListView contactList;
	NewMessageContactAdapter contactAdapter;
	String searchText;
	
	TComposeMessageView messageInputBox;
	private TComposeMessageViewEx messageInputBoxEx;
	
	/**
	 * Must be true for shouldShowSuggestions to return true.
	 */
	boolean suggestionsEnabled;
	private BaseDialog loadingDialog;
	
	/**
	 * Brings the inherited recipients list and the compose view in line with the chips in
	 * recipientsInput. The new address list replaces the old one, and composeLocked, derived from
	 * the address types, is passed to the compose view as its e-mail flag.
	 */
	void onRecipientsChanged() 
	{
		messageInputBox.setRecipientCount(recipientsInput.recipients.size());
		TApplication.getInstance().getHandler().post(new RecipientCountUpdateTask(this));
		
		ArrayList list = recipientsInput.getRecipientAddresses();
		if (recipients != null) { recipients.clear(); }
		recipients = list;
		
		TComposeMessageView composeView = getComposeView();
		if (composeView != null) 
		{
			if (!TextValidator.isEmpty(recipients)) 
			{
				composeView.setRecipientCount(recipients.size());
				// hasEmail ends true only if some address has type 1. The loop stops at the first
				// such address, so MessageActions.isRecipientValid runs only on the addresses before it.
				for (String address : (ArrayList<String>) recipients) 
				{
					// type 1 marks an e-mail address
					if (CarrierUtil.getAddressType(address) == 1) 
					{
						composeLocked = true;
						break;
					}
					MessageActions.isRecipientValid(address);
					composeLocked = false;
				}
			} 
			else 
			{
				composeLocked = false;
				composeView.setRecipientCount(0);
			}
			composeView.setHasEmail(composeLocked);
		}
	}
	
	void addSearchedContact(ContactsDataModel contactsDataModel) 
	{
		if (recipientsInput.recipients.size() >= DeviceLimits.getSizeLimit()) 
		{
			AppToast.showToast(R.string.new_message_over_recipient, Toast.LENGTH_SHORT);
		} 
		else if (InputValidator.isValidInput(contactsDataModel.getAddress()) && recipientsInput.addRecipientAndRefresh(contactsDataModel)) 
		{
			checkCheatWarning();
			TApplication.getInstance().getHandler().post(new ContactAddedTask(this));
		}
	}
	
	/**
	 * Chooses what fills the area below the recipients. With no recipients it clears the
	 * conversation. Otherwise it joins the addresses and either keeps the suggestions or resolves
	 * the thread and shows it.
	 */
	void loadConversationForRecipients() 
	{
		ArrayList list = recipientsInput.getRecipientAddresses();
		if (TextValidator.isEmpty(list)) 
		{
			// Suggestion, autocomplete and memo modes are left unchanged when the last recipient
			// is removed.
			if (currentMode == MODE_COMPOSE || currentMode == MODE_NONE) 
			{
				messagesFragment.setConversation((ConversationInfo) null);
				if (shouldShowSuggestions()) 
				{
					setMode(MODE_SUGGESTIONS);
				} 
				else 
				{
					setMode(MODE_NONE);
				}
			}
		} 
		else 
		{
			// addresses joined with ';'
			StringBuilder builder = new StringBuilder();
			for (String address : (ArrayList<String>) list) 
			{
				builder.append(";");
				builder.append(address);
			}
			// Each address was prefixed with ';', so dropping the first character turns
			// ";0101;0102" into "0101;0102".
			builder.replace(0, 1, "");
			
			if (shouldShowSuggestions()) 
			{
				setMode(MODE_SUGGESTIONS);
				messagesFragment.setConversation((ConversationInfo) null);
			} 
			else 
			{
				// Any negative result is treated as "no existing thread" by the checks that
				// follow.
				conversationId = ConversationCache.getInstance().resolveThreadId(builder.toString(), null, false, true);
				if (conversationId >= 0L) 
				{
					messagesFragment.isFirstPage = true;
					messagesFragment.setConversation(new ConversationInfo(conversationId, builder.toString()));
					if (isInputActive()) 
					{
						messagesFragment.moveToLastItem();
					}
					MessageNotificationManager.getInstance().setViewingThread(conversationId, builder.toString(), false);
				} 
				else 
				{
					messagesFragment.setConversation((ConversationInfo) null);
				}
				
				// The mode changes only from a compose state, so memo mode keeps its view. A
				// thread leads to compose mode with messages shown; no thread leads to MODE_NONE.
				if (isComposeState(currentMode)) 
				{
					if (conversationId >= 0L) 
					{
						setMode(MODE_COMPOSE);
					} 
					else 
					{
						setMode(MODE_NONE);
					}
				}
			}
		}
	}
	
	/**
	 * Redirects the caller's own intent to this activity only when both the user-agreement and the
	 * category-migration preferences are stored as true. Otherwise it returns false and leaves the
	 * intent unchanged. A null context or intent also returns false.
	 */
	public static boolean launchIfReady(Activity context, Intent intent) 
	{
		if (context == null || intent == null) { return false; }
		
		boolean isUserAgreement = AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false);
		boolean isMigrateCategory = AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false);
		
		if (isUserAgreement && isMigrateCategory) {
			intent.setClass(TApplication.getInstance(), NewMessageActivity.class);
			
			// With FLAG_ACTIVITY_NEW_TASK already set, adding FLAG_ACTIVITY_MULTIPLE_TASK makes
			// Android start a new task even if one for this activity already exists.
			if((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			}
			
			DefaultSmsHelper.startOrRequestDefault(context, intent);
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * True for the three send actions. It is also true for VIEW intents that carry sms_body, use
	 * an sms, mms, smsto or mmsto scheme in any letter case, or have a type containing the mms-sms
	 * directory type. For example, VIEW with data smsto:123 returns true, and VIEW with an http
	 * URI and no type returns false.
	 */
	public static boolean isShareIntent(Intent intent)
	{
		String action = intent.getAction();
		if (Intent.ACTION_SEND_MULTIPLE.equals(action) || Intent.ACTION_SEND.equals(action) || Intent.ACTION_SENDTO.equals(action)) { return true; }
		if (Intent.ACTION_VIEW.equals(action))
		{
			if (intent.hasExtra("sms_body")) { return true; }
			Uri uri = intent.getData();
			String scheme = (uri == null) ? "" : uri.getScheme();
			if ("sms".equalsIgnoreCase(scheme)) { return true; }
			if ("mms".equalsIgnoreCase(scheme)) { return true; }
			if ("smsto".equalsIgnoreCase(scheme)) { return true; }
			if ("mmsto".equalsIgnoreCase(scheme)) { return true; }
			String type = intent.getType();
			if (!TextValidator.isEmpty(type) && type.contains("vnd.android-dir/mms-sms")) { return true; }
		}
		return false;
	}
	
	/**
	 * Opens an empty compose screen. The -1 id and the null parts add no extras, and
	 * DELETE_MESSAGE_AFTER_INVOKE is false.
	 */
	public static void start(Activity context) 
	{
		launch(context, null, -1, false, null, null);
	}
	
	/**
	 * Prefills recipients from one string. handleIntentExtras later splits it on commas, so "a,b"
	 * becomes two recipients.
	 */
	public static void startWithRecipient(Activity context, String recipient) 
	{
		launch(context, recipient, -1, false, null, null);
	}
	
	/**
	 * Passes contact models under RECIPIENT_ADDRESS_LIST. handleIntentExtras reads them back and
	 * adds them through addContacts.
	 */
	public static void startWithRecipients(Activity context, ArrayList recipients) 
	{
		Intent myIntent = new Intent(TApplication.getInstance(), NewMessageActivity.class);

		if (-1L >= 0L) { myIntent.putExtra("MESSAGE_ID", -1L); }
		if (!TextValidator.isEmpty(recipients)) { myIntent.putExtra("RECIPIENT_ADDRESS_LIST", recipients); }
		if (!TextValidator.isBlank((CharSequence) null)) { myIntent.putExtra("MESSAGE_STRING", (String) null); }
		if (!TextValidator.isEmpty((List) null)) { myIntent.putExtra("ATTACHMENT_LIST", (Serializable) null); }
		
		myIntent.putExtra("DELETE_MESSAGE_AFTER_INVOKE", false);
		DefaultSmsHelper.startOrRequestDefault(context, myIntent);
	}
	
	/**
	 * Sets TRANSFER_BY_YORUM, which makes onResume raise the attachment cap from 10 to
	 * Integer.MAX_VALUE. A negative id adds no MESSAGE_ID.
	 */
	public static void startWithMessageId(Activity context, long messageId) 
	{
		Intent myIntent = new Intent(TApplication.getInstance(), NewMessageActivity.class);
		
		if (messageId >= 0L) { myIntent.putExtra("MESSAGE_ID", messageId); }
		
		myIntent.putExtra("TRANSFER_BY_YORUM", true);
		DefaultSmsHelper.startOrRequestDefault(context, myIntent);
	}
	
	/**
	 * Reopens a stored message for a recipient with deleteAfterInvoke set, so handleIntentExtras
	 * deletes that message after applying its content.
	 */
	public static void startWithAddress(Activity context, String recipient, long messageId) {
		launch(context, recipient, messageId, true, null, null);
	}
	
	/**
	 * A blank body or an empty attachment list is left out of the intent.
	 */
	public static void startWithMessageAndAttachments(Activity context, String body, ArrayList attachments) {
		launch(context, null, -1L, false, body, attachments);
	}
	
	/**
	 * Shared builder for the launchers. Each extra is put only when meaningful: an id of 0 or
	 * more, non-blank strings, a non-empty list. handleIntentExtras's hasExtra checks then skip
	 * the rest, while the delete flag is always put.
	 */
	private static void launch(Activity context, String recipient, long messageId, boolean deleteAfterInvoke, String body, ArrayList attachments) 
	{
		Intent myIntent = new Intent(TApplication.getInstance(), NewMessageActivity.class);
		if (messageId >= 0L) { myIntent.putExtra("MESSAGE_ID", messageId); }
		if (!TextValidator.isBlank(recipient)) { myIntent.putExtra("RECIPIENT_ADDRESS", recipient); }
		if (!TextValidator.isBlank(body)) { myIntent.putExtra("MESSAGE_STRING", body); }
		if (!TextValidator.isEmpty(attachments)) { myIntent.putExtra("ATTACHMENT_LIST", attachments); }
		
		myIntent.putExtra("DELETE_MESSAGE_AFTER_INVOKE", deleteAfterInvoke);
		DefaultSmsHelper.startOrRequestDefault(context, myIntent);
	}
	
	/**
	 * Returns true only when the app is not restricted, any half-typed recipient text commits, and
	 * the count is within DeviceLimits.getSizeLimit(). With a limit of 20, 20 recipients pass, and
	 * 21 fail without a toast.
	 */
	@Override
	public final boolean checkSendable() 
	{
		boolean sendable = false;
		
		if (OemConfig.isRestricted()) 
		{
			AppToast.showToast(R.string.new_message_warning_body, Toast.LENGTH_SHORT);
		} 
		else if (!recipientsInput.commitPendingText()) 
		{
			recipientsInput.focusInput();
		} 
		else if (recipientsInput.getRecipientAddresses().size() <= DeviceLimits.getSizeLimit()) 
		{
			sendable = true;
		}
		
		return sendable;
	}
	
	/**
	 * Reportable messages close the screen. Slideshows close it and open the conversation for the
	 * current recipients. Messages with a positive thread id are looked up on a worker thread
	 * unless getAppState returns 1; every other case closes the screen.
	 */
	@Override
	public final void onItem(ChatMessage chatMessage) 
	{
		super.onItem(chatMessage);
		
		if (chatMessage == null) { return; }
		if (chatMessage.isReportable()) 
		{
			// Avoids calling finish a second time while already finishing.
			if (isFinishing()) { return; }
			finish();
		}
		else
		{
			if (chatMessage.isSlideshow()) 
			{
				finish();
				ArrayList<String> numbers = recipientsInput.getRecipientAddresses();
				
				if (!TextValidator.isEmpty(numbers)) 
				{
					// Joins with ',' and passes ',' as the separator.
					// loadConversationForRecipients instead joins with ';' and passes null.
					String numberString = TextUtils.join(",", numbers);
					TMessagesActivity.launchConversation(this, 
							ConversationCache.getInstance().resolveThreadId(numberString, ",", false, true), 
							numberString, 1000, 3);
				}
				
				return;
			}
			
			long threadId = chatMessage.threadId;
			if (threadId > 0L) 
			{
				AppStateManager.getInstance();
				if (AppStateManager.getAppState() != 1) 
				{
					// Progress stays visible while MessageLookupTask runs, and this path returns
					// without calling finish here.
					super.showProgress("", false);
					new Thread(new MessageLookupTask(this, threadId, chatMessage)).start();
					return;
				}
			} 
			// Reached for a thread id of 0 or less, or when the app state is 1.
			finish();
		}
	}
	
	/**
	 * Returns true only when pending recipient text fails to commit, after giving the recipient
	 * field focus again. When the text commits it returns false.
	 */
	@Override
	public final boolean supportsSaveDraft() 
	{
		if (!recipientsInput.commitPendingText()) 
		{
			recipientsInput.focusInput();
			return true;
		}
		return false;
	}
	
	/**
	 * Same rule as supportsSaveDraft, applied to reservations.
	 */
	@Override
	public final boolean supportsReservation() 
	{
		if (!recipientsInput.commitPendingText()) 
		{
			recipientsInput.focusInput();
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the views and reuses or adds the messages fragment. It then wires the recipient
	 * listeners, starts the suggestion load and the spam checker, registers draftReceiver, resets
	 * the contact search and stores the launch intent for onResume.
	 */
	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_new_messsage);
		
		this.spamWarningView = findViewById(R.id.spam_warning_message);
		this.cheatWarningView = findViewById(R.id.the_cheat_warning_message);
		this.messagesFragmentContainer = findViewById(R.id.messages_fragment_container);
		
		// A placeholder conversation with thread -1 names the fragment tag, so the same tag is
		// found again after recreation.
		ConversationInfo conversationInfo = new ConversationInfo(-1L, "");
		messagesFragment = (TMessagesFragment) getSupportFragmentManager().findFragmentByTag(fragmentTagPrefix + conversationInfo.threadId);
		
		// On recreation the fragment manager already holds the fragment, so it is only flagged to
		// reload instead of being added a second time.
		if (this.messagesFragment == null) 
		{
			messagesFragment = TMessagesFragment.newInstanceForNewMessage(true, conversationInfo);
			FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
			beginTransaction.replace(R.id.messages_fragment_container, messagesFragment, fragmentTagPrefix + conversationInfo.threadId);
			// commitAllowingStateLoss lets the transaction proceed even if the activity state was
			// already saved.
			beginTransaction.commitAllowingStateLoss();
		}
		else 
		{
			messagesFragment.needsReload = true;
		}
		
		// These fragment settings apply on both paths, whether the fragment is new or reused.
		messagesFragment.selectedId = -1L;
		messagesFragment.showEmptyView = false;
		messagesFragment.headerEnabled = false;
		messagesFragment.allItemsSynced();
		messagesFragment.unusedFlag = true;
		
		recipientsInput = (NewMessageContactTextView) findViewById(R.id.recipients_input);
		recipientsInput.contactListener = new ComposeStateListener(this);
		recipientsInput.setOnTouchListener(new ComposeTouchListener(this));
		recipientsInput.setOnFocusChangeListener(new ComposeFocusListener(this));
		recipientsInput.keyListener = new RecipientKeyListener(this);
		recipientsInput.editor.addTextChangedListener(new RecipientTextWatcher(this));
		recipientsInput.changeListener = new ComposeCloseListener(this);
		
		contactList = (ListView) findViewById(R.id.list_contact);
		contactList.setOnScrollListener(new ScrollListener(this));
		contactList.setOnItemClickListener(new RecipientItemClickListener(this));
		
		contactAdapter = new NewMessageContactAdapter(this);
		contactList.setAdapter(contactAdapter);
		
		messageInputBox = (TComposeMessageView) findViewById(R.id.message_input_box);
		messageInputBoxEx = (TComposeMessageViewEx) findViewById(R.id.message_input_box_ex);
		
		bindComposeView(messageInputBox);
		
		suggestionFrame = findViewById(R.id.suggestion_contact_frame);
		((ImageButton) findViewById(R.id.suggestion_frame_off_btn)).setOnClickListener(new SuggestionOffClickListener(this));
		
		suggestionGrid = (GridView) findViewById(R.id.list_suggestion_contact);
		suggestionGrid.setOnItemClickListener(new ContactClickListener(this));
		
		// Suggestions load asynchronously. Until suggestionAdapter is set and has items,
		// shouldShowSuggestions returns false.
		new SuggestionLoader(this).executeSerialOrParallel(false, (Object[]) null);
		SpamChecker.getInstance().ensureStarted();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CHECK_DRAFT_MESSAGE");
		intentFilter.addAction("SPAM_SUSPICIOUS_NUMBER");
		
		if (draftReceiver == null) { draftReceiver = new NewMessageReceiver(this); }
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(draftReceiver, intentFilter);
		
		// A null keyword takes the blank-search path, which resets the contact adapter and picks
		// the starting mode.
		searchContacts((String) null);
		
		broadcastCheckDraft(3);
		// Extras are not read here but in onResume, after the default-SMS check has passed.
		pendingIntent = getIntent();
	}
	
	/**
	 * A new intent replaces any unhandled one, and the next onResume processes it.
	 */
	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		broadcastCheckDraft(3);
		pendingIntent = intent;
	}
	
	/**
	 * If this app is no longer the default SMS app, it opens the main activity and closes.
	 * Otherwise it registers the content receiver, consumes pendingIntent once, and refreshes the
	 * mode, the spam check and the chip selection.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		SpamChecker.getInstance().ensureStarted();
		
		if (!DefaultSmsHelper.isDefaultApp()) 
		{
			TMainActivity.start(this, "ACTION_SHOW_MSG_LIST", 1000);
			finish();
		}
		else
		{
			IntentFilter lbIntentFilter = new IntentFilter();
			lbIntentFilter.addAction("CONVERSATION_CHANGED");
			lbIntentFilter.addAction("OBSERVER_CONTACT_SEARCH_COMPLETE");
			lbIntentFilter.addAction("CONTACT_UPDATE");
			lbIntentFilter.addAction("BLOCK_NUMBER_CHANGE");
			lbIntentFilter.addAction("SPAM_SUSPICIOUS_NUMBER");
			
			if (this.resumeReceiver == null) { this.resumeReceiver = new ContentChangeReceiver(this); }
			LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(this.resumeReceiver, lbIntentFilter);
			
			Intent intent = this.pendingIntent;
			if (intent != null) 
			{
				if (intent != null) 
				{
					// TRANSFER_BY_YORUM removes the attachment cap; every other launch allows 10
					// attachments.
					if (intent.getBooleanExtra("TRANSFER_BY_YORUM", false)) 
					{
						setMaxAttachmentCount(Integer.MAX_VALUE);
					} 
					else 
					{
						setMaxAttachmentCount(10);
					}
					
					// Intents built by the static launchers carry no action and are read at once.
					// Any action marks an external share, which is parsed off the main thread
					// while progress shows until AttachmentCallback runs.
					if (TextValidator.isBlank(intent.getAction())) 
					{
						handleIntentExtras(intent);
						focusInitialInput();
					}
					else
					{
						super.showProgress("", false);
						ShareIntentParser.parseInBackground(intent, new AttachmentCallback(this));
					}
				}
				
				// Cleared so that a later onResume, for example after returning from the contact
				// picker, does not apply the same extras again.
				pendingIntent = null;
			}
			
			if (shouldShowSuggestions()) { setMode(MODE_SUGGESTIONS); }
			
			checkRecipientsForSpam();
			recipientsInput.refreshSelection();
		}
	}
	
	/**
	 * Unregisters only resumeReceiver; draftReceiver stays registered until onDestroy. The loading
	 * dialog is dismissed and the keyboard is hidden for both inputs.
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(resumeReceiver);
		
		if (loadingDialog != null) 
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		if (messageInputBox != null) 
		{
			AppUtils.hideSoftInputWithResult(recipientsInput.editor);
			messageInputBox.hideKeyboardDelayed();
		}
	}
	
	/**
	 * Stops the shared SpamChecker. Its queued messages with what 1 are dropped, its thread is
	 * quit and interrupted, and both references are nulled. checkRecipientsForSpam skips posting
	 * while either reference is null.
	 */
	@Override
	public void onDestroy() 
	{
		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(draftReceiver);
		SpamChecker instance = SpamChecker.getInstance();
		
		if (instance.handler != null) 
		{
			instance.handler.removeMessages(1);
			instance.handler = null;
		}
		
		if (instance.thread != null) 
		{
			instance.thread.quit();
			instance.thread.interrupt();
			instance.thread = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * After any result, focus returns to whichever message box had it; otherwise the keyboard is
	 * shown for the recipient field.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		switch (requestCode) 
		{
			case REQUEST_CONTACTS_SELECT:
				// A cancelled contact picker adds nothing.
				if (resultCode == Activity.RESULT_OK) 
				{
					addContacts(intent.getParcelableArrayListExtra("resultlist"));
				}
				break;
				
			default:
				super.onActivityResult(requestCode, resultCode, intent);
				break;
		}
		
		if (messageInputBox.hasFocus()) 
		{
			messageInputBox.focusInput();
		} 
		else if (messageInputBoxEx.hasFocus()) 
		{
			messageInputBoxEx.focusInputBox();
		} 
		else 
		{
			AppUtils.showSoftInputDelayed(recipientsInput.editor);
		}
	}
	
	/**
	 * Adds the send-to-me and add-contact items to the header; setMemoMode later toggles their
	 * state.
	 */
	@Override
	public final void initHeader(ViewGroup viewGroup) 
	{
		super.initHeader(viewGroup);
		
		if (headerBar != null) 
		{
			headerBar.setTitle(getString(R.string.new_message_title));
			headerBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SEND_ME, false);
			headerBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CONTACT, false);
		}
	}
	
	/**
	 * Back runs onBackPressed. Add-contact commits pending text and opens the picker with the
	 * current recipients. Send-to-me toggles memo mode and logs a stat event.
	 */
	@Override
	public final void onActionBarItemClick(ActionBarItemStyle actionBarItemStyle)
	{
		if (actionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK)
		{
			onBackPressed();
		}
		else if (actionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CONTACT) 
		{
			if (!recipientsInput.commitPendingText()) 
			{
				recipientsInput.focusInput();
			} 
			else 
			{
				// At the limit a toast is shown and the picker is not opened.
				boolean atRecipientLimit = recipientsInput.recipients.size() >= DeviceLimits.getSizeLimit();
				if (atRecipientLimit) { AppToast.showToast(R.string.new_message_over_recipient, Toast.LENGTH_SHORT); }
				
				if (!atRecipientLimit) 
				{
					AppUtils.hideSoftInputWithResult(recipientsInput.editor);
					TContactsSelectActivity.start(this, new ArrayList(recipientsInput.recipients.values()));
				}
			}
		} 
		else if (actionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SEND_ME) 
		{
			// Acts as a toggle: memo mode returns to suggestions, and any other mode enters memo.
			if (currentMode == MODE_MEMO) 
			{
				setMode(MODE_SUGGESTIONS);
			} 
			else 
			{
				setMode(MODE_MEMO);
			}
			StatReporter.getInstance().addEvent("wr.tm", "wr.ws");
		}
	}
	
	/**
	 * True while the message box holds the focus.
	 */
	final boolean isInputActive() 
	{
		return messageInputBox != null && messageInputBox.hasFocus();
	}
	
	/**
	 * With recipients present, the message box takes focus and a pre-draw listener is attached to
	 * the recipient field. With none, the recipient field takes focus so the user can type.
	 */
	final void focusInitialInput() 
	{
		if (recipientsInput.recipients.size() > 0) 
		{
			messageInputBox.focusInput();
			recipientsInput.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
		} 
		else 
		{
			recipientsInput.focusInput();
		}
	}
	
	/**
	 * Applies launch extras in a fixed order: body text, then the stored message by id (optionally
	 * deleted), then comma-separated addresses, then the contact list, then attachment URIs.
	 */
	private void handleIntentExtras(Intent intent) 
	{
		if (intent != null) 
		{
			if (intent.hasExtra("MESSAGE_STRING")) 
			{
				String stringExtra = intent.getStringExtra("MESSAGE_STRING");
				if (!TextValidator.isEmpty((CharSequence) stringExtra)) 
				{
					TComposeMessageView composeView = getComposeView();
					if (composeView != null) 
					{
						composeView.appendText(stringExtra);
					}
				}
			}
			
			if (intent.hasExtra("MESSAGE_ID")) 
			{
				long longExtra = intent.getLongExtra("MESSAGE_ID", -1L);
				boolean booleanExtra = intent.getBooleanExtra("DELETE_MESSAGE_AFTER_INVOKE", false);
				
				// Only positive ids load a stored message, so 0 and the -1 default are skipped.
				if (longExtra > 0L) 
				{
					try 
					{
						ChatMessage message = MessageDao.getMessageById(longExtra);
						MmsPartHelper.loadMessageContent(message);
						
						if (message != null) 
						{
							applyTempMessage(message);
						}
						
						// Deletion happens only after the message was applied to the compose view,
						// so its content survives in the message being edited.
						if (booleanExtra) 
						{
							ArrayList arrayList = new ArrayList();
							arrayList.add(message);
							MessageDeleter.deleteMessages(arrayList, true);
						}
					} catch (Exception e) {}
				}
			}
			
			if (intent.hasExtra("RECIPIENT_ADDRESS")) 
			{
				String recipientAddress = intent.getStringExtra("RECIPIENT_ADDRESS");
				if (!TextValidator.isBlank(recipientAddress)) 
				{
					ArrayList addresses = new ArrayList();
					// Splits on commas without trimming, so "010,011" gives two addresses.
					// addRecipients stops adding once the limit is reached.
					Collections.addAll(addresses, recipientAddress.split(","));
					addRecipients(addresses);
				}
			}
			
			if (intent.hasExtra("RECIPIENT_ADDRESS_LIST")) 
			{
				ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("RECIPIENT_ADDRESS_LIST");
				if (!TextValidator.isEmpty(parcelableArrayListExtra)) 
				{
					addContacts(parcelableArrayListExtra);
				}
			}
			
			if (intent.hasExtra("ATTACHMENT_LIST")) 
			{
				ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("ATTACHMENT_LIST");
				if (!TextValidator.isEmpty(stringArrayListExtra)) 
				{
					// Each string is parsed as a URI and attached in list order.
					for (String anAttachmentList : stringArrayListExtra) 
					{
						addAttachmentFromUri(Uri.parse(anAttachmentList));
					}
				}
			}
		}
	}
	
	/**
	 * The limit is checked before each address, so nothing more is added once the count reaches
	 * DeviceLimits.getSizeLimit(). At that point one toast appears and the remaining addresses are
	 * dropped. The cheat check and RecipientRefreshTask run in every case.
	 */
	void addRecipients(ArrayList addressList) 
	{
		Iterator iterator = addressList.iterator();
		
		while (true) { if (!iterator.hasNext()) { break; }
			String address = (String) iterator.next();
			if (recipientsInput.recipients.size() >= DeviceLimits.getSizeLimit()) 
			{
				AppToast.showToast(R.string.new_message_over_recipient, Toast.LENGTH_SHORT);
				break;
			}
			recipientsInput.addRecipients(address);
		}
		
		checkCheatWarning();
		TApplication.getInstance().getHandler().post(new RecipientRefreshTask(this));
	}
	
	/**
	 * Follows the same limit rule as addRecipients but shows no toast. A contact whose address
	 * fails InputValidator is skipped. Afterwards the layout is refreshed, the cheat check runs, a
	 * retry refresh task is posted and the block check is queued.
	 */
	private void addContacts(ArrayList contacts) {
		Iterator it = contacts.iterator();
		
		while (true) { if (!it.hasNext()) { break; }
			ContactsDataModel contactsDataModel = (ContactsDataModel) it.next();
			if (recipientsInput.recipients.size() >= DeviceLimits.getSizeLimit()) 
			{
				break;
			}
			if (InputValidator.isValidInput(contactsDataModel.getAddress())) 
			{
				recipientsInput.addRecipient(contactsDataModel);
			}
		}
		
		recipientsInput.requestLayoutUpdate(true);
		checkCheatWarning();
		TApplication.getInstance().getHandler().post(new RecipientRefreshRetryTask(this));
		notifyViewChanged();
	}
	
	/**
	 * Can only show the cheat warning, never hide it; checkRecipientsForSpam is what hides it
	 * first. A RecipientsUpdateTask starts on a new thread on every call, even when there are no
	 * unknown recipients.
	 */
	final void checkCheatWarning() {
		ArrayList unknownRecipients = getUnknownRecipients();
		if (!TextValidator.isEmpty(unknownRecipients) && SpamChecker.getInstance().containsSpam(unknownRecipients)) {
			cheatWarningView.setVisibility(View.VISIBLE);
		}
		new Thread(new RecipientsUpdateTask(NewMessageActivity.this)).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean handled = true;
		// The volume keys change the text size here and are consumed instead of changing the
		// volume.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			TextSizeManager.getInstance().increaseTextSize();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			TextSizeManager.getInstance().decreaseTextSize();
		} else {
			handled = super.onKeyDown(keyCode, keyEvent);
		}
		return handled;
	}
	
	/**
	 * A blank keyword clears the adapter when contacts exist and returns to suggestions or compose
	 * mode. A non-blank keyword runs the cached search. If the cache is not loaded, an empty
	 * result is broadcast so listeners still receive OBSERVER_CONTACT_SEARCH_COMPLETE.
	 */
	void searchContacts(String keyword) 
	{
		searchText = keyword;
		if (TextValidator.isBlank(keyword)) 
		{
			if (!TextValidator.isEmpty(ContactsCache.getInstance().getContactList())) 
			{
				contactAdapter.searchQuery = null;
				contactAdapter.setItems(null);
			}
			
			if (shouldShowSuggestions()) 
			{
				setMode(MODE_SUGGESTIONS);
			}
			else if (isComposeState(currentMode)) 
			{
				setMode(MODE_COMPOSE);
			}
		}
		else 
		{
			ContactsCache contactsCache = ContactsCache.getInstance();
			String query = searchText;
			if (contactsCache.loaded) 
			{
				// debounce the search by 200 ms
				contactsCache.mainHandler.removeCallbacks(contactsCache.observer);
				// Each call removes the pending search before posting a new one, so typing "a"
				// then "b" within 200 ms searches only "ab".
				contactsCache.observer.setParams(query, contactsCache.contacts, true);
				contactsCache.mainHandler.postDelayed(contactsCache.observer, 200L);
			} 
			else 
			{
				Intent intent = new Intent("OBSERVER_CONTACT_SEARCH_COMPLETE");
				// The empty "Contacts" list reaches resumeReceiver, which onResume registers for
				// this action, just as a real search result would.
				intent.putParcelableArrayListExtra("Contacts", new ArrayList<>());
				LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
			}
		}
	}

	/**
	 * Back unwinds in layers. The expanded input box closes first and copies its text into the
	 * normal box. Next the attach grid closes. Last, if saveDraft returns false, the contact
	 * list's adapter is detached and the activity closes.
	 */
	@Override
	public void onBackPressed() 
	{
		if (messageInputBoxEx != null && messageInputBoxEx.getVisibility() == View.VISIBLE) 
		{
			messageInputBoxEx.setVisibility(View.GONE);
			if (messageInputBox.getVisibility() == View.GONE) 
			{
				messageInputBox.setVisibility(View.VISIBLE);
			}
			messageInputBox.resetInputFocus();
			messageInputBox.setInputMessage(messageInputBoxEx.getInputMessage());
		} 
		else 
		{
			if (messageInputBox.isAttachGridShowing()) 
			{
				messageInputBox.hideAttachGrid();
			} 
			else if (!saveDraft()) 
			{
				if (contactList.getAdapter() != null) 
				{
					contactList.setAdapter(null);
				}
				finish();
			}
		}
	}
	
	/**
	 * FocusComposeTask is posted to the app handler, so it runs on a later pass of the main loop,
	 * after finish has returned.
	 */
	@Override
	public void finish() 
	{
		super.finish();
		TApplication.getInstance().getHandler().post(new FocusComposeTask(this));
	}

	// recipient addresses that are not saved contacts
	final ArrayList getUnknownRecipients() 
	{
		ArrayList arrayList = new ArrayList();
		Iterator it = recipientsInput.getRecipientAddresses().iterator();
		
		while (true) 
		{
			if (!it.hasNext()) 
			{
				return arrayList;
			}
			
			String address = (String) it.next();
			if (ContactsCache.getInstance().getContactId(address) <= 0L && !TextValidator.isBlank(address)) 
			{
				arrayList.add(TextValidator.removeSeparators(address));
			}
		}
	}
	
	/**
	 * Runs only while not paused. It hides the cheat warning and redraws the chips. If there are
	 * unknown recipients, it queues a lookup to the SpamChecker thread and shows the warning again
	 * when containsSpam matches.
	 */
	final void checkRecipientsForSpam() 
	{
		if (!isPaused) 
		{
			cheatWarningView.setVisibility(View.GONE);
			recipientsInput.refreshBubbles();
			ArrayList unknownRecipients = getUnknownRecipients();
			
			if (!TextValidator.isEmpty(unknownRecipients)) {
				SpamChecker instance = SpamChecker.getInstance();
				RecipientSelectionListener recipientSelectionListener = new RecipientSelectionListener(NewMessageActivity.this);
				
				if (!(instance.handler == null || instance.thread == null)) { 
					ArrayList arrayList = new ArrayList(); Iterator it = unknownRecipients.iterator();
					while (true) { if (!it.hasNext()) { break; }
						String address = (String) it.next();
						// A trailing '#' is dropped before the lookup, so "1234#" is queried as
						// "1234".
						if (address.endsWith("#")) { arrayList.add(address.substring(0, address.length() - 1)); }
						else { arrayList.add(address); }
					}
					
					Message message = new Message();
					message.what = 1;
					message.obj = new LoadResult(instance, arrayList, recipientSelectionListener);
					
					// When a lookup is already queued, it is replaced by this one with a 1000 ms
					// delay, so rapid changes collapse into one query. Otherwise the lookup is
					// sent at once.
					if (instance.handler.hasMessages(1)) 
					{
						instance.handler.removeMessages(1);
						instance.handler.sendMessageDelayed(message, 1000L);
					} else {
						instance.handler.sendMessage(message);
					}
				}
				
				// Checks the same unknown list immediately, without waiting for the queued lookup.
				if (SpamChecker.getInstance().containsSpam(unknownRecipients)) {
					cheatWarningView.setVisibility(View.VISIBLE);
				}
			}
			
			notifyViewChanged();
		}
	}
	
	/**
	 * Posts BlockSpamCheckTask to the app handler instead of running it inline.
	 */
	final void notifyViewChanged() 
	{
		TApplication.getInstance().getHandler().post(new BlockSpamCheckTask(this));
	}
	
	/**
	 * Stores the new mode, updates the recipients when entering or leaving memo mode, and then
	 * sets the visibility of the contact list, the suggestion frame and the messages container.
	 * From a compose state, the target mode decides which views show. From memo mode, only a
	 * switch to modes 0 to 3 restores the normal layout.
	 */
	final void setMode(int mode) {
		boolean memoModeChanged = true;
		int previousMode = currentMode;
		currentMode = mode;
		
		// entering memo mode puts the own number as the only recipient
		if (previousMode != MODE_MEMO || currentMode == MODE_MEMO) {
			if (previousMode == MODE_MEMO || currentMode != MODE_MEMO) {
				memoModeChanged = false;
			} else {
				recipientsInput.clearRecipients();
				recipientsInput.addRecipients(TextValidator.removeSeparators(NetworkHelper.getPhoneNumber()));
			}
		} else {
			recipientsInput.clearRecipients();
		}
		
		// The switch is on the target mode. Cases that return skip the final hiding of the
		// suggestion frame and messages container; only MODE_NONE and MODE_AUTOCOMPLETE fall
		// through to it.
		if (isComposeState(previousMode)) {
			switch (currentMode) {
				case MODE_NONE:
					contactList.setVisibility(View.GONE);
					break;
				case MODE_SUGGESTIONS:
					contactList.setVisibility(View.GONE);
					// The frame fades in only when the preference is on and the grid has items; an
					// empty grid keeps it hidden.
					if (!AppPreferences.getInstance().getBoolean("preference_key_show_suggestion_contact", true) || suggestionGrid.getCount() <= 0) {
						suggestionFrame.setVisibility(View.GONE);
					} else {
						fadeIn(suggestionFrame, false);
					}
					messagesFragmentContainer.setVisibility(View.GONE);
					return;
				case MODE_AUTOCOMPLETE:
					fadeIn(contactList, false);
					break;
				case MODE_COMPOSE:
					contactList.setVisibility(View.GONE);
					suggestionFrame.setVisibility(View.GONE);
					if (conversationId >= 0) {
						// Without force, the fade runs only when the container is not already
						// visible, so repeated compose updates do not restart the animation.
						if (messagesFragmentContainer.getVisibility() != View.VISIBLE) {
							fadeIn(messagesFragmentContainer, true);
						}
						return;
					} else {
						messagesFragmentContainer.setVisibility(View.GONE);
						return;
					}
				case MODE_MEMO:
					setMemoMode(true);
					return;
				default:
					return;
			}
			suggestionFrame.setVisibility(View.GONE);
			messagesFragmentContainer.setVisibility(View.GONE);
		} else if (!memoModeChanged) {
		} else {
			if (currentMode == MODE_NONE || currentMode == MODE_SUGGESTIONS || currentMode == MODE_AUTOCOMPLETE || currentMode == MODE_COMPOSE) {
				setMemoMode(false);
				contactList.setVisibility(View.GONE);
				if (!AppPreferences.getInstance().getBoolean("preference_key_show_suggestion_contact", true) || suggestionGrid.getCount() <= 0) {
					suggestionFrame.setVisibility(View.GONE);
				} else {
					fadeIn(suggestionFrame, false);
				}
				messagesFragmentContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Entering memo hides the recipient field, the add-contact item and the cheat warning, selects
	 * send-to-me, shows the messages container and focuses the message box. Leaving memo reverses
	 * the header, shows and focuses the recipient field, and hides all three content areas.
	 */
	private void setMemoMode(boolean memo) {
		if (memo) {
			headerBar.setTitle(getString(R.string.my_memo));
			headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CONTACT, View.GONE);
			headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SEND_ME, true);
			recipientsInput.setVisibility(View.GONE);
			cheatWarningView.setVisibility(View.GONE);
			notifyViewChanged();
			contactList.setVisibility(View.GONE);
			suggestionFrame.setVisibility(View.GONE);
			fadeIn(messagesFragmentContainer, true);
			messageInputBox.focusInput();
			return;
		}
		headerBar.setTitle(getString(R.string.new_message_title));
		headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CONTACT, View.VISIBLE);
		headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SEND_ME, false);
		recipientsInput.setVisibility(View.VISIBLE);
		recipientsInput.requestFocus();
		contactList.setVisibility(View.GONE);
		suggestionFrame.setVisibility(View.GONE);
		messagesFragmentContainer.setVisibility(View.GONE);
	}
	
	/**
	 * True only when all of these hold: the preference is on, the grid and adapter exist with
	 * items, the recipient field is visible, suggestionsEnabled is set, and there are no
	 * recipients and no typed text. Typing one character hides the suggestions, and memo mode,
	 * which hides the recipient field, never shows them.
	 */
	final boolean shouldShowSuggestions() {
		boolean show = false;
		if (AppPreferences.getInstance().getBoolean("preference_key_show_suggestion_contact", true)) {
			if (!(suggestionGrid == null || suggestionAdapter == null || suggestionAdapter.getCount() <= 0 || recipientsInput.getVisibility() != View.VISIBLE)) {
				if (suggestionsEnabled) {
					Collection values = recipientsInput.recipients.values();
					if (values == null || values.isEmpty()) {
						if (TextValidator.isEmpty((CharSequence) recipientsInput.getEnteredText())) {
							show = true;
						}
					}
				}
			}
		}
		return show;
	}
	
	/**
	 * Fades from 0.3 to full alpha over 500 ms. Without force it does nothing for a view that is
	 * already visible; with force it restarts the animation.
	 */
	private static void fadeIn(View view, boolean force) {
		if (view != null && (force || view.getVisibility() != View.VISIBLE)) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
			alphaAnimation.setDuration(500L);
			view.setVisibility(View.VISIBLE);
			view.clearAnimation();
			view.startAnimation(alphaAnimation);
		}
	}
	
	/**
	 * True for modes 0 to 3; false for MODE_MEMO and for any other value.
	 */
	static boolean isComposeState(int i) 
	{
		if (i == MODE_NONE || i == MODE_SUGGESTIONS || i == MODE_AUTOCOMPLETE || i == MODE_COMPOSE) { return true; }
		return false;
	}
}
