/*
 * Shows toast messages from any thread. showToast calls showToastNow at once when it is already on
 * the main looper; otherwise it posts a ToastRunnable to the application handler, which calls
 * showToastNow later on that handler's looper. showToastNow keeps a weak reference to the last
 * toast it showed. When replace is true and that toast is still reachable, it rewrites that
 * toast's text and duration instead of building a new one, so repeated calls update a single
 * toast. Every toast is pinned to the bottom and stretched to full width.
 */
package com.skt.prod.tmessage.activities.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.lang.ref.WeakReference;

/** Cross-thread toast*/
public final class AppToast extends Toast {

    private static String placeholder = "";
    /**
     * Held weakly so a shown toast can still be collected; it is null until the first showToastNow
     * call.
     */
    private static WeakReference<Toast> last = null;

	protected AppToast() {
		super(null);
	}
	
	public static void showToast(int resId, int duration) {
		showToast(TApplication.getInstance().getString(resId), duration, true);
	}
	
	public static void showToast(CharSequence msg, int duration) {
		showToast(msg, duration, true);
	}
	
	/**
	 * Any exception from either path is caught and dropped, so a failed toast shows nothing and
	 * reports nothing.
	 */
	public static void showToast(CharSequence msg, int duration, boolean replace) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showToastNow(msg, duration, replace);
            } else {
                Handler handler = TApplication.getInstance().getHandler();
                handler.post(new ToastRunnable(msg, duration, replace));
            }
         } catch (Exception e) {
         }

	}
	
	/**
	 * Synchronized on the class so concurrent callers cannot interleave their reads and writes of
	 * last.
	 */
	@SuppressLint("InflateParams")
	static synchronized void showToastNow(CharSequence msg, int duration, boolean replace) {
		Toast replacedToast = null;
		if (replace && last != null) {
			replacedToast = last.get();
			if (replacedToast != null) {
				replacedToast.setDuration(duration);
			    // Every toast stored in last is built by this method with the custom layout, so
			    // tvMsg is present here.
			    TextView textView = (TextView) replacedToast.getView().findViewById(R.id.tvMsg);
			    textView.setText(msg);	
			}
		}
		
		// Reached when replace is false, when no toast has been shown yet, or when the weak
		// reference has been cleared.
		if (replacedToast == null) {
			replacedToast = Toast.makeText(TApplication.getInstance(), msg, duration);
			View toastlayout = LayoutInflaterProvider.getLayoutInflater(TApplication.getInstance()).inflate(R.layout.tcommon_toast_layout, null);
			TextView textView = (TextView) toastlayout.findViewById(R.id.tvMsg);
			textView.setText(msg);			
			replacedToast.setView(toastlayout);			
		}

		replacedToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		replacedToast.show();
		
		// Stored even when replace is false, so the next replacing call reuses this toast.
		last = new WeakReference<Toast>(replacedToast);
	}

}
