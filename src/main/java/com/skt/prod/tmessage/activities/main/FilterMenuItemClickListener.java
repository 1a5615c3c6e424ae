/*
 * Handles a tap in the filter picker list. The position just past the adapter's items starts the
 * editor in add mode. Any other position becomes the selected filter and is applied to the main
 * activity together with the type name taken from the row's tag. The popup is then closed if it
 * exists, and a statistics event is logged for positions 0 to 5.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class FilterMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    FilterMenuItemClickListener(TMainActivity tmainactivity)
    {
        activity = tmainactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // the position after the last item is the "add filter" entry
        if (activity.collectPickerAdapter.getCount() == i) {
            // Mode 0 with id -1 asks for a new filter; the editor loads a stored filter only in
            // mode 1.
            TAddCustomCollectMessagesActivity.launch(activity, 0, -1);
            StatReporter.getInstance().addEvent("gl.fg.fu", "gl");
            return;
        }
        activity.collectPickerAdapter.setSelectedPosition(i);
        view.findViewById(R.id.type_name).getTag();
        String typeName = (String)view.findViewById(R.id.type_name).getTag();
        TMainActivity.applyCollectMessageType(activity, i, typeName);
        if (activity.collectPickerPopup != null)
            activity.collectPickerPopup.dismiss();
        // Positions past 5 record no event.
        switch (i) {
            case 0:
                StatReporter.getInstance().addEvent("gl.gf.fn", "gl");
                break;
            case 1:
                StatReporter.getInstance().addEvent("gl.gf.fa", "gl");
                break;
            case 2:
                StatReporter.getInstance().addEvent("gl.gf.fb", "gl");
                break;
            case 3:
                StatReporter.getInstance().addEvent("gl.fg.fd", "gl");
                break;
            case 4:
                StatReporter.getInstance().addEvent("gl.fg.fi", "gl");
                break;
            case 5:
                StatReporter.getInstance().addEvent("gl.fg.fk", "gl");
                break;
            default:
                break;
        }
    }

    final TMainActivity activity;
}
