/*
 * Marker interface that inherits the BaseColumns names and adds no members.
 */
package com.skt.prod.tmessage.database.columns;

import android.provider.BaseColumns;

public interface CommonColumns extends BaseColumns {
}
