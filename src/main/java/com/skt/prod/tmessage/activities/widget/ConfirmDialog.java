package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;

/**
 * Dialog with a title and a single-choice list. In SINGLE_CHOICE mode a row is marked and the ok
 * button confirms it; in LIST_MODE a tap on a row confirms it at once.
 */
public class ConfirmDialog extends BaseDialog {

    public static final int SINGLE_CHOICE = 0;
    public static final int LIST_MODE = 1;
    public static final DialogConfirmListener DEFAULT_CANCEL_LISTENER = new DefaultCancelListener();

    public final ListView listView;
    // rows shown in the list; their toString() is the row text
    public final ArrayList mItems = new ArrayList();
    public final ArrayAdapter adapter;
    // index of the marked row, -1 while none is marked
    public int selectedIndex = -1;
    int choiceMode = SINGLE_CHOICE;
    DialogConfirmListener confirmListener = null;
    private DialogConfirmListener cancelListener = null;

    public ConfirmDialog(Context context) {
        super(R.layout.dialog_confirm_list, context);
        listView = (ListView) findViewById(android.R.id.list);
        adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, mItems);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new ChoiceItemClickListener(this));
    }

    @Override
    public void setTitle(int titleRes) {
        title.setText(titleRes);
    }

    /**
     * In landscape the list gets a fixed height so the buttons stay on screen.
     */
    public final void setOrientation(int orientation) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? AppUtils.dpToPx(150.0f) : ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(params);
    }

    public final void addItem(String item) {
        mItems.add(item);
        adapter.notifyDataSetChanged();
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        if (index >= 0 && index < mItems.size()) {
            listView.setItemChecked(index, true);
        }
    }

    /**
     * @param mode SINGLE_CHOICE or LIST_MODE (no buttons)
     */
    public final void setChoiceMode(int mode) {
        choiceMode = mode;
        if (mode == LIST_MODE) {
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            hideButtons();
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    public final void setOnConfirmListener(DialogConfirmListener listener) {
        confirmListener = listener;
    }

    public final void setOnCancelListener(DialogConfirmListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            }
        }
        dismiss();
    }
}
