/*
 * Development screen that checks the client's SMS pattern parsing against results from a server
 * table. importServerPatterns scrapes that table row by row into DevServerPatternDao, and
 * processAllSamples runs each stored sample through processSampleItem. That method gathers the
 * sender's patterns from the caches, parses the SMS with SmsParser and compares the JSON output
 * field by field with the server result. Each comparison is written back to the DAO, and
 * mismatches are appended to failedItems, which backs the on-screen list; showPatternDetailDialog
 * shows one item's server and client patterns in a confirm dialog.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.cache2.PatternCache;
import com.skt.prod.tmessage.cache2.SmsParser;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.database.dao.DevServerPatternDao;
import com.skt.prod.tmessage.model.FilterPattern;
import com.skt.prod.tmessage.database.model.CompanyDataModel;
import com.skt.prod.tmessage.database.model.SmsPatternDataModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class TDevelopmentSyncPatternInfoActivity extends BaseActivity {
	static final Boolean DEBUG_MODE = false;
	
	private Button patternInfoButton;
	private Button sampleImportButton;
	private Button patternParserButton;
	private Button checkTagMsgButton;
	
	TextView serverResultView;
	private ListView failListView;
	
	/**
	 * Built over failedItems itself, so items that processSampleItem appends land in this
	 * adapter's backing list.
	 */
	SyncPatternAdapter resultAdapter;
	ArrayList savedRecords;
	ArrayList sampleItems;
	ArrayList patternItems;
	ArrayList pendingItems;
	ArrayList extraItems;
	ArrayList reservedItems;
	/**
	 * Final, so the list given to the adapter in onCreate stays the same one that
	 * processSampleItem appends to; its entries are SyncPatternInfo objects.
	 */
	final ArrayList failedItems = new ArrayList();
	
	/**
	 * Holds the latest detail dialog; each call to showPatternDetailDialog replaces it.
	 */
	BaseDialog confirmDialog = null;
	
	/**
	 * Shows the server pattern, the client pattern and the SMS of a failed item side by side.
	 */
	static void showPatternDetailDialog(TDevelopmentSyncPatternInfoActivity activity, SyncPatternInfo info) {
		// Every section starts as placeholder text so that the dialog still renders when the model
		// or the cached client pattern is missing; patternId then shows 0.
		String smsBody = "##정보 없음##";
		String serverPattern = "##정보 없음##";
		String serverIndexInfo = "##정보 없음##";
		long patternId = 0L;
		SmsPatternDataModel model = info.model;
		int groupCount = 0;
		String clientPattern = "##정보 없음##";
		String clientIndexInfo = "##정보 없음##";
		if (model != null) {
			smsBody = model.sms;
			serverPattern = model.regExp;
			serverIndexInfo = model.patternExtraName;
			patternId = model.patternId;
			PatternCache.getInstance();
			// The client pattern is looked up by the server row's patternId; a null result or a
			// null regexp leaves the client sections on the placeholder and groupCount at 0.
			FilterPattern clientModel = PatternCache.findPattern(patternId);
			if (clientModel != null && clientModel.patternRegexp != null) {
				clientPattern = clientModel.patternRegexp;
				clientIndexInfo = clientModel.extraInfo;
				// DOTALL lets "." match line breaks in multi-line SMS bodies. model.sms must not
				// be null here, since matcher throws on null input.
				Matcher matcher = Pattern.compile(clientPattern, Pattern.DOTALL).matcher(smsBody);
				// groupCount comes from the compiled pattern, so it is the number of capture
				// groups whether or not find succeeds.
				groupCount = matcher.groupCount();
				if (matcher.find()) {
					if (DEBUG_MODE) {
						LogFileManager.clearLogs();
					}
				} else if (DEBUG_MODE) {
					LogFileManager.clearLogs();
				}
			}
		}
		// When opened through showPatternDetail, info.detail is null, and string concatenation
		// makes the Result section read "null".
		activity.confirmDialog = new BaseDialog(R.layout.dialog_confirm_dev, activity,
				"PatternId:" + patternId,
				"---서버 pattern -----------------------\n" + serverPattern
				+ "\n---클라 pattern---------------------\n" + clientPattern
				+ "\n---서버 indexInfo-------------------------\n" + serverIndexInfo
				+ "\n---클라 indexInfo-------------------------\n" + clientIndexInfo
				+ "\n---클라GroupCount -----------------------\n" + groupCount
				+ "\n---SMS--------------------------------\n" + smsBody + "\n---Result-----------------------------\n"
				+ info.detail, null);
		activity.confirmDialog.setOkText("재분류");
		activity.confirmDialog.setCancelText(R.string.cancel);
		// The OK button ("재분류") passes the same model on, so confirming reruns this sample.
		activity.confirmDialog.listener = new ReclassifyConfirmListener(activity, model);
		activity.confirmDialog.show();
	}
	
	/**
	 * Opens the detail dialog for one pattern model.
	 */
	static void showPatternDetail(TDevelopmentSyncPatternInfoActivity activity, SmsPatternDataModel model) {
		// The new info has no resultCode or detail set, so only the sections taken from the model
		// are filled.
		SyncPatternInfo info = new SyncPatternInfo(activity);
		info.model = model;
		showPatternDetailDialog(activity, info);
	}
	
	/**
	 * processSampleItem is private, so this static bridge is how other classes in the package
	 * rerun one sample.
	 */
	static void reclassify(TDevelopmentSyncPatternInfoActivity activity, SmsPatternDataModel sampleItem) {
		activity.processSampleItem(sampleItem);
	}
	
	/**
	 * Reads the pattern table from the development server and stores every row.
	 */
	static void importServerPatterns() {
		// minLength starts high and maxLength at 0 so that the first SMS length replaces both;
		// with no rows they keep these starting values.
		int minLength = 10000;
		int maxLength = 0;
		try {
			// Rows inside a thead are left out. Each remaining table row becomes one model.
			Elements rows = Jsoup.connect("http://203.0.113.10/spyce/pattern.spy?opt=real").get()
					.select("table tr:not(thead tr)");
			ArrayList list = new ArrayList();
			for (int row = 0; row < rows.size(); row++) {
				Elements cells = rows.get(row).select("td");
				SmsPatternDataModel item = new SmsPatternDataModel();
				// Cells are mapped by position, so the server table's column order must match this
				// switch; a row with fewer cells leaves its later fields unset.
				for (int col = 0; col < cells.size(); col++) {
					String text = cells.get(col).text();
					switch (col) {
					case 0:
						// A non-numeric id throws NumberFormatException, which is not caught here,
						// so the whole import stops before anything is stored.
						item.id = Integer.parseInt(text);
						break;
					case 1:
						item.patternId = Integer.parseInt(text);
						break;
					case 2:
						item.regExp = text;
						break;
					case 3:
						item.precondRegExp = text;
						break;
					case 4:
						item.patternExtraName = text;
						break;
					case 5:
						item.editYmdt = text;
						break;
					case 6:
						item.matchingName = text;
						break;
					case 7:
						item.includeName = text;
						break;
					case 8:
						item.preconditionName = text;
						break;
					case 9:
						item.sender = text;
						break;
					case 10: {
						// Example: bodies of 12 and 40 characters leave minLength at 12 and
						// maxLength at 40.
						int length = text.length();
						maxLength = Math.max(length, maxLength);
						minLength = Math.min(length, minLength);
						item.sms = text;
						break;
					}
					case 11:
						item.serverResult = text;
						break;
					default:
						if (DEBUG_MODE) {
							cells.get(col).text();
							LogFileManager.clearLogs();
						}
						break;
					}
				}
				list.add(item);
			}
			// Runs only after every row has been parsed; an IOException from the fetch skips it,
			// so the stored rows are left as they were.
			DevServerPatternDao.replaceAll(list);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (DEBUG_MODE) {
			new StringBuilder(" smsMaxLength=").append(maxLength).append("/smsMimLength=").append(minLength);
			LogFileManager.clearLogs();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.base.BaseActivity#setupActionBar(android.view.ViewGroup)
	 */
	@Override
	public final void setupActionBar(ViewGroup actionBarLayout) {
		super.setupActionBar(actionBarLayout);
		actionBar.setTitle("메시지분류 기능점검");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_development_sync_pattern);
		
		// The table is created before any button is wired, because the import and processing paths
		// read and write it.
		DevServerPatternDao.createTable();
		
		patternInfoButton = (Button) findViewById(R.id.get_patterninfo_btn);
		sampleImportButton = (Button) findViewById(R.id.sample_import_btn);
		serverResultView = (TextView) findViewById(R.id.sever_result);
		patternParserButton = (Button) findViewById(R.id.pattern_parser_btn);
		checkTagMsgButton = (Button) findViewById(R.id.check_tagmsg_btn);
		failListView = (ListView) findViewById(R.id.fail_list);
		
		// The activity is passed twice, once as the owning activity and once as the Context.
		resultAdapter = new SyncPatternAdapter(this, this, failedItems);
		failListView.setAdapter(resultAdapter);
		
		sampleImportButton.setOnClickListener(new SyncPatternLoadClickListener(this));
		patternInfoButton.setOnClickListener(new SyncPatternSyncClickListener(this));
		patternParserButton.setOnClickListener(new SyncPatternInfoClickListener(this));
		checkTagMsgButton.setOnClickListener(new SyncPatternResetClickListener(this));
		failListView.setOnItemClickListener(new PatternItemClickListener(this));
	}
	
	private void processSampleItem(SmsPatternDataModel sampleItem) {
		// An unknown sender (null company) skips the sample entirely: no DAO update and no failure
		// entry.
		CompanyDataModel company = SpamCache.getInstance().getInfo(sampleItem.sender, false);
		ArrayList list = new ArrayList();
		if (company != null) {
			// Candidate patterns are the company's own list, then its category group's list; an id
			// of zero or less skips that source, and empty lists add nothing.
			if (company.companyId > 0L) {
				ArrayList patterns = PatternCache.getInstance().getPatterns(company.companyId);
				if (!TextValidator.isEmpty(patterns))
					list.addAll(patterns);
			}
			if (company.categoryId > 0) {
				ArrayList patterns = PatternCache.getInstance().getPatternsByGroup(company.categoryId);
				if (!TextValidator.isEmpty(patterns))
					list.addAll(patterns);
			}
			ContentValues values = new ContentValues();
			values.put("body", sampleItem.sms);
			values.put("address", sampleItem.sender);
			SmsParser.getInstance();
			// buildExtraInfo is given the same ContentValues that matchPattern just worked on, so
			// the two calls must stay in this order.
			SmsParser.matchPattern(list, values, false);
			SmsParser.getInstance();
			sampleItem.clientResult = SmsParser.buildExtraInfo(values);
			
			// Server result first, client second; the order matters because compareIndexField
			// treats a value present on only one side differently depending on which side has it.
			SyncPatternInfo info = comparePatternData(sampleItem.serverResult, sampleItem.clientResult);
			// Code and reason are saved for every sample, matching or not; only non-equal samples
			// enter failedItems.
			sampleItem.assertResult = info.resultCode.code;
			sampleItem.assertReason = info.name + "/" + sampleItem.toString();
			DevServerPatternDao.update(sampleItem);
			if (info.resultCode != SyncResultCode.SERVER_CLIENT_EQUAL) {
				info.detail = sampleItem.toString();
				info.model = sampleItem;
				failedItems.add(info);
				
				if (DEBUG_MODE) {
					new StringBuilder(" sampleItem.toString()=").append(sampleItem.toString());
					LogFileManager.clearLogs();
				}
			}
		}
	}
	
	private SyncPatternInfo comparePatternData(String serverDatas, String clientDatas) {
		SyncPatternInfo info = new SyncPatternInfo(this);
		// Server data is checked first: empty or non-JSON server data returns INVALID_SERVER_DATA
		// without looking at the client data.
		if (TextValidator.isEmpty(serverDatas)) {
			info.resultCode = SyncResultCode.INVALID_SERVER_DATA;
			info.name = (new StringBuilder(" /s=")).append(serverDatas).append("/c=").append(clientDatas).append(" /").append(SyncResultCode.INVALID_SERVER_DATA.toString()).toString();
		} else {
			JSONObject serverJson;
			try {
				serverJson = new JSONObject(serverDatas);
			} catch (JSONException e) {
				e.printStackTrace();
				info.resultCode = SyncResultCode.INVALID_SERVER_DATA;
				info.name = (new StringBuilder(" /s=")).append(serverDatas).append("/c=").append(clientDatas).append(" /").append(SyncResultCode.INVALID_SERVER_DATA.toString()).toString();
				return info;
			}
			// With valid server JSON, empty or non-JSON client data gives INVALID_CLIENT_DATA.
			if (TextValidator.isEmpty(clientDatas)) {
				info.resultCode = SyncResultCode.INVALID_CLIENT_DATA;
				info.name = (new StringBuilder(" /s=")).append(serverDatas).append("/c=").append(clientDatas).append(" /").append(SyncResultCode.INVALID_CLIENT_DATA.toString()).toString();
			} else {
				JSONObject clientJson;
				try {
					clientJson = new JSONObject(clientDatas);
				} catch (JSONException e) {
					e.printStackTrace();
					info.resultCode = SyncResultCode.INVALID_CLIENT_DATA;
					info.name = (new StringBuilder(" /s=")).append(serverDatas).append("/c=").append(clientDatas).append(" /").append(SyncResultCode.INVALID_CLIENT_DATA.toString()).toString();
					return info;
				}
				// The four index fields are compared in order, and the first mismatch stops the
				// chain with that field's code and name. Example: if CARD_NUM_INDEX matches and
				// CARD_BRAND_INDEX differs, the result is SERVER_CLIENT_DIFF for the brand, and
				// payment and currency are never checked. If all four match, info.name describes
				// CARD_CURRENCY_INDEX.
				compareIndexField(serverJson, clientJson, "CARD_NUM_INDEX", info);
				if (info.resultCode == SyncResultCode.SERVER_CLIENT_EQUAL) {
					compareIndexField(serverJson, clientJson, "CARD_BRAND_INDEX", info);
					if (info.resultCode == SyncResultCode.SERVER_CLIENT_EQUAL) {
						compareIndexField(serverJson, clientJson, "CARD_PAYMENT_INDEX", info);
						if (info.resultCode == SyncResultCode.SERVER_CLIENT_EQUAL) {
							compareIndexField(serverJson, clientJson, "CARD_CURRENCY_INDEX", info);
							if (info.resultCode != SyncResultCode.SERVER_CLIENT_EQUAL) {
								
							}
						}
					}
				}
				
			}
		}
		return info;
	}
	
	private static void compareIndexField(JSONObject serverJson, JSONObject clientJson, String indexKey, SyncPatternInfo cacheInfo) {
		// optString yields an empty string for a missing key, so an absent field and an empty
		// field count the same.
		String serverValue = serverJson.optString(indexKey);
		String clientValue = clientJson.optString(indexKey);
		SyncResultCode syncResultCode = SyncResultCode.SERVER_CLIENT_EQUAL;
		// Both values empty counts as equal.
		if (!TextValidator.isEmpty(serverValue) || !TextValidator.isEmpty(clientValue)) {
			// A value present only on the client is CLIENT_ONLY except for currency, which falls
			// through to the later branches. Example: currency with server "" and client "원" stays
			// equal; with client "USD" it becomes SERVER_CLIENT_DIFF.
			if (TextValidator.isEmpty(serverValue) && TextValidator.isNotEmpty(clientValue) && !"CARD_CURRENCY_INDEX".equals(indexKey)) {
				syncResultCode = SyncResultCode.CLIENT_ONLY;
			} else if (TextValidator.isNotEmpty(serverValue) && TextValidator.isEmpty(clientValue)) {
				syncResultCode = SyncResultCode.SERVER_ONLY;
			} else if ("CARD_PAYMENT_INDEX".equals(indexKey)) {
				// For payment, the server value keeps only digits and dots while the client value
				// only loses hyphens, and both are then compared as doubles. Example: server
				// "1,234원" gives "1234" and client "-1234" gives "1234", so they are equal. Client
				// "1,234" keeps its comma, fails to parse and counts as different.
				serverValue = serverValue.replaceAll("[^.0-9]", "");
				clientValue = clientValue.replace("-", "");
				serverValue = serverValue.trim();
				try {
					if (Double.valueOf(serverValue).doubleValue() != Double.valueOf(clientValue).doubleValue())
						syncResultCode = SyncResultCode.SERVER_CLIENT_DIFF;
				} catch (NumberFormatException e) {
					syncResultCode = SyncResultCode.SERVER_CLIENT_DIFF;
				}
			} else if (!"CARD_CURRENCY_INDEX".equals(indexKey) || !"원".equals(clientValue)) {
				serverValue = serverValue.trim();
				if (!serverValue.equals(clientValue))
					syncResultCode = SyncResultCode.SERVER_CLIENT_DIFF;
			}
		}
		cacheInfo.resultCode = syncResultCode;
		// The name records the values after any normalization above, not the raw JSON strings.
		cacheInfo.name = (new StringBuilder(" index= ")).append(indexKey).append(" /s=").append(serverValue).append("/c=").append(clientValue).append(" /").append(syncResultCode.toString()).toString();
	}
	
	static void processAllSamples(TDevelopmentSyncPatternInfoActivity activity) {
		ArrayList list = new ArrayList();
		// All stored rows are copied into a new list and processed in DAO order. failedItems is
		// not cleared, so a second run adds another entry for each sample that still fails.
		list.addAll(DevServerPatternDao.getAll());
		if (TextValidator.isEmpty(list)) {
			if (DEBUG_MODE) {
				LogFileManager.flushLogs();
			}
		} else {
			for (SmsPatternDataModel item : (ArrayList<SmsPatternDataModel>) list) {
				activity.processSampleItem(item);
			}
		}
	}
}
