/*
 * Outcome of a number lookup: the report, or failure.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.model.AddressReport;

public interface ReportNumberListener {
   void onSuccess(AddressReport paramTUserReportModel);
   void onFailure();
}
