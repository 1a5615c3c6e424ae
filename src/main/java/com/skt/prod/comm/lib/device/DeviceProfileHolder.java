/*
 * Lazy holder: the profile is built once, when this class first initializes.
 */
package com.skt.prod.comm.lib.device;

final class DeviceProfileHolder
{
    static final DeviceProfile instance = new DeviceProfile();
}
