/*
 * Launch screen that decides where the app goes. onCreate draws the splash images, sends the user
 * to the permission screen or the disabled-app guide when needed, and compares the stored IMSI
 * with the current one. When a stored IMSI differs from the current one, it runs SplashLoadTask
 * and sets migrating. Otherwise it routes the launch intent through handleIntent. proceedNextStep
 * chains the agreement, migration and warm-up steps, and onActivityResult re-enters it. The
 * boolean fields carry state between these callbacks and onResume.
 */
package com.skt.prod.tmessage.activities.begin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.main.DisableAppGuideActivity;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.TCommonWebviewActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.MessageCategorizer;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

public class TBeginSplashActivity extends BaseActivity {

  private static final Boolean DEBUG = Boolean.valueOf(false);
  private static String TAG;

  /**
   * When set, the next onResume finishes this activity instead of scheduling SplashInitRunnable.
   */
  private boolean finishOnResume = false;
  /**
   * True while SplashLoadTask runs after an IMSI change; onResume skips its init step while it is
   * set.
   */
  boolean migrating = false;
  /**
   * Set when a child screen returns RESULT_OK. It lets proceedNextStep start the warm-up even when
   * the app state code is not 1.
   */
  private boolean returnedOk = false;
  /**
   * Set only after the request-100 result returns OK, and it stops proceedNextStep from setting
   * finishOnResume.
   */
  boolean acceptedAgreement = false;

  // The tag is only set when DEBUG is on
  static {
    TAG = "";
    if (DEBUG.booleanValue()) {
      TAG = "TBeginSplashActivity";
    }
  }

  /**
   * Clears migrating on the given activity and always returns false.
   */
  static boolean clearMigrating(TBeginSplashActivity activity)
  {
    activity.migrating = false;
    return false;
  }

  public static void start(Context source, Intent intent)
  {
    // The caller's intent is given this class and started, so the extras, action and data it
    // carries reach handleIntent.
    Intent i = intent.setClass(TApplication.getInstance(), TBeginSplashActivity.class);
    // NEW_TASK is required because the source may be a Context that is not an Activity.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    source.startActivity(i);
  }

  // Halves the sample size until the image no longer exceeds twice the screen size
  private static int calculateSampleSize(BitmapFactory.Options args)
  {
    int imageWidth = args.outWidth;
    int imageHeight = args.outHeight;
    int width = DisplayUtils.getScreenWidth();
    int height = DisplayUtils.getScreenHeight();

    // The sample size doubles each time both halved dimensions still exceed the screen. For a
    // 4320x7680 image on a 1080x1920 screen: 2160>1080 and 3840>1920, so the image halves to
    // 2160x3840 and the size becomes 2. Next, 1080>1080 fails, so 2 is returned.
    int sampleSize = 1;
    while ( true )
    {
      // Both dimensions must exceed the limit, so an image that is large in only one direction
      // keeps a sample size of 1.
      if ( !( ( imageWidth / 2 > width ) && ( imageHeight / 2 > height ) ) )
        break;
      imageWidth /= 2;
      imageHeight /= 2;
      sampleSize *= 2;
    }
    return sampleSize;
  }

  private static BitmapDrawable decodeSampledDrawable(int resId, int sampleFactor)
  {
    try
    {
      Resources res = TApplication.getInstance().getResources();
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      // The first decode reads only the image size into options and allocates no pixels.
      options.inJustDecodeBounds = true;

      Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

      // The full decode happens only when the bounds pass was not cancelled and reported
      // non-negative dimensions. Otherwise, or on OutOfMemoryError, null is returned and the view
      // gets no background or image.
      if (!options.mCancel && options.outWidth >= 0 && options.outHeight >= 0) {
        int calculatedSize = calculateSampleSize(options);
        // The caller's factor multiplies the screen-based size. The background passes 4, so a
        // computed 2 becomes 8.
        options.inSampleSize = (sampleFactor * calculatedSize);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = BitmapFactory.decodeResource(res, resId, options);
        return new BitmapDrawable(res, bitmap);
      }
      return null;
    }
    catch (OutOfMemoryError ex) {
      if (DEBUG.booleanValue()) {
        Log.e(TAG, "decodeFileDescriptor", ex);
      }
    }
    return null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    useDecorView = false;

    finishOnResume = false;
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash);

    View rootView = findViewById(R.id.splash_main);
    // setBackground exists only from Jelly Bean on, so older devices use the older
    // setBackgroundDrawable with the same drawable.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
      rootView.setBackgroundDrawable(decodeSampledDrawable(R.drawable.splash_bg, 4));
    else {
      rootView.setBackground(decodeSampledDrawable(R.drawable.splash_bg, 4));
    }
    ImageView imageView = (ImageView)findViewById(R.id.splah_view);
    imageView.setImageDrawable(decodeSampledDrawable(R.drawable.splash_ob, 1));

    // Without the required permissions, the permission screen is launched with this intent and the
    // splash closes before any routing.
    if (!PermissionHelper.hasRequiredPermissions())
    {
      GrantRuntimePermissionActivity.launchClearTop(this, getIntent());
      finish();
    } else {
      getIntent();

      if (ensureAppEnabled()) {
        boolean warmUp = false;

        // The stored IMSI defaults to an empty string, which counts as blank below, like a first
        // launch.
        String lastImsi = AppPreferences.getInstance().getString("preference_key_imsi", "");
        String currentImsi = NetworkHelper.getSubscriberId();

        // IMSI changed since the last launch
        if ((TextValidator.isBlank(currentImsi)) || (currentImsi.equalsIgnoreCase(lastImsi))) {
          warmUp = false;
        } else {
          // The new IMSI is saved whenever it differs. Only when an earlier IMSI was already
          // stored does the launch go through SplashLoadTask.
          AppPreferences.getInstance().set("preference_key_imsi", currentImsi);
          if (TextValidator.isBlank(lastImsi)) {
            warmUp = false;
          } else {
            AppPreferences.getInstance().set("preference_key_imsi", currentImsi);
            showProgress("");
            // The task receives the stored user id, or -1 when none was saved.
            new SplashLoadTask(this, AppPreferences.getInstance().getInt("preference_auth_key_user_id", -1)).executeSerialOrParallel(false, null);
            warmUp = true;
          }
        }

        // While migrating, handleIntent is not called here, and onResume also skips its init step.
        if (warmUp)
          migrating = true;
        else {
          migrating = false;
          handleIntent(getIntent());
        }
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (PermissionHelper.hasRequiredPermissions())
    {
      ensureAppEnabled();
      handleIntent(intent);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (PermissionHelper.hasRequiredPermissions()) {
      // finishOnResume is set by proceedNextStep; it is cleared before finishing so it acts once.
      if (finishOnResume) {
        finishOnResume = false;
        finish();
      } else {
        if (migrating)
          return;
        // The init step is posted 10 ms later on the application handler, not run inside onResume.
        TApplication.getInstance().getHandler().postDelayed(new SplashInitRunnable(this), 10L);
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (PermissionHelper.hasRequiredPermissions()) {
      // Each time the screen stops, a FinishWhenReadyRunnable is posted on the application
      // handler.
      TApplication.getInstance().getHandler().post(new FinishWhenReadyRunnable(this));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Back presses are ignored, so the user cannot leave the splash screen with the back key.
   */
  @Override
  public void onBackPressed()
  {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 100: an OK result marks the agreement as accepted and continues with
    // proceedNextStep, and any other result closes the splash.
    if (requestCode == 100) {
      if (DEBUG.booleanValue()) {
        LogFileManager.clearLogs();
      }

      if (resultCode == Activity.RESULT_OK) {
        returnedOk = true;
        acceptedAgreement = true;
        proceedNextStep();
      } else {
        finish();
      }
    } else if (requestCode == 101) {
      if (DEBUG.booleanValue()) {
        LogFileManager.clearLogs();
      }

      if (resultCode == Activity.RESULT_OK)
        returnedOk = true;
      else
        finish();
    }
  }

  private void handleIntent(Intent intent)
  {
    if (intent == null) {
      return;
    }

    // The LOCK_VIEW_FINISH local broadcast goes out before any routing and for every non-null
    // intent.
    Intent broadcastIntent = new Intent("LOCK_VIEW_FINISH");
    LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(broadcastIntent);

    Bundle extras = intent.getExtras();
    String action = intent.getAction();

    // Until the agreement flag is stored, no intent is routed and the app is relaunched instead.
    if (AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false))
    {
      String bypass;
      // If category migration has not finished, bypass extras and SEND, SEND_MULTIPLE, SENDTO or
      // VIEW intents are refused with the step-3 toast, and the splash closes.
      if ((!AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false)) && (((extras != null) && (extras.containsKey("bypass"))) || ("android.intent.action.SEND_MULTIPLE".equals(action)) || ("android.intent.action.SEND".equals(action)) || ("android.intent.action.SENDTO".equals(action)) || ("android.intent.action.VIEW".equals(action))))
      {
        AppToast.showToast(R.string.migration_step3, Toast.LENGTH_SHORT);
        finish();
      } else if ((extras != null) && (extras.containsKey("bypass"))) {
        bypass = extras.getString("bypass");

        if ("MessagesActivity".equals(bypass)) {
          // When the intent carries that flag bit, or from_where is 12, the main screen opens on
          // the message list for category_id (default 1000). Otherwise the intent goes to
          // TMessagesActivity.
          if ((intent.getFlags() & 0x100000) != 0) {
            TMainActivity.start(this, "ACTION_SHOW_MSG_LIST", extras.getInt("category_id", 1000));
          }
          else {
            switch (extras.getInt("from_where", 6)) {
              case 12:
                TMainActivity.start(this, "ACTION_SHOW_MSG_LIST", extras.getInt("category_id", 1000));
                break;
              default:
                TMessagesActivity.startWithIntent(this, intent);
            }

          }

        }
        else if ("TYorumPlusMessagesActivity".equals(bypass))
        {
          // Nothing is launched when the sender model extra is absent, but the splash still
          // finishes.
          YorumPlusSenderModel senderModel = (YorumPlusSenderModel)intent.getParcelableExtra("sender_model");
          if (senderModel != null) {
            TMessagesActivity.launchConversationWithFocus(this, -1L, senderModel.threadName, -100, extras.getInt("from_where", -1), -1L);
          }

        }
        else if ("web_view".equals(bypass)) {
          // The same intent, with its extras, is re-targeted to the common WebView activity.
          intent.setClass(this, TCommonWebviewActivity.class);
          startActivity(intent);
        }

        finish();
      } else if (NewMessageActivity.isShareIntent(intent)) {
        // A share intent closes the splash only if launchIfReady returns true.
        if (NewMessageActivity.launchIfReady(this, intent)) {
          finish();
        }
      } else if ("android.intent.action.VIEW".equals(action)) {
        Uri data = intent.getData();

        intent.getType();
        if (DEBUG.booleanValue()) {
          LogFileManager.clearLogs();
          new StringBuilder(" data=").append(data);
          LogFileManager.clearLogs();
        }
        if (data != null)
        {
          // The number comes from the scheme-specific part. If that is blank, the scheme and
          // colons are stripped from the whole URI. For example, sms: becomes an empty string and
          // then null.
          String phoneNumber = data.getSchemeSpecificPart();
          if (TextValidator.isBlank(phoneNumber))
          {
            phoneNumber = data.toString().replace(data.getScheme(), "").replace(":", "");

            if (TextValidator.isBlank(phoneNumber)) {
              phoneNumber = null;
            }
          }
          // Content URIs open a conversation only when they name mms-sms/conversations. Any other
          // content URI falls through without finishing.
          if ("content".equalsIgnoreCase(data.getScheme())) {
            if ((TextValidator.isNotEmpty(phoneNumber)) && (phoneNumber.contains("mms-sms/conversations"))) {
              Uri uri = Uri.parse(phoneNumber);
              List segments = uri.getPathSegments();
              // The scheme-specific part //mms-sms/conversations/42 parses with mms-sms as its
              // authority and path segments conversations and 42. Segment index 1 then gives
              // thread id 42.
              if (segments.size() >= 2)
                try {
                  long threadId = TextValidator.toLongOrZero((String)segments.get(1));

                  // The thread id is stored in the intent as a long under category_id.
                  intent.putExtra("category_id", threadId);

                  // The conversation opens with the address ConversationCache resolves for the
                  // thread, using category 1000 and source 6.
                  TMessagesActivity.launchConversation(this, threadId, ConversationCache.getInstance().resolveAddress(threadId, false), 1000, 6);
                  finish();
                  if (DEBUG.booleanValue()) {
                    LogFileManager.flushLogs();
                  }
                }
                catch (NumberFormatException e)
                {
                  if (DEBUG.booleanValue())
                  {
                    new StringBuilder("Invalid URI: ").append(uri).append(" / error /").append(e);
                    LogFileManager.closeLogs();
                  }
                }
            }
          }
          else {
            // Any non-content scheme opens a conversation with the parsed number, which may be
            // null, and the splash closes.
            MessageActions.openConversation(this, phoneNumber);

            finish();
          }
        }
      }
    }
    else {
      // Reached when the agreement flag is false or unset.
      MessageStateManager.relaunchAppNow();
    }
  }

  /**
   * Runs the next launch step: the agreement screen if no agreement is stored, the warm-up if
   * category migration is done, or else the migration screen.
   */
  final void proceedNextStep()
  {
    // TAgreementActivity.start is called with this activity. Its result comes back through
    // onActivityResult, where an OK result under request code 100 calls this method again.
    if (!AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false)) {
      TAgreementActivity.start(this);
    } else if (AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false))
    {
      MessageCategorizer.getInstance();
      MessageCategorizer.resumeIfNeeded();

      // Unless the app state code is 1 or a child screen has returned OK, the splash finishes
      // instead of starting SplashWarmupTask.
      if ((AppStateManager.getInstance().getStateCode() != 1) && (!returnedOk))
        finish();
      else {
        new SplashWarmupTask(this).executeSerialOrParallel(false, null);
      }

      // Without an accepted agreement in this session, the next onResume closes the splash.
      if (!acceptedAgreement) {
        finishOnResume = true;
      }
    }
    else {
      // Migration runs under request code 101, and its OK result is handled in onActivityResult.
      TMigrationActivity.start(this);
    }
  }

  /**
   * Returns false and hands over to the disabled-app guide when AppUtils.isPrimaryUser() returns
   * false. The callers then stop routing.
   */
  private boolean ensureAppEnabled() {
    if (!AppUtils.isPrimaryUser()) {
      if (DEBUG.booleanValue()) {
        LogFileManager.closeLogs();
      }
      DisableAppGuideActivity.start(this);
      finish();
      return false;
    }

    return true;
  }
}
