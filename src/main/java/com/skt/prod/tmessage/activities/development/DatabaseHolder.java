/*
 * Holds the single ClientDatabase, built when this class is first loaded.
 */
package com.skt.prod.tmessage.activities.development;

final class DatabaseHolder {
    static final ClientDatabase instance = new ClientDatabase();
}
