/*
 * Final class with no fields, constructors or methods declared.
 */
package com.skt.prod.tmessage;

public final class EmptyMarker {
}
