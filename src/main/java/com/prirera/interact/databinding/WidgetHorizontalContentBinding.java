/*
 * Holds typed references to a horizontal list layout: its LinearLayout root, a title TextView and
 * a CustomRecyclerView. bind finds each child by ID and either builds the binding or throws an
 * exception naming the first view that is absent.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

/**
 * The Horizontal list will consist of an TextView header and a RecyclerView.
 */
public final class WidgetHorizontalContentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final CustomRecyclerView recyclerView;

    private WidgetHorizontalContentBinding(@NonNull LinearLayout rootView,
        @NonNull TextView title, @NonNull CustomRecyclerView recyclerView) {
        this.rootView = rootView;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetHorizontalContentBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block and leaves id set to the ID that was not
        // found. The title is looked up before the list.
        missingId: {
            id = R.id.widget_horizontal_content_title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.widget_recyclerview;
            CustomRecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout, or this cast throws ClassCastException.
            return new WidgetHorizontalContentBinding((LinearLayout) rootView, title, recyclerView);
        }
        // Turns the numeric ID into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
