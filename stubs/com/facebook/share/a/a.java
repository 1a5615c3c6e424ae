// Stand-in for the Facebook SDK's ShareDialog (obfuscated "com.facebook.share.a.a"):
// a(content) = canShow, a(callbackManager, callback) = registerCallback, b(content) = show.
// The SDK cannot be had, so the dialog can never be shown.
package com.facebook.share.a;

import android.app.Activity;

import com.facebook.internal.r;
import com.facebook.l;
import com.facebook.share.model.ShareLinkContent;

public final class a {
    final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    public final boolean a(ShareLinkContent content) {
        return false;
    }

    public final void a(r callbackManager, l callback) {
    }

    public final void b(ShareLinkContent content) {
    }
}
