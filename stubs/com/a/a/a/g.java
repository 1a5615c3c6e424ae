// Stand-in for the Kakao Link SDK's link object type (obfuscated "com.a.a.a.g").
package com.a.a.a;

public enum g {
    TEXT("label"),
    IMAGE("image"),
    BUTTON("button");

    final String value;

    g(String value) {
        this.value = value;
    }
}
