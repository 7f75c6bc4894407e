/*
 * Binds the web content screen. inflate builds R.layout.activity_webview, and bind fetches the
 * action toolbar, app bar, WebView and progress bar below the ConstraintLayout root. Lookups run
 * in a fixed order and stop at the first absent view, whose ID goes into the thrown
 * NullPointerException message. Callers get the views as final public fields, with the root kept
 * private behind getRoot.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar actiontoolbar;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final WebView contentWebView;

  @NonNull
  public final CustomProgressBar progressBar;

  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar actiontoolbar, @NonNull AppBarLayout appbar,
      @NonNull WebView contentWebView, @NonNull CustomProgressBar progressBar) {
    this.rootView = rootView;
    this.actiontoolbar = actiontoolbar;
    this.appbar = appbar;
    this.contentWebView = contentWebView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is created without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflation never attaches. The manual addView below does that, and it
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it identifies the missing view. For example, if
    // contentWebView is absent, actiontoolbar and appbar were already found and the message names
    // contentWebView.
    int id;
    missingId: {
      id = R.id.actiontoolbar;
      Toolbar actiontoolbar = rootView.findViewById(id);
      if (actiontoolbar == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.contentWebView;
      WebView contentWebView = rootView.findViewById(id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CustomProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, actiontoolbar, appbar,
          contentWebView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
