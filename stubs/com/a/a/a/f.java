// Stand-in for the Kakao Link SDK's link object (obfuscated "com.a.a.a.f"): text, image or button.
package com.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class f {
    final g type;
    final String text;
    final String src;
    final int width;
    final int height;
    final a action;

    public f(g type, String text, String src, int width, int height, a action) {
        this.type = type;
        this.text = text;
        this.src = src;
        this.width = width;
        this.height = height;
        this.action = action;
    }

    public final String toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("objtype", type.value);
            if (text != null) {
                json.put("text", text);
            }
            if (src != null) {
                json.put("src", src);
                json.put("width", width);
                json.put("height", height);
            }
            if (action != null) {
                json.put("action", action.toJson());
            }
        } catch (JSONException e) {
            // values are plain strings and numbers
        }
        return json.toString();
    }
}
