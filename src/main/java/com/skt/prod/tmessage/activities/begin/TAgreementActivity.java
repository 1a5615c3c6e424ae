/*
 * Terms agreement screen, started for a result. Three buttons open the full terms in
 * TAgreementFullTextActivity, and four check views hold the user's choices. check1 and check2 gate
 * the next button, check1 through check3 drive the check-all view, and check4 is the age
 * confirmation. Pressing next without the age check opens a yes/no dialog; with it, proceed()
 * saves the optional consent, verifies network and auth key, and starts AgreementRequestCallback.
 * completeAgreement returns RESULT_OK, starts the optional-term request and finishes. onCreate
 * also clears caches and runs a one-time category migration that is guarded by a preference flag.
 */
package com.skt.prod.tmessage.activities.begin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.CacheCleaner;
import com.skt.prod.tmessage.business.MessageCategorizer;
import com.skt.prod.comm.lib.util.DebugUtil;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.tmessage.network.api.request.membership.AgreeOptionalTerm;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;

public class TAgreementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * TAG stays empty unless DEBUG is true, which the static block checks once when the class
     * loads.
     */
    static final Boolean DEBUG = false;
    static String TAG = "";

    static {
        if (DEBUG) {
            TAG = "TAgreementActivity";
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(TApplication.getInstance(), TAgreementActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 100);
    }

    AgreementHandler presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement_new);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.tutorial_agreement_bg);

        presenter = new AgreementHandler(this);

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        agreementBtn1 = (TextView) findViewById(R.id.agreement_btn1);
        agreementBtn2 = (TextView) findViewById(R.id.agreement_btn2);
        agreementBtn3 = (TextView) findViewById(R.id.agreement_btn3);
        agreementBtn1.setOnClickListener(this);
        agreementBtn2.setOnClickListener(this);
        agreementBtn3.setOnClickListener(this);

        checkAll = findViewById(R.id.agreement_check_all);
        check1 = findViewById(R.id.agreement_check1);
        check2 = findViewById(R.id.agreement_check2);
        check3 = findViewById(R.id.agreement_check3);
        check4 = findViewById(R.id.agreement_check4);

        checkAll.setOnClickListener(this);
        check1.setOnClickListener(this);
        check2.setOnClickListener(this);
        check3.setOnClickListener(this);
        check4.setOnClickListener(this);

        // Caches are cleared on every creation, including re-creation after a configuration
        // change.
        CacheCleaner.cleanAll();
        AppPreferences appPreferences = AppPreferences.getInstance();

        // The migration runs only while this flag is unset. completeAgreement reads the same key
        // to decide whether to categorize messages.
        if (!appPreferences.getBoolean("preference_key_is_migrate_category", false)) {
            MessageCategorizer.getInstance().migrateOemDatabase();

        }

    }

    @Override
    public final void setupActionBar(ViewGroup viewGroup) {
        super.setupActionBar(viewGroup);
        actionBar.setTitle(getString(R.string.agreement_title));

    }

    private View checkAll;
    private View check1, check2;
    private View check3;
    View check4;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.agreement_btn1: {
                TAgreementFullTextActivity.start(this, getString(R.string.agreement_service)
                        , "https://api.vendor.example/terms/service");
                break;
            }
            case R.id.agreement_btn2: {
                TAgreementFullTextActivity.start(this, getString(R.string.agreement_privacy)
                        , "https://api.vendor.example/terms/agreement");
                break;
            }
            case R.id.agreement_btn3: {
                TAgreementFullTextActivity.start(this, getString(R.string.agreement_privacy_optional)
                        , "https://api.vendor.example/terms/ad");
                break;
            }
            case R.id.agreement_check_all: {
                // Check-all flips its own state and copies it to check1 through check3 only; the
                // age check is left alone. updateCheckAllState then derives the same value again
                // from those three.
                checkAll.setSelected(!checkAll.isSelected());
                check1.setSelected(checkAll.isSelected());
                check2.setSelected(checkAll.isSelected());
                check3.setSelected(checkAll.isSelected());
                updateNextButtonState();
                updateCheckAllState();
                break;
            }
            case R.id.agreement_check1: {
                check1.setSelected(!check1.isSelected());
                updateNextButtonState();
                updateCheckAllState();
                break;
            }
            case R.id.agreement_check2: {
                check2.setSelected(!check2.isSelected());
                updateNextButtonState();
                updateCheckAllState();
                break;
            }
            case R.id.agreement_check3: {
                check3.setSelected(!check3.isSelected());
                updateNextButtonState();
                updateCheckAllState();
                break;
            }
            case R.id.agreement_check4: {
                // check4 is part of neither derived state, so these calls leave the next button
                // and check-all as they were.
                check4.setSelected(!check4.isSelected());
                updateNextButtonState();
                updateCheckAllState();
                break;
            }
            case R.id.next_button:
                // The age check is read at tap time. The next button itself becomes enabled with
                // only check1 and check2.
                final boolean isOver14Years = check4.isSelected();

                // Without the age check, the dialog is the only thing that happens here.
                // AgreementCheckListener receives the user's yes or no.
                if(!isOver14Years){
                    BaseDialog confirmDialog = new BaseDialog(this, R.string.agreement_age_popup_title, R.string.agreement_age_popup_desc);
                    confirmDialog.setOkText(R.string.yes);
                    confirmDialog.setCancelText(R.string.no);
                    confirmDialog.listener = new AgreementCheckListener(this);
                    confirmDialog.show();
                }

                if(isOver14Years){
                    proceed();

                }
                break;
        }
    }


    /**
     * 버튼 활성화
     */
    private void updateNextButtonState() {
        // For example, with check1 and check2 on and check3 off, next is enabled while check-all
        // stays off.
        boolean enableNextButton = check1.isSelected() && check2.isSelected();
        nextButton.setEnabled(enableNextButton);
    }

    /**
     * 전체약관 버튼 활성화
     */
    private void updateCheckAllState() {
        boolean checkAll_state = check1.isSelected() && check2.isSelected() && check3.isSelected();
        checkAll.setSelected(checkAll_state);
    }



    private TextView agreementBtn1, agreementBtn2, agreementBtn3;

    private View nextButton;


    final void proceed() {
        // 알림사항 선택 동의 확인
        AppPreferences appPreferences = AppPreferences.getInstance();

        // The optional consent is stored before the network check, so it is saved even when the
        // request never starts.
        appPreferences.setUseYorumEventInfo(check3.isSelected());

        // Check network
        if (!NetworkHelper.isNetworkConnected()) {
            AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
        } else if (!CreateAnonymous.requestAuthKey()) {
            AppToast.showToast(R.string.check_phone_state, Toast.LENGTH_SHORT);

        } else {
            // The progress shown here is dismissed in completeAgreement.
            showProgress("");
            AgreementRequestCallback agreementRequestCallback = new AgreementRequestCallback(this);
            agreementRequestCallback.executeSerialOrParallel(false, null);
        }
    }

    final void completeAgreement() {
        dismissProgressDialog();
        setResult(Activity.RESULT_OK);
        // The optional-term request is started and not awaited; finish() follows in this same
        // call.
        new AgreeOptionalTerm().executeSerialOrParallel(false, null);
        // Messages are categorized only once the migration flag is set, which is the same flag
        // onCreate checks before migrating.
        if (AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false)) {
            MessageCategorizer.getInstance().categorize(false);
        }
        finish();
    }

    final void scheduleNextStep() {
        if (DEBUG) {
            DebugUtil.printStatus();
        }
        // AgreementStartRunnable runs one second later on the calling thread's Looper, which new
        // Handler() requires.
        new Handler().postDelayed(new AgreementStartRunnable(this), 1000L);
    }

    final void requestFollowUp() {
        new PushRegistrationCallback(this).executeSerialOrParallel(false, null);
    }

}
