/*
 * Registers the device anonymously, using MembershipRequest's shared request body and credential
 * storage.
 */
package com.skt.prod.tmessage.network.api.request.membership;

public class CreateAnonymous extends MembershipRequest {
	public CreateAnonymous() {
		super("TMESSAGE", "membership", "CreateAnonymous");
	}
}
