/*
 * Web view screen that shows one terms page, taken from title and URL extras. For a user who has
 * already agreed, it adds a cancel control that leads to withdrawal. loadAgreement sets up the
 * action bar, enables JavaScript with a JsBridge, and loads the URL. When roaming on mobile, it
 * instead shows a toast and finishes shortly after. withdraw() cancels notifications, sends a
 * request with the stored user id, shows progress and stops services on a new thread.
 * finishAllAndExit closes the task's activities and posts a process kill half a second later.
 */
package com.skt.prod.tmessage.activities.begin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.CommonWebViewClient;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

public class TAgreementFullTextActivity extends BaseActivity {
    public static void start(Context activity, String title, String url) {
        Intent intent = new Intent(TApplication.getInstance(), TAgreementFullTextActivity.class);
        intent.putExtra("agreement_title",title);
        intent.putExtra("agreement_url",url);
        activity.startActivity(intent);
    }

    WebView webView;

    private TextView cancelButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras the activity finishes at once, because loadAgreement reads its title and
        // URL from the extras.
        if(getIntent().getExtras() == null)
            finish();
        else{
            setContentView(R.layout.activity_agreement_fulltext);

            loadAgreement(getIntent());
        }

    }

    @Override
    public final void setupActionBar(ViewGroup viewGroup) {
        super.setupActionBar(viewGroup);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        loadAgreement(getIntent());
    }

    private void loadAgreement(Intent intent){
        String title = intent.getExtras().getString("agreement_title");
        String url = intent.getExtras().getString("agreement_url");

        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.refreshItem(com.skt.prod.tmessage.activities.widget.ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
            actionBar.setTitleColor(TApplication.getInstance().getResources().getColor(R.color.blue_3));

        }

        // 자바스크립트 허용 //
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The bridge object is exposed to page scripts under the name Android.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        webView.setWebViewClient(new CommonWebViewClient(this));

        if(AppUtils.isRoamingOnMobile()){
            AppToast.showToast(R.string.error_roaming_status, Toast.LENGTH_SHORT);
            // FinishActivityRunnable closes the screen 300 ms after the toast, and the URL is
            // never loaded.
            new Handler().postDelayed(new FinishActivityRunnable(this), 300);
        } else{
            webView.loadUrl(url);
        }

        cancelButton = (TextView) findViewById(R.id.aggreement_cancel);
        AppPreferences appPreferences = AppPreferences.getInstance();
        // Only users with the agreement flag set get the cancel control made visible and given a
        // listener.
        if(appPreferences.getBoolean("preference_key_is_user_agreement", false)){
            // 이용자 동의시
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new FullTextAgreeClickListener(this));
        }
    }

    final void showDefaultAppSettingDialog() {
        BaseDialog confirmDialog = new BaseDialog(this, R.string.default_app_change, R.string.agreement_goto_setting_body);
        confirmDialog.setOkText(R.string.yes);
        confirmDialog.setCancelText(R.string.no);
        confirmDialog.listener = new FullTextConfirmClickListener(this);
        confirmDialog.show();
    }

    final void showWithdrawDialog() {
        BaseDialog confirmDialog = new BaseDialog(this, R.string.agreement_withdraw, R.string.agreement_withdraw_body);
        confirmDialog.setOkText(R.string.yes);
        confirmDialog.setCancelText(R.string.no);
        confirmDialog.listener = new FullTextCloseClickListener(this);
        confirmDialog.show();
    }

    final void withdraw() {
        MessageNotificationManager.getInstance().cancelAll();
        // -1 is passed when no user id has been stored.
        new FullTextRequestTask(this, AppPreferences.getInstance().getInt("preference_auth_key_user_id", -1))
                .executeSerialOrParallel(false, null);
        showProgress("");
        new Thread(new TerminateServiceRunnable(this)).start();
    }

    final void openDefaultAppSettings() {
        // From KitKat on, this opens the system prompt for changing the default SMS app; older
        // versions open wireless settings instead.
        startActivity(AppUtils.isKitKatOrLater()
                ? new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT")
                : new Intent("android.settings.WIRELESS_SETTINGS"));
    }

    final void finishAllAndExit() {
        // finishAffinity is available from Jelly Bean on; earlier versions ask AppStateManager to
        // finish the other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            AppStateManager.getInstance();
            AppStateManager.finishOtherTasks(this);
        }
        // KillProcessRunnable runs 500 ms after the finish calls have been issued.
        new Handler().postDelayed(new KillProcessRunnable(this), 500L);
    }

}
