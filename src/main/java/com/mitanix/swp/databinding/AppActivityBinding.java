/*
 * Declares an abstract data binding for the app_activity layout that exposes twelve of its views
 * as final fields and holds a bindable AppActivityViewModel in mVm. The static bind and inflate
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads, which hand the layout id to ViewDataBinding. A concrete subclass supplies setVm and
 * the logic that turns view model state into view updates.
 */
package com.mitanix.swp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.mitanix.swp.R;
import com.mitanix.swp.ui.viewmodel.AppActivityViewModel;

public abstract class AppActivityBinding extends ViewDataBinding {
  @NonNull
  public final View bgBottomGradient;

  @NonNull
  public final RealtimeBlurView blurViewInner;

  @NonNull
  public final RealtimeBlurView blurViewOuter;

  @NonNull
  public final View bottomNavigation;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final Button btnTestSendNotification;

  @NonNull
  public final ImageView fabMenu;

  @NonNull
  public final ImageView imgMenuPlusIcon;

  @NonNull
  public final ImageView imgNavOverlap;

  @NonNull
  public final FrameLayout layoutNavHost;

  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final RecyclerView recyclerViewMenu;

  @Bindable
  protected AppActivityViewModel mVm;

  /**
   * _localFieldCount is how many observable fields the subclass tracks and is passed straight to
   * ViewDataBinding; the view arguments are stored unchanged, so a subclass must cast each one to
   * the matching layout view.
   */
  protected AppActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgBottomGradient, RealtimeBlurView blurViewInner, RealtimeBlurView blurViewOuter,
      View bottomNavigation, LinearLayout bottomSheet, Button btnTestSendNotification,
      ImageView fabMenu, ImageView imgMenuPlusIcon, ImageView imgNavOverlap,
      FrameLayout layoutNavHost, CoordinatorLayout mainLayout, RecyclerView recyclerViewMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgBottomGradient = bgBottomGradient;
    this.blurViewInner = blurViewInner;
    this.blurViewOuter = blurViewOuter;
    this.bottomNavigation = bottomNavigation;
    this.bottomSheet = bottomSheet;
    this.btnTestSendNotification = btnTestSendNotification;
    this.fabMenu = fabMenu;
    this.imgMenuPlusIcon = imgMenuPlusIcon;
    this.imgNavOverlap = imgNavOverlap;
    this.layoutNavHost = layoutNavHost;
    this.mainLayout = mainLayout;
    this.recyclerViewMenu = recyclerViewMenu;
  }

  /**
   * An implementation must store the model in mVm and schedule a rebind so that the views reflect
   * the new model.
   */
  public abstract void setVm(@Nullable AppActivityViewModel vm);

  @Nullable
  public AppActivityViewModel getVm() {
    return mVm;
  }

  /**
   * Links an already inflated view to this binding, using the default component.
   */
  public static AppActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AppActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static AppActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated detached, so any layout params that a parent would
    // supply are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is null and attachToRoot is false, so the returned binding's root view has no
    // parent.
    return ViewDataBinding.<AppActivityBinding>inflateInternal(inflater, R.layout.app_activity,
    null, false, component);
  }

  @Deprecated
  public static AppActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns a ViewDataBinding for the app_activity layout id, and the cast
    // narrows it to this type.
    return (AppActivityBinding)ViewDataBinding.bind(component, view, R.layout.app_activity);
  }

  @Deprecated
  @NonNull
  public static AppActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AppActivityBinding>inflateInternal(inflater, R.layout.app_activity, root, attachToRoot, component);
  }
}
