/*
 * Declares an empty final class with no members.
 */
package com.skt.prod.tmessage.push;

public final class PushConstants
{
}
