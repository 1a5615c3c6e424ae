/*
 * A non-cancelable spinner popup with a frame animation, shown while the smishing query runs. The
 * animation runs between show and dismiss.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

final class SmishingProgressDialog extends Dialog {
    private final ImageView loadingImage;
    private final AnimationDrawable loadingAnimation;

    SmishingProgressDialog(final Context context) {
        super(context, R.style.CommonDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Unlike the result popups, neither back nor an outside tap closes it; only dismiss calls
        // from the manager or the query callback do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.popup_smishing_progress);

        loadingImage = (ImageView) findViewById(R.id.smishing_progress_popup_loading_image);
        // The cast requires the layout's image drawable to be an AnimationDrawable, or
        // construction throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
    }

    @Override
    public final void show() {
        super.show();

        final TApplication application = TApplication.getInstance();
        application.progressDialog = this;

        // The animation starts after the window is shown and stops before it is removed in
        // dismiss.
        loadingAnimation.start();
    }

    @Override
    public final void dismiss() {
        loadingAnimation.stop();

        super.dismiss();
    }
}
