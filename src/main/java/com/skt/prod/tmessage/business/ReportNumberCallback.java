/*
 * Outcome of a category set or refresh: the updated report, or failure.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.model.AddressReport;

public interface ReportNumberCallback {
   void onSuccess(AddressReport paramAddressReport);
   void onFailure();
}
