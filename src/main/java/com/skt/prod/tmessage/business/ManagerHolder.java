/*
 * Lazy holder: the manager is built once, when getInstance first touches this class.
 */
package com.skt.prod.tmessage.business;

final class ManagerHolder
{

    static final UserReportNumberInfoManager INSTANCE;

    static
    {
        INSTANCE = new UserReportNumberInfoManager();
    }
}
