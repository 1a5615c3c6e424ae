// Stand-in for the Facebook SDK's ShareDialog: canShow(content), registerCallback(callbackManager,
// callback) and show(content).
// As the SDK does, a link can always be shared: show hands it to the Facebook app's share activity
// when the app is installed, otherwise to the web share dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    /** The SDK's request code of share dialogs (its callback request codes start at 0xface). */
    private static final int SHARE_REQUEST_CODE = 0xface + 1;

    final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public final boolean canShow(ShareLinkContent content) {
        return content != null && content.contentUrl != null;
    }

    public final void registerCallback(CallbackManagerImpl callbackManager, FacebookCallback callback) {
    }

    public final void show(ShareLinkContent content) {
        Bundle args = new Bundle();
        args.putString("LINK", content.contentUrl.toString());
        if (content.imageUrl != null) {
            args.putString("IMAGE", content.imageUrl.toString());
        }
        Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage("com.facebook.katana")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", "com.facebook.platform.action.request.FEED_DIALOG")
                .putExtra("com.facebook.platform.protocol.METHOD_ARGS", args);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            Uri.Builder web = Uri.parse("https://m.facebook.com/dialog/share").buildUpon()
                    .appendQueryParameter("href", content.contentUrl.toString());
            if (content.imageUrl != null) {
                web.appendQueryParameter("picture", content.imageUrl.toString());
            }
            intent = new Intent(Intent.ACTION_VIEW, web.build());
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
