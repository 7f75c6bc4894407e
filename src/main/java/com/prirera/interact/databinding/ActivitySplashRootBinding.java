/*
 * Binds the activity_splash_root layout, whose RelativeLayout root is the only view exposed.
 * inflate creates the root and passes it to bind, which does no id lookups and only casts the
 * root.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ActivitySplashRootBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout boundRoot;

  private ActivitySplashRootBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout boundRoot) {
    this.rootView = rootView;
    this.boundRoot = boundRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashRootBinding bind(@NonNull View rootView) {
    // Needed because the casts below accept null and would otherwise store a null root; fails with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // boundRoot is the root itself, so boundRoot and getRoot() return the same object; a
    // non-RelativeLayout root fails here with ClassCastException.
    RelativeLayout boundRoot = (RelativeLayout) rootView;

    return new ActivitySplashRootBinding((RelativeLayout) rootView, boundRoot);
  }
}
