/*
 * Base screen for picking contacts. It reads the launch options from the Intent, wires a search
 * box to the subclass's filter, and returns the subclass's selection to the caller. onCreate
 * inflates the subclass layout, stores the extras in package fields and sets up the search box and
 * clear button. Only then does it call setupTabs, so subclasses can rely on those fields and
 * views. Typing calls filter with trimmed text. The OK action finishes with the list from
 * getSelectedContacts, while close or back finishes with RESULT_CANCELED. updateSelectedCount
 * keeps the header title and the OK item in step with the count passed in.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.CallLogLoader;

import java.util.ArrayList;

public abstract class TBaseContactsSelectActivity extends TBaseFragmentActivity implements TextWatcher
{
    View searchLayout;
    View searchLine;
    EditText searchEditText;
    boolean isSpam;
    ArrayList alreadyCheckedContacts;
    private View clearButton;
    boolean isFromSetting;
    public ContactSelectListener callback;
    int maxRecipient;
    boolean useValidationSendNumber;

    public TBaseContactsSelectActivity()
    {
        // The listener adapter is built around this activity; tab fragments are given it as their
        // listener.
        callback = new ContactSelectListenerAdapter(this);
    }

    protected abstract int getLayoutId();

    @Override
    public void initHeader(ViewGroup container)
    {
        headerBar = ActionBarFactory.createActionBar(container, ActionBarStyle.SELECTION);
        // The header starts at zero selected, with OK disabled until updateSelectedCount reports a
        // positive count.
        headerBar.setTitle("0" + getString(R.string.contact_x_selected));
        headerBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, false);
    }

    @Override
    public void onActionBarItemClick(ActionBarItemStyle style)
    {
        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK)
        {
            ArrayList list = getSelectedContacts();
            // A null or empty selection leaves the screen open and sets no result.
            if (list != null && list.size() != 0)
            {
                Intent intent = getIntent();
                // The result goes back on the launching Intent under "resultlist".
                intent.putParcelableArrayListExtra("resultlist", list);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        else
        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CLOSE || style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK)
        {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        Intent intent = getIntent();
        isSpam = intent.getBooleanExtra("isSpam", false);
        isFromSetting = intent.getBooleanExtra("isFromSetting", false);
        // -1 is kept when the caller passes no limit, as startSpamSelect does.
        maxRecipient = intent.getIntExtra("max_recipient", -1);
        useValidationSendNumber = intent.getBooleanExtra("useValidationSendNumber", true);
		// Theming applies only if headerBar has already been created at this point.
		if( isFromSetting == true && headerBar != null)
		{
			headerBar.applyWhiteTheme();
			headerBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.blue_3));
		}
        // Null when the launcher passed no list.
        alreadyCheckedContacts = (ArrayList) intent.getSerializableExtra("alreadyCheckedContactsList");
        searchLayout = findViewById(R.id.layout_search_contact);
        searchLine = findViewById(R.id.line_search_contact);

        searchEditText = (EditText)findViewById(R.id.edit_search);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.addTextChangedListener(this);
        clearButton = findViewById(R.id.edit_clear);
        // The clear button starts disabled and selected for an empty box; onTextChanged flips both
        // as text appears or disappears.
        clearButton.setEnabled(false);
        clearButton.setSelected(true);
        clearButton.setOnClickListener(new SearchClearClickListener(this));

        // Called last so the search views and every extra above are set before the subclass builds
        // its tabs.
        setupTabs();
    }

    public abstract void setupTabs();

    @Override
    public void onResume()
    {
        super.onResume();
        return;
    }

    protected abstract void filter(String text);

    protected abstract ArrayList getSelectedContacts();

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (s.length() > 0)
        {
            clearButton.setEnabled(true);
            clearButton.setSelected(false);
        }
        else
        {
            clearButton.setEnabled(false);
            clearButton.setSelected(true);
        }
        // Reads the box rather than s and trims it, so added leading or trailing spaces alone
        // produce the same filter text.
        filter(searchEditText.getText().toString().trim());
    }

    public final void hideKeyboard()
    {
        InputMethodManager inputMethodManager = AppServices.INSTANCE.getInputMethodManager();
        // Only asks to hide the keyboard when the input method manager reports it is active.
        if (inputMethodManager.isActive())
        {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    void updateSelectedCount(int count)
    {
        if (headerBar != null)
        {
            if (count > 0)
            {
                headerBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, true);
            }
            else
            {
                headerBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, false);
            }
            // The title is the count followed by the localized suffix, so 3 gives "3" plus that
            // string; nothing happens before the header exists.
            headerBar.setTitle(count + getString(R.string.contact_x_selected));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 911 is handled here and not passed to the superclass. Listeners of the broadcast
        // action are notified, the call log reloads, and a CallLogChangeRunnable runs half a
        // second later on the application handler.
        if (requestCode == 911)
        {
            LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(new Intent("OBSERVER_CONTACT_CHANE"));
            CallLogLoader.getInstance().reload();
            TApplication.getInstance().getHandler().postDelayed(new CallLogChangeRunnable(this), 500L);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
