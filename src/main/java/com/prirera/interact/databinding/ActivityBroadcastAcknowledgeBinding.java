/*
 * Binds the activity_broadcast_acknowledge layout, rooted in a ConstraintLayout, to a holder for
 * an acknowledgement screen. The holder exposes acknowledge and dismiss buttons, a checkbox, an
 * icon, a title, a prompt, a WebView inside a NestedScrollView, a divider and a progress bar. Two
 * inflate overloads build the tree, one of them without a parent, and both hand it to bind. bind
 * resolves each view by id in a fixed order. A single missing view aborts the binding with an
 * exception naming its resource.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;

public final class ActivityBroadcastAcknowledgeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button broadcastAckButton;

    @NonNull
    public final AppCompatCheckBox broadcastCheckbox;

    @NonNull
    public final Button broadcastDismissButton;

    @NonNull
    public final View broadcastDivider;

    @NonNull
    public final ImageView broadcastIcon;

    /**
     * Filled from the id broadcastNestedScrollView; it is a descendant, not the root, since the
     * root is cast to ConstraintLayout.
     */
    @NonNull
    public final NestedScrollView broadcastScrollView;

    @NonNull
    public final TextView broadcastPrompt;

    @NonNull
    public final TextView broadcastTitle;

    @NonNull
    public final WebView broadcastWebView;

    @NonNull
    public final CustomProgressBar progressBar;

    /**
     * Private; only bind calls it, with every view already resolved and passed in this exact
     * parameter order.
     */
    private ActivityBroadcastAcknowledgeBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button broadcastAckButton, @NonNull AppCompatCheckBox broadcastCheckbox,
            @NonNull Button broadcastDismissButton, @NonNull View broadcastDivider,
            @NonNull ImageView broadcastIcon, @NonNull NestedScrollView broadcastScrollView,
            @NonNull TextView broadcastPrompt, @NonNull TextView broadcastTitle,
            @NonNull WebView broadcastWebView, @NonNull CustomProgressBar progressBar) {
        this.rootView = rootView;
        this.broadcastAckButton = broadcastAckButton;
        this.broadcastCheckbox = broadcastCheckbox;
        this.broadcastDismissButton = broadcastDismissButton;
        this.broadcastDivider = broadcastDivider;
        this.broadcastIcon = broadcastIcon;
        this.broadcastScrollView = broadcastScrollView;
        this.broadcastPrompt = broadcastPrompt;
        this.broadcastTitle = broadcastTitle;
        this.broadcastWebView = broadcastWebView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBroadcastAcknowledgeBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent the inflater has no container to build LayoutParams from, so the root's
      // layout attributes are not turned into params here.
      View root = inflater.inflate(R.layout.activity_broadcast_acknowledge, null, false);
      return bind(root);
    }

    @NonNull
    public static ActivityBroadcastAcknowledgeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Unlike the single-argument form, parent supplies layout params; the root is attached
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_broadcast_acknowledge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBroadcastAcknowledgeBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // With several views missing, the first absent one in this sequence is reported;
            // broadcast_ack_button is checked first.
            id = R.id.broadcast_ack_button;
            Button broadcastAckButton = rootView.findViewById(id);
            if (broadcastAckButton == null) {
                break missingId;
            }

            id = R.id.broadcast_checkbox;
            // findViewById's generic result is cast on assignment, so a view of another type under
            // this id throws ClassCastException.
            AppCompatCheckBox broadcastCheckbox = rootView.findViewById(id);
            if (broadcastCheckbox == null) {
                break missingId;
            }

            id = R.id.broadcast_dismiss_button;
            Button broadcastDismissButton = rootView.findViewById(id);
            if (broadcastDismissButton == null) {
                break missingId;
            }

            id = R.id.broadcast_divider;
            View broadcastDivider = rootView.findViewById(id);
            if (broadcastDivider == null) {
                break missingId;
            }

            id = R.id.broadcast_icon;
            ImageView broadcastIcon = rootView.findViewById(id);
            if (broadcastIcon == null) {
                break missingId;
            }

            id = R.id.broadcastNestedScrollView;
            NestedScrollView broadcastScrollView = rootView.findViewById(id);
            if (broadcastScrollView == null) {
                break missingId;
            }

            id = R.id.broadcast_prompt;
            TextView broadcastPrompt = rootView.findViewById(id);
            if (broadcastPrompt == null) {
                break missingId;
            }

            id = R.id.broadcast_title;
            TextView broadcastTitle = rootView.findViewById(id);
            if (broadcastTitle == null) {
                break missingId;
            }

            // The WebView is required like the rest, so a layout without it fails here rather than
            // at first use.
            id = R.id.broadcast_web_view;
            WebView broadcastWebView = rootView.findViewById(id);
            if (broadcastWebView == null) {
                break missingId;
            }

            // This is the same progressBar id used by the blog screens; the lookup only searches
            // under this root.
            id = R.id.progressBar;
            CustomProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // This needs a ConstraintLayout root; any other root type throws ClassCastException
            // once every lookup has passed.
            return new ActivityBroadcastAcknowledgeBinding((ConstraintLayout) rootView,
                    broadcastAckButton, broadcastCheckbox, broadcastDismissButton, broadcastDivider,
                    broadcastIcon, broadcastScrollView, broadcastPrompt, broadcastTitle,
                    broadcastWebView, progressBar);
        }
        // id still holds the failing id, so the message names it; for example, progressBar is
        // reported when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
