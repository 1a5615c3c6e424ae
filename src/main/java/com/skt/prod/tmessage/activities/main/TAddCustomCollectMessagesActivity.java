/*
 * Lets the user create a message collection filter (mode 0) or change a stored one (mode 1),
 * chosen by id in the launch intent. All edits go to editingFilter, while originalFilter and
 * originalContacts keep the loaded state so onBackPressed can ask before discarding changes.
 * Message type options (group 1) and conversation type options (group 2) are wrapping rows of
 * buttons, mapped to the filter's include flags by isOptionChecked and setOptionChecked.
 * Conversation option 3 stands for a custom contact list in selectedContacts, filled from storage
 * or from contact pickers. The action bar validates input and starts saving or deleting.
 */
package com.skt.prod.tmessage.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.contacts.TContactsSelectActivity;
import com.skt.prod.tmessage.activities.settings.category.TCategoryContactAddActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.cache2.CollectMessageCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.database.dao.CustomFilterDao;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.model.MessageFilterDataModel;
import com.skt.prod.tmessage.model.IndexedText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class TAddCustomCollectMessagesActivity extends BaseActivity {

	/**
	 * One button per entry of the message type string array; button i shows group 1 option i.
	 */
	private TextView[] messageTypeViews;
	/**
	 * One button per conversation type entry; index 3 is the custom contact option, which
	 * onOptionClicked and onActivityResult address directly, so the array needs at least four
	 * entries.
	 */
	TextView[] conversationTypeViews;
	/**
	 * Reallocated by renderKeywordChips with room for three chips, the keyword count at which
	 * removeKeyword keeps the add button disabled.
	 */
	private TextView[] keywordViews;

	EditText filterNameEdit;
	ImageView nameClearButton;

	EditText keywordEdit;
	TextView keywordCountText;
	TextView addKeywordButton;
	RelativeLayout keywordContainer;

	CheckBox messageTypeMemoCheckBox;
	CheckBox conversationTypeCheckBox;

	private RelativeLayout messageTypeContainer;
	private RelativeLayout conversationTypeContainer;
	private EllipsisTextView subTitleView;

	/**
	 * 0 adds a new filter and 1 edits the stored filter filterId; it is -1 until onCreate reads
	 * the intent, and a negative value there ends the activity.
	 */
	int settingMode = -1;
	/**
	 * Id of the filter being edited, or -1 for a new filter; the duplicate-name check treats a
	 * negative id as owning no stored name.
	 */
	int filterId = -1;
	private static String emptyText = "";
	/**
	 * Contacts behind the custom conversation option; additions from the contact picker stop once
	 * it holds 1000.
	 */
	final ArrayList selectedContacts;
	/**
	 * Both dialogs are created lazily and kept, so while a field is non-null a second tap does not
	 * open another dialog.
	 */
	BaseDialog deleteDialog;
	BaseDialog confirmDialog;

	public TAddCustomCollectMessagesActivity() {
		filterId = -1;
		selectedContacts = new ArrayList();
		deleteDialog = null;
		confirmDialog = null;
		editingFilter = new MessageFilterDataModel();
		originalFilter = null;
		originalContacts = new ArrayList();
		settingMode = -1;
	}

	/**
	 * Turns conversation option index off in the filter model only; the button's selected state is
	 * left unchanged.
	 */
	static void clearConversationOption(TAddCustomCollectMessagesActivity activity, int index) {
		activity.setOptionChecked(2, index, false);
	}

	/**
	 * Handles a tap on an option button of group gubun. Tapping conversation option 3 does not
	 * toggle its flag: it opens the category contact editor when contacts are already chosen, or
	 * the contact picker with a 1000 limit otherwise. Checking any other conversation option
	 * empties the custom contact list and turns option 3 off, so custom contacts and standard
	 * conversation types are never both on. Group 1 taps just set the flag.
	 */
	static void onOptionClicked(TAddCustomCollectMessagesActivity activity, int gubun, int index, boolean checked) {

		if (gubun == 2) {
			if (index == 3) {
				// the custom conversation type opens contact selection instead of toggling
				if (activity.selectedContacts.size() > 0) {
					TCategoryContactAddActivity.launch(activity, -1, "\uc81c\ubaa9\uc5c6\uc74c", activity.selectedContacts, 0);
				} else {
					TContactsSelectActivity.startWithOptions(activity, activity.selectedContacts, 10, false, 1000, false);
				}
			} else {
				activity.setOptionChecked(gubun, index, checked);
				if (checked) {
					activity.selectedContacts.clear();
					// Example: with the custom option on, checking option 0 sets includeContact,
					// empties selectedContacts, and turns includeCustom and button 3 off.
					if (activity.isOptionChecked(gubun, 3)) {
						activity.conversationTypeViews[3].setSelected(false);
						activity.setOptionChecked(gubun, 3, false);
					}
				}
			}
		} else {
			activity.setOptionChecked(gubun, index, checked);
		}
		// Runs for every tap, including the custom option tap that only opens another screen.
		activity.updateConversationSummary();
	}

	/**
	 * Keeps keywords unique: an equal keyword only shows a toast. Otherwise the chip area is
	 * emptied and rebuilt from the full list, because renderKeywordChips lays out every chip
	 * starting at the top-left corner.
	 */
	static void addKeyword(TAddCustomCollectMessagesActivity activity, String keyword) {

		if (activity.editingFilter.keywords.contains(keyword)) {
			AppToast.showToast(R.string.toast_msg_same_keyword_exist, Toast.LENGTH_SHORT);
		} else {
			activity.editingFilter.keywords.add(keyword);
			activity.keywordContainer.removeAllViews();
			activity.renderKeywordChips();
		}
	}

	/**
	 * Removes the keyword, rebuilds all chips, then recomputes the add button: it needs non-blank
	 * text in the keyword field and fewer than three keywords. Example: with three keywords and
	 * "a" typed, removing one leaves two, so the button becomes enabled.
	 */
	static void removeKeyword(TAddCustomCollectMessagesActivity activity, String keyword) {

		activity.editingFilter.keywords.remove(keyword);
		activity.keywordContainer.removeAllViews();
		activity.renderKeywordChips();
		activity.addKeywordButton.setEnabled(activity.keywordEdit.length() > 0 && activity.editingFilter.keywords.size() < 3
				&& !TextValidator.isBlank(activity.keywordEdit.getText().toString()));
	}

	/**
	 * This and the two similar helpers below each show the base activity's progress indicator with
	 * no message text.
	 */
	static void showSaveProgress(TAddCustomCollectMessagesActivity activity) {
		activity.showProgress((String) null);
	}

	/**
	 * Linear scan of the cached collect items for the first one whose index equals filterId;
	 * returns its list position, or -1 when none matches.
	 */
	static int findFilterPosition(TAddCustomCollectMessagesActivity activity) {

		ArrayList items = CollectMessageCache.getInstance().collectItems;
		for (int i = 0; i < items.size(); i++) {
			if (((IndexedText) items.get(i)).index == activity.filterId) {
				return i;
			}
		}
		return -1;
	}

	static void showDeleteProgress(TAddCustomCollectMessagesActivity activity) {
		activity.showProgress((String) null);
	}

	static void showLoadProgress(TAddCustomCollectMessagesActivity activity) {
		activity.showProgress((String) null);
	}

	/**
	 * Fills selectedContacts from the addresses stored under filterId. Each address is matched to
	 * a cached contact by address, the first contact seen for an address winning. An unmatched
	 * address gets a new model with a resolved sender name, and a null address is skipped. The
	 * result is also appended to originalContacts, so onBackPressed sees no change until the user
	 * edits the list. Neither list is cleared first.
	 */
	static void loadCustomContacts(TAddCustomCollectMessagesActivity activity) {

		// known contacts by address, first entry wins
		HashMap contactsByAddress = new HashMap();
		for (ContactsDataModel contact : (ArrayList<ContactsDataModel>) ContactsCache.getInstance().getContactList()) {
			if (!contactsByAddress.containsKey(contact.getAddress())) {
				contactsByAddress.put(contact.getAddress(), contact);
			}
		}
		ArrayList addresses = AddressInfoDao.getAddressesByCategory(activity.filterId);
		if (!TextValidator.isEmpty(addresses)) {
			for (String address : (ArrayList<String>) addresses) {
				if (address != null) {
					ContactsDataModel contact = (ContactsDataModel) contactsByAddress.get(address);
					if (contact != null) {
						activity.selectedContacts.add(contact);
						continue;
					}
					activity.selectedContacts.add(new ContactsDataModel(address, ContactNameResolver.resolveSenderName(address)));
				}
			}
			activity.originalContacts.addAll(activity.selectedContacts);
		}
	}

	/**
	 * Starts the editor for a result with request code 110; callers in this package pass mode 0
	 * with id -1 to add, and mode 1 with a stored id to edit.
	 */
	public static void launch(Activity activity, int settingMode, int filterId) {

		Intent i = new Intent(TApplication.getInstance(), TAddCustomCollectMessagesActivity.class);
		i.putExtra("custom_collect_message_setting_mode", settingMode);
		i.putExtra("custom_collect_message_filter_id", filterId);
		activity.startActivityForResult(i, 110);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		settingMode = intent.getIntExtra("custom_collect_message_setting_mode", -1);
		// A missing mode extra yields -1, which closes the screen before any view is set up.
		if (settingMode < 0) {
			finish();
			return;
		}
		filterId = intent.getIntExtra("custom_collect_message_filter_id", -1);

		setContentView(R.layout.activity_add_custom_collect_messages);

		filterNameEdit = (EditText) findViewById(R.id.edit_filter_name);
		filterNameEdit.addTextChangedListener(new CollectTextWatcher(this, filterNameEdit, getString(R.string.collect_message_text_max_length)));

		nameClearButton = (ImageView) findViewById(R.id.name_clear_btn);
		nameClearButton.setOnClickListener(new ClearTextClickListener(this));

		keywordEdit = (EditText) findViewById(R.id.edit_keyword_name);
		keywordCountText = (TextView) findViewById(R.id.keyword_byte);
		addKeywordButton = (TextView) findViewById(R.id.add_keyword_btn);

		addKeywordButton.setOnClickListener(new AddFilterClickListener(this));
		// The counter starts at 0 of 10 and the add button starts disabled; removeKeyword is one
		// place that recomputes its enabled state.
		keywordCountText.setText(String.format(getString(R.string.edit_text_count_format), new Object[] {
				Integer.valueOf(0), Integer.valueOf(10)
		}));
		addKeywordButton.setEnabled(false);
		keywordEdit.addTextChangedListener(new FilterTextWatcher(this,keywordEdit, getString(R.string.collect_message_text_max_length)));
		keywordContainer = (RelativeLayout) findViewById(R.id.keyword_container);
		messageTypeContainer = (RelativeLayout) findViewById(R.id.message_type_container);
		messageTypeMemoCheckBox = (CheckBox) findViewById(R.id.message_type_memo_check_box);
		conversationTypeCheckBox = (CheckBox) findViewById(R.id.conversation_type_check_box);
		conversationTypeContainer = (RelativeLayout) findViewById(R.id.conversation_type_container);
		subTitleView = (EllipsisTextView) findViewById(R.id.tv_conversation_filter_sub_title);
		if (settingMode == 1) {

			// Edit mode: an id with no stored filter ends the activity.
			originalFilter = CustomFilterDao.getById(filterId);
			if (originalFilter == null) {
				finish();
				currentPageName = "gl.fu.gu";
				return;
			}
			// Copied field by field so that edits change only editingFilter. Keywords are added
			// into editingFilter's own list rather than sharing the reference, so
			// originalFilter.keywords stays as loaded for the change check in onBackPressed.
			editingFilter.index = originalFilter.index;
			editingFilter.text = originalFilter.text;
			ArrayList originalKeywords = originalFilter.keywords;
			editingFilter.keywords.clear();
			editingFilter.keywords.addAll(originalKeywords);
			editingFilter.includeIncoming = originalFilter.includeIncoming;
			editingFilter.includeOutgoing = originalFilter.includeOutgoing;
			editingFilter.includeMemo = originalFilter.includeMemo;
			editingFilter.includeContact = originalFilter.includeContact;
			editingFilter.includeT114 = originalFilter.includeT114;
			editingFilter.includeUnknown = originalFilter.includeUnknown;
			editingFilter.includeCustom = originalFilter.includeCustom;

			actionBar.setTitle(editingFilter.text);
			filterNameEdit.setText(editingFilter.text);
			filterNameEdit.setSelection(filterNameEdit.length());
			messageTypeMemoCheckBox.setChecked(editingFilter.includeMemo);
			// The conversation check box starts checked unless hasNoConversationTypes reports that
			// no conversation type is set.
			conversationTypeCheckBox.setChecked(!editingFilter.hasNoConversationTypes());
			// Custom contacts are loaded through ReloadTask only when the stored filter uses the
			// custom option.
			if (editingFilter.includeCustom) {
				(new ReloadTask(this)).executeSerialOrParallel(false, null);
			}
		} else {
			// Add mode compares later edits against a freshly constructed model.
			originalFilter = new MessageFilterDataModel();
		}
		renderKeywordChips();
		String messageTypeStrings[] = TApplication.getInstance().getResources().getStringArray(R.array.collect_message_filter_message_type_array);
		messageTypeViews = new TextView[messageTypeStrings.length];
		// Flow layout: buttons go left to right within the screen width minus 16dp on each side,
		// wrapping to a row 29dp (the button height) plus 16dp lower when the next button would
		// overflow. Example at density 1 on a 360px screen: the available width is 328. Buttons of
		// width 100 are placed at x 0 and 118, and the third would end at 336, so it wraps to x 0,
		// y 45.
		int availableWidth = DisplayUtils.getScreenWidth() - AppUtils.dpToPx(16) * 2;
		int currentX = 0;
		int currentY = 0;
		for (int i = 0; i < messageTypeStrings.length; i++) {

			messageTypeViews[i] = createOptionButton(messageTypeStrings[i], 1, i);

			// Measuring with an unspecified spec gives the button's natural width before it is
			// placed.
			messageTypeViews[i].measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
			messageTypeViews[i].setSelected(isOptionChecked(1, i));

			int measuredWidth = messageTypeViews[i].getMeasuredWidth();
			if (availableWidth < currentX + measuredWidth) {
				currentX = 0;
				currentY += AppUtils.dpToPx(29) + AppUtils.dpToPx(16);
			}
			addViewAt(messageTypeContainer, messageTypeViews[i], currentX, currentY);
			currentX += measuredWidth + AppUtils.dpToPx(18);
		}

		messageTypeStrings = TApplication.getInstance().getResources().getStringArray(R.array.collect_message_filter_conversation_type_array);
		conversationTypeViews = new TextView[messageTypeStrings.length];
		availableWidth = DisplayUtils.getScreenWidth() - AppUtils.dpToPx(16) * 2;
		currentX = 0;
		currentY = 0;
		for (int i = 0; i < messageTypeStrings.length; i++) {

			conversationTypeViews[i] = createOptionButton(messageTypeStrings[i], 2, i);

			conversationTypeViews[i].measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
			conversationTypeViews[i].setSelected(isOptionChecked(2, i));

			int measuredWidth = conversationTypeViews[i].getMeasuredWidth();
			if (availableWidth < currentX + measuredWidth) {
				currentX = 0;
				// Conversation rows use an 18dp row gap instead of 16dp.
				currentY += AppUtils.dpToPx(29) + AppUtils.dpToPx(18);
			}
			addViewAt(conversationTypeContainer, conversationTypeViews[i], currentX, currentY);
			currentX += measuredWidth + AppUtils.dpToPx(18);
			// Conversation buttons are enabled only while the conversation check box is checked.
			conversationTypeViews[i].setEnabled(conversationTypeCheckBox.isChecked());
		}

		messageTypeMemoCheckBox.setOnClickListener(new ToggleCheckClickListener(this));
		conversationTypeCheckBox.setOnClickListener(new SelectAllClickListener(this));
		updateConversationSummary();
		currentPageName = "gl.fu.gu";
	}

	/**
	 * Add mode sets the add title here; edit mode gets a delete item instead, and its title comes
	 * from onCreate. Both modes get an OK item.
	 */
	@Override
	public final void setupActionBar(ViewGroup viewGroup) {

		super.setupActionBar(viewGroup);

		if (actionBar != null) {

			if (settingMode == 0) {
				actionBar.setTitle(TApplication.getInstance().getResources().getString(R.string.collect_message_add));
			} else {

				actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE);
			}

			actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK);
		}
	}

	@Override
	public final void onActionBarItemClick(ActionBarItemStyle actionBarItemStyle) {

		if (actionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK) {

			// Save checks run in order: a non-blank name, at least one keyword, then a name not
			// used by another stored filter; only when all pass does AddFilterTask run.
			if (TextValidator.isBlank(filterNameEdit.getText().toString())) {
				AppToast.showToast(R.string.category_setting_category_name_hint, Toast.LENGTH_SHORT);
				filterNameEdit.requestFocus();
				return;
			}

			boolean noKeywords = editingFilter.keywords.size() <= 0;
			if (!noKeywords) {

				String filterName = filterNameEdit.getText().toString();
				ArrayList arraylist = CustomFilterDao.getAll();
				boolean hasDuplicate = false;
				if (!TextValidator.isEmpty(arraylist)) {

					Iterator iterator = arraylist.iterator();
					do {
						if (!iterator.hasNext())
							break;
						IndexedText indexedtext = (IndexedText) iterator.next();
						// Only the entered name is trimmed before comparing. A match is a
						// duplicate for a new filter (filterId < 0) or when it belongs to a
						// different filter, so an edited filter may keep its own name. Example:
						// editing filter 5 named "Work" and saving "Work " matches index 5, which
						// is not a duplicate.
						if (filterName.trim().equals(indexedtext.text)) {
							if (filterId < 0) {
								hasDuplicate = true;
								break;
							}
							if (filterId != indexedtext.index) {
								hasDuplicate = true;
								break;
							}
						}
					} while (true);
				}
				if (hasDuplicate) {
					AppToast.showToast(R.string.toast_msg_same_tag_exist, Toast.LENGTH_SHORT);
				} else {
					(new AddFilterTask(this)).executeSerialOrParallel(false, null);
				}
			} else {
				AppToast.showToast(R.string.collect_message_filter_dialog_no_keyword_toast, Toast.LENGTH_SHORT);
				keywordEdit.requestFocus();
			}
		} else if (actionBarItemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE) {

			// The delete dialog is shown only when the field is null, so repeated delete taps do
			// not stack dialogs.
			if (deleteDialog == null) {
				deleteDialog = new BaseDialog(this, getString(R.string.delete), String.format(getString(R.string.category_setting_delete_category),
						new Object[] {
							editingFilter.text
						}));
				deleteDialog.setOkText(R.string.yes);
				deleteDialog.setCancelText(R.string.no);
				deleteDialog.listener = new DeleteClickListener(this);
				deleteDialog.setOnDismissListener(new CollectDialogDismissListener(this));
				deleteDialog.show();
			}
		} else {
			// Any other action bar item goes through the unsaved-changes check.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {

		// A change is found when originalFilter is null, or when the untrimmed name text, the
		// keyword list, any include flag or the contact list differs from the loaded state. With a
		// change, a yes/no confirm dialog is shown once; without one, the activity closes
		// normally.
		boolean flag = originalFilter == null || !originalFilter.text.equals(filterNameEdit.getText().toString()) || !originalFilter.keywords.equals(editingFilter.keywords)
				|| originalFilter.includeIncoming != editingFilter.includeIncoming
				|| originalFilter.includeOutgoing != editingFilter.includeOutgoing
				|| originalFilter.includeMemo != editingFilter.includeMemo || originalFilter.includeContact != editingFilter.includeContact
				|| originalFilter.includeT114 != editingFilter.includeT114 || originalFilter.includeUnknown != editingFilter.includeUnknown
				|| originalFilter.includeCustom != editingFilter.includeCustom || !originalContacts.equals(selectedContacts);
		if (flag) {

			if (confirmDialog == null) {
				confirmDialog = new BaseDialog(this, R.string.collect_message_filter_confirm_dialog_title, R.string.collect_message_filter_confirm_dialog_content);
				confirmDialog.setOkText(R.string.yes);
				confirmDialog.setCancelText(R.string.no);
				confirmDialog.listener = new FinishClickListener(this);
				confirmDialog.setOnDismissListener(new FilterDialogDismissListener(this));
				confirmDialog.show();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Lays out one chip per keyword with the same wrapping rule as the option rows, tagging each
	 * chip with its keyword text for TagClickListener. It only adds views, so callers other than
	 * onCreate empty keywordContainer first.
	 */
	final void renderKeywordChips() {

		keywordViews = new TextView[3];
		int availableWidth = DisplayUtils.getScreenWidth() - AppUtils.dpToPx(16) * 2;
		int currentX = 0;
		int currentY = 0;
		int count = editingFilter.keywords.size();
		for (int i = 0; i < count; i++) {

			String keywordText = (String) editingFilter.keywords.get(i);
			TextView textview = new TextView(this);
			textview.setText(keywordText);
			textview.setBackgroundResource(R.drawable.selector_collect_message_filter_type_btn);
			textview.setTextColor(TApplication.getInstance().getResources().getColorStateList(R.color.selector_color_gray6_blue3));
			// Right padding is smaller than left because the close drawable sits at the chip's
			// right side.
			textview.setPadding(AppUtils.dpToPx(16), 0, AppUtils.dpToPx(11), 0);
			textview.setCompoundDrawablesWithIntrinsicBounds(null, null, TApplication.getInstance().getResources().getDrawable(R.drawable.selector_msg_btn_setting_close_s),
					null);
			textview.setCompoundDrawablePadding(AppUtils.dpToPx(7));
			textview.setTag(keywordText);
			textview.setOnClickListener(new TagClickListener(this));
			textview.setClickable(true);
			textview.setGravity(Gravity.CENTER);
			textview.setSingleLine();
			// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text size is 15dp.
			textview.setTextSize(1, 15F);
			keywordViews[i] = textview;
			keywordViews[i].measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
			int measuredWidth = keywordViews[i].getMeasuredWidth();
			if (availableWidth < currentX + measuredWidth) {
				currentX = 0;
				currentY += AppUtils.dpToPx(29) + AppUtils.dpToPx(16);
			}
			addViewAt(keywordContainer, keywordViews[i], currentX, currentY);
			currentX += measuredWidth + AppUtils.dpToPx(18);
		}
	}

	/**
	 * Places a view by its left and top margins inside the container; width is wrap-content (-2)
	 * and height is fixed at 29dp, the row height that the wrapping step assumes.
	 */
	private static void addViewAt(ViewGroup viewGroup, View view, int curX, int curY) {

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-2, AppUtils.dpToPx(29));
		layoutparams.leftMargin = curX;
		layoutparams.topMargin = curY;
		viewGroup.addView(view, layoutparams);
	}

	/**
	 * Builds one option button; gubun and the third argument, which callers pass as the option
	 * index, are handed to its ToggleSelectClickListener.
	 */
	private TextView createOptionButton(String text, int gubun, int gapPx) {

		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setBackgroundResource(R.drawable.selector_collect_message_filter_type_btn);
		textView.setTextColor(TApplication.getInstance().getResources().getColorStateList(R.color.selector_color_gray6_blue3));
		textView.setPadding(AppUtils.dpToPx(16), 0, AppUtils.dpToPx(16), 0);
		textView.setClickable(true);

		textView.setGravity(Gravity.CENTER);

		textView.setOnClickListener(new ToggleSelectClickListener(this, gubun, gapPx));

		textView.setSingleLine();
		textView.setTextSize(1, 15F);
		return textView;
	}

	/**
	 * Group 1 index 0 and 1 map to incoming and outgoing. Group 2 index 0 to 3 map to contact,
	 * T114, unknown and custom. Every other pair returns false; memo has its own check box.
	 */
	final boolean isOptionChecked(int gubunN, int index) {

		if (gubunN == 1) {

			switch (index) {
				case 0:
					return editingFilter.includeIncoming;
				case 1:
					return editingFilter.includeOutgoing;
				default:
					break;
			}
		} else if (gubunN == 2) {

			switch (index) {
				case 0:
					return editingFilter.includeContact;
				case 1:
					return editingFilter.includeT114;
				case 2:
					return editingFilter.includeUnknown;
				case 3:
					return editingFilter.includeCustom;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * Write counterpart of isOptionChecked; pairs outside the same mapping are ignored.
	 */
	private void setOptionChecked(int gubun, int index, boolean checked) {

		if (gubun == 1) {

			switch (index) {
				case 0:
					editingFilter.includeIncoming = checked;
					break;
				case 1:
					editingFilter.includeOutgoing = checked;
					break;
				default:
					break;
			}
		} else if (gubun == 2) {

			switch (index) {
				case 0:
					editingFilter.includeContact = checked;
					break;
				case 1:
					editingFilter.includeT114 = checked;
					break;
				case 2:
					editingFilter.includeUnknown = checked;
					break;
				case 3:
					editingFilter.includeCustom = checked;
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent intent) {

		super.onActivityResult(reqCode, resultCode, intent);
		switch (reqCode) {
			case 0:
				// The returned list replaces the selection, even when it
				// is empty.
				if (resultCode == Activity.RESULT_OK) {
					ArrayList results = intent.getParcelableArrayListExtra("category_contact_list");
					ArrayList tmpList = new ArrayList();
					ArrayList arraylist = (ArrayList) results.clone();
					ContactsDataModel contactsdatamodel;
					for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); tmpList.add(contactsdatamodel))
						contactsdatamodel = (ContactsDataModel) iterator.next();
					if (tmpList.size() >= 0) {
						selectedContacts.clear();
						selectedContacts.addAll(tmpList);
					}
				}
				break;
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					boolean overLimit = false;
					// Picker results are sorted with the contacts cache comparator; if sorting
					// throws, they keep their returned order. They are then appended to the
					// existing selection until it holds 1000, and the first contact past that
					// stops the loop and shows one toast. Example: with 998 selected and 5
					// returned, 2 are added.
					ArrayList results = intent.getParcelableArrayListExtra("resultlist");
					ArrayList tmpList = new ArrayList();
					ArrayList arraylist = (ArrayList) results.clone();
					ContactsDataModel contactsdatamodel;
					for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); tmpList.add(contactsdatamodel))
						contactsdatamodel = (ContactsDataModel) iterator.next();

					try {
						Collections.sort(tmpList, ContactsCache.getInstance().baseStore);
					} catch (Exception _ex) {}
					Iterator sortedIterator = tmpList.iterator();
					do {
						if (!sortedIterator.hasNext())
							break;
						ContactsDataModel data = (ContactsDataModel) sortedIterator.next();
						if (selectedContacts.size() < 1000) {
							selectedContacts.add(data);
						} else {
							overLimit = true;
							break;
						}
					} while (true);
					if (overLimit) {
						AppToast.showToast(R.string.category_recipients_add_over_max_count, Toast.LENGTH_SHORT);
					}
				}
				break;
			default:
				break;
		}
		// Runs for every request and result code. The custom option follows the list: an empty
		// list turns option 3 off, while a non-empty one turns every conversation option off and
		// then selects only option 3.
		if (selectedContacts.size() == 0) {

			conversationTypeViews[3].setSelected(false);
			setOptionChecked(2, 3, false);
		} else {

			for (int i = 0; i < conversationTypeViews.length; i++) {
				conversationTypeViews[i].setSelected(false);
				setOptionChecked(2, i, false);
			}

			conversationTypeViews[3].setSelected(true);
			setOptionChecked(2, 3, true);
		}
		updateConversationSummary();
	}

	/**
	 * Builds the conversation subtitle. With no conversation type set it shows the "all" text.
	 * With the custom option it shows the first contact's display name plus a suffix counting the
	 * rest; for example, 3 contacts give the first name and a suffix formatted with 2. Otherwise
	 * it joins the names of checked options 0 to 2 with "+".
	 */
	final void updateConversationSummary() {

		String subTitle = "";
		int contactCnt = selectedContacts.size();
		if (editingFilter.hasNoConversationTypes()) {

			subTitle = getString(R.string.collect_message_filter_conversation_type_all_title);
		} else {
			if (editingFilter.includeCustom) {

				if (contactCnt > 0) {
					String filterName = "";
					if (contactCnt > 1) {
						filterName = String.format(getString(R.string.category_setting_category_contact_txt), contactCnt - 1);
					}
					subTitle = ((ContactsDataModel) selectedContacts.get(0)).getAddress();
					subTitle = ContactsCache.getInstance().resolveMessageContact(subTitle).getDisplayName();
					subTitleView.setTextWithSuffix(subTitle, filterName);
				}
				// The custom branch returns here without calling setEllipsizedEndText; with no
				// contacts the subtitle keeps its previous text.
				return;
			}
			String stringarray[] = TApplication.getInstance().getResources().getStringArray(R.array.collect_message_filter_conversation_type_array);
			for (int i = 0; i < 3; i++) {
				if (isOptionChecked(2, i)) {
					if (TextValidator.isNotEmpty(subTitle)) {
						subTitle = (new StringBuilder(subTitle)).append("+").toString();
					}
					subTitle = (new StringBuilder(subTitle)).append(stringarray[i]).toString();
				}
			}
		}
		subTitleView.setEllipsizedEndText(subTitle);
	}

	/**
	 * Returns the text of the cached collect item at position i, or an empty string if the lookup
	 * throws, for example for an index out of range.
	 */
	static String getFilterName(int i) {

		ArrayList arrayList = CollectMessageCache.getInstance().collectItems;
		String filterName = "";
		try {
			filterName = ((IndexedText) arrayList.get(i)).text;
		} catch (Exception _ex) {}
		return filterName;
	}

	/**
	 * Working copy that every option, keyword and name edit changes.
	 */
	final MessageFilterDataModel editingFilter;
	/**
	 * Null until onCreate; in edit mode it holds the stored filter, and in add mode a fresh model.
	 */
	private MessageFilterDataModel originalFilter;
	/**
	 * Contacts loaded for the filter; onBackPressed compares them with selectedContacts.
	 */
	final ArrayList originalContacts;



}
