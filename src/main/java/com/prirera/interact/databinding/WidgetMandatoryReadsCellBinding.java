package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * This cell will be used in the Mandatory Reads widget.
 */
public final class WidgetMandatoryReadsCellBinding implements ViewBinding {

    @NonNull
    private CardView rootView;

    /**
     * Returns the CardView at the root of a Mandatory Reads cell; no child views are exposed.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }
}
