package com.skt.prod.comm.lib.common;

public class CommonMarker {
}
