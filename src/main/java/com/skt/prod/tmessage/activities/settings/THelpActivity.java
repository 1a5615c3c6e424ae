/*
 * Web help page with an extra button, opened through open with a title, URL and optional page code
 * in the intent. onCreate copies the page code into currentPageName when it is present and wires
 * the extra button to HelpClickListener. sendFeedbackMail assembles a feedback body of device and
 * app details from string resources and hands it to a mail app.
 */
package com.skt.prod.tmessage.activities.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.TCommonWebviewActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;

public class THelpActivity extends TCommonWebviewActivity {
	private TextView extraButton = null;

	// Opens a mail app with device and app details filled into the body
	void sendFeedbackMail() {
		StringBuilder builder = new StringBuilder();
		builder.append(getString(R.string.send_mail_desc_title));
		builder.append(getString(R.string.send_mail_desc_model, DeviceProfile.model));
		builder.append(getString(R.string.send_mail_desc_os_version, DeviceProfile.getInstance().apiVersion));
		String appVersion = AppUtils.getAppVersionName();
		builder.append(getString(R.string.send_mail_desc_build_number,
				Build.ID + "/" + Build.VERSION.INCREMENTAL));
		builder.append(getString(R.string.send_mail_desc_tmsg_version, appVersion));
		String telcoName = AppPreferences.getInstance().getTelcoName();
		// The telco line is added only when a telco name is stored; the phone number and question
		// lines are always added.
		if(TextValidator.isNotEmpty(telcoName)) {
			builder.append(getString(R.string.send_mail_desc_tmsg_telconame, telcoName));
		}
		builder.append(getString(R.string.send_mail_desc_tmsg_phonenumber, AppPreferences.getInstance().getPhoneNumber()))
				.append(getString(R.string.send_mail_desc_question));
		// The mailto intent carries the body in EXTRA_TEXT; when no app can handle it a short
		// toast appears, and any other launch failure is silently dropped.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.fromParts("mailto", "help@support.example", null));
			intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppToast.showToast(R.string.unsupported_intent, Toast.LENGTH_SHORT);
		} catch (Exception e) {
		}
	}

	public static void open(Activity context, String title, String url, String currentPageName) {
		Intent i = new Intent(TApplication.getInstance(), THelpActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		// The page code extra is set only for a non-empty name, which onCreate detects with
		// containsKey.
		if(TextValidator.isNotEmpty(currentPageName)) {
			i.putExtra("pagecode", currentPageName);
		}

		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();

		// getExtras is dereferenced directly, so the activity expects extras; open always supplies
		// title and url.
		if(i.getExtras().containsKey("pagecode")) {
			currentPageName = i.getExtras().getString("pagecode");
		}

		extraButton = (TextView) findViewById(R.id.btn_extra);
		extraButton.setVisibility(View.VISIBLE);
		extraButton.setOnClickListener(new HelpClickListener(this));

	}

}
