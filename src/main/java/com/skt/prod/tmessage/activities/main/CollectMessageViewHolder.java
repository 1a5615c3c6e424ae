package com.skt.prod.tmessage.activities.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

/**
 * Holds the child views of one row_collect_message_list row. The adapter stores it in the row's
 * tag and reads it back when the row is recycled.
 */
final class CollectMessageViewHolder {
    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_FIELD_ATTRIBUTE]
    // Cache view fields into the holder class so we don't have to
    // perform a findViewById each time we want to render the row
    final ImageView checkImage;
    final TextView typeName;
    final TextView typeCount;
    final TextView modifyButton;
    final CollectMessageListAdapter adapter;
    // [END_FIELD_ATTRIBUTE]

    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    CollectMessageViewHolder(final CollectMessageListAdapter adapter, final View convertView) {
        // The ids must exist in the inflated row layout. A missing id leaves its field null, and a
        // different view type fails the cast.
        this.adapter = adapter;
        this.checkImage = (ImageView)convertView.findViewById(R.id.check_img);
        this.typeName = (TextView) convertView.findViewById(R.id.type_name);
        this.typeCount = (TextView) convertView.findViewById(R.id.type_count);
        this.modifyButton = (TextView) convertView.findViewById(R.id.modify_button);
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]
}
