/*
 * Holds the single AppPreferences instance, created when this class initializes.
 */
package com.skt.prod.tmessage.business;

final class AppPreferencesHolder {
    static final AppPreferences instance = new AppPreferences();
}
