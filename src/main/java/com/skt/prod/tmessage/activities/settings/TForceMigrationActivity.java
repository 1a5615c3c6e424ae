/*
 * Dimmed activity that asks for confirmation of a forced message categorization and then shows its
 * progress. onCreate shows a BaseDialog whose listener classes decide what happens next.
 * startMigration reveals the progress popup, registers receiver for the MIGRATION_COUNT and
 * MESSAGE_CATEGORIZE_COMPLETE local broadcasts, and starts MessageCategorizer work chosen by the
 * intent's category_id. The receiver is unregistered in onDestroy, and the back key does nothing
 * on this screen.
 */
package com.skt.prod.tmessage.activities.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.TMigrationProgressView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.MessageCategorizer;

public class TForceMigrationActivity extends Activity {
    private static String placeholder = "";

    View popupView;
	TMigrationProgressView progressView;

	/**
	 * start always sends category_id 1, which takes the categorize(true) path in startMigration.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(TApplication.getInstance(), TForceMigrationActivity.class);
		intent.putExtra("category_id", 1);
		context.startActivity(intent);
	}

	// Shows the progress popup, listens for migration broadcasts and starts the migration for the requested category
	void startMigration() {
		popupView.setVisibility(View.VISIBLE);
		progressView.applyStyle();
		IntentFilter filter = new IntentFilter();
		filter.addAction("MIGRATION_COUNT");
		filter.addAction("MESSAGE_CATEGORIZE_COMPLETE");
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(receiver, filter);
		Intent intent = getIntent();
		// Without category_id there is nothing to run, so the activity finishes; with it, id 3
		// calls recategorize, while 1 and any other value call categorize(true), each with an
		// optional debug toast.
		if (intent != null && intent.hasExtra("category_id")) {
			// Resets the preference_sync_pattern_last_update_ymdt entry before categorizing
			// starts.
			AppPreferences.getInstance().set("preference_sync_pattern_last_update_ymdt", (Object) "");
			int categoryId = intent.getIntExtra("category_id", 1);
			if (categoryId == 1) {
				if (AppPreferences.getInstance().getBoolean("preference_key_show_debug_toast", false)) {
					AppToast.showToast(R.string.settings_force_migration_all, Toast.LENGTH_LONG);
				}
				MessageCategorizer.getInstance().categorize(true);
			} else if (categoryId == 3) {
				if (AppPreferences.getInstance().getBoolean("preference_key_show_debug_toast", false)) {
					AppToast.showToast(R.string.settings_force_migration_card, Toast.LENGTH_LONG);
				}
				MessageCategorizer.getInstance().recategorize();
			} else {
				if (AppPreferences.getInstance().getBoolean("preference_key_show_debug_toast", false)) {
					AppToast.showToast(R.string.settings_force_migration_all, Toast.LENGTH_LONG);
				}
				MessageCategorizer.getInstance().categorize(true);
			}
		} else {
			finish();
		}
	}

	BaseDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// New LayoutParams with FLAG_DIM_BEHIND and a dimAmount of 0.8 darken whatever is behind
		// this window to 80 percent.
		final WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
		layout.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layout.dimAmount = 0.8f;
		getWindow().setAttributes(layout);
		setContentView(R.layout.activity_settings_force_migration);

		popupView = findViewById(R.id.migration_popup);
		// The progress popup stays hidden and at 0 until startMigration runs.
		popupView.setVisibility(View.GONE);

		progressView = (TMigrationProgressView) findViewById(R.id.migration_progress_view);
		progressView.setStyle(true);
		progressView.setProgress(0);

        dialog = new BaseDialog(this, getString(R.string.settings_force_migration_title), getString(R.string.settings_force_migration_popup_info));
        dialog.listener = new ForceMigrationClickListener(this);
        dialog.setCancelListener(new ForceMigrationCloseListener(this));
        dialog.setOnCancelListener(new ForceMigrationCancelListener(this));
        dialog.show();
	}

    @Override
    protected void onPause() {
        super.onPause();

		// While the dialog is still held, pausing dismisses it, ignoring any dismissal error, then
		// drops the reference and finishes the activity.
		if( dialog!=null ) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;

			finish();
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unregistering here pairs with the registration in startMigration, so the receiver gets
        // no broadcasts after destroy.
        progressView.stopAnimations();
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(receiver);
	}

	@Override
	public void onBackPressed() {
		// back is ignored on this screen
	}

	/**
	 * The receiver is created with this activity when the object is constructed, so startMigration
	 * and onDestroy register and unregister the same receiver object.
	 */
	final BroadcastReceiver receiver = new ForceMigrationReceiver(this);
}
