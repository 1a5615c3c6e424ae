// Stand-in for the Kakao Link SDK's KakaoTalkLinkMessageBuilder (obfuscated "com.a.a.e").
// c holds the link objects; a_3 / b_3 count the text and button objects added; a(url, w, h) adds
// an image; a() builds the kakaolink:// URI.
package com.a.a;

import android.net.Uri;

import com.a.a.a.f;
import com.a.b.a_2;
import com.a.b.b;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class e {
    public final AtomicInteger a_3 = new AtomicInteger(0);
    public final AtomicInteger b_3 = new AtomicInteger(0);
    private final AtomicInteger imageCount = new AtomicInteger(0);
    public final List<f> c = new ArrayList<f>();
    private final String appKey;
    private final String appVer;
    private final String extras;

    public e(String appKey, String appVer, String extras) {
        this.appKey = appKey;
        this.appVer = appVer;
        this.extras = extras;
    }

    public final void a(String url, int width, int height) throws a_2 {
        if (imageCount.getAndIncrement() == 1) {
            throw new a_2(b.DUPLICATE_OBJECTS_USED, "imageType already added. each type can be added once, at most.");
        }
        if (url == null || url.length() == 0) {
            throw new a_2(b.CORE_PARAMETER_MISSING, "image type needs src.");
        }
        c.add(new f(com.a.a.a.g.IMAGE, null, url, width, height, null));
    }

    public final String a() throws a_2 {
        if (c.isEmpty()) {
            throw new a_2(b.CORE_PARAMETER_MISSING, "call addAppLink or addWebLink or addText or addImage or addButton.");
        }
        final StringBuilder objs = new StringBuilder("[");
        for (int i = 0; i < c.size(); i++) {
            if (i > 0) {
                objs.append(',');
            }
            objs.append(c.get(i).toJson());
        }
        objs.append(']');
        return new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("linkver", "3.5")
                .appendQueryParameter("appkey", appKey)
                .appendQueryParameter("appver", appVer)
                .appendQueryParameter("extras", extras)
                .appendQueryParameter("objs", objs.toString())
                .build().toString();
    }
}
