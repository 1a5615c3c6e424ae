/*
 * Shows a dimmed prompt for the overlay permission that the head-up view checks before drawing.
 * Cancel turns quick reply off. OK opens the overlay settings and, for the default from_where of
 * 6, closes at once; otherwise it waits for a result. onActivityResult always finishes, and turns
 * quick reply off when request 100 returns without the permission for from_where 13.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;

public class SystemAlertWindowPermissionPopupActivity extends BaseActivity
    implements View.OnClickListener {
    private static String TAG = "";
    /**
     * Caller code from the from_where extra; 6 when the extra is absent.
     */
    private int fromWhere = 6;
    
    public static void start(Context context, int from) {
        int maskFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        Intent intent = new Intent(TApplication.getInstance().getApplicationContext(), SystemAlertWindowPermissionPopupActivity.class);
        intent.addFlags(maskFlags);
        intent.putExtra("from_where", from);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // New window attributes dim whatever lies behind this window by 0.6.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
        setContentView(R.layout.alert_permission_dialog_popup);
        
        Intent intent = getIntent();
        fromWhere = intent.getIntExtra("from_where", 6);
        
        View v;
        v = findViewById(R.id.btn_cancel);
        v.setOnClickListener(this);
        v = findViewById(R.id.btn_ok);
        v.setOnClickListener(this);        
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        Intent it = getIntent();
        fromWhere = it.getIntExtra("from_where", 6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            AppPreferences.getInstance().setUseMsgQuickReply(false);
            finish();
            break;
        case R.id.btn_ok:
            PermissionHelper.openOverlaySettings(this);
            if (fromWhere == 6)
                finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the prompt is left only through a button or the settings result.
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && !PermissionHelper.canDrawOverlays() && fromWhere == 13) {
            AppPreferences.getInstance().setUseMsgQuickReply(false);
        }
        finish();
    }
    
}
