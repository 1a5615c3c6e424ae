// Stand-in for the Facebook SDK's CallbackManagerImpl (obfuscated "com.facebook.internal.r").
package com.facebook.internal;

public final class r {
    public r() {
    }
}
