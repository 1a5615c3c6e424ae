/*
 * Exposes a record's creation and last-update times as long values.
 */
package com.skt.prod.tmessage.database.model.timed;

public interface TimedRecord {

    long getCreatedAt();

    long getUpdatedAt();
}
