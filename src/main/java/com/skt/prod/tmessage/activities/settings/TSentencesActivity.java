/*
 * Screen for listing, adding, editing and deleting saved quick-text sentences. reload fills
 * SentenceListAdapter from the shared list in DataListManager, reading QuickTextDao only when that
 * list is null, and shows an empty message worded for the current mode. Edit mode, switched by the
 * action bar's modify and close items or by the editmode extra, turns on the bar's setting mode
 * and the adapter's select mode. Adding and editing go through showEditDialog and deleting through
 * showDeleteDialog, with listener classes taking the results. mode, read in setupActionBar, picks
 * the bar style and what back does.
 */
package com.skt.prod.tmessage.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.CarrierUtil;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.DataListManager;
import com.skt.prod.tmessage.database.dao.QuickTextDao;
import com.skt.prod.tmessage.database.model.MessageContent;

import java.util.ArrayList;

public class TSentencesActivity extends BaseActivity {
	private ListView listView = null;
	private LinearLayout emptyLayout = null;
	private TextView emptyText = null;

	SentenceListAdapter adapter = null;

	CustomDialog editDialog = null;
	BaseDialog confirmDialog = null;

	boolean editMode = false;
	private int mode = 1;

	/**
	 * Returns an empty string for empty text, or when the first value from
	 * CarrierUtil.calculateLength is not 1. Otherwise it formats the third value over the sum of
	 * the third and second; for example, lengths {1, 40, 30} give "30/70".
	 */
	static String toByteCountText(CharSequence text) {
		StringBuilder builder = new StringBuilder();
		if( !TextValidator.isEmpty(text) ) {
			int[] lengths = CarrierUtil.calculateLength(text);
			if( lengths[0] == 1 ) {
				builder.append(lengths[2]).append("/").append(lengths[2] + lengths[1]);
			}
		}
		return builder.toString();
	}

	/**
	 * ClearSentenceListener receives this activity and the sentence id; the dialog offers yes and
	 * no buttons.
	 */
	void showDeleteDialog(long id) {
		confirmDialog = new BaseDialog(this, R.string.settings_quick_text_del, R.string.settings_quick_text_del_confirm);
		confirmDialog.setOkText(R.string.yes);
		confirmDialog.setCancelText(R.string.no);
		confirmDialog.listener = new ClearSentenceListener(this, id);
		confirmDialog.show();
	}

	void editSentence(MessageContent data) {
		showEditDialog(data, false);
	}

    /**
     * Opens in edit mode with mode 0, handing the intent to DefaultSmsHelper.startOrRequestDefault
     * rather than starting it directly.
     */
    public static void start(Activity context) {
        Intent i = new Intent(TApplication.getInstance(), TSentencesActivity.class);
        i.putExtra("editmode", true);
        i.putExtra("mode", 0);

        DefaultSmsHelper.startOrRequestDefault(context, i);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentences_main);

        listView = (ListView)findViewById(R.id.sentences_list);
        adapter = new SentenceListAdapter(this, new ArrayList<MessageContent>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SentenceSelectListener(this));

        emptyLayout = (LinearLayout)findViewById(R.id.empty_view);
        emptyText = (TextView)findViewById(R.id.empty_text);

        editMode = getIntent().getBooleanExtra("editmode", false);
        // Starting in edit mode switches the bar and adapter before the first reload, so the empty
        // text uses the edit-mode wording.
        if( editMode) {
            actionBar.setSettingMode(true);
            adapter.setSelectMode(true);
        }

		reload();
	}

    @Override
    public void onResume() {
        super.onResume();
        DefaultSmsHelper.addSettingButton(this);
    }

    @Override
    public final void setupActionBar(ViewGroup parentView) {

	    // mode defaults to 1. A value of 0 builds a bare SETTINGS bar with all items removed, and
	    // any other value uses the base bar with back shown; either way the method returns early
	    // if no bar was created.
	    mode = getIntent().getIntExtra("mode", 1);

        if( mode == 0 ) {
            // create default actionbar
            actionBar = ActionBarFactory.createActionBar(parentView, ActionBarStyle.SETTINGS);

            if( actionBar==null ) return;
            actionBar.removeAllItems();
        } else {
            super.setupActionBar(parentView);
            if( actionBar==null ) return;
            actionBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, View.VISIBLE);
        }

        actionBar.setTitle(getString(R.string.attach_quick_text));
        // Modify is applied with false and add with true, and the setting title is set for when
        // edit mode switches the bar into setting mode.
        actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MODIFY, false);
        actionBar.setSettingTitle(getString(R.string.settings_quick_text_edit));
        actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD, true);
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle style) {
        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
            onBackPressed();
        } else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CLOSE) {
            // exit edit mode
            editMode = false;
            actionBar.setSettingMode(false);
            adapter.setSelectMode(false);
            reload();
        } else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MODIFY) {
            // enter edit mode
            editMode = true;
            actionBar.setSettingMode(true);
            adapter.setSelectMode(true);
            reload();
        } else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD) {
            // New sentences are allowed only while DataListManager reports fewer than 30; at 29
            // one more can be added, after which the toast appears.
            if( DataListManager.getInstance().size() < 30 ) {
                showEditDialog(new MessageContent(), true);
            } else {
                AppToast.showToast(R.string.settings_quick_text_max_count, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode with any mode other than 0, back only leaves edit mode; with mode 0, as
        // start sets it, back leaves the screen even in edit mode.
        if( editMode && mode != 0 ) {
            editMode = false;
            actionBar.setSettingMode(false);
            adapter.setSelectMode(false);
            reload();
        } else {
            super.onBackPressed();
        }
    }

	final void showEditDialog(MessageContent data, boolean isNew) {
		editDialog = new CustomDialog(this);
		View body  = View.inflate(this, R.layout.dialog_sentence_edit, null);
		EditText editText = (EditText)body.findViewById(R.id.edit_sentence);
        TextView byteCountText = (TextView) body.findViewById(R.id.sentence_byte);
		String orgText = data.content;

		editText.setText(orgText);
		// Save starts disabled; the text watcher receives the field and the byte-count view and
		// reacts to typing.
		editDialog.setOkEnabled(false);
        editText.addTextChangedListener(new SentenceTextWatcher(this, editText, byteCountText));

        // Places the cursor after existing text; an empty or new sentence skips this step.
        if( false == TextValidator.isEmpty(orgText) ) {
            editText.setSelection(orgText.length());
        }

		if( isNew ) {
			editDialog.setTitle(R.string.settings_quick_text_new);
		} else {
			editDialog.setTitle(R.string.settings_quick_text_dialog_edit);
		}
		editDialog.setCustomView(body);
		editDialog.setOkText(R.string.save);
        // The save listener gets the field, the original data object and the isNew flag.
        editDialog.listener = new SentenceSaveListener(this, editText, data, isNew);
        editDialog.setCancelListener(new SentenceDismissListener(this));
		editDialog.show();
	}

    final void reload() {
	    DataListManager data = DataListManager.getInstance();
	    // items is cached in DataListManager, so the database is read only while it is null, and
	    // later reloads reuse the cached list.
	    if( data.items == null ) {
		    data.items = QuickTextDao.getAllQuickTexts();
	    }
	    ArrayList<MessageContent> list = data.items;
	    if( list.size() == 0 ) {
            emptyLayout.setVisibility(View.VISIBLE);
		    if( editMode ) emptyText.setText(R.string.settings_quick_text_empty_msg_edit_mode);
            else emptyText.setText(R.string.settings_quick_text_empty_msg_list_mode);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // The adapter's list is created if missing and then refilled from the cached list, so the
        // adapter holds its own list of the same entries and a single notify redraws them.
        if( adapter.sentences == null ) {
            adapter.sentences = new ArrayList<>();
        }
        adapter.sentences.clear();
        if( list != null ) {
            adapter.sentences.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

}
