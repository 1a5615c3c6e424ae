/*
 * Holds the single ObserverRegistry, which is created when this class is first loaded.
 */
package com.skt.prod.tmessage.activities.development.observer;

final class ObserverHolder
{
	static final ObserverRegistry instance = new ObserverRegistry();
}
