/*
 * Header card for a category made up of phone numbers chosen by the user. bindData reads the
 * category's stored addresses and shows the first contact's name, plus a count of the others, or
 * an empty-list message. It also starts a ContactsLoadTask that rebuilds the contacts list in the
 * background. contacts is shared with that task under lock, and getContacts reads it under the
 * same lock. attach calls bindData once itself, so the list starts loading as soon as the card is
 * attached.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.OldEllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;

import java.util.ArrayList;

/**
 * @Description User는 카테고리는 기본적으로 사용자가 수 개의 전화번호를 통록해놓는 형태로 사용한다.
 */
public final class UserCategoryInfo extends CategoryInfoBase {
    /**
     * A compile-time-like switch, set to false in a static block. It gates the stopwatch and
     * logging steps in ContactsLoadTask and the tag below.
     */
    static final Boolean DEBUG;

    static {
        DEBUG = false;
    }

    /**
     * Stays empty unless DEBUG is true.
     */
    private static String customSummaryTag = "";

    static {
        if(DEBUG) {
            customSummaryTag = "CustomSummary";
        }
    }

    public ImageButton addContactButton;
    ArrayList contacts;
    /**
     * The monitor held by ContactsLoadTask for its whole run and by getContacts while it reads the
     * list.
     */
    final Object lock;

    public UserCategoryInfo(int categoryId, String title) {
        super(categoryId, title);

        contacts = null;
        lock = new Object();
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#attach(android.view.ViewGroup, android.app.Activity, com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryListener)
     */
    @Override
    public final void attach(final ViewGroup parent, final Activity activity, final CategoryListener listener) {
        this.attachLayout(parent, activity, listener, R.layout.layout_user_category_info);

        TextView titleView = (TextView) contentView.findViewById(R.id.conversation_list_header_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_pictogram_group_white, 0, 0, 0);
        titleView.setText(title);

        TextView schTitleView = (TextView) contentView.findViewById(R.id.summary_migration_header_title);
        schTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_pictogram_group_white, 0, 0, 0);
        schTitleView.setText(title);

        // Because contacts is still null at this point, the call starts the first load of the
        // contacts list.
        bindData(null);

        // The action button is enabled here, but bindData has already set its state from the
        // address count. For an empty category this line enables it anyway, until the next
        // bindData call.
        if(null!=actionButton) {
            actionButton.setEnabled(true);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_home_icon_all_send, 0, 0, 0);
            actionButton.setCompoundDrawablePadding(AppUtils.dpToPx(SMALL_MARGIN));
        }
    }

    /* (non-Javadoc)
     * @see com.skt.prod.tmessage.activities.conversations.categoryinfo.CategoryView#bindData(java.lang.Object)
     */
    @Override
    public final void bindData(Object object) {
        OldEllipsisTextView descriptionTextView = (OldEllipsisTextView) contentView.findViewById(R.id.conversation_list_header_description);

        if(null!=descriptionTextView) {
            // The addresses are read directly from the database each time bindData runs.
            ArrayList addresses = com.skt.prod.tmessage.database.dao.AddressInfoDao.getAddressesByCategory(categoryId);
            addContactButton = (ImageButton) contentView.findViewById(R.id.conversation_list_add_contact_header_action_btn);

            int toal = addresses.size();

            // With 3 addresses, the first address is resolved to a display name and 3 - 1 = 2 is
            // formatted into the contact-count text shown after it. With a single address, the
            // text after the name is empty.
            if (toal > 0) {
                MessageContactsDataModel firstContact = ContactsCache.getInstance().resolveMessageContact((String) addresses.get(0));
                String appendText = "";

                if (toal > 1) {
                    appendText = String.format(TApplication.getInstance().getString(R.string.category_setting_category_contact_txt), toal - 1);
                }

                descriptionTextView.setEllipsizedText(firstContact.getDisplayName(), appendText);
                actionButton.setEnabled(true);
            } else {
                descriptionTextView.setEllipsizedEndText(R.string.str_empty_contact_list);
                actionButton.setEnabled(false);
            }

            // The description width is the screen width minus the add-contact button width and a
            // further 32 dp and 12 dp. For a 1080 px screen, a 144 px button, and dpToPx returning
            // 96 and 36, the result is 804 px.
            int widthPx = DisplayUtils.getScreenWidth() - TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.category_info_custom_add_contact_btn_width);
            widthPx = widthPx - AppUtils.dpToPx(32.0F);
            widthPx = widthPx - AppUtils.dpToPx(12.0F);
            descriptionTextView.setMaxWidth(widthPx);
        }

        boolean needReload = false;

        // contacts is replaced with a new empty list only on the first bind, or when a Boolean
        // true is passed. Other arguments keep the existing list for the task to refill.
        if(contacts==null) {
            needReload = true;
        } else {
            if(object!=null) {
                if(object instanceof Boolean) {
                    if(((Boolean)object).booleanValue()) {
                        needReload = true;
                    }
                }
            }
        }

        if(needReload) {
            contacts = new ArrayList();
        }

        // A load task starts on every bindData call, whether or not the list was replaced. For
        // custom categories the task clears and refills whatever list contacts holds.
        new ContactsLoadTask(this).executeSerialOrParallel(false, null);
    }

    public final ArrayList getContacts() {
        ArrayList contacts = null;

        // Taking the lock makes this wait for a running ContactsLoadTask to finish. The list
        // returned is the field's own object, not a copy.
        synchronized(lock) {
            contacts = this.contacts;
        }

        return contacts;
    }
}
