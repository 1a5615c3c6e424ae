package com.skt.prod.tmessage.activities.widget;

/**
 * Has no methods; implementing it adds only the type.
 */
public interface DismissCallback {

}
