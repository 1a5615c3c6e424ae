// Stand-in for the Facebook SDK's ShareLinkContent.Builder (obfuscated
// "com.facebook.share.model.k"): a is the content URL, h the image URL.
package com.facebook.share.model;

import android.net.Uri;

public final class k {
    public Uri a;
    public Uri h;

    public k() {
    }
}
