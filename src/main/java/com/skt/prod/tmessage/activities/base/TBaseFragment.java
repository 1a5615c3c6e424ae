/*
 * Base fragment that supplies shared UI: an action-bar header, a loading QuickMenu, a footer strip
 * of option buttons, and a progress dialog. onActivityCreated builds the header and popup when
 * either is missing, then finds the footer container and calls onFooterReady so subclasses can add
 * options. Each footer option view uses its label's string resource id as its view id, which is
 * how the other footer helpers find it. Footer clicks share one throttled listener and header item
 * events go through FragmentActionListener. Subclasses override the empty hooks to react.
 */
package com.skt.prod.tmessage.activities.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ActionBar;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.QuickMenu;

public class TBaseFragment extends Fragment {
    private String logTag = "TBaseFragment";
    private Bundle savedArgs = null;
    QuickMenu loadingPopup = null;
    public ActionBar headerView = null;
    LinearLayout footerLayout = null;
    private final ThrottledClickListener footerClickHandler = new FragmentClickListener(this);
    private com.skt.prod.tmessage.activities.widget.ProgressDialog2 progressDialog;

    public TBaseFragment() {
        // Every instance starts with multi_select_mode false in its arguments, so readers of that
        // key see false unless the bundle is replaced.
        final Bundle bundle = new Bundle(1);
        bundle.putBoolean("multi_select_mode", false);
        this.setArguments(bundle);
    }

    public final void finishActivity() {
        final Activity activity = this.getActivity();
        // Does nothing when detached or already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public final void showProgress(final String msg) {
        try {
            // Any earlier dialog is dismissed first so only one is held. If creating or showing
            // fails, for example without an activity, the field is left null.
            this.dismissProgress();
            (this.progressDialog = new com.skt.prod.tmessage.activities.widget.ProgressDialog2(this.getActivity())).setCancelable(false);
            this.progressDialog.setOnCancelListener((DialogInterface.OnCancelListener)null);
            this.progressDialog.setMessage(msg);
            this.progressDialog.show();
        } catch (Exception ex) {
            this.progressDialog = null;
        }
    }

    public final void dismissProgress() {
        if (this.progressDialog != null) {
            // Dismiss errors are swallowed; the reference is cleared either way.
            try {
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception ex) {
            }
            this.progressDialog = null;
        }
    }

    public final void initHeader(final ViewGroup container) {
        this.headerView = ActionBarFactory.createActionBar(container, ActionBarStyle.DEFAULT);
    }

    public void onItemSelected(ActionBarItemStyle item) {
    }

    void onFooterOptionClick(int index) {
    }

    void onFooterOptionToggle(int index, boolean value) {
    }

    public void onOptionChanged(final int itemId) {
    }

    public void onFooterReady() {
    }

    /**
     * resId is the option's string resource id, which addFooterOption set as the view id.
     */
    public final void setFooterOptionEnabled(final int resId, final boolean enabled) {
        if (this.footerLayout != null) {
            final View v = this.footerLayout.findViewById(resId);
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    public final void setFooterVisibility(final int visibility) {
        if (this.footerLayout != null) {
            this.footerLayout.setVisibility(visibility);
            // The footer's parent gets the same visibility so its container hides or shows too.
            final View parent = (View)this.footerLayout.getParent();
            if (parent != null) {
                parent.setVisibility(visibility);
            }
        }
    }

    public final void addFooterOption(final int optionId, final int iconId) {
        if (this.footerLayout != null) {
            final Activity activity = this.getActivity();
            if (activity != null) {
                // A positive iconId inflates the icon layout; zero or below uses the text-only
                // layout.
                if (iconId > 0) {
                    final View v = activity.getLayoutInflater().inflate(R.layout.layout_footer_option_item, footerLayout, false);
                    footerLayout.addView(v);
                    v.setOnClickListener(footerClickHandler);
                    // The label's string resource id doubles as the view id for later lookups.
                    v.setId(optionId);
                    final TextView tv = (TextView)v.findViewById(R.id.footer_option_view_text);
                    final ImageView iv = (ImageView)v.findViewById(R.id.footer_option_view_image);
                    tv.setText(optionId);
                    iv.setImageResource(iconId);
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Weight 1 with MATCH_PARENT splits the footer width evenly, so three options
                    // take a third each.
                    lp.weight = 1.0f;
                    v.setLayoutParams(lp);
                } else {
                    final View v = activity.getLayoutInflater().inflate(R.layout.layout_footer_option_item_only_text, footerLayout, false);
                    footerLayout.addView(v);
                    v.setOnClickListener(footerClickHandler);
                    v.setId(optionId);
                    final TextView tv = (TextView)v.findViewById(R.id.footer_option_view_text);
                    tv.setText(optionId);
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.weight = 1.0f;
                    v.setLayoutParams(lp);
                }
            }
        }
    }

    public final void setFooterOptionVisible(final int optionId, final boolean visible) {
        if (this.footerLayout != null) {
            final View v = this.footerLayout.findViewById(optionId);
            if (v != null) {
                if (visible)
                    v.setVisibility(View.VISIBLE);
                else
                    v.setVisibility(View.GONE);
            }
        }
    }

    public final void updateFooterOption(final int optionId, final String label, final int iconId) {
        if (this.footerLayout != null) {
            final View v = this.footerLayout.findViewById(optionId);
            if (v != null) {
                final TextView tv = (TextView)v.findViewById(R.id.footer_option_view_text);
                final ImageView iv = (ImageView)v.findViewById(R.id.footer_option_view_image);
                tv.setText((CharSequence)label);
                iv.setImageResource(iconId);
            }
        }
    }

    public final String getFooterOptionText(final int optionId) {
        // Returns null when there is no footer or no option with that id.
        String text = null;
        if (this.footerLayout != null) {
            final View v = this.footerLayout.findViewById(optionId);
            if (v != null) {
                final TextView tv = (TextView)v.findViewById(R.id.footer_option_view_text);
                text = tv.getText().toString();
            }
        }
        return text;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When either piece is missing, the header is rebuilt from header_container and a new
        // loading popup is made. The popup is created even if the layout has no header container.
        if (this.headerView == null || this.loadingPopup == null) {
            this.headerView = null;
            final View view = this.getView();
            if (view != null) {
                final ViewGroup header = (ViewGroup)view.findViewById(R.id.header_container);
                if (header != null) {
                    this.initHeader(header);
                    if (this.headerView != null) {
                        this.headerView.itemListener = new FragmentActionListener(this);
                    }
                }
                this.loadingPopup = new QuickMenu(view.getContext());
            }
        }
        final View view = this.getView();
        // onFooterReady runs only after footerLayout is set, so subclasses can add options from
        // it.
        if (view != null && view.findViewById(R.id.footer_option_view) != null) {
            this.footerLayout = (LinearLayout)view.findViewById(R.id.footer_option_view);
            this.onFooterReady();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        if (this.loadingPopup != null) {
            // Dismisses the loading popup before the fragment pauses.
            this.loadingPopup.popupWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes the host is a TBaseFragmentActivity. The removal uses commitAllowingStateLoss so
        // it does not throw once the activity's state has been saved.
        final TBaseFragmentActivity activity = (TBaseFragmentActivity)this.getActivity();
        if (activity != null && !activity.isDestroyed) {
            this.getFragmentManager().beginTransaction().remove((Fragment)this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        if (this.savedArgs != null) {
            this.savedArgs = null;
        }
        // Any progress dialog is dismissed before the fragment is destroyed.
        this.dismissProgress();
        super.onDestroy();
    }

    public final boolean isActivityAlive() {
        final Activity activity = this.getActivity();
        return activity != null && !activity.isFinishing();
    }
}
