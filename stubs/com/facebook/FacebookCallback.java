// Stand-in for the Facebook SDK's FacebookCallback: told the result of a share. The app implements none
// of its methods.
package com.facebook;

public interface FacebookCallback {
}
