package com.skt.prod.tmessage.activities.messages.detail;

import android.util.TypedValue;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;

/**
 * Sizes are applied in dp, so the user's font scale does not change them. Each view is
 * skipped if its layout lacks it.
 */
final class ThemeTextSizeListener implements TextSizeListener {
    final MessageDetailView detailView;

    ThemeTextSizeListener(MessageDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public final void onTextSizeChanged() {
        if (this.detailView.memoEdit != null) {
            this.detailView.memoEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MEMO));
        }
        if (this.detailView.contentView != null) {
            this.detailView.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));
        }
    }
}
