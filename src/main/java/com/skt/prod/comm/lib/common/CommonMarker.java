package com.skt.prod.comm.lib.common;

/**
 * Base of the common library's holder classes; it declares nothing.
 */
public class CommonMarker {
}
