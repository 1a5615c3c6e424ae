/*
 * Share dialog for one message that lists the ways it can be shared. The constructor loads the
 * message's share models from YorumPlusManager by message id and sorts them with
 * ShareModelComparator. It then adds one row per model: SH3 opens the in-app image share, SH1
 * KakaoTalk only when that app is installed and enabled, and SH2 Facebook. Other types get no row.
 * The click listeners read activityRef and message back from this panel, so both fields stay
 * package-visible.
 */
package com.skt.prod.tmessage.yorumplus.share;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.widget.CategorySelectDialog;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusShareModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ShareRecommendPanel extends CategorySelectDialog {

	/**
	 * Held weakly. Each click listener checks get() for null and does nothing once the activity is
	 * gone.
	 */
	WeakReference activityRef;
	YorumPlusMessageModel message;
	private final ArrayList shareModels;
	private static String placeholder = "";

	public ShareRecommendPanel(TBaseFragmentActivity activity, YorumPlusMessageModel message) {

		super(activity);
		this.activityRef = new WeakReference(null);
		this.message = null;
		this.shareModels = new ArrayList();
		this.activityRef = new WeakReference(activity);
		this.message = message;
		// A null message leaves shareModels empty, so populateShareButtons returns early and no
		// title or rows are set.
		if (message != null) {

			YorumPlusManager.getInstance();
			this.shareModels.addAll(YorumPlusManager.getMessagesForThread(message.messageId));
			Collections.sort(shareModels, new ShareModelComparator(this));
		}

		populateShareButtons();
	}

	private void populateShareButtons() {

		String imageType;
		// With no models or no message, the dialog's title and rows are left untouched.
		if (TextValidator.isEmpty(shareModels) || message == null) {

			return;
		}

		title.setText(R.string.recommend);
		title.setSelected(true);
		titleLayout.setVisibility(View.VISIBLE);
		if (adapter != null) {

			// The share row layout is set before any share row is added below.
			adapter.layoutResId = R.layout.share_dialog_list_row;
		}

		for (Iterator iterator = shareModels.iterator(); iterator.hasNext();) {

			YorumPlusShareModel shareModel = (YorumPlusShareModel) iterator.next();
			imageType = shareModel.imageType;
			if ("SH3".equals(imageType)) {

				addItem(R.drawable.recommend_ic_summer, R.string.app_name,
						new ImageShareClickListener(this, shareModel));
			} else if ("SH1".equals(imageType)) {

				// only offer KakaoTalk when it is installed and enabled
				try {

					// A missing package throws NameNotFoundException. Both that case and a
					// disabled app skip only this model's row.
					ApplicationInfo ai = AppServices.INSTANCE.getPackageManager().getApplicationInfo(
							"com.kakao.talk", 0);
					if (ai == null || !ai.enabled)
						continue;
				} catch (PackageManager.NameNotFoundException e) {

					continue;
				}
				addItem(R.drawable.recommend_ic_kakao,
						R.string.app_name_kakaotalk,
						new KakaoShareClickListener(this, shareModel));
			} else {
				// Image types other than SH1, SH2 and SH3 add no row.
				if ("SH2".equals(imageType))
					addItem(R.drawable.recommend_ic_facebook,
							R.string.app_name_facebook,
							new FacebookShareClickListener(this, shareModel));
			}
		}

		return;
	}

}
