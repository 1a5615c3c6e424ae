package com.skt.prod.oma.mms.util;

public class NetworkMonitor {
}
