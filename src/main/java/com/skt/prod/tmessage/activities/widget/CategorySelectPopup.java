/*
 * Fills the category selection dialog with one row per category and caps the list height for long
 * lists. The two lists are read in parallel by index, so the name list must be at least as long as
 * the count list. The entry equal to the localised add-new-category string gets an add icon and no
 * body line. Every other entry gets a group icon and an address-count line.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

/**
 * Popup Dialog
 *
 */
public final class CategorySelectPopup extends CategorySelectDialog {

	
	public CategorySelectPopup(Activity activity) {
		super(activity);
	}
	
	public final void setCategories(ArrayList<Integer> addressCountArrayList, ArrayList<String> targetCatrgoryNameArrayList, AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);	//List Item clocklistener
		String titleString = "";
		String bodyString  = "";
		String addcategoryName = TApplication.getInstance().getString(R.string.category_select_popup_add_new_category);
		for(int i = 0 ; i < addressCountArrayList.size() ; i++){
			int addressCount = addressCountArrayList.get(i);
			String categoryName = targetCatrgoryNameArrayList.get(i);
			if(addcategoryName.equals(categoryName)){	// "add new category" item
				items.add(new DialogListItem(CategorySelectPopup.this, R.drawable.popup_ic_add, categoryName, null, null));
				adapter.notifyDataSetChanged();
			}else{		// existing category with its address count
				titleString = categoryName;
				bodyString  = String.format(TApplication.getInstance().getString(R.string.category_select_popup_address_count_format), addressCount);
				items.add(new DialogListItem(CategorySelectPopup.this, R.drawable.popup_ic_group, titleString, bodyString, null));
				adapter.notifyDataSetChanged();
			}
		}
		
		int listCnt = addressCountArrayList.size();
		// Lists of eight or more entries get a fixed height; seven or fewer keep the height from
		// the layout.
		if(listCnt > 7){
			// ListView height: seven and a half rows
			final int rowHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dialog_list_row_height);
			// Example: with a row height of 100 px and 10 px of padding at top and bottom, the
			// height is 700 + 20 + 50 = 770 px, so half of the eighth row shows.
			final int lvHeight = (rowHeight * 7) + listView.getPaddingTop() + listView.getPaddingBottom()+(rowHeight/2);
			// The cast requires the list view to sit directly inside a LinearLayout.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) listView.getLayoutParams();
			llp.height = lvHeight;
			listView.setLayoutParams(llp);	
		}
	}
}
