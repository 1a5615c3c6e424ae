// Stand-in for the Facebook SDK's ShareLinkContent, built from its Builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public final Uri contentUrl;
    public final Uri imageUrl;

    public ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.imageUrl = builder.imageUrl;
    }

    // Stand-in for ShareLinkContent.Builder: contentUrl is the content URL, imageUrl the image URL.
    public static final class Builder {
        public Uri contentUrl;
        public Uri imageUrl;

        public Builder() {
        }
    }
}
