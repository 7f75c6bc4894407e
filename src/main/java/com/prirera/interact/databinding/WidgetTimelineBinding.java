/*
 * Exposes the timeline widget's LinearLayout, held in rootView, as the root view that
 * ViewBinding's getRoot returns.
 */
package com.prirera.interact.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the Timeline widget.
 */
public final class WidgetTimelineBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
