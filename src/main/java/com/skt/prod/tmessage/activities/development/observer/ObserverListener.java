/*
 * Marker interface with no methods, for listeners of the observer registry.
 */
package com.skt.prod.tmessage.activities.development.observer;

public abstract interface ObserverListener
{
}
