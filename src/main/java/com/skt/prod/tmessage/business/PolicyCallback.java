/*
 * Success handler for the common-info request: it first applies the report-stat settings from the
 * response body through the owning ClientPolicy, then starts a background configuration update
 * request.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.bgupdate.BgUpdateRequest;
import com.skt.prod.tmessage.configure.CommonInfoRequest;

final class PolicyCallback extends CommonInfoRequest {
	final ClientPolicy owner;
	PolicyCallback(ClientPolicy owner) { super(); this.owner = owner; }

	@Override public final void onSuccess(ApiResult result) {
		// 보고 통계 설정값 반영
		owner.applyReportStat(result.body);

		// Background configuration update
		new BgUpdateRequest(false).executeSerialOrParallel(false, null);
	}
}
