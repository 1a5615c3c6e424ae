package com.skt.prod.tmessage.business;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Gives the LayoutInflater of a context, for adapters, views and screens that inflate layouts.
 */
public final class LayoutInflaterProvider {
    private LayoutInflaterProvider() { }

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
