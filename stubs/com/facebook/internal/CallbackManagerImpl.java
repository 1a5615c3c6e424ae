// Stand-in for the Facebook SDK's CallbackManagerImpl.
package com.facebook.internal;

public final class CallbackManagerImpl {
    public CallbackManagerImpl() {
    }
}
