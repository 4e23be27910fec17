/*
 * Concrete binding for the version settings screen that looks up its views and forwards
 * action-button taps to the bound activity's onUpdateClick. The constructor fills a five-slot
 * array from the layout, passes slots 1 to 4 to the base class, keeps slot 0 as the root
 * FrameLayout and ends by calling invalidateAll. Pending work lives in one dirty-flag word guarded
 * by synchronized(this): setActivity adds 0x1, invalidateAll sets 0x2, and executeBindings takes
 * and clears the value.
 */
package com.melremex.ko.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.R;
import com.melremex.ko.generated.callback.ClickListener;

public class SettingsVersionBindingImpl extends SettingsVersionBinding implements ClickListener.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 4 are found by id: toolbar, tvVersionCurrent (stored as versionCurrentText) and
    // tvVersionRelease (stored as versionReleaseText); slots 0 and 1 have no entry here.
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.tvVersionCurrent, 3);
    sViewsWithIds.put(R.id.tvVersionRelease, 4);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout rootLayout;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public SettingsVersionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 5 must cover the highest slot used, which is 4; a smaller count would leave the
    // later casts reading past the end of the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private SettingsVersionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (androidx.appcompat.widget.Toolbar) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.actionButton.setTag(null);
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the all-ones initial value with 0x2 alone, so the first pass only wires the
        // click listener.
        mDirtyFlags = 0x2L;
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      // 1 is the id of the activity variable
      if (1 == variableId) {
            setActivity((com.melremex.ko.ui.settings.SettingsVersionActivity) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable com.melremex.ko.ui.settings.SettingsVersionActivity Activity) {
    this.activity = Activity;
    synchronized(this) {
        // Does not set 0x2, so the rebind it requests leaves the listener as it is; onItemClick
        // still picks up the new activity on the next tap.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Cleared inside the lock before any work, so a setActivity that runs during this pass
      // leaves its bit for the next pass.
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
      this.actionButton.setOnClickListener(mCallback1);
    }
  }
  // Listener Stub Implementations

  @Override
  public final void onItemClick(int callbackArg_0, android.view.View callbackArg_1) {
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity
        com.melremex.ko.ui.settings.SettingsVersionActivity activity = this.activity;

        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.onUpdateClick();
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
