// Stand-in for the Facebook SDK's FacebookCallback (obfuscated "com.facebook.l"): told the result
// of a share. The app implements none of its methods.
package com.facebook;

public interface l {
}
