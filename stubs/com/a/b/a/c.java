// Stand-in for the Kakao SDK's intent helper (obfuscated "com.a.b.a.c"): the activity that would
// handle the intent.
package com.a.b.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class c {
    private c() {
    }

    public static ResolveInfo a(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0);
    }
}
