/*
 * Binds the app_activity layout by mapping view ids to slots in a twelve-entry array, then keeps
 * the bottom navigation's visibility and the nav host's bottom margin in step with the view
 * model's bottomNavigationVisible LiveData. Setting vm, a change in that LiveData, or
 * invalidateAll each sets a bit in mDirtyFlags under the instance lock and requests a rebind.
 * executeBindings later takes a snapshot of the flags, clears them, re-registers the LiveData and
 * applies the views. Slots 0 and 1, the root CoordinatorLayout and the nav host FrameLayout, have
 * no entry in sViewsWithIds.
 */
package com.mitanix.swp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.mitanix.baseapp.domain.utils.UiUtilsKt;
import com.mitanix.swp.R;

public class AppActivityBindingImpl extends AppActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array that the private constructor
        // reads; for example, bottomNavigation goes to slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomNavigation, 2);
        sViewsWithIds.put(R.id.blurViewInner, 3);
        sViewsWithIds.put(R.id.btnTestSendNotification, 4);
        sViewsWithIds.put(R.id.imgNavOverlap, 5);
        sViewsWithIds.put(R.id.bottomSheet, 6);
        sViewsWithIds.put(R.id.recyclerViewMenu, 7);
        sViewsWithIds.put(R.id.bgBottomGradient, 8);
        sViewsWithIds.put(R.id.fabMenu, 9);
        sViewsWithIds.put(R.id.imgMenuPlusIcon, 10);
        sViewsWithIds.put(R.id.blurViewOuter, 11);
    }

    public AppActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size, one slot for each index from 0 to 11 that the private constructor
        // casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private AppActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, is the bottomNavigationVisible LiveData that executeBindings
        // registers.
        super(bindingComponent, root, 1
            , (View) bindings[8]
            , (RealtimeBlurView) bindings[3]
            , (RealtimeBlurView) bindings[11]
            , (View) bindings[2]
            , (LinearLayout) bindings[6]
            , (Button) bindings[4]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (ImageView) bindings[5]
            , (FrameLayout) bindings[1]
            , (CoordinatorLayout) bindings[0]
            , (RecyclerView) bindings[7]
            );
        // The tags of the two views found outside sViewsWithIds are cleared after mapping, and
        // setRootTag records this binding on the root.
        this.layoutNavHost.setTag(null);
        this.mainLayout.setTag(null);
        setRootTag(root);
        // Marks every binding dirty so that the first executeBindings applies the initial state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs the flag, but any bit in 0x7 makes executeBindings
                // recompute everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Property id 4 is vm, the same id that setVm notifies; any other id returns false,
        // meaning the variable is not part of this layout.
        if (4 == variableId) {
            setVm((com.mitanix.swp.ui.viewmodel.AppActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.mitanix.swp.ui.viewmodel.AppActivityViewModel Vm) {
        // The field is written before the flag is set, so the rebind reads the new model.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the LiveData that executeBindings registers with updateLiveDataRegistration(0,
        // ...).
        switch (localFieldId) {
            case 0 :
                return onBottomNavigationVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onBottomNavigationVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ChangedObj, int fieldId) {
        // Only field id 0 marks the binding dirty; any other id returns false and causes no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while the
        // views update sets a flag again and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mitanix.swp.ui.viewmodel.AppActivityViewModel vm = mVm;
        int vmBottomNavigationVisibleInt0Visible8 = 0;
        float layoutNavHostAndroidDimenDimen80AndroidDimenDimen0 = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmBottomNavigationVisible = null;
        java.lang.Boolean bottomNavigationVisible = null;
        boolean bottomNavigationVisibleJavaLangBooleanFalseJavaLangBooleanTrue = false;

        // All three triggers recompute the same two values, so a single mask of 0x7 covers them.
        if ((dirtyFlags & 0x7L) != 0) {

                vmBottomNavigationVisible = ((vm != null) ? vm.getBottomNavigationVisible() : null);

                // Observation follows the current model: a new vm's LiveData replaces the previous
                // one in slot 0.
                updateLiveDataRegistration(0, vmBottomNavigationVisible);

                // A null vm, a null LiveData or a null value all unbox to false.
                bottomNavigationVisible = androidx.databinding.ViewDataBinding.safeUnbox((vmBottomNavigationVisible != null) ? vmBottomNavigationVisible.getValue() : null);
            if((dirtyFlags & 0x7L) != 0) {
                if(bottomNavigationVisible) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

                bottomNavigationVisibleJavaLangBooleanFalseJavaLangBooleanTrue = androidx.databinding.ViewDataBinding.safeUnbox(bottomNavigationVisible);
            if((dirtyFlags & 0x7L) != 0) {
                if(bottomNavigationVisibleJavaLangBooleanFalseJavaLangBooleanTrue) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // For example, true gives the dimen_80 dimension in pixels and VISIBLE, while
                // false gives dimen_0 and GONE, so the hidden bar takes no space and the nav host
                // loses its bottom margin.
                layoutNavHostAndroidDimenDimen80AndroidDimenDimen0 = ((bottomNavigationVisibleJavaLangBooleanFalseJavaLangBooleanTrue) ? (layoutNavHost.getResources().getDimension(R.dimen.dimen_80)) : (layoutNavHost.getResources().getDimension(R.dimen.dimen_0)));
            vmBottomNavigationVisibleInt0Visible8 = ((bottomNavigationVisibleJavaLangBooleanFalseJavaLangBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.bottomNavigation.setVisibility(vmBottomNavigationVisibleInt0Visible8);
            // The chosen pixel value goes to UiUtilsKt.setLayoutMarginBottom for the nav host.
            UiUtilsKt.setLayoutMarginBottom(this.layoutNavHost, layoutNavHostAndroidDimenDimen80AndroidDimenDimen0);
        }
    }
    // dirty flags: 0x1 bottomNavigationVisible changed, 0x2 vm set, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
