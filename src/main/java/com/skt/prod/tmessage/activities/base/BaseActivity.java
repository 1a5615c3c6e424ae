/*
 * Shared base for the app's activities: it removes the window title, builds an optional action
 * bar, options menu and footer from the inflated layout, and routes their clicks to overridable
 * hooks such as onActionBarItemClick, onItemSelected and onPageChanged. A local BACKGROUND_CHANGE
 * receiver is registered from onCreate until onDestroy. Runtime permissions are checked on every
 * resume. Lifecycle changes are reported to AppStateManager only for root activities. When
 * currentPageName is set, the time between onResume and onPause goes to StatReporter. The action
 * bar, menu and footer fields are usable only after setContentView, and one progress dialog at a
 * time is tracked through showProgressDialog and dismissProgressDialog.
 */
package com.skt.prod.tmessage.activities.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.ClosingNoticeManager;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.begin.GrantRuntimePermissionActivity;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.activities.quickreplyaot.QuickReplyService;
import com.skt.prod.tmessage.activities.widget.ActionBar;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.ProgressDialog2;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.stat.StatReporter;

/**
 * Base Activity
 *
 * A base activity that provides common operations and resources to all subclass activities.
 */
@SuppressLint("Registered")
public class BaseActivity extends Activity
{
	private String logTag = "TBaseActivity";
	/**
	 * Cleared in onCreate when this activity is hosted inside a parent activity; only root
	 * activities report lifecycle changes to AppStateManager or show the update dialog.
	 */
	private boolean isRootActivity = true;
	/**
	 * Root content view recorded by setContentView; onDestroy releases its whole view tree and
	 * drops the reference.
	 */
	private View contentView = null;

	/**
	 * True from onPause until the next onResume; onBackPressed ignores back presses while it is
	 * set on SDK versions above 11.
	 */
	public boolean isPaused = true;
	/**
	 * Created by setContentView when an action bar exists, or lazily by initOptionsMenu; onPause
	 * dismisses its popup and clears it, so the next initOptionsMenu builds a new one.
	 */
	public QuickMenu optionsDialog = null;
	public boolean useDecorView = false;
	public ActionBar actionBar = null;
	/**
	 * Stamped at the end of a completed onResume and used by onPause as the start of the timed
	 * page event.
	 */
	public long resumeTime = 0;
	/**
	 * Subclasses set this to name the page; a null or blank name disables the timed event sent in
	 * onPause.
	 */
	public String currentPageName = null;
	/**
	 * Set by setContentView only when the layout holds footer_option_view; the footer helpers
	 * below do nothing while it is null.
	 */
	public LinearLayout footerOptionView = null;

	/**
	 * BroadcastReceiver used to listen for BACKGROUND_CHANGE actions.
	 */
	private final BroadcastReceiver backgroundReceiver = new ConversationScrollListener(this);

	static void findContentView(BaseActivity activity) {
		activity.getWindow().getDecorView().findViewById(android.R.id.content);
	}

	public void onPageChanged(int id) {
		// called with the id of a clicked view; implemented in subclass
	}

	/**
	 * The default handling closes the activity on the back item, so overrides that still want that
	 * behaviour should call this method.
	 */
	public void onActionBarItemClick(ActionBarItemStyle action) {
		if (ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK == action) {
			finish();
		}
	}

	/**
	 * Subclasses may override this to build a different bar; setContentView wires the listener and
	 * options menu only when actionBar is non-null afterwards.
	 */
	public void setupActionBar(ViewGroup parent) {
		actionBar = ActionBarFactory.createActionBar(parent, ActionBarStyle.DEFAULT);
	}

	public void onFooterReady() {
		// callback for subclass
		// they wanna initialize the views within footer only if it is inflated
	}

	public void onOptionsDialogReady(QuickMenu dialog) {
		// callback for subclass
	}

	public void onItemSelected(int id) {
		// this should be implemented in subclass, this is dummy function
	}

	/**
	 * Passes the id of each clicked view that the throttled listener lets through to
	 * onPageChanged.
	 */
	public final ThrottledClickListener clickListener = new ClickHandler(this);

	/**
	 * Called when the activity is first created.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish() only marks the activity for finishing, so the rest of onCreate still runs,
		// including super.onCreate and the receiver registration that onDestroy undoes.
		Intent intent = this.getIntent();
		if ("APPLICATION_FINISH".equals(intent.getAction())) {
		    this.finish();
        }

		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set, so this precedes the
		// setContentView calls that subclasses make after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (useDecorView) {
			View decorView = getWindow().getDecorView();

			decorView.findViewById(android.R.id.content);
		}

		isRootActivity = (this.getParent() == null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("BACKGROUND_CHANGE");
		// Registered on the application's LocalBroadcastManager and unregistered in onDestroy on
		// the same instance, so the two calls must stay paired.
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(backgroundReceiver, filter);
	}

	/**
	 * Called by OS when this activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		// Unregistering first stops BACKGROUND_CHANGE deliveries to an activity that is being torn
		// down.
		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(backgroundReceiver);

		// Any progress dialog still showing is dismissed so it does not outlive the window.
		this.dismissProgressDialog();
		super.onDestroy();

		if (isFinishing() && isRootActivity) {
			AppStateManager.getInstance();
		}

		// Strips drawables from every view under the content root so they can be reclaimed; the
		// views are unusable afterwards.
		releaseViews(contentView);
		contentView = null;
	}

	@Override
	public void onNewIntent( Intent intent ) {
		// Same finish request as in onCreate, here for a running instance that receives a new
		// intent.
		if ("APPLICATION_FINISH".equals(intent.getAction())) {
		    this.finish();
        }

		super.onNewIntent(intent);
    }

	@Override
	protected void onStart() {
		super.onStart();

		if (isRootActivity) {
			AppStateManager.getInstance().onActivityClosed();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (isRootActivity) {
			AppStateManager.getInstance().onAppBackgrounded();
		}
	}

	@Override
	public void onResume() {
		// Refreshed on every resume so later isDefaultApp checks, such as the one in
		// initOptionsMenu, see the current default SMS app.
		DefaultSmsHelper.refreshDefaultState();

		isPaused = false;
		super.onResume();

		// The splash activity is exempt; any other activity missing the required permissions
		// starts the grant screen and returns before the update dialog, the quick reply hiding,
		// the time stamp and the closing notice.
		if (!PermissionHelper.hasRequiredPermissions() && !(this instanceof TBeginSplashActivity)) {
			GrantRuntimePermissionActivity.startForResult(this);
			return;
		}

		if (isRootActivity) {
			final AppStateManager appMgr = AppStateManager.getInstance();
			appMgr.showUpdateDialog(this);
		}

		// hide quick replies
		Intent intent = new Intent(this, QuickReplyService.class);
		// Tells QuickReplyService to hide every quick reply view while this activity is in the
		// foreground.
		intent.putExtra("QUICK_REPLY_ACTION", "HIDE_ALL_QUICK_VIEW");
		startService(intent);

		resumeTime = System.currentTimeMillis();

		ClosingNoticeManager manager = ClosingNoticeManager.getInstance();
		manager.showClosingNotice(this);
	}

	@Override
	public void onPause() {
		// The menu popup is dismissed so it does not stay up past the pause; the field is cleared
		// so initOptionsMenu rebuilds the menu.
		if (optionsDialog != null) {
			optionsDialog.popupWindow.dismiss();
			optionsDialog = null;
		}
		TApplication.getInstance().dismissDialog();

		isPaused = true;
		super.onPause();

		if (isRootActivity) {
			AppStateManager.getInstance().onAppForegrounded();
		}

		// Reports the visible interval from resumeTime to now; for example, resumed at 1000 ms and
		// paused at 6000 ms gives a 5000 ms event.
		if (TextValidator.isBlank(currentPageName) == false) {
			StatReporter.getInstance().addTimedEvent(currentPageName, resumeTime, System.currentTimeMillis());
		}
	}

	/**
	 * 푸터 옵션 버튼의 활성화 상태를 설정함
	 */
	public final void setFooterEnabled(boolean isEnabled) {
		if (footerOptionView != null) {
			View deleteBtn = footerOptionView.findViewById(R.string.delete);
			if (deleteBtn != null) {
				deleteBtn.setEnabled(isEnabled);
			}
		}
	}

	/**
	 * 푸터의 터치되어 있는 삭재 버튼의 터치상태를 해제
	 */
	public final void clearFooterPressed() {
		if (footerOptionView != null) {
			View deleteBtn = footerOptionView.findViewById(R.string.delete);
			if (deleteBtn != null) {
				deleteBtn.setPressed(false);
			}
		}
	}

	/**
	 * 푸터의 표시 상태를 설정함
	 */
	public final void setFooterVisibility(int visibility) {
		if (footerOptionView != null) {
			footerOptionView.setVisibility(visibility);

			// The footer's parent container is hidden or shown together with the footer.
			View footer = (View) footerOptionView.getParent();
			if (footer != null) {
				footer.setVisibility(visibility);
			}
		}
	}

	/**
	 * 주어진 view 이하 tree 의 view 들의 리소스를 null 로 변경 시킨다.
	 * <p/>
	 * 이후 View 는 더이상 사용 할 수 없다.
	 */
	private void releaseViews(View v) {
		if (v == null) return;
		try {
			// Views that are not ViewGroups throw on this cast, and the catch lets the same method
			// handle both leaves and groups; children are released before they are removed.
			ViewGroup vg = (ViewGroup)v;
			int childCount = vg.getChildCount();
			for (int i=0; i<childCount; i++) {
				releaseViews(vg.getChildAt(i));
			}
			vg.removeAllViews();
		} catch (Exception e) {
		}

		try {
			v.setBackgroundDrawable(null);
		} catch (Exception e) {
		}

		// Only ImageViews pass this cast; for other views the empty catch skips the image clear.
		try {
			((ImageView)v).setImageDrawable(null);
		} catch (Exception e) {
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// On SDK 11 and below back always works; on newer versions it is ignored while the
		// activity is paused.
		if (DeviceProfile.sdkVersion <= 11 || !isPaused) {
			super.onBackPressed();
		}
	}	

	@Override
	public void setContentView(int id) {
		super.setContentView(id);
		// Recorded so that onDestroy can release this tree.
		contentView = findViewById(android.R.id.content);

		// Get the root view for the header, to be used when creating the action bar
		actionBar = null;
		// actionBar is reset first so a bar from an earlier layout is never wired to this one;
		// setupActionBar fills it from header_container only when the layout has one.
		ViewGroup headerContainer =
				(ViewGroup)findViewById(R.id.header_container);

		if (headerContainer != null) {
			setupActionBar(headerContainer);

			if (actionBar != null) {
				// Bar clicks go to onActionBarItemClick, and subclasses receive the new options
				// menu through onOptionsDialogReady.
				actionBar.itemListener = new ActionBarListener(this);
				optionsDialog = new QuickMenu(this);
				onOptionsDialogReady(optionsDialog);
			}
		}

		// onFooterReady fires only after footerOptionView is set, so subclasses can look up views
		// inside it.
		if (findViewById(R.id.footer_option_view) != null) {
			footerOptionView = (LinearLayout) findViewById(R.id.footer_option_view);
			onFooterReady();
		}
	}

	@Override
	public void setTitle(int resId) {
		// Resolves the resource and delegates to the CharSequence overload.
		setTitle(getString(resId));
	}

	public void showProgress(String message) {
		showProgressDialog(message);
	}

	private ProgressDialog2 progressDialog;

	public final void showProgressDialog(String message) {
		try {
			// Any dialog already showing is dismissed first, so only one is tracked.
			dismissProgressDialog();
			progressDialog = new ProgressDialog2(this);
			// Not cancelable, so the dialog stays until dismissProgressDialog runs.
			progressDialog.setCancelable(false);
			progressDialog.setOnCancelListener(null);
			progressDialog.setMessage(message);
			progressDialog.show();
		} catch (Exception e) {
			// If creating or showing the dialog throws, the field is cleared and isProgressShowing
			// returns false.
			progressDialog = null;
		}
	}

	public void dismissProgressDialog() {
		try {
			// A dialog that exists but is not showing keeps its reference; a throw while
			// dismissing still clears the field.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			progressDialog = null;
		}
	}

	public final boolean isProgressShowing() {
		return (progressDialog != null && progressDialog.isShowing());
	}

	public final void initOptionsMenu() {
		// Builds the menu when onPause cleared it or setContentView found no action bar, and hands
		// it to onOptionsDialogReady.
		if (optionsDialog == null) {
			if (optionsDialog == null) {
				optionsDialog = new QuickMenu(this);
				onOptionsDialogReady(optionsDialog);
			}
		}

		if (actionBar != null) {
			// Without an action bar nothing is shown; when the app is not the default SMS app, a
			// default app request replaces the menu.
			if (!DefaultSmsHelper.isDefaultApp()) {
				DefaultSmsHelper.requestDefaultApp(this);
			} else {
				// Listeners are installed again on each call so that selections reach
				// onItemSelected.
				optionsDialog.itemListener = new ItemSelectListener(this);
				optionsDialog.checkListener = new ToggleListener(this);
				actionBar.showQuickMenu(optionsDialog);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 911 the activity closes when the required permissions are still missing
		// once the result returns.
		if (requestCode == 911 && !PermissionHelper.hasRequiredPermissions()) {
			this.finish();
		}
	}
}
