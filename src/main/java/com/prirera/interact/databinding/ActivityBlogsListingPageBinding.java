/*
 * Binds the activity_blogs_listing_page layout, rooted in a RelativeLayout, to a holder for a blog
 * listing screen. Three sections, featured, latest and subscribed, come from included layouts and
 * are wrapped in their own binding classes. The no-results block, progress bar and spinner layout
 * are exposed as plain views. inflate builds the tree and calls bind, which resolves every view by
 * id in a fixed order and throws on the first one missing.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;

public final class ActivityBlogsListingPageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout allBlogsLayout;

    /**
     * Built by WidgetHorizontalContentBinding.bind from the view whose id is
     * featured_blogs_layout.
     */
    @NonNull
    public final WidgetHorizontalContentBinding featuredBlogsLayout;

    /**
     * Filled from the view whose id is latest_blogs_latest, so the id name differs from the field
     * name.
     */
    @NonNull
    public final WidgetCleanListContentBinding latestBlogsLayout;

    @NonNull
    public final LinearLayout noResults;

    @NonNull
    public final TextView noResultsBody;

    @NonNull
    public final ImageView noResultsIcon;

    @NonNull
    public final TextView noResultsTitle;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final ConstraintLayout spinnerLayout;

    @NonNull
    public final WidgetVerticalListWithPreviewContentBinding subscribedBlogsLayout;

    /**
     * Private; bind is the only caller, and it passes nested bindings for the three included
     * sections.
     */
    private ActivityBlogsListingPageBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout allBlogsLayout,
            @NonNull WidgetHorizontalContentBinding featuredBlogsLayout,
            @NonNull WidgetCleanListContentBinding latestBlogsLayout,
            @NonNull LinearLayout noResults, @NonNull TextView noResultsBody,
            @NonNull ImageView noResultsIcon, @NonNull TextView noResultsTitle,
            @NonNull CustomProgressBar progressBar, @NonNull ConstraintLayout spinnerLayout,
            @NonNull WidgetVerticalListWithPreviewContentBinding subscribedBlogsLayout) {
        this.rootView = rootView;
        this.allBlogsLayout = allBlogsLayout;
        this.featuredBlogsLayout = featuredBlogsLayout;
        this.latestBlogsLayout = latestBlogsLayout;
        this.noResults = noResults;
        this.noResultsBody = noResultsBody;
        this.noResultsIcon = noResultsIcon;
        this.noResultsTitle = noResultsTitle;
        this.progressBar = progressBar;
        this.spinnerLayout = spinnerLayout;
        this.subscribedBlogsLayout = subscribedBlogsLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBlogsListingPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is added to parent only when attachToParent is true, and that path needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_blogs_listing_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBlogsListingPageBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // The order of lookups decides which id is reported when several are missing: the
            // first absent one in this sequence.
            id = R.id.all_blogs_layout;
            LinearLayout allBlogsLayout = rootView.findViewById(id);
            if (allBlogsLayout == null) {
                break missingId;
            }

            id = R.id.featured_blogs_layout;
            // Found as a plain View, then wrapped; any exception from the nested bind leaves this
            // method unchanged.
            View featuredBlogsLayout = rootView.findViewById(id);
            if (featuredBlogsLayout == null) {
                break missingId;
            }
            WidgetHorizontalContentBinding binding_featuredBlogsLayout = WidgetHorizontalContentBinding.bind(featuredBlogsLayout);

            id = R.id.latest_blogs_latest;
            View latestBlogsLayout = rootView.findViewById(id);
            if (latestBlogsLayout == null) {
                break missingId;
            }
            // Bound before the no-results views are searched, so any exception from this nested
            // bind propagates before the later lookups run.
            WidgetCleanListContentBinding binding_latestBlogsLayout = WidgetCleanListContentBinding.bind(latestBlogsLayout);

            id = R.id.no_results;
            LinearLayout noResults = rootView.findViewById(id);
            if (noResults == null) {
                break missingId;
            }

            id = R.id.no_results_body;
            TextView noResultsBody = rootView.findViewById(id);
            if (noResultsBody == null) {
                break missingId;
            }

            id = R.id.no_results_icon;
            ImageView noResultsIcon = rootView.findViewById(id);
            if (noResultsIcon == null) {
                break missingId;
            }

            id = R.id.no_results_title;
            TextView noResultsTitle = rootView.findViewById(id);
            if (noResultsTitle == null) {
                break missingId;
            }

            // This is the same progressBar id used by other screens in this package; the search is
            // confined to this root's tree.
            id = R.id.progressBar;
            CustomProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.spinnerLayout;
            ConstraintLayout spinnerLayout = rootView.findViewById(id);
            if (spinnerLayout == null) {
                break missingId;
            }

            id = R.id.subscribed_blogs_layout;
            View subscribedBlogsLayout = rootView.findViewById(id);
            if (subscribedBlogsLayout == null) {
                break missingId;
            }
            // This third and last nested binding is created before the holder, so every section is
            // already bound when the constructor runs.
            WidgetVerticalListWithPreviewContentBinding binding_subscribedBlogsLayout = WidgetVerticalListWithPreviewContentBinding.bind(subscribedBlogsLayout);

            // The cast requires a RelativeLayout root; any other root type throws
            // ClassCastException after all lookups have passed.
            return new ActivityBlogsListingPageBinding((RelativeLayout) rootView, allBlogsLayout,
                    binding_featuredBlogsLayout, binding_latestBlogsLayout, noResults, noResultsBody,
                    noResultsIcon, noResultsTitle, progressBar, spinnerLayout,
                    binding_subscribedBlogsLayout);
        }
        // id holds the one that failed; for example, no_results_icon is reported if every earlier
        // view was found but that one is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
