/*
 * An abstract data-binding class for a heading layout that exposes one TextView. Its constructor
 * forwards the binding component, root view and local field count to ViewDataBinding.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class WidgetHeadingBinding extends ViewDataBinding {
  @NonNull
  public final TextView heading;

  protected WidgetHeadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 TextView heading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heading = heading;
  }
}
