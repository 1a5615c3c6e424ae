/*
 * Edits one message category's settings: its name, member contacts, background image, promotion
 * text and on/off toggle, depending on the category type. onCreate reads the id, name and mode
 * extras set by the two static starters, resolves the category and shows one of three layouts. It
 * fills a background grid whose position 0 is a custom-photo slot, followed by the cached
 * backgrounds for the category. Shared state (currentBackgroundId, selectedContacts against
 * originalContacts, backgroundChanged and the toggle) feeds updateOkButtonState, and leaving with
 * OK enabled asks for confirmation. Pressing OK first goes through a storage-permission request,
 * and results from pickers and permission prompts return through onActivityResult and
 * onRequestPermissionsResult.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.actions.ByteLengthFilter;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.contacts.TContactsSelectActivity;
import com.skt.prod.tmessage.activities.settings.background.TBackgroundPhotoSelectActivity;
import com.skt.prod.tmessage.activities.settings.background.TBackgroundPhotoTakingActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.activities.widget.OldEllipsisTextView;
import com.skt.prod.tmessage.activities.widget.SlidingUpPanelLayout;
import com.skt.prod.tmessage.activities.widget.SoftKeyboardHandledLinearLayout;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.BackgroundCache;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.ImageLoader;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.model.BackgroundImage;
import com.skt.prod.tmessage.model.CategoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TCategorySettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Category being edited; startNewCategory passes -1 for a category that does not exist yet,
     * and several checks treat any negative id as new.
     */
    int categoryId;
    String categoryName;
    /**
     * Starts at -1 until onCreate reads the extra. 0 is used for adding a category and 1 for
     * editing an existing one, and onCreate finishes on any negative value.
     */
    int mode = -1;
    CategoryItem category;
    SlidingUpPanelLayout slidingLayout;
    GridView backgroundGrid;
    BackgroundSelectAdapter backgroundAdapter;
    SoftKeyboardHandledLinearLayout mainLayout;
    Runnable pendingRunnable;
    /**
     * Snapshot of the contacts loaded for an existing custom category, compared with
     * selectedContacts through equals to tell whether membership changed.
     */
    final ArrayList originalContacts = new ArrayList();
    /**
     * Working list of chosen contacts, filled from the intent, the database or the contact
     * pickers, and capped at 1000 when picker results are appended.
     */
    final ArrayList selectedContacts = new ArrayList();
    /**
     * -1 means the custom photo and 0 means the first built-in background (grid position 1); any
     * other value is a bgUpdateId taken from the grid items.
     */
    int currentBackgroundId = 0;
    ImageView backgroundPreview;
    EditText customMessageEdit;
    private OldEllipsisTextView contactsText;
    CustomDialog takeImageDialog;
    /**
     * Thumbnail shown for the custom slot; it is recycled before each replacement from the photo
     * results and in onDestroy.
     */
    Bitmap customBitmap;
    private LinearLayout customInfoLayout;
    EditText categoryNameEdit;
    private ImageButton addContactButton;
    BaseDialog deleteDialog = null;
    SaveCategoryTask saveTask = null;
    BaseDialog confirmDialog = null;
    /**
     * Set by updateChangedState and read by updateOkButtonState.
     */
    boolean backgroundChanged = false;
    /**
     * Gates dismissProgressDialog; onCreate sets it right away for the layouts that need no
     * asynchronous load.
     */
    boolean validated = false;

    /**
     * Set when no background item exists for the default id, so the custom
     * background is shown instead.
     */
    private boolean fallbackBackground = false;
    private static String defaultValue = "";

    /**
     * Opens the screen for adding a category: id -1, mode 0, and the preselected contacts sent as
     * a list extra that addDefaultContacts reads back.
     */
    public static void startNewCategory(Activity parent,
            String defaultCategoryName,
            ArrayList selectedContacts) {

        Intent intent = new Intent(TApplication.getInstance(), TCategorySettingsActivity.class);
        intent.putExtra("category_id", -1);
        intent.putExtra("category_name", defaultCategoryName);
        intent.putExtra("category_setting_mode", 0);
        intent.putExtra("category_setting_default_contact_list", selectedContacts);
        parent.startActivity(intent);
    }

    /**
     * Opens the screen for an existing category; onCreate rejects mode 1 with a negative id and
     * any negative mode.
     */
    public static void startCategorySettings(Activity parent,
            int categoryId,
            String categoryName,
            int mode) {

        Intent intent = new Intent(TApplication.getInstance(), TCategorySettingsActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("category_setting_mode", mode);
        parent.startActivity(intent);
    }

    /**
     * Appends the contacts passed by startNewCategory, if any, to selectedContacts. Nothing is
     * added while mode is still -1, so this needs onCreate to have read the mode first.
     */
    void addDefaultContacts() {
        if (this.mode != -1) {
            ArrayList defaultContacts = getIntent()
                    .getParcelableArrayListExtra("category_setting_default_contact_list");
            if (defaultContacts != null) {
                ArrayList copy = (ArrayList) defaultContacts.clone();
                this.selectedContacts.addAll(copy);
            }
        }
    }

    // Keeps at most 4 lines and at most 60 bytes (KSC5601)
    static String trimPromotionText(String text) {
        // Joins only the first four lines back with newlines, so a five-line text loses its last
        // line. The trimming loop then drops one trailing character at a time, re-measuring each
        // time, until the KSC5601 byte length is at most 60; a 62-character ASCII text loses two
        // characters. The length check inside the loop returns the empty string instead of calling
        // substring on it.
        String[] lines = text.split("\n");
        String result = "";
        int lineCount = Math.min(lines.length, 4);
        for (int i = 0; i < lineCount; i++) {
            if (i != 0) {
                result = result + "\n";
            }
            result = result + lines[i];
        }
        if (TextValidator.byteLength(result, "KSC5601") > 60) {
            do {
                if (result.length() <= 0) {
                    return result;
                }
                result = result.substring(0, result.length() - 1);
            } while (TextValidator.byteLength(result, "KSC5601") > 60);
        }
        return result;
    }

    /**
     * Builds and shows the photo source dialog only if none is currently showing, so repeated taps
     * do not stack dialogs. row_1 and row_2 get their own listeners, and the dialog's buttons are
     * hidden.
     */
    void showTakeImageDialog() {
        if (this.takeImageDialog == null || !this.takeImageDialog.isShowing()) {
            this.takeImageDialog = new CustomDialog(this);
            View view = View.inflate(this, R.layout.layout_take_image, null);
            view.findViewById(R.id.row_1).setOnClickListener(new BackgroundPhotoClickListener(this));
            view.findViewById(R.id.row_2).setOnClickListener(new StoragePermissionClickListener(this));
            this.takeImageDialog.hideButtons();
            this.takeImageDialog.setCustomView(view);
            this.takeImageDialog.show();
        }
    }

    /**
     * Writes the edited promotion text and records the statistics event only when the text differs
     * from the stored preference, so saving an unchanged screen leaves both untouched.
     */
    void savePromotionText() {
        String text = this.customMessageEdit.getText().toString();
        if (!AppPreferences.getInstance().getPromotionText().equals(text)) {
            AppPreferences.getInstance().set("preference_key_promotion_text", (Object) text);
            StatReporter.getInstance().addEvent("sm.eq.em.wh", "ds.ps.ia");
        }
    }

    void loadCategoryContacts() {
        // Maps each address to the first cached contact with that address; later duplicates are
        // ignored so the lookup stays stable.
        HashMap contactsByAddress = new HashMap();
        for (ContactsDataModel model : (ArrayList<ContactsDataModel>) ContactsCache.getInstance().getContactList()) {
            if (!contactsByAddress.containsKey(model.getAddress())) {
                contactsByAddress.put(model.getAddress(), model);
            }
        }
        // Only custom categories have stored member addresses. Null addresses are skipped, and an
        // address with no cached contact still gets a model named by ContactNameResolver.
        if (MessageCacheManager.isCustomCategory(this.categoryId)) {
            ArrayList addresses = AddressInfoDao.getAddressesByCategory(this.categoryId);
            if (!TextValidator.isEmpty(addresses)) {
                for (String address : (ArrayList<String>) addresses) {
                    if (address != null) {
                        ContactsDataModel model = (ContactsDataModel) contactsByAddress.get(address);
                        if (model != null) {
                            this.selectedContacts.add(model);
                            continue;
                        }
                        this.selectedContacts.add(new ContactsDataModel(address, ContactNameResolver.resolveSenderName(address)));
                    }
                }
                // originalContacts gets the same entries, so right after loading the two lists
                // compare equal and the contacts alone do not enable OK.
                this.originalContacts.addAll(this.selectedContacts);
            }
        }
    }

    /**
     * Reads and checks the extras, resolves the category and its current background, then wires
     * the views. It picks one of three layouts by category type, builds the background grid, shows
     * the preview and sets the statistics page name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.categoryId = intent.getIntExtra("category_id", -1);
        this.categoryName = intent.getStringExtra("category_name");
        this.mode = intent.getIntExtra("category_setting_mode", -1);

        // Check input parameters
        if (this.mode == 1 && this.categoryId < 0 || this.mode < 0) {
            finish();
            return;
        }

        // Get category item
        if (this.mode == 1) {
            // For id 1000 the item is looked up under id 1 instead of its own id.
            if (this.categoryId == 1000) {
                this.category = MessageCacheManager.getCategoryById(1);
            } else {
                this.category = MessageCacheManager.getCategoryById(this.categoryId);
            }
            if (this.category == null) {
                finish();
                return;
            }
            // The category's saved background id becomes the starting selection; new categories
            // start on 0, the first built-in background.
            this.currentBackgroundId = this.category.currentBgUpdateId;
        } else {
            this.currentBackgroundId = 0;
        }
        setContentView(R.layout.activity_category_setting);
        mainLayout = (SoftKeyboardHandledLinearLayout) findViewById(R.id.main_layout);
        pendingRunnable = new CollapsePanelRunnable(this);
        mainLayout.setOnSoftKeyboardVisibilityChangeListener(new CategoryPanelCallback(this));

        backgroundPreview = (ImageView) findViewById(R.id.background_preview);
        final View coverPreview = findViewById(R.id.background_preview_cover);
        coverPreview.setOnClickListener(new CategoryClickListener(this));
        // A custom background shows the cached drawable for this category at once, before the grid
        // exists.
        if (this.currentBackgroundId == -1) {
            backgroundPreview.setImageDrawable(BackgroundCache.getInstance().getDrawable(this.categoryId));
        }
        customMessageEdit = (EditText) findViewById(R.id.edit_custom_message);
        // The 60-byte input limit matches the byte limit in trimPromotionText.
        customMessageEdit.setFilters(new InputFilter[] {
                new ByteLengthFilter(60)
        });
        customMessageEdit.addTextChangedListener(new CategoryLineLimitWatcher(this));
        contactsText = (OldEllipsisTextView) findViewById(R.id.tv_category_contact);

        contactsText.setMaxWidth(AppUtils.dpToPx(200.0F));

        customInfoLayout = (LinearLayout) findViewById(R.id.layout_custom_category_setting_info);
        categoryNameEdit = (EditText) findViewById(R.id.edit_category_name);
        // Category names are limited to 12 bytes while typing.
        categoryNameEdit
                .setFilters(new InputFilter[] {
                        new ByteLengthFilter(12)
                });
        categoryNameEdit.addTextChangedListener(new CategoryNewlineWatcher(this));
        addContactButton = (ImageButton) findViewById(R.id.btn_category_add_contact);

        // Show custom info only if this is custom category
        if (MessageCacheManager.isUnsentType(this.categoryId) ||
                1006 == this.categoryId) {
            customInfoLayout.setVisibility(View.GONE);
            validated = true;
        } else if (!MessageCacheManager.isCustomCategory(this.categoryId) &&
                (this.mode != 0)) {
            // predefined category setting
            customInfoLayout.setVisibility(View.GONE);
            // Other built-in categories, when not in add mode, show the promotion text editor
            // prefilled from preferences with the cursor at the end.
            customMessageEdit.setVisibility(View.VISIBLE);
            String customMessage = AppPreferences.getInstance().getPromotionText();
            this.customMessageEdit.setText(customMessage);
            this.customMessageEdit.setSelection(customMessageEdit.length());

            this.validated = true;

        } else {
            // Custom categories and new ones show the name and contacts section and load their
            // data asynchronously. validated stays false here, so dismissProgressDialog does
            // nothing until it becomes true.
            customInfoLayout.setVisibility(View.VISIBLE);

            // Load category data asynchronously
            new LoadCategorySettingsTask(this).executeSerialOrParallel(false, null);

            this.categoryNameEdit.setText(this.categoryName);
            this.categoryNameEdit.setSelection(this.categoryName.length());

            // set listener
            this.addContactButton.setOnClickListener(this);
        }
        updateOkButtonState();
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        backgroundGrid = (GridView) findViewById(R.id.background_gridview);
        // Initialize background adapter
        ArrayList background = new ArrayList();
        // Position 0 is always the custom-photo slot, which is why grid positions and the ids in
        // currentBackgroundId are offset by one elsewhere.
        BackgroundImage customBgImage = new BackgroundImage((byte) 0);
        final BackgroundCache BGC = BackgroundCache.getInstance();
        background.add(customBgImage);
        background.addAll(BGC.getBackgroundItems(this.categoryId));
        backgroundAdapter = new BackgroundSelectAdapter(this, background);
        backgroundGrid.setAdapter(backgroundAdapter);
        backgroundGrid.setOnItemClickListener(new CategoryOptionListener(this));
        // Update background preview
        updateBackgroundPreview();
        // Update screen code
        if (MessageCacheManager.isCustomCategory(this.categoryId) ||
                this.categoryId == -1) {
            this.currentPageName = "ds.ps.iu";
        } else if (MessageCacheManager.isOutboxType(this.categoryId)) {
            this.currentPageName = "ds.ps.ii";
        } else if (MessageCacheManager.isDraftType(this.categoryId)) {
            this.currentPageName = "ds.ps.ic";
        } else if (MessageCacheManager.isFailedType(this.categoryId)) {
            this.currentPageName = "ds.ps.it";
        } else if (MessageCacheManager.isQueuedType(this.categoryId)) {
            this.currentPageName = "ds.ps.ip";
        } else if (1006 == this.categoryId) {
            this.currentPageName = "ds.ps.is";
        } else {
            this.currentPageName = "ds.ps.ia";
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the background selection is kept across recreation; onRestoreInstanceState redraws
        // the preview, refreshes the grid and recomputes whether anything changed.
        outState.putInt("mCurrentBgUpdateId", this.currentBackgroundId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.currentBackgroundId = savedInstanceState
                .getInt("mCurrentBgUpdateId");
        updateBackgroundPreview();
        this.backgroundAdapter.notifyDataSetChanged();
        updateChangedState();
    }

    @Override
    public void onDestroy() {
        if (customBitmap != null) {
            customBitmap.recycle();
        }

        super.onDestroy();
    }

    @Override
    public final void setupActionBar(ViewGroup parent) {
        this.actionBar = ActionBarFactory
                .createActionBar(parent, ActionBarStyle.TITLE_WITH_BACK);
        if (this.actionBar != null) {
            this.actionBar.removeAllItems();
            if (MessageCacheManager.isCustomCategory(this.categoryId)) {
                this.actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE);
            } else if (MessageCacheManager.isUnsentType(this.categoryId) ||
                    1006 == this.categoryId) {
                this.actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE);
                this.actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, category.enabled);
            }


            this.actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK);

            String barTitle = null;
            if (this.mode == 1) {
                barTitle = this.categoryName;
            } else {
                barTitle = this.mode == 0
                        ? this.getString(R.string.category_settings_add_category_title)
                        : getString(R.string.category_setting);
            }
            this.actionBar.setTitle(barTitle);
        }
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle style) {
        // An enabled OK button is used as the marker for unsaved changes, so back asks for
        // confirmation instead of closing.
        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
            if (this.actionBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK)
                    .isEnabled()) {
                showConfirmDialog();
            } else {
                finish();
            }
        } else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK) {
            // Check background permission
            if (!PermissionHelper.requestPermissions(this,
                    new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    30)) {
                // Check mode
                if (MessageCacheManager.isCustomCategory(this.categoryId) ||
                        this.categoryId < 0) {
                    // Save custom category
                    saveCategory();
                } else {
                    // Save predefined category
                    new ApplyBackgroundTask(this, this.categoryId).executeSerialOrParallel(false,
                            null);
                }
            }

            // The OK statistics event is recorded on every press, even when the save waits for a
            // permission answer.
            if (MessageCacheManager.isCustomCategory(this.categoryId) ||
                    this.categoryId == -1) {
                StatReporter.getInstance().addEvent("ds.ps.iu.fm", "ds.ps.iu");
            } else if (MessageCacheManager.isOutboxType(this.categoryId)) {
                StatReporter.getInstance().addEvent("ds.ps.ii.fm", "ds.ps.ii");
            } else if (MessageCacheManager.isDraftType(this.categoryId)) {
                StatReporter.getInstance().addEvent("ds.ps.ic.fm", "ds.ps.ic");
            } else if (MessageCacheManager.isFailedType(this.categoryId)) {
                StatReporter.getInstance().addEvent("ds.ps.it.fm", "ds.ps.it");
            } else if (MessageCacheManager.isQueuedType(this.categoryId)) {
                StatReporter.getInstance().addEvent("ds.ps.ip.fm", "ds.ps.ip");
            } else if (1006 == this.categoryId) {
                StatReporter.getInstance().addEvent("ds.ps.is.fm", "ds.ps.is");
            } else {
                StatReporter.getInstance().addEvent("ds.ps.ia.fm", "ds.ps.ia");
            }
        } else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_DELETE) {
            // The delete dialog is built only while the field is null, so a second press while one
            // exists does nothing. The category name is formatted into its message.
            if (this.deleteDialog == null) {
                String title = getString(R.string.delete);
                String message = getString(R.string.category_setting_delete_category);
                message = String.format(message, this.categoryName);

                this.deleteDialog = new BaseDialog(this, title, message);

                this.deleteDialog.setOkText(R.string.yes);
                this.deleteDialog.setCancelText(R.string.no);
                this.deleteDialog.listener = new DeleteCategoryClickListener(this);

                this.deleteDialog.setOnDismissListener(new ReloadOnDismissListener(this));
                this.deleteDialog.show();
            }
        } else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE) {
            // Flips the toggle and re-evaluates OK, which compares the toggle with
            // category.enabled.
            boolean enabled = !this.actionBar.isItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE);
            this.actionBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE, enabled);
            updateOkButtonState();
        }
    }

    /**
     * Same rule as the action bar back item: an enabled OK means unsaved changes and leads to the
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        // Check is any changed happened
        if (this.actionBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK)
                .isEnabled()) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // With contacts already chosen, the add screen opens with request code 0 to edit the whole
        // list. Otherwise the contact picker opens; the 10 and 1000 passed to it match the request
        // code case 10 and the count cap applied in onActivityResult.
        switch (view.getId()) {
        case R.id.btn_category_add_contact: {
            if (this.selectedContacts.size() > 0) {
                TCategoryContactAddActivity.launch(this, this.categoryId, this.categoryName,
                        this.selectedContacts, 0);
            } else {
                TContactsSelectActivity.startWithOptions(this,
                        this.selectedContacts, 10, true,
                        1000, false);
            }
            break;
        }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Contacts Merge Result
        case 0: {
            // The returned list replaces the current selection entirely instead of being merged.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList result = data
                        .getParcelableArrayListExtra("category_contact_list");
                ArrayList _result = new ArrayList();
                for (ContactsDataModel model : (ArrayList<ContactsDataModel>) result.clone()) {
                    _result.add(model);
                }

                if (_result.size() >= 0) {
                    this.selectedContacts.clear();
                    this.selectedContacts.addAll(_result);
                }
                updateContactsText();
            }
            // Runs for any result code, so a cancelled edit still re-checks the OK state.
            updateOkButtonState();
        }
            break;
        // Contacts Result
        case 10:
            switch (resultCode) {
            case Activity.RESULT_OK:
                ArrayList contactsList = data.getParcelableArrayListExtra("resultlist");
                ArrayList _contactsList = new ArrayList();
                // Picked contacts are sorted with the cache's baseStore comparator, and a sorting
                // failure only leaves them in the returned order.
                for (ContactsDataModel item : (ArrayList<ContactsDataModel>) contactsList.clone()) {
                    _contactsList.add(item);
                }
                try {
                    Collections.sort(_contactsList, ContactsCache.getInstance().baseStore);
                } catch (Exception e) {
                    // Sorting failures are ignored
                }
                boolean limitExceeded = false;
                // Appends until the selection holds 1000 entries and then shows a toast once. For
                // example, 995 selected plus 10 picked adds 5.
                for (ContactsDataModel item : (ArrayList<ContactsDataModel>) _contactsList) {
                    // Exceeded max count
                    if (this.selectedContacts.size() >= 1000) {
                        limitExceeded = true;
                        break;
                    }
                    this.selectedContacts.add(item);
                }
                if (limitExceeded) {
                    AppToast.showToast(R.string.category_recipients_add_over_max_count,
                            Toast.LENGTH_SHORT);
                }
                updateContactsText();
                break;
            }
            // The inner switch's break only leaves the result-code switch, so this also runs after
            // a successful pick.
            updateOkButtonState();
            break;
        // Result of the photo-taking screen. On success the temporary thumbnail becomes the custom
        // photo and position 0 is selected; on cancel the gallery picker opens instead.
        case 11:
            switch (resultCode) {
            case Activity.RESULT_OK:
                // Recycle old bitmap
                if (customBitmap != null) {
                    customBitmap.recycle();
                }
                // Update to custom background
                customBitmap = BackgroundCache.getInstance().getTempThumbnail();
                backgroundAdapter.setPhoto(customBitmap);
                selectBackground(0);
                break;
            case Activity.RESULT_CANCELED:
                pickImageFromGallery();
                break;
            }
            break;
        // Same as the success path of case 11, with no action on cancel.
        case 12: {
            if (resultCode == Activity.RESULT_OK) {
                if (customBitmap != null) {
                    customBitmap.recycle();
                }
                // Update to custom background
                customBitmap = BackgroundCache.getInstance().getTempThumbnail();
                backgroundAdapter.setPhoto(customBitmap);
                selectBackground(0);
            }
        }
            break;
        // Refreshes the preview and change state whatever the result code.
        case 911: {
            updateBackgroundPreview();
            updateChangedState();
        }
            break;
        // Set background from gallery result
        case 5: {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                TBackgroundPhotoSelectActivity.start(this, uri, this.categoryId);
            }
        }
            break;
        default: {
            break;
        }
        }
    }

    /**
     * Draws the preview for currentBackgroundId and syncs the grid selection. A custom id, or a
     * default id with no built-in item, shows this category's cached thumbnail top-aligned. Update
     * type 100 uses a bundled drawable. Any other image is read from BitmapCache under a key built
     * from type 6 and its bgUpdateId, and falls back to ImageLoader when that key has no bitmap.
     */
    private void updateBackgroundPreview() {
        // Update background here
        this.backgroundAdapter.selectedId = this.currentBackgroundId;
        if (this.currentBackgroundId == -1) {
            final BackgroundCache BGC = BackgroundCache.getInstance();
            // Load default custom background
            this.customBitmap = BGC.getThumbnail(categoryId);
            this.backgroundAdapter.setPhoto(this.customBitmap);
            this.backgroundPreview.setScaleType(ImageView.ScaleType.FIT_START);
            this.backgroundPreview.setImageBitmap(this.customBitmap);
        } else {
            this.backgroundPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            // findBackgroundItem must run before fallbackBackground is read, because it is the
            // call that sets that flag.
            BackgroundImage image = findBackgroundItem(this.currentBackgroundId);
            if (this.fallbackBackground) {
                final BackgroundCache BGC = BackgroundCache.getInstance();
                // Load default custom background
                this.customBitmap = BGC.getThumbnail(categoryId);
                this.backgroundAdapter.setPhoto(this.customBitmap);
                this.backgroundPreview.setScaleType(ImageView.ScaleType.FIT_START);
                this.backgroundPreview.setImageBitmap(this.customBitmap);
            } else {
                // Set background resource in case that update type = 100
                if (image.updateType == 100) {
                    this.backgroundPreview.setImageResource(image.drawableRes);

                } else {
                    String key = BitmapCache.buildKey(6,
                            String.valueOf(image.bgUpdateId), 0L);

                    Bitmap bitmap = BitmapCache.loadBitmap(image.imageUrl, key, true);
                    if (bitmap != null) {
                        this.backgroundPreview.setImageBitmap(bitmap);
                    } else {
                        ImageLoader.getInstance().load(this.backgroundPreview, image.imageUrl, key);
                    }
                }
            }
        }
    }

    final void pickImageFromGallery() {
        // Opens the system image picker with request code 5 and stamps lastCheckTime in
        // AppStateManager when it starts.
        Intent photoPickerIntent = new Intent("android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent,
                5);
        AppStateManager.getInstance().lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Applies a grid tap. Position 0 switches to the custom photo, and position 1 maps to id 0
     * while later positions use their item's bgUpdateId. A remote image that is not available yet
     * starts a download and returns early, so the selection and change state stay as they were
     * until that download path changes them.
     */
    final void selectBackground(int position) {

        if (position == 0) {
            // Load custom background
            this.currentBackgroundId = -1;
            this.backgroundPreview.setScaleType(ImageView.ScaleType.FIT_START);
            // The preview is set at once and redrawn again by PhotoViewUpdater after 300 ms.
            TApplication.getInstance().getHandler().postDelayed(new PhotoViewUpdater(this), 300L);
            this.backgroundPreview.setImageBitmap(this.customBitmap);

            refreshPreviewLater();
        } else {
            // Update background here
            BackgroundImage image = (BackgroundImage) this.backgroundAdapter
                    .getItem(position);
            // Set background resource in case that update type = 100
            if (image.updateType == 100) {
                this.backgroundAdapter.setPhoto(null);
                this.backgroundPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                this.currentBackgroundId = position == 1 ? 0 : image.bgUpdateId;
                this.backgroundPreview.setImageResource(image.drawableRes);
            } else {
                // Remote backgrounds can only be chosen once available. Pending ones ignore the
                // tap, and with no network only a toast is shown.
                if (image.isAvailable()) {
                    // Reset custom background
                    this.backgroundAdapter.setPhoto(null);
                    this.backgroundPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                    this.currentBackgroundId = position == 1 ? 0 : ((BackgroundImage) this.backgroundAdapter
                            .getItem(position)).bgUpdateId;

                    String key = BitmapCache.buildKey(6,
                            String.valueOf(image.bgUpdateId), 0L);

                    Bitmap bitmap = BitmapCache.loadBitmap(image.imageUrl, key, true);
                    if (bitmap != null) {
                        this.backgroundPreview.setImageBitmap(bitmap);
                    } else {
                        ImageLoader.getInstance().load(this.backgroundPreview, image.imageUrl, key);
                    }

                    refreshPreviewLater();
                } else {
                    if (image.isPending()) {
                        // In case it's pending for download, just ignore this
                    } else {
                        // Check network connection first
                        if (!NetworkHelper.isNetworkAvailable()) {
                            AppToast.showToast(R.string.check_network_reachability,
                                    Toast.LENGTH_SHORT);
                        } else {
                            // Start download in asynchronous mode and show
                            // loading
                            image.downloadState = 2;
                            this.backgroundAdapter.notifyDataSetChanged();

                            if (AppUtils.isKitKatOrLater()) {
                                new DownloadBackgroundTask(this, position).executeSerialOrParallel(false,
                                        null);
                            } else {
                                new DownloadBackgroundTask(this, position)
                                        .executeSerialOrParallel(true);
                            }
                        }
                    }
                    return;
                }
            }
        }

        // The change state is recomputed and the adapter's selectedId is kept equal to
        // currentBackgroundId so the grid highlights the new choice.
        updateChangedState();
        this.backgroundAdapter.selectedId = this.currentBackgroundId;
    }

    private void refreshPreviewLater() {
        // Posts ScrollToTopRunnable on the application handler after 100 ms.
        TApplication.getInstance().getHandler().postDelayed(new ScrollToTopRunnable(this), 100L);
    }

    final void updateContactsText() {
        // Shows the first contact's display name followed by a formatted count of the others. For
        // 3 contacts the count argument is 2; a single contact gets an empty suffix; an empty list
        // shows the register prompt.
        int contactsCount = this.selectedContacts.size();
        String txt = "";
        if (contactsCount > 0) {
            if (contactsCount > 1) {
                contactsCount--;
                txt = this.getString(R.string.category_setting_category_contact_txt);
                txt = String.format(txt, contactsCount);
            }
            String address = ((ContactsDataModel) this.selectedContacts.get(0)).getAddress();
            MessageContactsDataModel recip = ContactsCache.getInstance().createMessageContact(
                    address);
            address = recip.getDisplayName();
            this.contactsText.setEllipsizedText(address, txt);
        } else {
            txt = this.getString(R.string.category_setting_register_contact);
            this.contactsText.setEllipsizedEndText(txt);
        }
    }

    private void saveCategory() {
        // Rejects a name that matches an existing category after trimming. For a new category
        // (negative id) any match counts. When editing, only a match with a different id counts,
        // so keeping the category's own name is allowed.
        boolean sameExist = false;
        String title = this.categoryNameEdit.getText().toString();
        ArrayList categories = MessageCacheManager.getAllCategories();
        if (!TextValidator.isEmpty(categories)) {
            for (CategoryItem item : (ArrayList<CategoryItem>) categories) {
                if (title.trim().equals(item.getName())) {
                    if (this.categoryId < 0) {
                        sameExist = true;
                        break;
                    } else if (this.categoryId != item.categoryId) {
                        sameExist = true;
                        break;
                    }
                }
            }
        }
        // The blank check is tested first, so a blank name shows the name hint even if it also
        // matched.
        if (TextValidator.isBlank(title)) {
            AppToast.showToast(R.string.category_setting_category_name_hint,
                    Toast.LENGTH_SHORT);
        } else if (sameExist) {
            AppToast.showToast(R.string.toast_msg_same_tag_exist, Toast.LENGTH_SHORT);
        } else {
            // Hide the soft input first
            AppUtils.hideSoftInputWithResult(this.categoryNameEdit);
            this.saveTask = new SaveCategoryTask(this);
            this.saveTask.executeSerialOrParallel(false, null);
        }
    }

    private BackgroundImage findBackgroundItem(int bgUpdateId) {
        // A nonzero id is searched by bgUpdateId. Id 0 maps to index 1, the first built-in item
        // after the custom slot. If that index is missing, fallbackBackground is set and the list
        // is searched for id 0.
        ArrayList backgrounds = this.backgroundAdapter.items;
        if (bgUpdateId != 0) {
            for (BackgroundImage item : (ArrayList<BackgroundImage>) backgrounds) {
                if (item.bgUpdateId == bgUpdateId) {
                    return item;
                }
            }
        } else {
            try {
                return (BackgroundImage) backgrounds.get(1);
            } catch (Exception e) {
                this.fallbackBackground = true;
                for (BackgroundImage item : (ArrayList<BackgroundImage>) backgrounds) {
                    if (item.bgUpdateId == bgUpdateId) {
                        return item;
                    }
                }
            }
        }
        // When nothing matches, an empty BackgroundImage is returned instead of null, so callers
        // can read its fields.
        return new BackgroundImage();
    }

    private void updateChangedState() {
        // Skipped in add mode, where no category exists to compare with.
        if (this.mode != 0) {
            int originalBgId = this.category.currentBgUpdateId;
            // Changed if: Old background is custom, or background changed to
            // another
            this.backgroundChanged = originalBgId == -1 || originalBgId != this.currentBackgroundId;
            updateOkButtonState();
        }
    }

    /**
     * Enables the OK button only when something has changed and the entered
     * values are valid.
     */
    final void updateOkButtonState() {
        // Add mode only needs a non-blank name. Custom categories need a non-blank name plus a
        // change to the background, name or contacts. Id 1000 needs a background change or edited
        // promotion text. Other categories need a background change or a toggle that differs from
        // category.enabled. Every other case falls through and disables OK.
        if (this.mode == 0) {
            String hint = this.categoryNameEdit.getText().toString();
            if (!TextValidator.isBlank(hint)) {
                this.actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, true);
                return;
            }
        } else {
            if (MessageCacheManager.isCustomCategory(this.categoryId)) {
                String hint = this.categoryNameEdit.getText().toString();
                if ((this.backgroundChanged || !hint.equals(this.categoryName)
                        || !originalContacts.equals(this.selectedContacts)) &&
                        !TextValidator.isBlank(hint)) {
                    this.actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, true);
                    return;
                }
            } else if (this.categoryId == 1000) {
                String hint = this.customMessageEdit.getText().toString();
                String msg = AppPreferences.getInstance().getPromotionText();
                if (this.backgroundChanged || !hint.equals(msg)) {
                    this.actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, true);
                    return;
                }
            } else if (this.backgroundChanged ||
                    this.category.enabled != this.actionBar.isItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE)) {
                this.actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, true);
                return;
            }
        }

        this.actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, false);
    }

    private void showConfirmDialog() {
        // Built only while the field is null; the yes button's listener is CloseClickListener and
        // dismissal goes to RefreshOnDismissListener.
        if (this.confirmDialog == null) {
            final int title = R.string.category_setting_confirm_dialog_title;
            final int message = R.string.category_setting_confirm_dialog_content;
            this.confirmDialog = new BaseDialog(this, title, message);
            this.confirmDialog.setOkText(R.string.yes);
            this.confirmDialog.setCancelText(R.string.no);
            this.confirmDialog.listener = new CloseClickListener(this);
            this.confirmDialog.setOnDismissListener(new RefreshOnDismissListener(this));
            this.confirmDialog.show();
        }
    }

    @Override
    public final void showProgress(String message) {
        super.showProgressDialog(message);
    }

    @Override
    public final void dismissProgressDialog() {
        // Progress stays visible until validated is true.
        if (this.validated) {
            super.dismissProgressDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        // An empty permissions array is treated as denied, and any single denial in the results
        // blocks the action.
        if (permissions.length == 0) {
            granted = false;
        } else {
            for (int n = 0, len = permissions.length; n < len; n++) {
                if (grantResults[n] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            switch (requestCode) {
            // Code 30 repeats the OK save path, 10 opens the photo-taking screen and 20 opens the
            // gallery; a denial does nothing.
            case 30:
                if (MessageCacheManager.isCustomCategory(this.categoryId) ||
                        this.categoryId < 0) {
                    // Save custom category
                    saveCategory();
                } else {
                    // Save predefined category
                    new ApplyBackgroundTask(this, this.categoryId).executeSerialOrParallel(false,
                            null);
                }
                break;
            case 10:
                TBackgroundPhotoTakingActivity.start(this, this.categoryId);
                break;
            case 20:
                pickImageFromGallery();
                break;
            }
        }
    }
}
