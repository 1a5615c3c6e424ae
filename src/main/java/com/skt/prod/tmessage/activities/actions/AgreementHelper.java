package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;

import com.skt.prod.tmessage.activities.begin.TAgreementActivity;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * Number reports need the user's terms agreement; without it the agreement screen is shown.
 */
public final class AgreementHelper {

    private AgreementHelper() {
    }

    public static boolean isAgreed() {
        return AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false);
    }

    public static void showAgreement(Activity activity) {
        if (activity != null) {
            TAgreementActivity.start(activity);
        }
    }
}
