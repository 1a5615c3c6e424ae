// Stand-in for the Kakao Link SDK's install-prompt click listener: opens KakaoTalk's store page.
package com.kakao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class InstallKakaoTalkClickListener implements DialogInterface.OnClickListener {
    final KakaoLink link;
    final Context context;

    public InstallKakaoTalkClickListener(KakaoLink link, Context context) {
        this.link = link;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no store app
        }
    }
}
