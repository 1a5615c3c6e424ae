/*
 * Receives onClose once when a smishing popup flow ends, through a dismiss listener or a declined
 * setting.
 */
package com.skt.prod.tmessage.activities.smishing;

public interface SmishingCallback {
    void onClose();
}
