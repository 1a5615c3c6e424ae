package com.skt.prod.tmessage.business;

// Initialization on demand holder idiom
final class ClientPolicyHolder {
	/**
	 * Created when this class is first loaded, on the first getInstance call. JVM class
	 * initialization makes that thread-safe.
	 */
	static final ClientPolicy instance = new ClientPolicy();
}
