/*
 * Interface that declares no methods; implementing it only adds the type.
 */
package com.skt.prod.tmessage.activities.widget;

public interface EmptyMarker {
}
