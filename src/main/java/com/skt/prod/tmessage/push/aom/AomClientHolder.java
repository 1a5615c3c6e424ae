/*
 * Holds the single AomClient, created when this holder class is first initialised.
 */
package com.skt.prod.tmessage.push.aom;

final class AomClientHolder {
	static final AomClient INSTANCE = new AomClient();
}
