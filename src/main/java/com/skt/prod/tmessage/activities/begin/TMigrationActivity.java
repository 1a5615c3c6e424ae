/*
 * Screen that runs the OEM database migration and returns RESULT_OK to the screen that started it
 * once the category-migration flag is set. If the message database is missing, it shows an error
 * dialog and sets up nothing else. Otherwise it registers a local receiver for MIGRATION_COUNT and
 * OEM_DB_MIGRATION_COMPLETE, builds the view flipper, the handler and the progress view, and
 * records today's date. updateMigrationProgress runs on each post-resume and after
 * onMigrationFinished. Each call either finishes the screen or re-arms handler message 0 for three
 * seconds and calls migrateOemDatabase.
 */
package com.skt.prod.tmessage.activities.begin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.TMigrationProgressView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.MessageCategorizer;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

public class TMigrationActivity extends BaseActivity
{
  private static final Boolean DEBUG = Boolean.valueOf(false);
  private static String TAG;
  ViewFlipper viewFlipper;
  Handler handler;
  TMigrationProgressView progressView;
  private final Thread migrationThread = null;
  /**
   * Set by onMigrationFinished.
   */
  boolean migrationDone = false;

  /**
   * Registered only when the database exists, and unregistered in onDestroy.
   */
  private final BroadcastReceiver migrationReceiver = new MigrationProgressReceiver(this);

  /**
   * Makes the progress view reset and its step text set only on the first update that does not
   * finish.
   */
  private boolean progressShown = false;

  // The tag is only set when DEBUG is on
  static {
    TAG = "";
    if (DEBUG.booleanValue()) {
      TAG = "TMigrationActivity";
    }
  }

  /**
   * Marks migration as done, drops any pending message 0 and re-checks at once. If the migrate
   * flag is set by then, the screen finishes.
   */
  static void onMigrationFinished(TMigrationActivity activity)
  {
    activity.migrationDone = true;
    activity.handler.removeMessages(0);
    activity.updateMigrationProgress();
  }

  /**
   * The screen starts for a result under request code 101, which
   * TBeginSplashActivity.onActivityResult handles.
   */
  public static void start(Activity parent) { Intent i = new Intent(TApplication.getInstance(), TMigrationActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    parent.startActivityForResult(i, 101);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    useDecorView = false;

    super.onCreate(savedInstanceState);
    // Keeps the screen on while this activity's window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // With no database, the layout, receiver and handler are never created, so handler stays null
    // and onPostResume skips the update.
    if (!TMessageDatabaseHelper.databaseExists())
    {
      String msg = getString(R.string.db_copy_error);
      BaseDialog dialog = new BaseDialog(this, getString(R.string.splash_dialog_title), msg);
      dialog.setOkText(getString(R.string.ok));
      dialog.listener = new FinishClickListener(this);
      dialog.show();
      if (DEBUG.booleanValue()) {
        LogFileManager.closeLogs();
      }
    }
    else {
      setContentView(R.layout.activity_migration);
      getWindow().setBackgroundDrawableResource(R.drawable.tutorial_migration_bg);

      IntentFilter filter = new IntentFilter();
      filter.addAction("MIGRATION_COUNT");
      filter.addAction("OEM_DB_MIGRATION_COMPLETE");

      LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(this.migrationReceiver, filter);

      this.viewFlipper = ((ViewFlipper)findViewById(R.id.view_flipper));
      this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
      animation.setAnimationListener(new MigrationAnimationListener(this));
      this.viewFlipper.setOutAnimation(animation);

      // Message 0 on this handler is delivered to MigrationHandlerCallback.
      this.handler = new Handler(new MigrationHandlerCallback(this));

      this.progressView = ((TMigrationProgressView)findViewById(R.id.migration_progress_view));
      this.progressView.setStyle(false);

      // Stores the current date, formatted as yyyyMMdd, under the cache-delete preference.
      String now = DateUtils2.formatMillis(System.currentTimeMillis(), "yyyyMMdd");
      AppPreferences.getInstance().set("preference_key_cache_delete_last_dt", now);
    }
  }

  @Override
  public void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
  }

  @Override
  protected void onPostResume()
  {
    super.onPostResume();
    // handler is null only when onCreate took the missing-database path.
    if (this.handler != null) {
      updateMigrationProgress();
    }
  }

  @Override
  public void onDestroy()
  {
    if (migrationThread != null) {
      migrationThread.interrupt();
    }
    if (this.viewFlipper != null) {
      this.viewFlipper.clearAnimation();
    }
    // Unregisters migrationReceiver from LocalBroadcastManager; the receiver was registered only
    // when the database existed.
    LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(this.migrationReceiver);

    super.onDestroy();
  }

  /**
   * Back presses are ignored, so the user cannot leave the migration screen with the back key.
   */
  @Override
  public void onBackPressed()
  {
  }

  /**
   * Finishes with RESULT_OK once the migrate flag is set; otherwise it restarts the three-second
   * message 0 timer and calls migrateOemDatabase.
   */
  final void updateMigrationProgress()
  {
    if (AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false))
    {
      setResult(Activity.RESULT_OK);
      finish();
    } else {
      // Removing message 0 before sending keeps only one delayed message 0 pending, however often
      // this runs.
      this.handler.removeMessages(0);
      this.handler.sendEmptyMessageDelayed(0, 3000L);

      // Both branches call migrateOemDatabase. Only the first call also resets the progress to 0
      // and sets the step-2 text.
      if (progressShown) {
        MessageCategorizer.getInstance().migrateOemDatabase();
      } else {
        progressShown = true;
        this.progressView.setProgress(0);
        this.progressView.applyStyle();
        this.progressView.setMigrationStepDsc(getString(R.string.migration_step2));
        MessageCategorizer.getInstance().migrateOemDatabase();
      }
    }
  }
}
