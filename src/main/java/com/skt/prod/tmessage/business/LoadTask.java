/*
 * A pending-list entry that pairs a request with the callback that receives its result.
 */
package com.skt.prod.tmessage.business;

final class LoadTask {
    public LoadRequest request;
    public LoadCallback callback;
}
