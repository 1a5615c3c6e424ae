/*
 * Sends requests to the push agent's service and decides whether to keep the push registration.
 * register() and checkServiceAvailability() first check that a service resolves for the register
 * action and that an auth key exists. When an availability check cannot be delivered, unregister()
 * clears the server-side token through PushManager. The agent's replies arrive as intents that
 * AOMService handles.
 */
package com.skt.prod.tmessage.push.aom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.IntentResolver;
import com.skt.prod.tmessage.network.api.AuthManager;
import com.skt.prod.tmessage.push.PushAppId;
import com.skt.prod.tmessage.push.PushManager;

public final class AomClient {

	private static String emptyTag = "";

	/**
	 * AOMService also sends its requests to the agent through this application context.
	 */
	final Context context = TApplication.getInstance();

	private final AppPreferences settings = AppPreferences.getInstance();

	public static AomClient getInstance() {
		return AomClientHolder.INSTANCE;
	}

	AomClient() {
	}

	/**
	 * 등록 인 경우라 hasAuthKey() 가 true 일 경우에만 등록 진행
	 */
	public final boolean register() {
		// Returns true only when startService resolved a component; exceptions are swallowed and
		// leave the result false.
		boolean tokenSent = false;
		if (isAomAvailable()) {
			final AuthManager authManager = AuthManager.getInstance();
			if(authManager.hasAuthKey()) {
				final Intent intent = new Intent("com.skt.aom.intent.send.REGISTER");
				//check package
				if(AppUtils.isLollipopOrLater()){				
					intent.setPackage("com.skt.skaf.OA00199800");
				}
				// 현재 App의 appId 설정
				intent.putExtra("appId", PushAppId.APP_ID);
				// 현재 App의 Package 설정
				intent.putExtra("package", "com.skt.prod.tmessage");
				if (DeviceProfile.sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);	
				}
				try {
					final ComponentName compName = context.startService(intent);
					if(compName != null){
						tokenSent = true;
					}
	           	} catch(Exception e) {
				}
			}
		}
		return tokenSent;
	}

	/**
	 * The agent counts as available when some service resolves for the register action.
	 */
	public static boolean isAomAvailable() {
		boolean status = false;
		final Intent intent = new Intent("com.skt.aom.intent.send.REGISTER");
		status = IntentResolver.getInstance().hasServices(intent);
		return status;
	}

	// Unregisters when the availability check cannot be sent
	public final void checkServiceAvailability() {
		if (isAomAvailable()) {
			final AuthManager authManager = AuthManager.getInstance();
			if(authManager.hasAuthKey()) {
				final Intent intent = new Intent("com.skt.aom.intent.send.CHECK_SERVICE_AVAILABILITY");
				//check package
				if(AppUtils.isLollipopOrLater()){				
					intent.setPackage("com.skt.skaf.OA00199800");
				}
				// 현재 App의 Package 설정
				intent.putExtra("package", "com.skt.prod.tmessage");
				if (DeviceProfile.sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);	
				}
				try {
					final ComponentName compName = context.startService(intent);
					if(compName == null){
						unregister();
					}
	           	} catch(Exception e) {
	           		unregister();
				}
			}
		}
	}

	/**
	 * 해지 처리만 진행 요청
	 */
	public final void unregister() {
        // Acts only when a token is stored. An empty token differs from PushManager's last token,
        // so it sends the empty token to the server if an auth key exists. If the last token is
        // already empty, the call returns without sending.
        if (!TextValidator.isEmpty(settings.getAomToken())) {
            PushManager.getInstance().updateRegistration("", null, false);
        }
    }
}
