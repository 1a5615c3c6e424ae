// Stand-in for the Kakao Link SDK's LinkObject: text, image or button (OBJTYPE).
package com.kakao.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes one link element to a JSON string; text, src with its width and height, and action
 * are added only when not null.
 */
public final class LinkObject {
    /** Stand-in for the SDK's link object type. */
    public enum OBJTYPE {
        TEXT("label"),
        IMAGE("image"),
        BUTTON("button");

        final String value;

        OBJTYPE(String value) {
            this.value = value;
        }
    }

    final OBJTYPE type;
    final String text;
    final String src;
    final int width;
    final int height;
    final Action action;

    public LinkObject(OBJTYPE type, String text, String src, int width, int height, Action action) {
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
