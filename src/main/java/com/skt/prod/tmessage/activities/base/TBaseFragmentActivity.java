/*
 * Base activity for the app's screens. It drops the window title and registers a local receiver
 * for background and category change broadcasts from onCreate to onDestroy. On each resume it
 * refreshes default-SMS state, then either opens the runtime permission screen or notifies the
 * quick reply service and shows the closing notice. Only activities with no parent report
 * lifecycle changes to AppStateManager. setContentView builds the header bar and popup menu
 * through the overridable initHeader and onPopupCreated hooks, and the show methods attach
 * listeners to those shared objects before showing them. One progress dialog reference is kept,
 * and on destroy the view tree is stripped of children and drawables.
 */
package com.skt.prod.tmessage.activities.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.ClosingNoticeManager;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.begin.GrantRuntimePermissionActivity;
import com.skt.prod.tmessage.activities.quickreplyaot.QuickReplyService;
import com.skt.prod.tmessage.activities.widget.ActionBar;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.ProgressDialog2;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.stat.StatReporter;

/**
 * 모든페이지의 상위 베이스클래스
 */

@SuppressLint("Registered")
public class TBaseFragmentActivity extends FragmentActivity {

    private String logTag = TBaseFragmentActivity.class.getSimpleName();

    /**
     * Set in onCreate; only when true (no parent activity) do the lifecycle callbacks report to
     * AppStateManager.
     */
    private boolean isTopLevel = true;

    /**
     * Root content view captured in setContentView so onDestroy can release its tree; stays null
     * if setContentView was never called.
     */
    private View contentView = null;

    /**
     * Starts true and flips in onResume and onPause; onBackPressed and subclasses read it to skip
     * work while the activity is not resumed.
     */
    public boolean isPaused = true;

    public boolean isDestroyed = false;

    public ActionBar headerBar = null;

    public boolean unusedFlagOne = false;

    public boolean unusedFlagTwo = false;

    /**
     * When non-blank, onPause records a timed stat event under this code spanning from the last
     * resume to the pause.
     */
    public String screenCode = null;

    public QuickMenu popupMenu = null;

    /**
     * Set only by a resume that passes the permission check, so it stays 0 until one does.
     */
    private long lastResumeTime = 0;

    private final BroadcastReceiver changeReceiver = new QuickReplyReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // finish() only marks the activity as finishing, so the rest of onCreate still runs:
        // super.onCreate is called, and the receiver registered below is unregistered again in
        // onDestroy.
        if ("APPLICATION_FINISH".equals(getIntent().getAction())) {
            finish();
        }

        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 기본 타이틀 제거

        isTopLevel = getParent() == null;
        
        
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("BACKGROUND_CHANGE");
        iFilter.addAction("CATEGORY_CHANGE");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(changeReceiver,
                iFilter);
    }

    // virtual
    public void initHeader(ViewGroup container) {
        headerBar = ActionBarFactory.createActionBar(container, ActionBarStyle.DEFAULT);
    }

    // virtual
    public void onActionBarItemClick(ActionBarItemStyle id) {
        if (id == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
            finish();
        }
    }

    // virtual
    public void onPopupCreated(QuickMenu menu) {

    }

    public void onStateChanged(int state, boolean active) {

    }

    // virtual
    public void onMenuItemSelected(int id) {

    }

    @Override
    public void onDestroy() {
        dismissProgress();
        
        // BroadcastReceiver UnRegister
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(changeReceiver);

        isDestroyed = true;
        super.onDestroy();

        if (isFinishing() && isTopLevel) {
            AppStateManager.getInstance();
        }

        releaseViews(contentView);
        contentView = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if ("APPLICATION_FINISH".equals(intent.getAction())) {
            finish();
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        isDestroyed = false;
        super.onStart();

        if (isTopLevel) {
            AppStateManager.getInstance().onActivityClosed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isTopLevel) {
            AppStateManager.getInstance().onAppBackgrounded();
        }
    }

    @Override
    public void onResume() {
        // Refreshed on every resume, before the permission check, so later default-app checks see
        // the current state.
        DefaultSmsHelper.refreshDefaultState();

        isPaused = false;
        super.onResume();
        if (!PermissionHelper.hasRequiredPermissions()) {
            // Without the required permissions the rest of the resume work is skipped and the
            // permission screen opens instead; its result is handled in onActivityResult.
            GrantRuntimePermissionActivity.startForResult(this);
        } else {
            DefaultSmsHelper.addSettingButton(this);

            if (isTopLevel) {
                AppStateManager.getInstance().onContextResumed(this);
            }
            
            // Tells the quick reply service to hide all quick views while this screen is in front.
            Intent intent = new Intent(this, QuickReplyService.class);
            intent.putExtra("QUICK_REPLY_ACTION", "HIDE_ALL_QUICK_VIEW"); // 신호 보냄
            startService(intent);
            
            lastResumeTime = System.currentTimeMillis();

            ClosingNoticeManager.getInstance().showClosingNotice(this);
        }
    }

    @Override
    public void onPause() {
        TApplication.getInstance().dismissDialog();

        isPaused = true;
        // Closes any open quick menu popup so it is not left showing while paused.
        dismissPopupMenu();
        super.onPause();

        if (isTopLevel) {
            AppStateManager.getInstance().onAppForegrounded();
        }

        // Example: screenCode "ab" resumed at time 1000 and paused at 4000 records the span 1000
        // to 4000 under "ab"; a screen that never passed the permission check reports a start of
        // 0.
        if (!TextValidator.isBlank((CharSequence) screenCode)) {
            StatReporter.getInstance().addTimedEvent(screenCode, lastResumeTime, System.currentTimeMillis());
        }
    }

    /**
     * Releases children first, then clears each view's background and image. The casts throw
     * ClassCastException for views that are not a ViewGroup or ImageView, and the empty catches
     * turn that into skipping the step.
     */
    private void releaseViews(View view) {
        if (view != null) {
            try {
                // 하위 view 모두 삭제
                ViewGroup parent = (ViewGroup) view;
                int cnt = parent.getChildCount();
                for (int i = 0; i < cnt; i++) {
                    releaseViews(parent.getChildAt(i));
                }
                parent.removeAllViews();
            } catch (Exception ex) {
            }

            try {
                // background 이미지 삭제
                view.setBackgroundDrawable(null);
            } catch (Exception e) {
            }

            try {
                // image 삭제
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On SDK versions above 11, back presses that arrive while paused are ignored; older
        // versions always pass them on.
        if (DeviceProfile.sdkVersion <= 11 || !isPaused) {
            super.onBackPressed();
        }
    }

    @Override
    public void setContentView(int resid) {
        super.setContentView(resid);
        contentView = this.findViewById(android.R.id.content);
        // Cleared first so initHeader overrides that only build a bar when none exists create a
        // fresh one for the new layout.
        headerBar = null;

        // Layouts without header_container get no header bar, which leaves headerBar null and
        // makes showHeaderMenu do nothing.
        ViewGroup container = (ViewGroup) this.findViewById(R.id.header_container);
        if (container != null) {
            initHeader(container);

            if (headerBar != null) {
                headerBar.itemListener = new ActivityActionListener(this);
            }
        }

        // A new QuickMenu is built each time a layout is set, and subclasses fill it in
        // onPopupCreated.
        popupMenu = new QuickMenu(this);
        onPopupCreated(popupMenu);
    }

    public final void showHeaderMenu() {
        // Returns without showing anything when TApplication.checkCategorizing(true) reports true.
        if (TApplication.checkCategorizing(true)) {
            return;
        }

        if (headerBar == null) {
            return;
        }

        // If this app is not the default SMS app, the default-app request is made instead of
        // showing the menu.
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(this);
        } else {
            // Listeners are assigned on every call because showQuickMenu puts different ones on
            // the same popupMenu.
            popupMenu.itemListener = new ActivityPageListener(this);
            popupMenu.checkListener = new ActivityToggleListener(this);

            headerBar.showQuickMenu(popupMenu);
        }
    }

    /**
     * Anchors the shared popup menu to the given view with the tab and flag listeners; a null view
     * does nothing, and setContentView must already have created popupMenu.
     */
    public final void showQuickMenu(View view) {
        if (view != null) {
            if (!DefaultSmsHelper.isDefaultApp()) {
                DefaultSmsHelper.requestDefaultApp(this);
            } else {
                AppUtils.hideSoftInputWithResult(view);
                popupMenu.itemListener = new ActivityTabListener(this);
                popupMenu.checkListener = new ActivityFlagListener(this);
                popupMenu.show(view);
            }
        }
    }

    protected final void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.popupWindow.dismiss();
        }
    }

    /**
     * At most one dialog is referenced: showProgress dismisses the previous one first, and any
     * exception while building or showing it leaves this null.
     */
    private ProgressDialog2 progressDialog;

    public final void showProgress(String text, boolean cancellable) {
        try {
            dismissProgress();
            progressDialog = new ProgressDialog2(this);
            progressDialog.setCancelable(cancellable);
            progressDialog.setOnCancelListener(null);
            progressDialog.setMessage(text);
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    public final void dismissProgress() {
        try {
            // A dialog that exists but is not showing keeps its reference until the next
            // showProgress replaces it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 911 closes the activity if the required permissions are still
        // not granted.
        if (requestCode == 911 && !PermissionHelper.hasRequiredPermissions()) {
            finish();
        }
    }

}
