/*
 * Supplies the push app id, computed once by createAppId at initialisation.
 */
package com.skt.prod.tmessage.push;

public interface PushAppId {
	
	static final String APP_ID = createAppId();
	
	static String createAppId() {
		return "YOUR_AOM_APP_ID";
	}
}
