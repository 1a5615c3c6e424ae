/*
 * Callback for the CreateAnonymous request made during the agreement step. On success it records
 * the agreement and posts message code 2 to the activity's presenter. On failure it hides the
 * progress dialog and shows a toast chosen by the result code.
 */
package com.skt.prod.tmessage.activities.begin;

import android.os.Message;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;

final class AgreementRequestCallback extends CreateAnonymous
{
  final TAgreementActivity activity;

  AgreementRequestCallback(TAgreementActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onSuccess(ApiResult result)
  {
    // This is the flag TBeginSplashActivity.handleIntent and proceedNextStep read to decide
    // whether the agreement screen is still needed.
    AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.valueOf(true));
    // The message goes through the presenter instead of a direct call, so the next step runs later
    // on that handler's thread.
    Message msg = this.activity.presenter.obtainMessage(2);
    this.activity.presenter.sendMessage(msg);
  }

  @Override
  public final void onFailure(ApiResult result)
  {
    this.activity.dismissProgressDialog();

    // Code -1300 shows the roaming error and -1014 shows the authentication failure. Every other
    // code falls back to the network reachability message.
    if (result.code == -1300)
      AppToast.showToast(R.string.error_roaming_status, Toast.LENGTH_SHORT);
    else if (result.code == -1014)
      AppToast.showToast(R.string.create_auth_fail, Toast.LENGTH_SHORT);
    else
      AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
  }
}
