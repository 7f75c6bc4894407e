/*
 * Holds typed references to a vertical list layout with preview: a LinearLayout root, a "more"
 * MaterialButton, a CustomRecyclerView and a title TextView. bind resolves the children by ID and
 * either constructs the binding or throws NullPointerException naming the first view it could not
 * find.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

/**
 * The vertical list will consist of an TextView header, a "more" button
 * and a RecyclerView.
 */
public final class WidgetVerticalListWithPreviewContentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton moreButton;

    @NonNull
    public final CustomRecyclerView recyclerView;

    @NonNull
    public final TextView title;

    private WidgetVerticalListWithPreviewContentBinding(@NonNull LinearLayout rootView,
        @NonNull MaterialButton moreButton, @NonNull CustomRecyclerView recyclerView,
        @NonNull TextView title) {
        this.rootView = rootView;
        this.moreButton = moreButton;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetVerticalListWithPreviewContentBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order button, list, title. Each null lookup breaks out with id left
        // on the view that failed; for example, a missing title after a found button and list
        // reports the title's ID.
        missingId: {
            id = R.id.widget_more;
            MaterialButton moreButton = rootView.findViewById(id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.widget_recyclerview;
            CustomRecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // This title ID is the only one that differs from the plain vertical list's bind. The
            // button and list IDs are the same.
            id = R.id.widget_vertical_list_with_preview_title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root view must be a LinearLayout, or this cast throws ClassCastException.
            return new WidgetVerticalListWithPreviewContentBinding((LinearLayout) rootView,
                moreButton, recyclerView, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
