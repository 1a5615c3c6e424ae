/*
 * Builds the shared widgets on a bare Robolectric Activity and checks them without any screen of
 * the app. Each test creates its widget, attaches a listener that records into a one-element array
 * (anonymous classes can only capture effectively final locals), and then clicks views directly.
 * The two ConfirmDialog cases show that the choice mode decides whether a row tap confirms at once
 * or waits for OK.
 */
package com.skt.prod.tmessage.activities.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.skt.prod.tmessage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Headers and dialogs every screen uses: ActionBarFactory builds a bar for each style and routes
 * item clicks; the two-button dialog (callers' ConfirmDialog2) and the list dialog (ConfirmDialog)
 * hand the user's choice to their listeners. Needs the app's TApplication (it resolves resources
 * through TApplication.getInstance()).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetDialogsTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void actionBarFactoryBuildsEveryStyle() {
        // Every enum value is tried, so a style the factory cannot build fails here, with its name
        // as the assertion message.
        for (ActionBarStyle style : ActionBarStyle.values()) {
            FrameLayout parent = new FrameLayout(activity);
            ActionBar bar = ActionBarFactory.createActionBar(parent, style);
            assertNotNull(style.name(), bar);
            // styleView gives an item view its style's ordinal as id, so the bar's own reference is used
            assertEquals(style.name(), View.VISIBLE, bar.leftIconView.getVisibility());
        }
    }

    @Test
    public void actionBarItemClicksReachTheItemListener() {
        FrameLayout parent = new FrameLayout(activity);
        // For CONTACT_PICKER, the left icon reports BACK to the listener.
        ActionBar bar = ActionBarFactory.createActionBar(parent, ActionBarStyle.CONTACT_PICKER);
        // The holder stays null if the click never reaches the listener, which makes the
        // assertEquals below fail.
        final ActionBarItemStyle[] clicked = new ActionBarItemStyle[1];
        bar.itemListener = new ActionBarItemListener() {
            @Override
            public void onActionItemClick(ActionBarItemStyle style) {
                clicked[0] = style;
            }
        };
        bar.leftIconView.performClick();
        assertEquals(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, clicked[0]);

        // The same style key drives both setItemEnabled and getItemView.
        bar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, false);
        assertFalse(bar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).isEnabled());
    }

    @Test
    public void twoButtonDialogOkCallsListenerWithCheckBoxState() {
        final BaseDialog dialog = new BaseDialog(activity, R.string.delete, R.string.msg_delete, R.string.include_preserved_msg);
        // The box is ticked before show() and read inside the listener, so the check covers the
        // state as it stands at click time after showing.
        dialog.setCheckBoxChecked();
        final boolean[] checkedAtClick = new boolean[1];
        dialog.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedAtClick[0] = dialog.isCheckBoxChecked();
            }
        };
        dialog.show();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(checkedAtClick[0]);
        // The OK click both calls the listener and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listDialogConfirmsSelectedRow() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.addItem("a");
        dialog.addItem("b");
        dialog.addItem("c");
        // Row 0 is preselected, so the confirm must report 2 to prove the tap changed the
        // selection.
        dialog.setSelectedIndex(0);
        // -1 means the listener has not run yet.
        final int[] confirmed = {-1};
        dialog.setOnConfirmListener(new DialogConfirmListener() {
            @Override
            public void onClick(Dialog d) {
                confirmed[0] = ((ConfirmDialog) d).selectedIndex;
            }
        });
        dialog.show();
        // Position 2 and id 2, with no child view passed.
        dialog.listView.performItemClick(null, 2, 2);
        // single choice: the tap only marks the row, ok confirms it
        assertEquals(-1, confirmed[0]);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, confirmed[0]);

        ConfirmDialog listDialog = new ConfirmDialog(activity);
        listDialog.addItem("x");
        listDialog.addItem("y");
        // In LIST_MODE the tap itself confirms and dismisses, with no OK press; the same confirmed
        // array is reused.
        listDialog.setChoiceMode(ConfirmDialog.LIST_MODE);
        listDialog.setOnConfirmListener(new DialogConfirmListener() {
            @Override
            public void onClick(Dialog d) {
                confirmed[0] = ((ConfirmDialog) d).selectedIndex;
            }
        });
        listDialog.show();
        listDialog.listView.performItemClick(null, 1, 1);
        // Row 1 arrives as selectedIndex straight from the tap.
        assertEquals(1, confirmed[0]);
        assertFalse(listDialog.isShowing());
    }
}
