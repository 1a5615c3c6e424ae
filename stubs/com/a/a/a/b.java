// Stand-in for the Kakao Link SDK's action type (obfuscated "com.a.a.a.b").
package com.a.a.a;

public enum b {
    WEB("web");

    final String value;

    b(String value) {
        this.value = value;
    }
}
