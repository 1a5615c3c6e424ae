package com.skt.prod.comm.lib.device;

public class DeviceInfo {
}
