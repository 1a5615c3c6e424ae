/*
 * Returns a size limit of 100, or 30 when the device's model series is 3.
 */
package com.skt.prod.oma.oem.spam;

import com.skt.prod.comm.lib.device.DeviceProfile;

public final class DeviceLimits {

	public static int getSizeLimit() {
		int limit = 100;
		if (DeviceProfile.getModelSeries() == 3) {
			limit = 30;
		}
		return limit;
	}

}
