/*
 * Callbacks a head-up view sends its owner: select, read, close.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

interface QuickReplyListener
{
	public void onMessageSelected(final long messageId);
	public void onReadRequested();
	public void onCloseRequested();
}
