/*
 * Developer screen for querying one server API with a typed phone number. onCreate inflates the
 * layout, stores the result text view and the number input in package-visible fields, and wires
 * the button to a click listener built with this activity. Because the fields are package-visible,
 * that listener can reach them through the activity.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;

public class TDevServerTestGetT114InfoActivity extends BaseActivity {
    TextView resultView;
    EditText phoneNumberInput;
    private Button getServerButton;

    @Override
    public final void setupActionBar(ViewGroup parent) {
        super.setupActionBar(parent);
        this.actionBar.setTitle("서버API 테스트: GetT114SpamInfo");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_getphonenumberinfo);
        this.getServerButton = (Button) findViewById(R.id.get_server);
        this.resultView = (TextView) findViewById(R.id.sever_result);
        this.phoneNumberInput = (EditText) findViewById(R.id.phone_number);
        this.getServerButton.setOnClickListener(new QueryT114ClickListener(this));
    }
}
