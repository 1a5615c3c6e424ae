// Stand-in for the Kakao Link SDK's KakaoTalkLinkMessageBuilder.
// linkObjList holds the link objects; textType / buttonType / imageType count the text, button and
// image objects added; addImage(url, w, h) adds an image; build() builds the kakaolink:// URI.
package com.kakao;

import android.net.Uri;

import com.kakao.KakaoParameterException.ERROR_CODE;
import com.kakao.internal.LinkObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class KakaoTalkLinkMessageBuilder {
    /**
     * No method in this stub counts textType or buttonType, so they stay 0 unless other code
     * changes them; in the SDK the builder's text and button adders count them.
     */
    public final AtomicInteger textType = new AtomicInteger(0);
    public final AtomicInteger buttonType = new AtomicInteger(0);
    private final AtomicInteger imageType = new AtomicInteger(0);
    public final List<LinkObject> linkObjList = new ArrayList<LinkObject>();
    private final String appKey;
    private final String appVer;
    private final String extras;

    public KakaoTalkLinkMessageBuilder(String appKey, String appVer, String extras) {
        this.appKey = appKey;
        this.appVer = appVer;
        this.extras = extras;
    }

    public final void addImage(String url, int width, int height) throws KakaoParameterException {
        if (imageType.getAndIncrement() == 1) {
            throw new KakaoParameterException(ERROR_CODE.DUPLICATE_OBJECTS_USED, "imageType already added. each type can be added once, at most.");
        }
        if (url == null || url.length() == 0) {
            throw new KakaoParameterException(ERROR_CODE.CORE_PARAMETER_MISSING, "image type needs src.");
        }
        linkObjList.add(new LinkObject(LinkObject.OBJTYPE.IMAGE, null, url, width, height, null));
    }

    public final String build() throws KakaoParameterException {
        if (linkObjList.isEmpty()) {
            throw new KakaoParameterException(ERROR_CODE.CORE_PARAMETER_MISSING, "call addAppLink or addWebLink or addText or addImage or addButton.");
        }
        final StringBuilder objs = new StringBuilder("[");
        for (int i = 0; i < linkObjList.size(); i++) {
            if (i > 0) {
                objs.append(',');
            }
            objs.append(linkObjList.get(i).toJson());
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
