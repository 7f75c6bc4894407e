/*
 * Exposes the mandatory reads widget's ConstraintLayout, held in rootView, as the root view that
 * the ViewBinding contract returns through getRoot.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the Mandatory Reads widget.
 */
public final class WidgetMandatoryReadsBinding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
