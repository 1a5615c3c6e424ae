/*
 * Holds the single PushManager, created when this holder class is first initialised.
 */
package com.skt.prod.tmessage.push;

final class PushManagerHolder
{
	static final PushManager INSTANCE = new PushManager();
}
