/*
 * Exposes a ConstraintLayout held in rootView as the root of a normal cell in the vertical list
 * with preview, through ViewBinding's getRoot.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class WidgetVerticalListWithPreviewContentCellNormalBinding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
