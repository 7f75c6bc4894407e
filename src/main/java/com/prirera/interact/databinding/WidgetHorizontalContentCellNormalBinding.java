package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a normal cell of the horizontal content list.
 */
public final class WidgetHorizontalContentCellNormalBinding implements ViewBinding {

    @NonNull
    private CardView rootView;

    /**
     * Returns the CardView at the root of a normal horizontal-list cell; no child views are
     * exposed.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }
}
