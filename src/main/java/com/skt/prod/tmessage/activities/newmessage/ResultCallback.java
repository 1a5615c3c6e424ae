package com.skt.prod.tmessage.activities.newmessage;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Receives, on the main thread, what ShareIntentParser read from an intent.
 */
interface ResultCallback {
	void onResult(Intent intent, String text, ArrayList recipients, SuggestionResult result);
}
