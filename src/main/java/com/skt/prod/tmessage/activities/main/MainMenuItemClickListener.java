/*
 * Routes taps on the main menu list. An index below the category count selects that category and
 * logs a statistics event chosen by the category's kind. The index just past the categories opens
 * category settings when the activity has added that footer entry, and every other index opens the
 * secret-message screen. The listener reads categories and footerAdded from the activity on each
 * tap, so it follows changes to the menu without being recreated.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.activities.secret.SecretMainActivity;
import com.skt.prod.tmessage.activities.settings.category.TCategorySettingsActivity;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.model.CategoryItem;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener
{
    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    final TMainActivity activity;
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    MainMenuItemClickListener(final TMainActivity activity)
    {
        this.activity = activity;
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id)
    {
        // Example with 5 categories and the footer added: indices 0 to 4 are categories, 5 opens
        // settings and 6 opens secret messages; without the footer, 5 already opens secret
        // messages.
        if (index < activity.categories.size()) {
            // Called before the null check, so the footer option for this index changes even when
            // the category entry is null.
            activity.setFooterOptionEnabled(index, false);
            CategoryItem item = activity.categories.get(index);
            if (item != null) {
                // The checks run in order and the first match picks the event, so a category that
                // passes more than one test is logged once, by its earliest test; IDs 1006 and 900
                // are compared directly, and anything unmatched gets the last event.
                if (MessageCacheManager.isCustomCategory(item.categoryId)) {
                    StatReporter.getInstance().addEvent("sm.nu", "al");
                } else if (MessageCacheManager.isOutboxType(item.categoryId)) {
                    StatReporter.getInstance().addEvent("sm.ns", "al");
                } else if (MessageCacheManager.isDraftType(item.categoryId)) {
                    StatReporter.getInstance().addEvent("sm.nc", "al");
                } else if (MessageCacheManager.isFailedType(item.categoryId)) {
                    StatReporter.getInstance().addEvent("sm.ne", "al");
                } else if (MessageCacheManager.isQueuedType(item.categoryId)) {
                    StatReporter.getInstance().addEvent("sm.np", "al");
                } else if (1006 == item.categoryId) {
                    StatReporter.getInstance().addEvent("sm.nm", "al");
                } else if (900 == item.categoryId) {
                    StatReporter.getInstance().addEvent("sm.ng", "al");
                } else {
                    StatReporter.getInstance().addEvent("sm.na", "al");
                }
            }
        }
        // 분류 설정 화면
        else if (index == activity.categories.size() && activity.footerAdded) {
            // An index equal to the category count is the entry right after the last category,
            // while the drawer shows it (fewer than 10 categories).
            TCategorySettingsActivity.startCategorySettings(activity, -1, "", 0);
            StatReporter.getInstance().addEvent("sm.az", "ai.ds");
        }
        // 보안메세지
        else {
            SecretMainActivity.open(activity);
        }
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]
}
