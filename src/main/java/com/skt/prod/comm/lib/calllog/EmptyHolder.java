/*
 * Declares an empty package-private final class with no members.
 */
package com.skt.prod.comm.lib.calllog;

final class EmptyHolder {
}
