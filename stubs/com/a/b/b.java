// Stand-in for the Kakao Link SDK's parameter error kind (obfuscated "com.a.b.b").
package com.a.b;

public enum b {
    DUPLICATE_OBJECTS_USED,
    CORE_PARAMETER_MISSING
}
