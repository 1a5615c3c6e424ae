/*
 * Shows a guide screen with a close button. The activity finishes itself whenever it stops, so it
 * is not left behind in the back stack. start builds the intent from the application context and
 * opens it in a new task.
 */
package com.skt.prod.tmessage.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public class DisableAppGuideActivity extends Activity
{
	private static String pendingText = "";
	public static void start(Activity activity) {
		Intent intent = new Intent(TApplication.getInstance(), DisableAppGuideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disable_guide_main);
		findViewById(R.id.btn_close).setOnClickListener(new GuideCloseClickListener(this));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Finishing on stop means that navigating away discards the guide screen.
		finish();
	}
}
