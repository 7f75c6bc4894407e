/*
 * Gives typed access to the list's end cell, a ConstraintLayout holding a forward-arrow ImageView
 * and a view-more TextView. bind reuses the root view as contentLayout and looks up the arrow and
 * the text by ID. If either is absent, it throws with the missing view's resource name.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

/**
 * Binding for the cell placed at the end of the horizontal list,
 * showing a "view more" text with a forward arrow.
 */
public final class WidgetHorizontalContentCellEndBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView forwardArrow;

    @NonNull
    public final TextView viewMoreText;

    private WidgetHorizontalContentCellEndBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout contentLayout, @NonNull ImageView forwardArrow,
        @NonNull TextView viewMoreText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.forwardArrow = forwardArrow;
        this.viewMoreText = viewMoreText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetHorizontalContentCellEndBinding bind(@NonNull View rootView) {
        // contentLayout and the root are the same object. A root of any other type fails this cast
        // with ClassCastException before any lookup runs.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        int id;
        missingId: {
            // The arrow is checked first, so when both children are missing the exception names
            // the arrow's ID.
            id = R.id.viewMoreForwardArrow;
            ImageView forwardArrow = rootView.findViewById(id);
            if (forwardArrow == null) {
                break missingId;
            }

            id = R.id.viewMoreText;
            TextView viewMoreText = rootView.findViewById(id);
            if (viewMoreText == null) {
                break missingId;
            }

            return new WidgetHorizontalContentCellEndBinding((ConstraintLayout) rootView,
                contentLayout, forwardArrow, viewMoreText);
        }
        // When execution reaches here, id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
