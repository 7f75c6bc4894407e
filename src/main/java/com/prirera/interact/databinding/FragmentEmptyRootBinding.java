/*
 * Binds the fragment_empty_root layout, whose root must be a LinearLayout. Both inflate overloads
 * end in bind, which rejects null, casts the root and stores that one view twice, as rootView and
 * as the public layout field.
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

public final class FragmentEmptyRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  private FragmentEmptyRootBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyRootBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the returned root has no parent until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; only addView below attaches, so a true flag with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_empty_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyRootBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is itself the layout, so layout and getRoot return the same object; any other root
    // type fails here with ClassCastException.
    LinearLayout layout = (LinearLayout) rootView;

    return new FragmentEmptyRootBinding((LinearLayout) rootView, layout);
  }
}
