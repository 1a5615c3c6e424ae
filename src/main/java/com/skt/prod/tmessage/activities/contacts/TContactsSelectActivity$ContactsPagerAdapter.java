package com.skt.prod.tmessage.activities.contacts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Never creates fragments; it only returns those addTab stored under getTabTag, so every position
 * below getCount must have been added first.
 */
public class TContactsSelectActivity$ContactsPagerAdapter extends FragmentPagerAdapter
{
    final TContactsSelectActivity activity;
    private final FragmentManager fragmentManager;

    public TContactsSelectActivity$ContactsPagerAdapter(TContactsSelectActivity contactsselectactivity, FragmentManager fragmentmanager)
    {
        super(fragmentmanager);
        activity = contactsselectactivity;
        fragmentManager = fragmentmanager;
    }

    @Override
    public Fragment getItem(int position)
    {
        String tag = TContactsSelectActivity.getTabTag(position);
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getCount()
    {
        // Must equal the number of tabs setupTabs adds.
        return activity.isSpam ? 2 : 4;
    }
}
