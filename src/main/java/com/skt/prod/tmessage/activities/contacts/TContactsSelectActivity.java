/*
 * Hosts the contact picker as a ViewPager of tab fragments, with a row of tab buttons above it.
 * setupTabs creates or finds the fragments by tag: contacts and recent in spam mode, otherwise
 * contacts, groups, recent and favorites. It also keeps a parallel ContactsTabInfo list whose
 * order matches the pager positions. selectTab, onPageSelected and updateActionBar keep the tab
 * buttons, the current page, the header and the selection count in step, clearing the selection of
 * every tab not shown. While the screen exists, a background HandlerThread receives call log, SMS
 * and call state changes for CallLogLoader, and onDestroy undoes that registration.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.CallStateListener;
import com.skt.prod.comm.lib.device.DelayedObserver;
import com.skt.prod.comm.lib.device.ImmediateObserver;
import com.skt.prod.comm.lib.device.SettingsWatcher;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.RecipientAdapter;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.CallLogLoader;
import com.skt.prod.tmessage.business.InputValidator;
import com.skt.prod.tmessage.cache.ConversationCache;

import java.util.ArrayList;
import java.util.Iterator;

public class TContactsSelectActivity extends TBaseContactsSelectActivity implements ViewPager.OnPageChangeListener
{
	private static String defaultQuery = "";

    private ViewPager viewPager;
    private ContactsPagerAdapter pagerAdapter;
    /**
     * ContactsTabInfo entries in pager order; entry i describes the fragment at pager position i.
     */
    private final ArrayList tabs = new ArrayList();
    /**
     * Last text passed on by filter, used to skip repeat calls with unchanged text.
     */
    private String lastSearchText;
    private android.os.HandlerThread callLogThread;

    public static void start(Activity activity, ArrayList checkedContacts)
    {
        // Request code 1, not from settings, the default length limit, validation on.
        startWithOptions(activity, checkedContacts, 1, false, InputValidator.DEFAULT_MAX_LENGTH, true);
    }

    public static void startWithOptions(Activity activity, ArrayList checkedContacts, int request, boolean fromSetting, int max, boolean useValidation)
    {
        Intent intent = new Intent(activity, TContactsSelectActivity.class);
        intent.putExtra("alreadyCheckedContactsList", checkedContacts);
        intent.putExtra("isFromSetting", fromSetting);
        intent.putExtra("max_recipient", max);
        intent.putExtra("useValidationSendNumber", useValidation);
        activity.startActivityForResult(intent, request);
    }

    public static void startSpamSelect(Activity activity)
    {
        // No checked list or limit is sent, so the base reads max_recipient as -1 and validation
        // as true; the result returns under request code 0.
        Intent intent = new Intent(TApplication.getInstance(), TContactsSelectActivity.class);
        intent.putExtra("isSpam", true);
        intent.putExtra("isFromSetting", true);
        activity.startActivityForResult(intent, 0);
    }

    public TContactsSelectActivity()
    {
        lastSearchText = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate already runs setupTabs, so the tabs exist before the call log watchers
        // start.
        super.onCreate(savedInstanceState);
        // Observer callbacks run on this thread's looper rather than the main thread; onDestroy
        // quits it.
        callLogThread = new HandlerThread("CallLogRefreshThread");
        callLogThread.start();
        ConversationCache.getInstance();
        SettingsWatcher settingswatcher = CallLogLoader.getInstance();
        android.os.Handler handler = new Handler(callLogThread.getLooper());
        
        // observe call log, SMS and call state changes
        settingswatcher.immediateObserver = new ImmediateObserver(settingswatcher, handler);
        TApplication.getInstance().getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, settingswatcher.immediateObserver);
        settingswatcher.delayedObserver = new DelayedObserver(settingswatcher, handler);
        TApplication.getInstance().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, settingswatcher.delayedObserver);
        
        settingswatcher.phoneListener = new CallStateListener(settingswatcher, handler);
        // 32 is the telephony listen mask for call state changes; onDestroy passes 0 to stop
        // listening.
        AppServices.INSTANCE.getTelephonyManager().listen(settingswatcher.phoneListener, 32);
        CallLogLoader.getInstance().reload();
    }
    
    @Override
    public final void initHeader(ViewGroup container)
    {
        super.initHeader(container);
        if (headerBar != null)
        {
            // 8 is View.GONE.
            headerBar.setBottomLineVisibility(8);
        }
    }

    @Override
    public final void setupTabs()
    {
        pagerAdapter = new ContactsPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager)findViewById(R.id.pager_contacts);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.requestDisallowInterceptTouchEvent(false);
        
        if (isSpam)
        {
            // Spam mode puts the contacts fragment at position 0 and the recent fragment at
            // position 1, and hides the group and favorite buttons.
            addTab(0, 0);
            addTab(1, 2);
            tabs.add(new ContactsTabInfo(this, R.id.contacts_tab, R.string.contact_list_contacts));
            tabs.add(new ContactsTabInfo(this, R.id.recent_tab, R.string.contact_list_recent_history));
            findViewById(R.id.group_tab).setVisibility(View.GONE);
            findViewById(R.id.favorite_tab).setVisibility(View.GONE);
        }
        else
        {
            for (int i = 0; i < 4; i++)
            {
                addTab(i, i);
            }
            tabs.add(new ContactsTabInfo(this, R.id.contacts_tab, R.string.contact_list_contacts));
            tabs.add(new ContactsTabInfo(this, R.id.group_tab, R.string.contact_list_group));
            tabs.add(new ContactsTabInfo(this, R.id.recent_tab, R.string.contact_list_recent_history));
            tabs.add(new ContactsTabInfo(this, R.id.favorite_tab, R.string.contact_list_favorite));
        }
        
        ContactsTabInfo contactstabinfo;
        // The loop's update clause runs after each body, giving every tab button a
        // ContactsSelectClickListener.
        for (Iterator iterator = tabs.iterator(); iterator.hasNext(); 
        		findViewById(contactstabinfo.type).setOnClickListener(new ContactsSelectClickListener(this)))
        {
            contactstabinfo = (ContactsTabInfo)iterator.next();
            View view = findViewById(contactstabinfo.type);
            TextView textview = (TextView)view.findViewById(R.id.tab_text);
            textview.setText(contactstabinfo.title);
            
            if(isFromSetting)
            {
                textview.setTextColor(TApplication.getInstance().getResources().getColorStateList(R.color.selector_color_white1_white1_50));
                ((ImageView)view.findViewById(R.id.tab_selected_image)).setImageResource(R.drawable.common_arrow_solid_white);
            }
        }

        // Starts on the contacts tab, which is at position 0 in both modes.
        selectTab(R.id.contacts_tab);
        
        if(isFromSetting)
            findViewById(R.id.contact_tab_wrapper).setBackgroundResource(R.color.blue_3);
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.activity_contact_list;
    }

    @Override
    protected final void filter(String text)
    {
        // Unchanged text is dropped, and lastSearchText is updated whether or not the current tab
        // searches.
        if (!TextValidator.isEqual((Object) text, (Object) lastSearchText))
        {
            TContactsBaseTabFragment basetabfragment = (TContactsBaseTabFragment)pagerAdapter.getItem(viewPager.getCurrentItem());
            if (basetabfragment != null && basetabfragment.supportsSearch())
            {
                basetabfragment.filter(text);
            }
            lastSearchText = text;
        }
    }

    @Override
    protected final ArrayList getSelectedContacts()
    {
        // Returns null before setupTabs has run, when the current page has no tab entry, or when
        // it has no fragment.
        if(viewPager == null) {
            return null;
        }

        int index = viewPager.getCurrentItem();

        if(index < 0 || tabs == null || index >= tabs.size()) {
            return null;
        }

        ContactsPagerAdapter slpapter = this.pagerAdapter;
        TContactsBaseTabFragment fragment = (TContactsBaseTabFragment)slpapter.getItem(index);
        if(fragment == null)
        {
            return null;
        }
        return fragment.getCheckedContacts();
    }

    private int getSelectedCount()
    {
        ArrayList contacts = getSelectedContacts();
        if(TextValidator.isEmpty(contacts))
        {
            return 0;
        }
        return contacts.size();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateActionBar();
    }

    @Override
    public final void onActionBarItemClick(ActionBarItemStyle style)
    {
        if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY)
        {
            if (headerBar != null)
            {
                // Flips the preference: it reads the current value, defaulting to false, and saves
                // the opposite.
                boolean selected = !AppPreferences.getInstance().getBoolean("preference_key_select_contact_show_mobile_only", false);
                AppPreferences.getInstance().setSelectContactMobileOnly(selected);
				
                if (selected)
                {
                    AppToast.showToast(R.string.setting_show_contact_mobile_only, Toast.LENGTH_SHORT);
                }
                else
                {
                    AppToast.showToast(R.string.setting_show_all_contact, Toast.LENGTH_SHORT);
                }
                // updateActionBar re-marks the item and passes the new mode to the current
                // fragment.
                updateActionBar();
            }
        }
        else
        {
            super.onActionBarItemClick(style);
        }
    }

    @Override
    protected final void updateSelectedCount(int count)
    {
        // Spam mode keeps its fixed title, so counts are not shown.
        if (!isSpam)
        {
            super.updateSelectedCount(count);
        }
    }

    private void updateActionBar()
    {
        if (headerBar != null && pagerAdapter != null && viewPager != null)
        {
            int index = viewPager.getCurrentItem();

            if (index >= 0 && tabs != null && index < tabs.size())
            {

                // The mobile-only preference sets both the header item's selected state and the
                // current fragment's editable flag.
                boolean mobileOnly = AppPreferences.getInstance().getBoolean("preference_key_select_contact_show_mobile_only", false);
                headerBar.setItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, mobileOnly);

                TContactsBaseTabFragment fragment = (TContactsBaseTabFragment)pagerAdapter.getItem(index);
                if (fragment != null)
                {
                    fragment.setEditable(mobileOnly);

                    // Spam mode and the group page (index 1 outside spam mode) hide the
                    // mobile-only and OK items with 4, View.INVISIBLE, and show a fixed title.
                    // Other pages show both items with 0, View.VISIBLE, and the selected count.
                    if (isSpam)
                    {
                        headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, 4);
                        headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, 4);
                        headerBar.setTitle(getString(R.string.contact_select_spam_number));
                    }
                    else if (index == 1)
                    {
                        headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, 4);
                        headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, 4);
                        headerBar.setTitle(getString(R.string.contact_list_group_select));
                    }
                    else
                    {
                        headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, 0);
                        headerBar.setItemVisibility(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, 0);
                        headerBar.setTitle(getSelectedCount() + getString(R.string.contact_x_selected));
                    }
                }
            }
        }
        return;
    }

    final void selectTab(int id)
    {
        int position = 0;
        int i = 0;
        
        // Walks every tab: the one whose button id matches is marked selected, and each other tab
        // loses its selections.
        while(i < tabs.size())
        {
            int count = ((ContactsTabInfo)tabs.get(i)).type;
            TContactsBaseTabFragment basetabfragment = (TContactsBaseTabFragment)pagerAdapter.getItem(i);
            View tabView = findViewById(count);

            if (id == count)
            {
                tabView.setSelected(true);
                tabView.findViewById(R.id.tab_selected_image).setVisibility(View.VISIBLE);
                position = i;
            }
            else
            {
                tabView.setSelected(false);
                tabView.findViewById(R.id.tab_selected_image).setVisibility(View.INVISIBLE);
                
                if (basetabfragment != null && basetabfragment.listAdapter != null)
                {
                    RecipientAdapter listAdapter = basetabfragment.listAdapter;

                    // Both selection lists are emptied, the fragment is told its new count and the
                    // list redraws, so only the shown tab keeps a selection.
                    listAdapter.validSelected.clear();
                    listAdapter.invalidSelected.clear();
                    
                    if(listAdapter.tabFragment != null)
                    {
                    	listAdapter.tabFragment.updateSelectedCount(listAdapter.getSelectedCount());
                    }
                    basetabfragment.listAdapter.notifyDataSetChanged();
                }
            }
            i++;
        }

        // Runs only when the page actually changes. Clearing the search text of a searching tab
        // that is being left passes "" to filter while that tab is still current, before the pager
        // moves.
        if (position != viewPager.getCurrentItem())
        {
            TContactsBaseTabFragment currentTab = (TContactsBaseTabFragment)pagerAdapter.getItem(viewPager.getCurrentItem());
            if (currentTab != null && currentTab.supportsSearch())
            {
                searchEditText.setText("");
            }
            // Moving the pager calls onPageSelected, which calls selectTab again for the same tab.
            viewPager.setCurrentItem(position);
        }

        updateActionBar();
        // The count is reported after the header refresh, for the tab now shown.
        updateSelectedCount(getSelectedCount());
    }

    @Override
    public void onPageSelected(int position)
    {
        ContactsPagerAdapter adapter = pagerAdapter;
        ((TContactsBaseTabFragment)pagerAdapter.getItem(position)).updateSelectedCount(0);
        if (((TContactsBaseTabFragment)adapter.getItem(position)).supportsSearch())
        {
            // The search box and its line appear only on tabs that support search.
            searchLayout.setVisibility(View.VISIBLE);
            searchLine.setVisibility(View.VISIBLE);
        }
        else
        {
            searchLayout.setVisibility(View.GONE);
            searchLine.setVisibility(View.GONE);
        }
        hideKeyboard();
        // Focus moves to the search layout after the keyboard is hidden.
        searchLayout.requestFocus();
        ContactsTabInfo contactstabinfo = (ContactsTabInfo)tabs.get(position);
        selectTab(contactstabinfo.type);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        SettingsWatcher settingswatcher = CallLogLoader.getInstance();
        // Undoes each registration made in onCreate, then quits the looper so the thread ends.
        TApplication.getInstance().getContentResolver().unregisterContentObserver(settingswatcher.immediateObserver);
        TApplication.getInstance().getContentResolver().unregisterContentObserver(settingswatcher.delayedObserver);
        AppServices.INSTANCE.getTelephonyManager().listen(settingswatcher.phoneListener, 0);
        callLogThread.getLooper().quit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A successful result for request 23423 is passed straight back to this screen's caller
        // and the screen closes; other results go to the base class, which handles 911.
        if (requestCode == 23423)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                setResult(resultCode, data);
                finish();
            }
            else
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
        return;
    }

    private void addTab(int position, int type)
    {
        FragmentManager fm = getSupportFragmentManager();
        String tag = getTabTag(position);
        // An existing fragment, such as one the FragmentManager restored, is reused and not added
        // again.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null)
        {
            switch (type)
            {
            case 0:
                fragment = TContactsTabFragment.newInstance(isSpam, alreadyCheckedContacts, maxRecipient, useValidationSendNumber);
                break;

            case 1:
                fragment = TGroupsTapFragment.newInstance(isSpam, isFromSetting, alreadyCheckedContacts, maxRecipient, useValidationSendNumber);
                break;

            case 2:
                fragment = TRecentContactsTabFragment.newInstance(isSpam, alreadyCheckedContacts, maxRecipient, useValidationSendNumber);
                break;

            case 3:
                fragment = TFavorContactDetailListFragment.newFavoriteInstance(isSpam, alreadyCheckedContacts, maxRecipient, useValidationSendNumber);
                break;

            default:
                break;
            }
            fm.beginTransaction().add(R.id.pager_contacts, fragment, tag).commit();
            // Running the transaction at once makes the new fragment findable by tag right away,
            // which ContactsPagerAdapter.getItem and selectTab rely on right after setupTabs adds
            // tabs.
            fm.executePendingTransactions();
        }
        if (fragment != null)
        {
            TContactsBaseTabFragment basetabfragment = (TContactsBaseTabFragment)fragment;
            // Set on reused and new fragments alike, so every tab reports counts through callback.
            basetabfragment.listener = callback;
        }
    }

    static String getTabTag(int index)
    {
        // A fixed prefix plus the page index; addTab and ContactsPagerAdapter.getItem both build
        // it, so a fragment added under index i is found at position i.
        return (new StringBuilder("android:switcher:2131492975:")).append(index).toString();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    	
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    	
    }

    /**
     * Pager adapter that never creates fragments; it returns the ones addTab already added under
     * each position's tag.
     */
    public static class ContactsPagerAdapter extends FragmentPagerAdapter
    {
        final TContactsSelectActivity activity;
        private final FragmentManager fragmentManager;

        public ContactsPagerAdapter(TContactsSelectActivity contactsselectactivity, FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
            activity = contactsselectactivity;
            fragmentManager = fragmentmanager;
        }

        @Override
        public Fragment getItem(int position)
        {
            String tag = TContactsSelectActivity.getTabTag(position);
            // Null if addTab has not added a fragment for this position.
            return fragmentManager.findFragmentByTag(tag);
        }

        @Override
        public int getCount()
        {
            // Two pages in spam mode and four otherwise, matching the addTab calls in setupTabs.
            return activity.isSpam ? 2 : 4;
        }
    }
}
