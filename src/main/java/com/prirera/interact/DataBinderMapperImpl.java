/*
 * Maps layout resources to their data binding classes, for a single layout, widget_heading. A
 * layout resource id is first translated through INTERNAL_LAYOUT_ID_LOOKUP to a local constant.
 * The view's tag must then match the expected tag string, and that match selects the binding
 * implementation. Tag strings map back to resource ids through InnerLayoutIdLookup, and
 * binding-resource ids map to names through InnerBrLookup.
 */
package com.prirera.interact;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prirera.interact.databinding.WidgetHeadingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_WIDGETHEADING = 1;

  /**
   * Maps a resource id to a local constant. SparseIntArray.get yields 0 for unknown ids, so 0
   * means no match and every local constant starts at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.prirera.channel4Moss.R.layout.widget_heading, LAYOUT_WIDGETHEADING);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the lookup gives 0 and falls through to return null, as happens for any
    // layout other than widget_heading.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_WIDGETHEADING: {
          // The tag must equal this exact string; any other non-null tag raises an
          // IllegalArgumentException that reports the tag received.
          if ("layout/widget_heading_0".equals(tag)) {
            return new WidgetHeadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_heading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag yields 0 rather than null, matching the no-match value used in getDataBinder.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, giving "_all"; SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/widget_heading_0", com.prirera.channel4Moss.R.layout.widget_heading);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
