/*
 * Holds a profile-group row's root view and lazily looks up, then caches, its name, sub-name,
 * add-contact and call views. sendMessageButton is an open field that ProfileGroupAdapter fills
 * itself on first bind.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class ProfileGroupViewHolder {
    ImageView sendMessageButton;
    private TextView nameView;
    final ProfileGroupAdapter adapter;
    /**
     * Package-visible so the adapter can look up views the holder has no getter for.
     */
    final View rootView;
    private TextView subNameView;
    private ImageView callButton;
    private TextView addContactButton;

    public final TextView getNameView() {
        if (nameView == null) {
            nameView = (TextView) rootView.findViewById(R.id.txt_group_profile_name);
        }
        return nameView;
    }

    public final TextView getSubNameView() {
        if (subNameView == null) {
            subNameView = (TextView) rootView.findViewById(R.id.txt_group_profile_subname);
        }
        return subNameView;
    }

    /**
     * The add-contact control is looked up as a TextView, so the layout's view with that id must
     * be one.
     */
    public final TextView getAddContactButton() {
        if (addContactButton == null) {
            addContactButton = (TextView) rootView.findViewById(R.id.btn_group_profile_addcontact);
        }
        return addContactButton;
    }

    public final ImageView getCallButton() {
        if (callButton == null) {
            callButton = (ImageView) rootView.findViewById(R.id.btn_group_profile_call);
        }
        return callButton;
    }

    public ProfileGroupViewHolder(ProfileGroupAdapter _adapter, View _rootView) {
        this.adapter = _adapter;
        this.rootView = _rootView;
    }
}
