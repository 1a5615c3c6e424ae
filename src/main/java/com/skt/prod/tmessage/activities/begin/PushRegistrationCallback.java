/*
 * Callback for the access-token request made in the agreement flow. On success it refreshes push
 * registration and starts a PushRegistrationTask. On failure it hides the progress dialog and
 * shows a toast chosen by the result code.
 */
package com.skt.prod.tmessage.activities.begin;

import android.widget.Toast;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.auth.AccessTokenRequest;
import com.skt.prod.tmessage.push.PushManager;

final class PushRegistrationCallback extends AccessTokenRequest
{
  final TAgreementActivity activity;

  PushRegistrationCallback(TAgreementActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onSuccess(ApiResult result)
  {
    if (TAgreementActivity.DEBUG.booleanValue()) {
      LogFileManager.clearLogs();
    }
    // Push registration is refreshed before the task starts, so the task runs after the refresh
    // has been requested.
    PushManager.getInstance().refreshRegistration(true);
    new PushRegistrationTask(this).executeSerialOrParallel(false, null);
  }

  @Override
  public final void onFailure(ApiResult result)
  {
    this.activity.dismissProgressDialog();

    // Only code -1300 shows the roaming error. Every other failure shows the network reachability
    // message.
    if (result.code == -1300)
      AppToast.showToast(R.string.error_roaming_status, Toast.LENGTH_SHORT);
    else
      AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
  }
}
