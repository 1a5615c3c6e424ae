/*
 * Text size listener for the compose view. On each text size change, it reads the current TITLE
 * size from TextSizeManager and applies it to the view's input through the static
 * applyInputTextSize.
 */
package com.skt.prod.tmessage.activities.widget;

import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;

final class ThemeTitleListener implements TextSizeListener {

	final TComposeMessageView view;

	ThemeTitleListener(TComposeMessageView view) {
		this.view = view;
	}

	@Override
	public final void onTextSizeChanged() {
		TComposeMessageView.applyInputTextSize(view, TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE));
	}

}
