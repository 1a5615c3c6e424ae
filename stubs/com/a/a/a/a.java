// Stand-in for the Kakao Link SDK's link action (obfuscated "com.a.a.a.a"): a type and a URL.
package com.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class a {
    final b type;
    final String url;

    public a(b type, String url) {
        this.type = type;
        this.url = url;
    }

    final JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", type.value);
        json.put("url", url);
        return json;
    }
}
