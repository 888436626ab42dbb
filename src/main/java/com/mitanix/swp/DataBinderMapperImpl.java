/*
 * Maps the app_activity layout to its binding class after checking the root view's tag; every
 * other layout gets null.
 */
package com.mitanix.swp;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mitanix.swp.databinding.AppActivityBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String APP_ACTIVITY_TAG = "layout/app_activity_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Null tells the merged mapper that this module does not handle the layout.
    if (layoutId != R.layout.app_activity) {
      return null;
    }
    // A root whose tag differs throws rather than binding a view of the wrong shape.
    if (!APP_ACTIVITY_TAG.equals(view.getTag())) {
      throw new IllegalArgumentException("The tag for app_activity is invalid. Received: " + view.getTag());
    }
    return new AppActivityBindingImpl(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Layouts with several root views are never handled here.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means the tag is unknown.
    return APP_ACTIVITY_TAG.equals(tag) ? R.layout.app_activity : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown ids give null.
    return localId == BR.vm ? "vm" : localId == BR._all ? "_all" : null;
  }
}
