package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 인텐트를 처리할 수 있는 컴포넌트 존재 여부 확인 클래스
 */
public final class IntentResolver {
	private static String logTag = "";

	IntentResolver() { }
	
	public static IntentResolver getInstance() {
		return IntentResolverHolder.instance;
	}

	/**
	 * 인텐트를 수행할 수 있는 서비스가 존재하는지 확인
	 */
	public static boolean hasServices(Intent intent) {
		boolean found = false;
		
		try {
			final List<ResolveInfo> ri = AppServices.INSTANCE.getPackageManager().queryIntentServices(intent, 0);
			// A null or empty result both mean no service can handle the intent.
			if (ri != null && ri.size() > 0) {
				found = true;
			}
		} catch (Exception e) {
			found = false;
		}
		
		return found;
	}
	
}
