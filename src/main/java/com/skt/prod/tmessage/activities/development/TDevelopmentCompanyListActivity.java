/*
 * Developer screen that builds a plain ListView in onCreate, filled once through
 * CompanyListAdapter.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.widget.ListView;

import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;

import java.util.ArrayList;

/**
 * Lists the stored company address infos with their category label.
 */
public class TDevelopmentCompanyListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView = new ListView(this);
        // The map's values are copied into a new indexed list; they are loaded on the UI thread
        // and not refreshed afterwards.
        listView.setAdapter(new CompanyListAdapter(this, this, new ArrayList(AddressInfoDao.loadAddressInfoMap().values())));
        setContentView(listView);
    }
}
