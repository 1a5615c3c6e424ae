/*
 * Shows an exchange-rate test screen. onCreate binds the views, gives ExchangeRateAdapter the same
 * results list instance that the ListView shows, and wires the save button and the checkbox
 * listener. It then starts LoadExchangeRatesTask. The checkbox starts from the
 * preference_key_dev_show_exchange_rate preference, and Back first hides the preview frame when it
 * is visible.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.database.model.ExchangeRateDataModel;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.util.ArrayList;

public class TDevExchangeRateTestActivity extends BaseActivity {

    private final static String tag = "";

    /**
     * Folder under StoragePaths2.ROOT for exchange-rate files. It is static and
     * package-visible.
     */
    static final String exchangeRateDir = StoragePaths2.ROOT + "/exchange_rate/";


    private Button saveButton;


    /**
     * This field is package-visible, unlike the buttons, so other classes in this package can
     * reach the result text view.
     */
    TextView serverResult;


    private ListView resultList;
    ExchangeRateAdapter adapter;

    private View previewFrame;


    private CheckBox showExchangeRateCheckBox;
    /**
     * This starts as false and is overwritten in onCreate from the stored preference.
     */
    private boolean showExchangeRate =  false;


    /**
     * The list is final, so the adapter built in onCreate keeps pointing at this same instance for
     * the life of the activity.
     */
    final ArrayList<ExchangeRateDataModel> results = new ArrayList<ExchangeRateDataModel>();

    @Override
    public final void setupActionBar(ViewGroup actionBarGroup) {
        super.setupActionBar(actionBarGroup);

        actionBar.setTitle("환율정보 테스트");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_exchange_rate_test);


        saveButton = (Button) findViewById(R.id.do_save_btn);

        serverResult = (TextView) findViewById(R.id.sever_result);

        previewFrame = findViewById(R.id.preview_frame);


        resultList = (ListView) findViewById(R.id.result_list);

        adapter = new ExchangeRateAdapter(this, getBaseContext(), results);
        resultList.setAdapter(adapter);


        saveButton.setOnClickListener(new ExchangeRateClickListener(this));

        showExchangeRateCheckBox = (CheckBox) findViewById(R.id.show_exchange_rate);
        // The key falls back to false when it has never been stored, so the checkbox starts
        // unchecked.
        showExchangeRate = AppPreferences.getInstance().getBoolean("preference_key_dev_show_exchange_rate",false);
        showExchangeRateCheckBox.setChecked(showExchangeRate);
        showExchangeRateCheckBox.setOnCheckedChangeListener(new ExchangeRateCheckListener(this));


        // The load task starts only after the adapter, views and listeners are in place.
        new LoadExchangeRatesTask(this).execute();


    }

    @Override
    public void onBackPressed() {
        // When the preview frame is visible, one Back press only hides it, and a second press
        // leaves the screen. The null check covers a layout that lacks the frame.
        if (previewFrame != null && previewFrame.getVisibility() == View.VISIBLE) {
            previewFrame.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

}
