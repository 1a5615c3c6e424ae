// Stand-in for the Kakao Link SDK's link action: a type (ACTION_TYPE) and a URL.
package com.kakao.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class Action {
    /** Stand-in for the SDK's action type. */
    public enum ACTION_TYPE {
        WEB("web");

        final String value;

        ACTION_TYPE(String value) {
            this.value = value;
        }
    }

    final ACTION_TYPE type;
    final String url;

    public Action(ACTION_TYPE type, String url) {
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
