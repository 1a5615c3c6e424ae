/*
 * Binds a list of collect-message categories (IndexedText rows) to a row layout. Each row shows
 * its name and its message count from CollectMessageCache. The selected position gets a check mark
 * and bold text, and user-defined categories get an edit button. The count map is shared with the
 * cache: the adapter re-reads that map reference on every notifyDataSetChanged and looks entries
 * up under a static lock, so replaceItems and setSelectedPosition refresh the counts as well as
 * the rows.
 */
package com.skt.prod.tmessage.activities.main;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.cache2.CollectMessageCache;
import com.skt.prod.tmessage.model.IndexedText;

import java.util.ArrayList;
import java.util.HashMap;

final class CollectMessageListAdapter extends ArrayAdapter
{
    // [BEGIN_FUNC_ATTRIBUTE]
    private static final Object lock = new Object();
    private static String emptyTag = "";
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_FIELD_ATTRIBUTE]
    private int selectedPosition;
    private final int layoutResId;
    /**
     * This is the same list handed to ArrayAdapter, so clear and addAll in replaceItems change
     * what getView reads here.
     */
    private final ArrayList items;
    /**
     * Maps IndexedText.index to a message count; when it is null every row shows an empty count.
     */
    private HashMap itemCounts;
    // [END_FIELD_ATTRIBUTE]

    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    View.OnClickListener modifyClickListener;
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    public CollectMessageListAdapter(final Context context, final ArrayList items)
    {
        super(context, R.layout.row_collect_message_list, items);
        this.layoutResId = R.layout.row_collect_message_list;
        this.items = items;
        itemCounts = CollectMessageCache.getInstance().messageCounts;
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        CollectMessageViewHolder viewHolder;
        // Rows are recycled: a fresh row gets a view holder stored as its tag, and a recycled row
        // reuses that holder, so each setting below has to be applied on both branches of every
        // if.
        if(convertView == null) {
            // If convertView is null, then inflate the appropriate layout file
            convertView = LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(layoutResId, parent, false);

            viewHolder = new CollectMessageViewHolder(this, convertView);

            // If convertView wasn't recycled, then modify the View before returning
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (CollectMessageViewHolder) convertView.getTag();
        }

        // A null item leaves a recycled row showing whatever it displayed last.
        final IndexedText item = (IndexedText)items.get(position);
        if(item != null) {
            viewHolder.typeName.setText(item.text);
            viewHolder.typeName.setTag(item.text);

            if (itemCounts != null) {
                Integer count = 0;
                synchronized (lock) {
                    // Returns null for a category with no entry, which the else branch below turns
                    // into an empty count.
                    count = (Integer) itemCounts.get(item.index);
                }
                if (count != null) {
                    // Counts are capped for display: 42 shows "(42)", while 1000 or 1234 shows
                    // "(999+)".
                    if (count < 1000)
                        viewHolder.typeCount.setText(String.format("(%d)", count));
                    else
                        viewHolder.typeCount.setText(String.format("(%d+)", 999));
                }
                else {
                    viewHolder.typeCount.setText(emptyTag);
                }
            }
            else {
                viewHolder.typeCount.setText(emptyTag);
            }

            // 선택 관련 정보 설정
            if (position == this.selectedPosition) {
                // FAKE_BOLD_TEXT_FLAG is OR-ed into or masked out of the current paint flags, so
                // the other flags stay as they were.
                viewHolder.checkImage.setSelected(true);
                viewHolder.typeName.setPaintFlags(viewHolder.typeName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                viewHolder.typeCount.setPaintFlags(viewHolder.typeName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            }
            else{
                viewHolder.checkImage.setSelected(false);
                viewHolder.typeName.setPaintFlags(viewHolder.typeName.getPaintFlags() & (~ Paint.FAKE_BOLD_TEXT_FLAG));
                viewHolder.typeCount.setPaintFlags(viewHolder.typeName.getPaintFlags() & (~ Paint.FAKE_BOLD_TEXT_FLAG));
            }

            // 사용자 정의
            boolean custom = item.index >= 100000;  // 사용자 정의는 100000번 이상
            // A custom row's edit button is tagged with its index so modifyClickListener can tell
            // which category was tapped; other rows hide the button, because a recycled row may
            // still be showing it.
            if( custom ){
                viewHolder.modifyButton.setVisibility(View.VISIBLE);
                viewHolder.modifyButton.setTag(item.index);
                viewHolder.modifyButton.setOnClickListener(modifyClickListener);
            }
            else{
                viewHolder.modifyButton.setVisibility(View.GONE);
            }

        }

        // Return the completed view to render on screen
        return convertView;
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    public final void replaceItems(ArrayList items) {
        // Turning off automatic notification keeps clear and addAll from each firing a refresh;
        // the single notifyDataSetChanged below covers both, and ArrayAdapter turns automatic
        // notification back on there.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetChanged() {
        // The reference is swapped under the same lock getView uses for lookups, so each lookup
        // sees either the old map or the new one.
        synchronized (lock) {
            itemCounts = CollectMessageCache.getInstance().messageCounts;
        }

        super.notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position){
        // The full refresh redraws the row that was selected before, so it loses its check mark
        // and bold text.
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]
}
