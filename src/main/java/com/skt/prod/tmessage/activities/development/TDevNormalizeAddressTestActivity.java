/*
 * Presents a phone-number normalization test screen with an input field and four buttons. Three
 * buttons prefill or clear the input, and the fourth runs normalization and shows the result.
 * onCreate only binds views and attaches listeners, each built with this activity. The input and
 * result views are package-visible so those listener classes in the same package can reach them.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;

public class TDevNormalizeAddressTestActivity extends BaseActivity {

    private Button normalizeButton;
    private Button addPlusEightyTwoButton;
    private Button addPlusButton;
    private Button clearButton;

    /**
     * Package-visible, unlike the buttons, so classes in this package holding the activity can
     * write results here.
     */
    TextView serverResult;

    EditText phoneNumberInput;

    @Override
    public final void setupActionBar(ViewGroup actionBarGroup) {
        super.setupActionBar(actionBarGroup);

        actionBar.setTitle("전화번호 Normalize Test");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_normalize_test);

        addPlusEightyTwoButton  = (Button) findViewById(R.id.add_plus_eighty_two);
        addPlusButton  = (Button) findViewById(R.id.add_plus);
        clearButton  = (Button) findViewById(R.id.clear);

        normalizeButton = (Button) findViewById(R.id.do_normalize);

        serverResult = (TextView) findViewById(R.id.sever_result);
        phoneNumberInput = (EditText) findViewById(R.id.phone_number);

        // Listeners are attached only after every view has been looked up, so the fields they can
        // read are already set.
        addPlusEightyTwoButton.setOnClickListener(new PrefillCountryCodeListener(this));
        addPlusButton.setOnClickListener(new PrefillPlusListener(this));
        clearButton.setOnClickListener(new ClearFieldsListener(this));


        // The normalize action is kept apart from the prefill and clear buttons and has its own
        // listener class.
        normalizeButton.setOnClickListener(new NormalizeClickListener(this));
    }


}
