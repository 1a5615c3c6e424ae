/*
 * Manages the blocked-number screen: a number field with an add button, an optional criterion row
 * and a list of stored numbers. Adding needs the default SMS role and at least three characters,
 * and the number must not already be blocked and must pass validation. It is stored with the
 * chosen criterion, and for criterion 0 it is also sent to the block list manager. The criterion
 * index lives in the criteria text view's tag. The list reloads on each resume and after each
 * successful add.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.app.Activity;
import android.content.Context;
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
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.contacts.TContactsSelectActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.TTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

public class TSpamNumberActivity extends BaseActivity implements View.OnClickListener {
    private static String pendingNumber = "";

    EditText numberInput;
    private TTextView addButton;
    TextView criteriaText;
    private DeviceProvider spamService = null;

    Context context;
    /**
     * Handed to SpamNumberAdapter and checked by updateEmptyView; final keeps the reference the
     * adapter holds the same throughout.
     */
    final ArrayList spamNumbers = new ArrayList();
    SpamNumberAdapter adapter;
    /**
     * Null whenever no dialog exists; CriteriaDismissListener sets it back to null after each
     * dismissal.
     */
    ConfirmDialog criteriaDialog = null;
    /**
     * Loaded from the spam_criteria array; an option's index is the criterion value kept in the
     * tag and passed to addBlockedNumber.
     */
    String[] criteriaOptions = null;

    /**
     * 차단번호 목록이 비어 있으면 안내 화면을, 아니면 목록을 표시
     */
    static void updateEmptyView(TSpamNumberActivity activity) {
        // The list view and the empty view are always set to opposite visibilities, chosen by
        // whether spamNumbers is empty.
        if (TextValidator.isEmpty(activity.spamNumbers)) {
            activity.findViewById(R.id.listview_spam_item).setVisibility(View.GONE);
            activity.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.empty_view_text)).setText(R.string.has_no_block_number);
        } else {
            activity.findViewById(R.id.listview_spam_item).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config_spam_number);

        context = this;

        spamService = ProviderFactory.createProvider();

        numberInput = (EditText) findViewById(R.id.edit_add_spam_number);
        numberInput.addTextChangedListener(new SpamNumberTextWatcher(this, numberInput, getString(R.string.toast_msg_enter_no_more)));
        addButton = (TTextView) findViewById(R.id.btn_add_spam_number);
        addButton.setOnClickListener(this);

        criteriaOptions = TApplication.getInstance().getResources().getStringArray(R.array.spam_criteria);
        criteriaText = (TextView) findViewById(R.id.txt_spam_criteria);
        criteriaText.setText(criteriaOptions[0]);
        // The tag holds the selected criterion as an Integer, starting at 0, and is read back with
        // an (int) cast when adding and when opening the dialog.
        criteriaText.setTag(Integer.valueOf(0));

        final LinearLayout criteriaLayout = (LinearLayout) findViewById(R.id.layout_spam_criteria);
        // Without MMS support the row is hidden, so the dialog cannot open, the tag stays 0 and
        // every number is added with criterion 0.
        if (spamService.supportsMms()) {
            criteriaLayout.setOnClickListener(this);
        } else {
            criteriaLayout.setVisibility(View.GONE);
        }

        final ListView listView = (ListView) findViewById(R.id.listview_spam_item);
        adapter = new SpamNumberAdapter(this, spamNumbers);
        listView.setAdapter(adapter);

        // Called once after setup so the button state matches the field's length of three or more.
        updateAddButtonState();
    }

    @Override
    public void onResume() {
        // Reloading on each resume refreshes the list whenever the screen comes back, for example
        // after the contacts picker.
        loadSpamNumbers();
        super.onResume();
        DefaultSmsHelper.addSettingButton(this);
    }

    @Override
    public final void setupActionBar(ViewGroup viewGroup) {
        actionBar = ActionBarFactory.createActionBar(viewGroup, ActionBarStyle.TITLE);
        if (actionBar != null) {
            actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_BLOCK_NUM);
            actionBar.setTitle(getString(R.string.register_spam_number_add));
        }
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle itemStyle) {
        super.onActionBarItemClick(itemStyle);
        if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_BLOCK_NUM) {
            TContactsSelectActivity.startSpamSelect(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_spam_number: {
                // Without the default SMS role nothing is stored; the user is asked for the role
                // instead.
                if (!DefaultSmsHelper.isDefaultApp()) {
                    DefaultSmsHelper.requestDefaultApp(this);
                } else {
                    String phoneNumber = numberInput.getText().toString();

                    // Same three-character minimum as updateAddButtonState: "12" is rejected here,
                    // while "123" goes on to the checks below.
                    if (phoneNumber.length() < 3) {
                        AppToast.showToast(R.string.toast_msg_enter_more_than_three_char, Toast.LENGTH_SHORT);
                        return;
                    }

                    int criteria = (int) criteriaText.getTag();

                    // The duplicate check runs before validation, so an already blocked number
                    // gets the already-exists toast even if it would fail validation.
                    boolean isNumberAdded = NumberValidator.isBlocked(phoneNumber);
                    if (isNumberAdded) {
                        AppToast.showToast(R.string.toast_msg_already_exist_as_a_spam_number, Toast.LENGTH_SHORT);
                        return;
                    }

                    boolean isValidPhoneNumber = NumberValidator.isValid(phoneNumber);

                    if (isValidPhoneNumber) {

                        // Only criterion 0 is also sent to the block list manager; other criteria
                        // are written to the store alone.
                        if (BlockedNumberStore.addBlockedNumber(phoneNumber, criteria)) {

                            if (criteria == 0) {
                                ArrayList newNumbers = new ArrayList();
                                newNumbers.add(phoneNumber);
                                BlockListManager.getInstance().updateBlockList(newNumbers, true, null);
                            }

                            // The field is cleared only on success, so after a failed add the
                            // number remains for another try.
                            numberInput.setText("");

                            loadSpamNumbers();

                        } else {
                            AppToast.showToast(R.string.toast_msg_fail_to_set_spam, Toast.LENGTH_SHORT);
                        }
                    } else {
                        AppToast.showToast(R.string.setting_spam_add_fail, Toast.LENGTH_SHORT);
                    }
                }
                break;
            }
            case R.id.layout_spam_criteria: {
                // The dialog is created only when none exists, and the isShowing check stops a
                // second tap from adding the options again while it is on screen.
                if (criteriaDialog == null) {
                    criteriaDialog = new ConfirmDialog(this);
                }
                if (criteriaDialog.isShowing() == false) {
                    int orientation = TApplication.getInstance().getResources().getConfiguration().orientation;
                    criteriaDialog.setOrientation(orientation);
                    criteriaDialog.setTitle(R.string.spam_criteria);
                    for (String option : criteriaOptions) {
                        criteriaDialog.addItem(option);
                    }
                    // The current tag preselects the option, so reopening shows the last choice.
                    int selCriteria = (int) criteriaText.getTag();
                    criteriaDialog.setSelectedIndex(selCriteria);
                    criteriaDialog.setChoiceMode(ConfirmDialog.SINGLE_CHOICE);
                    criteriaDialog.setOnConfirmListener(new CriteriaSelectListener(this));
                    criteriaDialog.setOnDismissListener(new CriteriaDismissListener(this));
                    criteriaDialog.show();
                }
                break;
            }
        }
    }

    final void loadSpamNumbers() {
        SpamNumberLoader loader = new SpamNumberLoader(TSpamNumberActivity.this);
        loader.executeSerialOrParallel(false, null);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only request code 0 is handled here; other results go only to super.
        switch (requestCode) {
            case 0: {
                // The picked number fills the input, with the cursor
                // placed at its end.
                if (resultCode == Activity.RESULT_OK) {
                    String number = result.getStringExtra("number");
                    numberInput.setText(number);
                    numberInput.setSelection(numberInput.getText().length());
                }
                break;
            }
        }
    }

    final void updateAddButtonState() {
        // Enabled exactly when the field holds three or more characters, the same limit the add
        // click enforces; nothing happens while addButton is still unset.
        if (addButton != null) {
            addButton.setEnabled(numberInput.getText().toString().length() >= 3);
        }
    }
}
