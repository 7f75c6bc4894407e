/*
 * Binds the activity_empty_root layout, whose only referenced view is its LinearLayout root,
 * exposed both by getRoot and as rootLayout. No child lookups are made, so bind can fail only on a
 * null or wrongly typed root.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ActivityEmptyRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  private ActivityEmptyRootBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmptyRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmptyRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_empty_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmptyRootBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the cast silently and produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same instance as the root; the cast throws ClassCastException if the layout root is not a
    // LinearLayout.
    LinearLayout rootLayout = (LinearLayout) rootView;

    return new ActivityEmptyRootBinding((LinearLayout) rootView, rootLayout);
  }
}
