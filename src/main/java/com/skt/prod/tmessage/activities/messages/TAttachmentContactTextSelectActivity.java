/*
 * Lets the user pick contacts and returns them as text to the calling activity. start launches it
 * for a result with request code 1011 and passes the given Uri. onCreate attaches an adapter that
 * starts with an empty list. onResume reloads contacts through ContactLoadTask every time the
 * screen resumes. The OK action returns the adapter's selection text under "contact_string" with
 * RESULT_OK. OK stays enabled only while at least one contact is selected.
 */
package com.skt.prod.tmessage.activities.messages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

public class TAttachmentContactTextSelectActivity extends BaseActivity {
    private static String TAG = "";
    ContactSelectAdapter contactAdapter;
    private ListView contactList;
    ViewGroup emptyView;
    /**
     * Built with this activity and handed to the adapter, so selection changes in the list can
     * reach the activity.
     */
    private final SelectionListener selectionListener = new ContactSelectCallback(this);
    int selectionMode;
    String selectedText;
    Uri selectedUri;

    public static void start(Activity activity, Uri selectedUri) {
        Intent intent = new Intent(TApplication.getInstance(), TAttachmentContactTextSelectActivity.class);
        intent.putExtra("selected_uri", selectedUri);
        activity.startActivityForResult(intent, 1011);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectedUri = (Uri) getIntent().getParcelableExtra("selected_uri");
        setContentView(R.layout.activity_attachment_contact_text_select);
        this.contactList = (ListView) findViewById(R.id.list_contacts);
        // Starts with an empty list; ContactLoadTask fills it after onResume.
        this.contactAdapter = new ContactSelectAdapter(this, new ArrayList(), this.selectionListener);
        this.emptyView = (ViewGroup) findViewById(R.id.empty_view);
        this.contactList.setAdapter(this.contactAdapter);
    }

    @Override
    public final void setupActionBar(ViewGroup viewContainer) {
        super.setupActionBar(viewContainer);
        if (this.actionBar != null) {
            // The title is replaced only when selectedText is non-empty; otherwise the base action
            // bar keeps its title.
            if (TextValidator.isNotEmpty(this.selectedText)) {
                this.actionBar.setTitle(this.selectedText);
            }
            this.actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK);
            updateOkButton();
        }
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle style) {
        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK) {
            Intent i = new Intent();
            // The result carries only the text built by the adapter, not the selected Uri.
            i.putExtra("contact_string", this.contactAdapter.buildSelectionText());
            setResult(Activity.RESULT_OK, i);
            finish();
            return;
        }
        super.onActionBarItemClick(style);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded each time the screen returns to the front.
        new ContactLoadTask(this).executeSerialOrParallel(false, null);
    }

    /**
     * Needs actionBar to be non-null; setupActionBar only calls it after checking. The adapter's
     * null check covers calls before onCreate has built it.
     */
    final void updateOkButton() {
        this.actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, this.contactAdapter != null && this.contactAdapter.selectedContacts.size() > 0);
    }
}
