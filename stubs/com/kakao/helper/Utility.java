// Stand-in for the Kakao SDK's Utility.resolveIntent: the activity that would handle the intent.
package com.kakao.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class Utility {
    private Utility() {
    }

    public static ResolveInfo resolveIntent(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0);
    }
}
