/*
 * Drives the smishing check for one message text. showSmishingPopup first requires the default SMS
 * role, then asks the settings question once. Afterwards it either opens the text directly
 * (blocking off) or shows a verdict through showResult. A verdict comes from the cache or from a
 * background query whose answer arrives in SmishingQueryCallback, with a delayed spinner in
 * between. Each dialog has a field that its dismiss listener nulls, which prevents duplicate
 * popups. The dismissed flag lets dismissAll cancel any answer still on its way, and callback is
 * fired at most once when the flow closes.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.app.Activity;
import android.content.Context;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.SmishingChecker;
import com.skt.prod.tmessage.model.TypedText;

public final class SmishingPopupManager {

    /**
     * Each reference is non-null while its dialog exists. The show methods build a new dialog only
     * when the field is null, and the matching dismiss listener nulls it again.
     */
    CheckDialog checkDialog;
    SuspectedDialog suspectedDialog;
    MalignantDialog malignantDialog;
    ErrorDialog errorDialog;
    NormalDialog normalDialog;
    SmishingProgressDialog progressDialog;

    /**
     * Set by dismissAll so that a query answer arriving later is dropped, and reset when a new
     * popup flow starts.
     */
    boolean dismissed = false;

    /**
     * Fired and then cleared by whichever dismiss listener or decline action runs first, so
     * onClose is called at most once per assignment.
     */
    public SmishingCallback callback;

    public final void showSmishingPopup(final Activity activity, final String text, final boolean editableText) {
        // Blank text does nothing at all, not even the default SMS app check.
        if (!TextValidator.isBlank(text)) {
            // When the app is not the default SMS app, it only requests that role and shows no
            // popup.
            if (!DefaultSmsHelper.isDefaultApp()) {
                DefaultSmsHelper.requestDefaultApp(activity);
            } else {
                final AppPreferences preference = AppPreferences.getInstance();

                // Until the stored choice flag is set, the settings question is shown first; the
                // null check stops a repeat call from stacking a second copy.
                if (!preference.getBoolean("preference_key_is_user_select_smishing_setting", false)) {
                    if (checkDialog == null) {
                        checkDialog = new CheckDialog(activity);
                        checkDialog.setOkListener(new ConfirmSettingListener(this, activity, text, editableText));
                        checkDialog.setCancelListener(new SettingDeclineListener(this, activity, text));
                        checkDialog.setOnDismissListener(new CheckDismissListener(this));
                        checkDialog.show();
                    }
                } else if (!preference.getBoolean("preference_key_is_setting_block_smishing", true)) {
                    reportAndDismiss(activity, text);
                    // Returning here keeps dismissed true, as set by dismissAll inside
                    // reportAndDismiss.
                    return;
                } else {
                    showResult(activity, text, editableText);
                }

                // Reset after a popup or lookup has started; the query answer arrives later, so it
                // still sees false and is shown.
                dismissed = false;
            }
        }
    }

    /**
     * Editable text is never looked up and always gets the normal popup. Otherwise a cached
     * verdict opens its popup directly with byAlyac false. For example, a cached type 3 opens the
     * suspected popup with no spinner, while a cache miss or a type such as 4 falls through to the
     * network lookup.
     */
    void showResult(final Context context, final String text, final boolean editableText) {
        final boolean show;
        if (editableText) {
            showNormalDialog(context, text, false);
            show = false;
        } else {
            SmishingChecker.getInstance();
            final TypedText typedText = SmishingChecker.getCacheEntry(text);
            if (typedText == null) {
                show = true;
            } else {
                // cached result type: 2 normal, 3 suspected, 5 malignant
                final int type = typedText.type;
                if (type == 2) {
                    showNormalDialog(context, text, false);
                    show = false;
                } else if (type == 3) {
                    showSuspectedDialog(context, text, false);
                    show = false;
                } else if (type == 5) {
                    showMalignantDialog(context, text, false);
                    show = false;
                } else {
                    show = true;
                }
            }
        }

        if (show) {
            showProgressDialog(context, text);
        }
    }

    /**
     * The null check keeps at most one lookup in flight; SmishingQueryCallback and
     * ProgressDismissListener null the field again.
     */
    private void showProgressDialog(final Context context, final String text) {
        if (progressDialog == null) {
            progressDialog = new SmishingProgressDialog(context);
            progressDialog.setOnDismissListener(new ProgressDismissListener(this));

            // text is used both as the query and as the text later passed to the verdict popups
            // and to reportAndDismiss.
            new SmishingQueryCallback(this, text, context, text).executeSerialOrParallel(false, null);
            // the progress dialog only appears if the query has not answered within 500 ms
            final TApplication application = TApplication.getInstance();
            application.getHandler().postDelayed(new ProgressShowRunnable(this), 500);
        }
    }

    /**
     * Does nothing while a normal popup already exists, so repeated verdicts do not stack dialogs;
     * the other show methods guard the same way.
     */
    final void showNormalDialog(final Context context, final String text, final boolean byAlyac) {
        if (normalDialog == null) {
            normalDialog = new NormalDialog(context, byAlyac);
            normalDialog.setOkListener(new NormalContactListener(this, context, text));
            normalDialog.setCancelListener(new NormalEmptyListener(this));
            normalDialog.setOnDismissListener(new NormalDismissListener(this));
            normalDialog.show();
        }
    }

    final void showSuspectedDialog(final Context context, final String text, final boolean byAlyac) {
        if (suspectedDialog == null) {
            suspectedDialog = new SuspectedDialog(context, byAlyac);
            suspectedDialog.setOkListener(new SuspectedContactListener(this, context, text));
            suspectedDialog.setCancelListener(new SuspectedEmptyListener(this));
            suspectedDialog.setOnDismissListener(new SuspectedDismissListener(this));
            suspectedDialog.show();
        }
    }

    final void showMalignantDialog(final Context context, final String text, final boolean fromAlyac) {
        if (malignantDialog == null) {
            malignantDialog = new MalignantDialog(context, fromAlyac);
            malignantDialog.setOkListener(new MalignantContactListener(this, context, text));
            malignantDialog.setCancelListener(new MalignantEmptyListener(this));
            malignantDialog.setOnDismissListener(new MalignantDismissListener(this));
            malignantDialog.show();
        }
    }

    final void showErrorDialog(final Context context, final String text) {
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(context);
            errorDialog.setOkListener(new ErrorContactListener(this, context, text));
            errorDialog.setCancelListener(new ErrorEmptyListener(this));
            errorDialog.setOnDismissListener(new ErrorDismissListener(this));
            errorDialog.show();
        }
    }

    /**
     * SmishingDialog.onClick still calls dismiss on the clicked dialog after this returns.
     */
    final void reportAndDismiss(final Context context, final String text) {
        SpanFinder.openLink(context, text);
        dismissAll();
    }

    public final void dismissAll() {
        // Set before any dialog closes, so a query answer arriving afterwards shows nothing.
        dismissed = true;

        // Each dismiss triggers that dialog's listener, which nulls its field; the check and
        // verdict listeners also fire and clear the callback.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (checkDialog != null) {
            checkDialog.dismiss();
        }

        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        if (normalDialog != null) {
            normalDialog.dismiss();
        }

        if (suspectedDialog != null) {
            suspectedDialog.dismiss();
        }

        if (malignantDialog != null) {
            malignantDialog.dismiss();
        }
    }

    /**
     * Closes only the spinner and leaves dismissed as it is, so a pending answer can still show
     * its popup.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
