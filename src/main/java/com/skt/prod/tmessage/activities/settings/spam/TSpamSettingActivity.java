/*
 * Builds the block settings menu from three setting rows, in this order: edit spam messages, spam
 * number settings and block by word, each with a flag of 0. initViews only creates the device spam
 * provider.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.view.ViewGroup;

import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 차단 설정 Activity
 */
public class TSpamSettingActivity extends SettingsBaseActivity {
    private DeviceProvider spamService = null;

    @Override
    public final void setupActionBar(ViewGroup parent) {
        super.setupActionBar(parent);
        // super.setupActionBar must run first, because it sets the actionBar that the title is
        // applied to.
        actionBar.setTitle(getString(R.string.settings_block));
    }

    @Override
    public final void initViews() {
        this.spamService = ProviderFactory.createProvider();
    }

    /**
     * 항목 목록 생성
     * @see com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity#createItems()
     */
    @Override
    public final List createItems() {
        List items = new ArrayList();
        SpamMessagesSettingItem item = new SpamMessagesSettingItem(this, getString(R.string.settings_spam_edit_messages));
        items.add(new SettingRowView(this, item, (byte) 0));

        // 차단번호설정
        items.add(new SettingRowView(this, new SpamNumberSettingItem(this, getString(R.string.register_spam_number_setting_menu)), (byte) 0));
        items.add(new SettingRowView(this, new SpamWordSettingItem(this, getString(R.string.settings_spam_block_by_word)), (byte) 0));
        return items;
    }
}
