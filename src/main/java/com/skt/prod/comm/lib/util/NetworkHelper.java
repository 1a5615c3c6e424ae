/*
 * Reads connectivity and telephony state through AppServices.INSTANCE. getActiveMobileNetworkInfo
 * returns the active network of any type, but hides an MMS network while the airplane-mode system
 * setting is on and turns any failure into null. The type-name and availability checks build on
 * it. isNetworkAvailable also requires OemConfig to report no airplane mode and the SIM to expose
 * a serial or line number. The other getters are thin TelephonyManager reads that return "" when
 * the manager is missing.
 */
package com.skt.prod.comm.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;

public final class NetworkHelper {
	private static String fallbackValue = "";

	// MMS 네트워크가 활성 상태이고 비행기 모드가 켜져 있으면 null 을 반환한다.
	private static
	NetworkInfo getActiveMobileNetworkInfo() {
		try {
			// Any exception from the connectivity service is swallowed and reported as null.
			final NetworkInfo networkInfo = AppServices.INSTANCE.getConnectivityManager().getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS) {
				try {
					final Context context = TApplication.getInstance();
					// If the setting cannot be read, the inner catch falls through and the MMS
					// info is returned.
					if (Settings.System
							.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1) {
						return null;
					}
				} catch (final Exception e) {
				}
			}
			return networkInfo;
		} catch (final Exception e) {
		}
		return null;
	}

    public static
    String getNetworkTypeName() {
        final NetworkInfo networkInfo = getActiveMobileNetworkInfo();
        // "UnKnown" covers every case where no info comes back, including the MMS-in-airplane
        // case.
        return (networkInfo != null) ? networkInfo.getTypeName() : "UnKnown";
    }

	/**
	 * 디바이스 네트워크가 사용 가능한지 여부를 체크
	 */
	public static boolean isNetworkAvailable() {
	    final NetworkInfo networkInfo = getActiveMobileNetworkInfo();
	    if (networkInfo != null && networkInfo.isAvailable()) {
	        if (!OemConfig.isAirplaneMode()) {
                // A blank concatenation of SIM serial and line number counts as no usable SIM, for
                // example when both reads are null or access is refused.
                final String simSerialAndNumber = getSimSerialAndNumber();
                if (!TextValidator.isBlank(simSerialAndNumber)) {
                    return true;
                }
	        }
        }
	    return false;
	}

	public static String getPhoneNumber() {
        final String empty = "";
        final TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();
        return (tm != null) ? tm.getLine1Number() : empty;
    }

	public static String getDeviceId() {
        final String empty = "";
        final TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();
        return (tm != null) ? tm.getDeviceId() : empty;
    }

	public static String getSubscriberId() {
        final String empty = "";
        final TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();
        return (tm != null) ? tm.getSubscriberId() : empty;
    }

	/**
	 * Concatenates the serial first, then the line number, treating each null part as empty. A
	 * SecurityException from either read yields "".
	 */
	private static String getSimSerialAndNumber() {
        String simData = "";
        TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();
        if (tm != null) {
            try {
                String phoneNumber = tm.getLine1Number();
                String simSerialNumber = tm.getSimSerialNumber();
                simData = (new StringBuilder()).append((simSerialNumber != null) ? simSerialNumber : "")
                                .append((phoneNumber != null) ? phoneNumber : "").toString();
            }
            catch(SecurityException securityexception) { }
        }
        return simData;
    }

	public static String getSimOperatorName() {
        final String empty = "";
        final TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();
        return (tm != null) ? tm.getSimOperatorName() : empty;
    }

    public static String getNetworkOperatorName() {
        final String empty = "";
        final TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();
        return (tm != null) ? tm.getNetworkOperatorName() : empty;
    }

    public static boolean isNetworkConnected() {
        // Unlike isNetworkAvailable, this skips the MMS/airplane filter and the SIM check, and a
        // network that is still connecting already counts.
        NetworkInfo localNetworkInfo = AppServices.INSTANCE.getConnectivityManager().getActiveNetworkInfo();
        return localNetworkInfo != null && localNetworkInfo.isConnectedOrConnecting();
    }
}
