/*
 * Concrete binding that looks up the invitation-accept views and sends taps on the accept button
 * to the bound activity. The constructor maps the layout into a three-slot array and stores the
 * views, then calls invalidateAll so that the first executeBindings attaches the click listener.
 * One dirty-flag word, guarded by synchronized(this), records pending work: bit 0x2 asks for
 * listener wiring and bit 0x1 marks a new activity. Taps arrive at onItemClick, which reads the
 * activity field at the moment of the tap.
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

public class InvitationAcceptBindingImpl extends InvitationAcceptBinding implements ClickListener.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Only the info text is found by id, into slot 2; the root layout in slot 0 and the accept
    // button in slot 1 have no entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.invitationInfo, 2);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout invitationLayout;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public InvitationAcceptBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private InvitationAcceptBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.acceptButton.setTag(null);
    this.invitationLayout = (android.widget.LinearLayout) bindings[0];
    this.invitationLayout.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so the all-ones initial value becomes just 0x2, the one bit
        // executeBindings tests before attaching mCallback1.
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
            setActivity((com.melremex.ko.ui.InvitationAcceptActivity) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable com.melremex.ko.ui.InvitationAcceptActivity Activity) {
    this.activity = Activity;
    synchronized(this) {
        // Bit 0x1 alone does not reattach the listener, because executeBindings tests only 0x2;
        // the new activity still takes effect because onItemClick reads the field on every tap.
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
      mDirtyFlags = 0;
    }
    // Example: right after construction the flags are 0x2, so the listener is set; after a later
    // setActivity they are 0x1 and this block is skipped. The flags were cleared under the lock
    // before this test, so a change made during the pass leaves its bit for the next pass.
    if ((dirtyFlags & 0x2L) != 0) {
      this.acceptButton.setOnClickListener(mCallback1);
    }
  }
  // Listener Stub Implementations

  @Override
  public final void onItemClick(int callbackArg_0, android.view.View callbackArg_1) {
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity
        com.melremex.ko.ui.InvitationAcceptActivity activity = this.activity;

        // A tap before setActivity, or after it was given null, does nothing.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.onConfirmClick();
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
