/*
 * From Android 7.0 on, the single receiver registers itself for restrict-background change
 * broadcasts when it is constructed. Either a broadcast or requestRestrictCheck leads to
 * checkRestrictBackground, which reads the ConnectivityManager status and sends message 1502 or
 * 1501 to MessageNotificationManager's handler. requestRestrictCheck does not run the check
 * inline; it posts a DataSaverCheckTask to the application's handler.
 */
package com.skt.prod.tmessage.business;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.provider.Telephony;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

public final class DataSaverReceiver extends BroadcastReceiver {
   private static String unusedEmptyString = "";

   /**
    * Registration happens once, when the holder creates the instance. Below Android 7.0 the
    * receiver is never registered here, so onReceive is not called through this registration.
    */
   DataSaverReceiver() {
      if(AppUtils.isNougatOrLater()) {
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.net.conn.RESTRICT_BACKGROUND_CHANGED");
         TApplication.getInstance().registerReceiver(this, filter);
      }

   }

   public static DataSaverReceiver getInstance() {
      return DataSaverReceiverHolder.instance;
   }

   /**
    * The check runs later on the handler's thread, not on the caller's thread.
    */
   public final void requestRestrictCheck() {
      if(AppUtils.isNougatOrLater()) {
         TApplication.getInstance().getHandler().post(new DataSaverCheckTask(this));
      }

   }

   @Override
   @TargetApi(24)
   public final void onReceive(Context context, Intent intent) {
      // The action is checked as well as the version, so any other intent delivered to this
      // receiver is ignored.
      if(AppUtils.isNougatOrLater() && intent != null
            && "android.net.conn.RESTRICT_BACKGROUND_CHANGED".equals(intent.getAction())) {
         checkRestrictBackground();
      }

   }

   @TargetApi(24)
   static void checkRestrictBackground() {
      if(AppUtils.isNougatOrLater()) {
         int status = AppServices.INSTANCE.getConnectivityManager().getRestrictBackgroundStatus();
         boolean defaultSmsApp = isDefaultSmsApp();
         // 1 and 2: data saver off or app whitelisted, 3: data saver on
         switch(status) {
         case 1:
         case 2: {
            MessageNotificationManager manager = MessageNotificationManager.getInstance();
            Message message = manager.handler.obtainMessage(1502);
            manager.handler.sendMessage(message);
            break;
         }
         case 3:
            // Message 1501 is sent only when this app is the default SMS app, whereas statuses 1
            // and 2 send 1502 unconditionally; any other status sends nothing.
            if(defaultSmsApp) {
               MessageNotificationManager manager = MessageNotificationManager.getInstance();
               Message message = manager.handler.obtainMessage(1501);
               manager.handler.sendMessage(message);
            }
            break;
         default:
            break;
         }
      }

   }

   @SuppressLint({"NewApi"})
   private static boolean isDefaultSmsApp() {
      boolean isDefault = false;

      try {
         isDefault = TApplication.getInstance().getPackageName()
               .equals(Telephony.Sms.getDefaultSmsPackage(TApplication.getInstance()));
      } catch (Exception e) {
      }

      return isDefault;
   }
}
