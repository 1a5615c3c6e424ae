/*
 * A BaseDialog for rating a number as liked or hated, with the title, description and checkbox
 * text chosen by isHate. The constructor copies the given categories and inflates one row per item
 * into the category list. Each row gets its own CategoryItemSelectListener, which keeps
 * selectedCategoryIndex at the tapped row or at -1. onClick blocks the OK button when no network
 * is available and records a stat event for the checkbox row, then passes every other click to
 * BaseDialog.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.model.SelectionItem;

import java.util.ArrayList;

public final class EvaluateNumberDialog extends BaseDialog {
    private static String defaultText = "";
    
    LinearLayout categoryList = null;
    
    /**
     * Items are copied in with addAll, so later changes to the caller's list do not alter this
     * list.
     */
    public final ArrayList categories = new ArrayList();
    
    /**
     * -1 means no choice. Because rows are added in list order, any other value is also an index
     * into categories.
     */
    public int selectedCategoryIndex = -1;

    public EvaluateNumberDialog(Activity activity, ArrayList categories, boolean isHate) {
        // For a like dialog the checkbox text is empty, and its line is hidden below.
        super(R.layout.dialog_evaluate_number, activity,
                isHate ? TApplication.getInstance().getString(R.string.url_bad) : TApplication.getInstance().getString(R.string.url_good),
                isHate ? TApplication.getInstance().getString(R.string.evaluate_hate_description) : TApplication.getInstance().getString(R.string.evaluate_like_description),
                isHate ? TApplication.getInstance().getString(R.string.register_this_number_to_block) : "");
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		if (!TextValidator.isEmpty(categories)) {
		    this.categories.addAll(categories);
		}
		
		if (!isHate) {
		    findViewById(R.id.checkbox_msg_layout_line).setVisibility(View.GONE);
		}
		
		// Must run after categories is filled, or no rows are built.
		populateCategories(activity);
    }
    
    private void populateCategories(Context context) {
        categoryList = (LinearLayout) findViewById(R.id.dialog_evaluate_number_category_list);
        LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(context);
        for (Object item : categories) {
            View categoryLayout = inflater.inflate(R.layout.layout_evaluate_number_category_item, categoryList, false);
            TextView categoryText = (TextView) categoryLayout.findViewById(R.id.layout_evaluate_number_category_text);
            categoryText.setText(((SelectionItem) item).label);
            categoryLayout.setOnClickListener(new CategoryItemSelectListener(this));
            categoryList.addView(categoryLayout);
        }
        
    }
    
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Returning here skips super.onClick, so BaseDialog's OK handling never runs while
                // offline.
                if (!NetworkHelper.isNetworkAvailable()) {
                    AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_LONG);
                    return;
                }
                break;
            case R.id.checkbox_msg_layout:
                // Only records the event; the click still reaches super.onClick.
                StatReporter.getInstance().addEvent("md.st", "md");
                break;
            default:
                break;
        }
        super.onClick(view);
    }
}
