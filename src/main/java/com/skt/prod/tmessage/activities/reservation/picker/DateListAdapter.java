/*
 * Supplies the rows of one picker column (year, month, day, hour or minute, chosen by the mode
 * code passed to the constructor) from a list of Integer values. The constructor turns on infinite
 * mode. In that mode getCount reports Integer.MAX_VALUE and wrapPosition folds every position back
 * onto the list, so the ListView seems to scroll without end. toCircularPosition gives a starting
 * position near the middle of that range. setItems must run with a non-empty list before positions
 * are mapped, because itemCount is the divisor in both mappings. Each mode reuses row views
 * through its own holder class, which is stored in the view tag.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.ArrayList;
import java.util.Locale;

final class DateListAdapter extends BaseAdapter {
    /**
     * Shown for -1 placeholder values in year and month rows, and when a month row can't be read.
     */
    private static String emptyString = "";
    private LayoutInflater inflater;
    /**
     * Raw list; getView and getMonthView cast each element to Integer.
     */
    private ArrayList items;
    /**
     * Cached size of items, refreshed only by setItems, so a list changed in place must be passed
     * to setItems again.
     */
    private int itemCount;
    /**
     * Mode code that picks the layout and formatting in getView: 100 year, 101 month, 102 day, 202
     * hour, 203 minute. Any other value returns convertView unchanged.
     */
    private int mode = 100;
    /**
     * Position DateTimePicker last selected in this column, in the same circular numbering as the
     * list positions.
     */
    int selected = 0;
    /**
     * Last AbsListView scroll state, pushed into every column by DateTimePicker.setScrollState.
     */
    int scrollState = 0;
    private boolean infinite;

    // In infinite mode, maps a position to the same item near the middle of the repeated list
    public int toCircularPosition(int position) {
        if (infinite) {
            // With 12 items: Integer.MAX_VALUE / 2 = 1073741823, divided by 12 gives 89478485, and
            // times 12 gives 1073741820. Position 5 therefore becomes 1073741825, which
            // wrapPosition folds back to 5. Rounding down to a multiple of itemCount is what keeps
            // that fold exact.
            return Integer.MAX_VALUE / 2 / itemCount * itemCount + position;
        } else {
            return position;
        }
    }

    public DateListAdapter(Context context, int type) {
        inflater = LayoutInflaterProvider.getLayoutInflater(context);
        mode = type;
        infinite = true;
    }

    public void setItems(ArrayList items) {
        this.items = items;
        itemCount = this.items.size();
    }

    @Override
    public int getCount() {
        // Before setItems the column reports no rows, so the ListView never asks for an item from
        // a null list.
        if (items == null) return 0;
        return infinite ? Integer.MAX_VALUE : itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Circular positions are folded onto the list before indexing, so any position up to
        // Integer.MAX_VALUE is valid.
        return infinite ? items.get(wrapPosition(position)) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return infinite ? wrapPosition(position) : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemValue = 0;
        if (mode == 100) {
            YearViewHolder holder;
            if (convertView == null) {
                holder = new YearViewHolder(this);
                convertView = inflater.inflate(R.layout.date_list_item_year, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.tvYear);
                convertView.setTag(holder);
            } else {
                holder = (YearViewHolder) convertView.getTag();
            }
            // A value of -1 is shown as a blank row rather than a number.
            itemValue = (Integer) items.get(wrapPosition(position));

            if (itemValue == -1) {
                holder.label.setText(emptyString);
            } else {
                holder.label.setText(String.format(Locale.getDefault(), "%d", itemValue));
            }
        } else if (mode == 101) {
            convertView = getMonthView(position, convertView, parent);
        } else if (mode == 102) {
            DayViewHolder holder;
            if (convertView == null) {
                holder = new DayViewHolder(this);
                convertView = inflater.inflate(R.layout.date_list_item_dateday, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.tvDate);
                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder) convertView.getTag();
            }
            itemValue = (Integer) items.get(wrapPosition(position));
            holder.label.setText(String.valueOf(itemValue));
        } else if (mode == 202) {
            HourViewHolder holder;
            if (convertView == null) {
                holder = new HourViewHolder(this);
                convertView = inflater.inflate(R.layout.date_list_item_hour, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.tvHour);
                convertView.setTag(holder);
            } else {
                holder = (HourViewHolder) convertView.getTag();
            }
            itemValue = (Integer) items.get(wrapPosition(position));
            // 12-hour display
            if (itemValue > 11) {
                // Values 12 to 23 drop by 12, so 13 shows as 1, and 12 first becomes 0 and then
                // 12. The branch below also turns 0 (midnight) into 12; DateTimePicker shows AM or
                // PM separately.
                itemValue = itemValue - 12;
                if (itemValue == 0) {
                    itemValue = 12;
                }
            } else if (itemValue == 0) {
                itemValue = 12;
            }
            // %2d pads single digits with a leading space, so 1 and 12 take the same width.
            holder.label.setText(String.format("%2d", itemValue));
        } else if (mode == 203) {
            MinuteViewHolder holder;
            if (convertView == null) {
                holder = new MinuteViewHolder(this);
                convertView = inflater.inflate(R.layout.date_list_item_minute, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.tvMinute);
                convertView.setTag(holder);
            } else {
                holder = (MinuteViewHolder) convertView.getTag();
            }
            itemValue = (Integer) items.get(wrapPosition(position));
            // %02d zero-pads minutes, so 5 shows as 05.
            holder.label.setText(String.format(Locale.getDefault(), "%02d", itemValue));
        }

        return convertView;
    }

    private View getMonthView(int position, View view, ViewGroup parent) {
        MonthViewHolder holder;
        if (view == null) {
            holder = new MonthViewHolder(this);
            view = inflater.inflate(R.layout.date_list_item_month,
                    parent, false);
            holder.label = (TextView) view.findViewById(R.id.tvMonth);
            view.setTag(holder);
        } else
            holder = (MonthViewHolder) view.getTag();

        int num = 0;
        // Any failure while reading or casting the item, such as unboxing a null element, leaves
        // the row blank instead of throwing.
        try {
            num = (Integer) items.get(wrapPosition(position));
            if (num == -1) {
                holder.label.setText(emptyString);
            } else
                holder.label.setText(String.format(Locale.getDefault(), "%d", num));
        } catch (Exception e) {
            holder.label.setText(emptyString);
        }

        return view;
    }

    private int wrapPosition(int position) {
        // Positions below itemCount pass through unchanged; larger ones are reduced modulo
        // itemCount. For example, 1073741825 with 12 items gives 5.
        return ((position >= itemCount) ? (position % itemCount) : position);
    }
}
