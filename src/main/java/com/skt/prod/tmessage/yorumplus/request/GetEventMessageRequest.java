/*
 * Requests one event message from the server for a thread, sending the thread id, the message id
 * and the thread's modification stamp in both text and numeric form. The JSON body is built on
 * demand from values fixed at construction. A successful result's body is handed to
 * YorumPlusManager.handleMessagePayload inside postprocessResult, before the base class processes
 * it, while onSuccess and onFailure are empty.
 */
package com.skt.prod.tmessage.yorumplus.request;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetEventMessageRequest extends ApiTask {
    private static String emptyText = "";
	private final long threadId;
	private final long messageId;
	private final String modifiedYmdt;
	private final long modifiedTimestamp;
	
	public GetEventMessageRequest(String serverAddress, long threadId, long messageId, String modifiedYmdt, long modifiedTimestamp) {
		super("TMESSAGE", "event", "GetEventMessage", serverAddress);

		this.threadId = threadId;
		this.messageId = messageId;
		this.modifiedYmdt = modifiedYmdt;
		this.modifiedTimestamp = modifiedTimestamp;
	}
	
	@Override
	public final JSONObject getRequestBody() {
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();

			jsonObject.put("THREAD_ID", this.threadId);
			jsonObject.put("MSG_ID", this.messageId);
			jsonObject.put("THREAD_MODIFIED_TIMESTAMP", this.modifiedTimestamp);
			jsonObject.put("THREAD_MODIFIED_YMDT", this.modifiedYmdt);
		} catch (final JSONException e) {
			// A failure on any field makes the whole body null rather than partial.
			jsonObject = null;
		}
		
		return jsonObject;
	}
	
	@Override
    public final ApiResult postprocessResult(ApiResult result) {
    	// Payload handling happens here only for results isSuccess accepts, and before the base
    	// class post-processing.
    	if (isSuccess(result)) {
    		YorumPlusManager.handleMessagePayload(result.body);
        }

        return super.postprocessResult(result);
    }

    @Override
    public final void onSuccess(ApiResult result) {

    }

    @Override
    public final void onFailure(ApiResult result) {

    }
}
