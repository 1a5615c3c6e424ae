package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup that acts as a menu with optional check buttons.
 * 
 * <p>
 * This popup takes action items in the form of a title/checked state pair. Each action item
 * is backed by a custom view that allows for modest layout adjustments (e.g., show/hide the
 * check button or title). The menu itself doesn't know about the action - that's the
 * responsibility of classes that use this class and are notified with the id of the
 * clicked or checked item.
 */
public final class QuickMenu extends BasePopup implements PopupWindow.OnDismissListener {

    /**
     * 빈 문자열
     */
    private static String EMPTY = "";

    /**
     * Listener for the click toggling.
     */
    public OnItemClickListener itemListener;

    /**
     * Listener for the check toggling.
     */
    public OnItemCheckedListener checkListener;

    /**
     * All the items in this popup.
     */
    final List<QuickMenuItem> items = new ArrayList<QuickMenuItem>();

    /**
     * Set once the menu is being dismissed; further check changes are ignored.
     */
    boolean checkSuppressed;

    /**
     * Container holding the rows of the items.
     */
    private ViewGroup rowContainer;

    /**
     * Menu Content height
     */
    private int menuHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Create a new quick menu.
     * 
     * @param context
     *            the (activity) context.
     */
    public QuickMenu(Context context) {
        // Must run first: BasePopup sets up inflater and popupWindow, and both are used just
        // below.
        super(context);

        // Inflated with no parent, so its layout params are set by hand two lines down.
        contentView = inflater.inflate(R.layout.quick_menu_main, null);
        // Child i of this container is always the row of items.get(i); every lookup by
        // items.indexOf depends on that.
        rowContainer = (ViewGroup)contentView.findViewById(R.id.tracks);
        // menuHeight stays WRAP_CONTENT unless changed, so the menu grows with its rows.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, menuHeight));
        popupWindow.setContentView(contentView);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    /**
     * Add the specified item to the list of possible actions.
     * 
     * @param item
     *            the item to add.
     */
    public void addItem(QuickMenuItem item) {
        // The item and its row are appended together, which keeps list index and child index
        // equal.
        items.add(item);

        // Passing the container only supplies layout params; addView below attaches the row.
        View addedView = inflater.inflate(R.layout.quick_menu_row, rowContainer, false);

        addedView.setFocusable(true);
        // Rows stay focusable even when the item is not clickable.
        addedView.setClickable(item.clickable);
        rowContainer.addView(addedView);

        // layout의 최 상단에 들어가는 뷰일 경우
        if (rowContainer.getChildCount() == 1) {
            // The count is 1 only right after the first row was added, so only that row shows this
            // margin.
            addedView.findViewById(R.id.quick_menu_row_bottom_margin).setVisibility(View.VISIBLE);
        }

        // Must follow addView: bindRow looks up the row's child index and does nothing for a row
        // that is not attached.
        bindRow(item, addedView);
    }

    /**
     * Allow for modifying the menu items that are displayed. The item has to match existing item.
     * 
     * @param itemId
     *            string id of what we need to modify.
     * @param visibility
     *            is the item visible..
     */
    public void setRowVisibility(final int itemId, final int visibility) {
        // Find based on the id.
        for (QuickMenuItem item : items) {
            // Only the first item with this id is changed, because of the break below.
            if (item.itemId == itemId) {
                // getChildAt returns null for an index outside the container, hence the check.
                View view = rowContainer.getChildAt(items.indexOf(item));
                if (null != view) {
                    view.setVisibility(visibility);
                }
                break;
            }
        }
    }

    /**
     * Rows are hidden, not removed, so setRowVisibility can show them again and indexes stay
     * aligned.
     */
    public void hideRows() {
        for (QuickMenuItem item : items) {
            View view = rowContainer.getChildAt(items.indexOf(item));
            if (null != view) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setRowEnabled(final int itemId, final boolean enabled) {
        // Find based on the id.
        for (QuickMenuItem item : items) {
            if (item.itemId == itemId) {
                View view = rowContainer.getChildAt(items.indexOf(item));
                if (null != view) {
                    view.setEnabled(enabled);
                    // The check box is disabled as well, because disabling a view does not disable
                    // its children.
                    view.findViewById(R.id.quick_menu_row_item_toggle_button).setEnabled(enabled);
                }
                break;
            }
        }
    }

    /**
     * Update the listeners and look of the row based on the containing item. This allows for an
     * item to be updated externally in the quick menu without reloading the entire menu again.
     * 
     * @param item
     *            the item that has changed.
     * @param row
     *            the row associated with the item that should be updated.
     */
    private void bindRow(QuickMenuItem item, View row) {
        if ((item == null) || (row == null)) {
            return;
        }

        // This index is stored in the listeners and later used on items. It stays valid only
        // because rows are never removed or reordered.
        final int position = rowContainer.indexOfChild(row);
        int rowId = item.itemId;
        // A row not in the container gets no title, check box or listeners.
        if (position < 0) {
            return;
        }

        String title = item.title;
        TextView titleView = (TextView)row.findViewById(R.id.quick_menu_row_item_title);
        if (title != null) {
            titleView.setText(title);
        } else {
            // A null title hides the title view rather than showing empty text.
            titleView.setVisibility(View.GONE);
        }

        // 구분선 처리
        View divider = row.findViewById(R.id.divider);
        if (null != divider) {
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

        CheckBox checkBox = (CheckBox)row.findViewById(R.id.quick_menu_row_item_toggle_button);
        if (checkBox != null) {
            // Here item.checked decides whether the row has a check box at all, not whether the
            // box is ticked.
            checkBox.setVisibility(item.checked ? View.VISIBLE : View.GONE);
            if (item.checked) {
                // Setting a listener replaces the previous one, so binding a row again does not
                // stack callbacks.
                checkBox.setOnCheckedChangeListener(new RowCheckChangeListener(this, checkBox, position, rowId));
            }
        }
        row.setOnClickListener(new RowClickListener(this, position, rowId));
    }

    /**
     * Set if the alarm should be checked or not.
     * 
     * @param checked
     *            true if the alarm should be set and checked.
     */
    public void setAlarmChecked(boolean checked) {
        for (QuickMenuItem item : items) {
            // This is the id the no-argument QuickMenuItem constructor uses.
            if (item.itemId == R.string.alarm) {
                View view = rowContainer.getChildAt(items.indexOf(item));
                if (null != view) {
                    CheckBox alarmCheckbox = (CheckBox)view.findViewById(R.id.quick_menu_row_item_toggle_button);
                    alarmCheckbox.setVisibility(View.VISIBLE);
                    // Rebinds only if the row has no check box yet or the box differs from the
                    // requested state.
                    if (!item.checked || (alarmCheckbox.isChecked() != checked)) {
                        // Setting checked makes bindRow show the check box and attach its
                        // listener.
                        item.checked = true;
                        bindRow(item, view);
                        if (alarmCheckbox.isChecked() != checked) {
                            // toggle without notifying the check listener
                            OnItemCheckedListener listener = this.checkListener;
                            // Only the external listener is silenced; the row's own
                            // RowCheckChangeListener still runs for this change.
                            this.checkListener = null;
                            alarmCheckbox.setChecked(checked);
                            alarmCheckbox.setSelected(true);
                            this.checkListener = listener;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Show the list, positioning the menu based on the view passed in.
     * 
     * @param v
     *            the view the popup should be anchored to. The top-left corner of this view is
     *            used to align the menu.
     */
    public void show(View v) {
        // An empty menu or a null anchor shows nothing and throws nothing.
        if ((rowContainer.getChildCount() == 0) || (v == null)) {
            return;
        }

        if (null == contentView) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        if (background == null) {
            // A background is set in every case. On older platform versions PopupWindow handles
            // outside touches and key dismissal only when it has one.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);

        // The content view needs focus in touch mode to receive the key events
        // BackKeyDismissListener handles.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new BackKeyDismissListener(this));

        int[] xy = new int[2];
        // Cleared so check changes are delivered again after an earlier click or check set it
        // before dismissing.
        checkSuppressed = false;

        // Screen coordinates, matching showAtLocation with NO_GRAVITY below.
        v.getLocationOnScreen(xy);

        // Place the menu at the anchor's top, shifted right by the screen width left over by the menu.
        Rect anchor =
            new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());

        // The measured width is needed for the x offset computed next.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, menuHeight);

        int xPos = anchor.left;
        int yPos = anchor.top;

        // With anchor.left 0, screen width 1080 and menu width 400, x is 680, so the menu's right
        // edge meets the screen edge.
        xPos += DisplayUtils.getScreenWidth() - contentView.getMeasuredWidth();

        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos);
        // The soft keyboard is hidden once the menu is up.
        AppUtils.hideSoftInputWithResult(contentView);
    }
}
