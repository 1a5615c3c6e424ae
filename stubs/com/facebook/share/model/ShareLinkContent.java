// Stand-in for the Facebook SDK's ShareLinkContent, built from its builder (k).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public final Uri contentUrl;
    public final Uri imageUrl;

    public ShareLinkContent(k builder, byte unused) {
        this.contentUrl = builder.a;
        this.imageUrl = builder.h;
    }
}
