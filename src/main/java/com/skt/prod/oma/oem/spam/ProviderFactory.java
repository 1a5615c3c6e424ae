/*
 * Chooses the DeviceProvider subclass for the current handset by upper-casing deviceDescription
 * and testing it against fixed names in order, with the first match winning and MessageDataSource
 * as the fallback.
 */
package com.skt.prod.oma.oem.spam;

import java.util.Locale;

public final class ProviderFactory {
	
	private static String cachedKey = "";
	
	public static DeviceProvider createProvider() {
		
		// Uses contains rather than startsWith, so it also matches the model part; being first, it
		// wins over every manufacturer test below.
		if (DeviceProvider.deviceDescription.toUpperCase(Locale.getDefault()).contains("NEXUS")) {
			return new MessageDataSource();
		} else if (DeviceProvider.deviceDescription.toUpperCase(Locale.getDefault()).startsWith("PANTECH")) {
			return new SpamMessageProvider();
		} else if (DeviceProvider.deviceDescription.toUpperCase(Locale.getDefault()).startsWith("LGE")) {
			return new SpamMessageRepository();
		} else if (DeviceProvider.deviceDescription.toUpperCase(Locale.getDefault()).startsWith("SAMSUNG")) {
			return new SpamMessageProvider2();
		} else if (DeviceProvider.deviceDescription.toUpperCase(Locale.getDefault()).startsWith("FOXCONN")) {
			// FOXCONN and INFOCUS both map to MessageStore.
			return new MessageStore();
		} else if (DeviceProvider.deviceDescription.toUpperCase(Locale.getDefault()).startsWith("INFOCUS")) {
			return new MessageStore();
		} else if (DeviceProvider.deviceDescription.toUpperCase(Locale.getDefault()).startsWith("TCL")) {
			return new SpamListProvider();
		} else {
			return new MessageDataSource();
		}
		
	}
	
}
