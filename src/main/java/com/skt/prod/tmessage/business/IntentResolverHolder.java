package com.skt.prod.tmessage.business;

// Initialization on demand holder idiom
final class IntentResolverHolder {
	/**
	 * Created when this class is first loaded, on the first getInstance call. JVM class
	 * initialization makes that thread-safe.
	 */
	static final IntentResolver instance = new IntentResolver();
}
