/*
 * Lets the user change an existing like or hate report on a number, together with its category.
 * The constructor loads AddressReport evaluatedInfo into the hate and like buttons, their counts
 * and the category label. The button listeners call setEvaluation, and the spinner opens a
 * CategoryPopupWindow whose choice reaches setCategory. Both setters recompute isChanged and
 * enable OK only while the choice differs from the stored report. OK and delete both check the
 * network first, and delete forwards to confirmClickListener.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.UserReportCategory;
import com.skt.prod.tmessage.business.UserReportNumberInfoManager;
import com.skt.prod.tmessage.model.AddressReport;
import com.skt.prod.tmessage.model.SelectionItem;

import java.util.ArrayList;

public final class EvaluatedNumberInfoDialog extends BaseDialog {
	private static String defaultText = "";
    
    /**
     * The constructor appends an unselected item to each of the two lists, so each list ends with
     * it.
     */
    final ArrayList likeCategories = new ArrayList();
    
    final ArrayList hateCategories = new ArrayList();
    
    /**
     * Anchor view over which the category popups are centered.
     */
    View rootView = null;
    
    private TextView categorySpinner = null;
    
    private View hateButton = null;
    
    private View likeButton = null;
    
    private View deleteButton = null;

    public View.OnClickListener confirmClickListener = null;
    
    /**
     * Stays NONE until the constructor applies the stored status.
     */
    public UserReportCategory selectedEvaluation = UserReportCategory.NONE;
    
    CategoryPopupWindow hateCategoryPopup = null;
    
    CategoryPopupWindow likeCategoryPopup = null;
    
    public SelectionItem selectedCategory = null;
    
    /**
     * Category chosen under the other evaluation; it is restored when the user switches back.
     */
    private SelectionItem previousCategory = null;
    
    private final AddressReport evaluatedInfo;
    
    public EvaluatedNumberInfoDialog(final Activity activity, ArrayList hateCategories, ArrayList likeCategories, AddressReport evaluatedInfo) {
    	super(R.layout.dialog_edit_evaluated_number_info, activity);
        setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		rootView = findViewById(R.id.dialog_edit_evaluate_root);
		
		if (!TextValidator.isEmpty(likeCategories)) {
		    this.likeCategories.addAll(likeCategories);
		}
		
		if (!TextValidator.isEmpty(hateCategories)) {
            this.hateCategories.addAll(hateCategories);
        }
		
		// Appended after the caller's items, so it is the last row of each popup.
		this.likeCategories.add(SelectionItem.createUnselected());
		this.hateCategories.add(SelectionItem.createUnselected());
		
        this.evaluatedInfo = evaluatedInfo;
        
        categorySpinner = (TextView) findViewById(R.id.dialog_edit_evaluate_category_spinner);
        categorySpinner.setOnClickListener(new CategorySpinnerClickListener(this));
        
        hateButton = findViewById(R.id.dialog_edit_evaluate_hate_button);
        hateButton.setOnClickListener(new HateButtonClickListener(this));
        
        likeButton = findViewById(R.id.dialog_edit_evaluate_like_button);
        likeButton.setOnClickListener(new LikeButtonClickListener(this));
        
        if (this.evaluatedInfo != null) {
            
            // The first call applies the stored status. The setEvaluation calls in the branches
            // below then return without change because selectedEvaluation already matches; those
            // branches only add the plus marker.
            setEvaluation(this.evaluatedInfo.getReportStatus());

            if (this.evaluatedInfo.getReportStatus() == UserReportCategory.HATE) {
                hateButton.findViewById(R.id.dialog_edit_evaluate_hate_plus).setVisibility(View.VISIBLE);
                setEvaluation(UserReportCategory.HATE);
            }
            else if (this.evaluatedInfo.getReportStatus() == UserReportCategory.LIKE) {
                likeButton.findViewById(R.id.dialog_edit_evaluate_like_plus).setVisibility(View.VISIBLE);
                setEvaluation(UserReportCategory.LIKE);
            }
            // Runs after the evaluation is set, so the setCategory(null) inside setEvaluation does
            // not overwrite the stored category.
            setCategory(UserReportNumberInfoManager.getInstance().getCategory(this.evaluatedInfo.reportCategory));

            TextView hateTextView = ((TextView) hateButton.findViewById(R.id.dialog_edit_evaluate_hate_count));
            TextView likeTextView = ((TextView) likeButton.findViewById(R.id.dialog_edit_evaluate_like_count));
            
            int hateCount = this.evaluatedInfo.hateCount;
            int likeCount = this.evaluatedInfo.likeCount;
            
            // Counts above 999 show a fixed resource string: 1000 shows the resource and 999 shows
            // "999".
            if (hateCount > 999)
                hateTextView.setText(R.string.count_over_999);
            else
                hateTextView.setText(String.valueOf(this.evaluatedInfo.hateCount));
            if (likeCount > 999)
                likeTextView.setText(R.string.count_over_999);
            else
                likeTextView.setText(String.valueOf(this.evaluatedInfo.likeCount));
        }
        
        deleteButton = findViewById(R.id.dialog_edit_evaluate_delete_button);
        deleteButton.setOnClickListener(new DeleteButtonClickListener(this));
    }
    
	@Override
	public final void show() {
	    // With no stored report, show does nothing.
	    if (evaluatedInfo == null || TextValidator.isEmpty(hateCategories) || TextValidator.isEmpty(likeCategories))
	        return;
	    super.show();
	}
	
	@Override
    public final void dismiss() {
	    dismissPopups();
	    
	    // Cleared so the next spinner tap builds fresh popup windows.
	    likeCategoryPopup = null;
	    hateCategoryPopup = null;
	    
	    super.dismiss();
	}
	
	final void dismissPopups() {
        if (likeCategoryPopup != null)
            likeCategoryPopup.dismiss();
        if (hateCategoryPopup != null)
            hateCategoryPopup.dismiss();
    }
	
	/**
	 * Switching sides swaps selectedCategory and previousCategory. For example, with stored HATE
	 * and category C, a tap on LIKE shows no category and keeps C aside. A tap back on HATE
	 * restores C, and the like-side choice is kept in turn.
	 */
	void setEvaluation(UserReportCategory evaluation) {
        if (evaluation == null || evaluation == UserReportCategory.NONE) {
            hateButton.setSelected(false);
            likeButton.setSelected(false);
        }
        else if (selectedEvaluation != evaluation) {
            SelectionItem originCategory = previousCategory;
            previousCategory = selectedCategory;
            if (evaluation == UserReportCategory.LIKE) {
                selectedEvaluation = UserReportCategory.LIKE;
                hateButton.setSelected(false);
                likeButton.setSelected(true);
                setCategory(originCategory);
            }
            else {
                selectedEvaluation = UserReportCategory.HATE;
                hateButton.setSelected(true);
                likeButton.setSelected(false);
                setCategory(originCategory);
            }
            
            setOkEnabled(isChanged());
        }
    }
	
	/**
	 * A null category shows the "please select" prompt instead of a label.
	 */
	void setCategory(SelectionItem category) {
        selectedCategory = category;
        
        if (selectedCategory == null) {
            categorySpinner.setText(TApplication.getInstance().getString(R.string.please_select_category));
        }
        else {
            categorySpinner.setText(selectedCategory.label);
        }
        
        setOkEnabled(isChanged());
    }
	
	// True when the evaluation or category differs from the stored report
	private boolean isChanged() {
	    boolean changed = false;
	    // With no stored report nothing counts as changed, so OK stays disabled.
	    if (evaluatedInfo != null) {
            SelectionItem currentCategory = selectedCategory;
            // -1 stands for no category. For example, stored HATE with category 4 against selected
            // HATE with no category compares 4 with -1, so the choice counts as changed.
            if (evaluatedInfo.getReportStatus() != selectedEvaluation 
                || evaluatedInfo.reportCategory != (currentCategory == null ? -1 : currentCategory.selectedId)) {
                changed = true;
            }
        }
	    return changed;
	}
	
	@Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Returns before super.onClick when offline. Otherwise the case falls through to
                // default and then to BaseDialog.
                if (!NetworkHelper.isNetworkAvailable()) {
                    AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_LONG);
                    return;
                }
            default:
                break;
        }
        super.onClick(v);
    }
}
