/*
 * Lookup table for switch statements on LoadMessageType, built once when the class is loaded.
 */
package com.skt.prod.tmessage.activities.base;

/**
 * Maps each LoadMessageType ordinal to a fixed case number from 1 to 6. Switches keep working if the
 * constants are reordered.
 */
final class LoadTypeSwitchMap {
    /**
     * Indexed by ordinal; any slot not set below stays 0, which matches no case.
     */
    static final int[] $SwitchMap$com$skt$prod$tmessage$activities$base$LoadType;

    static {
        // Sized from values() at runtime so every current ordinal is a valid index.
        $SwitchMap$com$skt$prod$tmessage$activities$base$LoadType = new int[LoadMessageType.values().length];
        // Each entry sits in its own try, so a constant missing at runtime raises
        // NoSuchFieldError, which is swallowed; that slot stays 0 while the rest are still filled.
        try {
            $SwitchMap$com$skt$prod$tmessage$activities$base$LoadType[LoadMessageType.LOAD_MESSAGE_TYPE_FIRST_PAGE.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$skt$prod$tmessage$activities$base$LoadType[LoadMessageType.LOAD_MESSAGE_TYPE_ALL_PAGE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$skt$prod$tmessage$activities$base$LoadType[LoadMessageType.LOAD_MESSAGE_TYPE_SELECT_ALL.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$skt$prod$tmessage$activities$base$LoadType[LoadMessageType.LOAD_MESSAGE_TYPE_NEXT_PAGE.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$skt$prod$tmessage$activities$base$LoadType[LoadMessageType.LOAD_MESSAGE_TYPE_PREV_PAGE.ordinal()] = 5;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$skt$prod$tmessage$activities$base$LoadType[LoadMessageType.LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE.ordinal()] = 6;
        }
        catch (NoSuchFieldError ex) {}
    }
}
