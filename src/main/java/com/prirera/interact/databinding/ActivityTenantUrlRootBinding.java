/*
 * Binds the activity_tenant_url_root layout, exposing only its RelativeLayout root. inflate
 * creates the root detached, adds it to parent when asked, and passes it to bind, which does no
 * child lookups.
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

public final class ActivityTenantUrlRootBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout boundRoot;

  private ActivityTenantUrlRootBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityTenantUrlRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tenant_url_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTenantUrlRootBinding bind(@NonNull View rootView) {
    // Needed because the cast below accepts null and would otherwise let a null root into the
    // binding; fails with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // boundRoot and getRoot() refer to the same RelativeLayout, and a root of another type fails
    // this cast with ClassCastException.
    RelativeLayout boundRoot = (RelativeLayout) rootView;

    return new ActivityTenantUrlRootBinding((RelativeLayout) rootView, boundRoot);
  }
}
