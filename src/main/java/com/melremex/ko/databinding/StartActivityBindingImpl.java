/*
 * Looks up the start screen's views, hands them to StartBinding and wires the Google sign-in and
 * skip buttons to the bound StartActivity. Two ClickListeners with ids 1 and 2 feed onItemClick,
 * which switches on the id and calls the activity method for that button. The constructor's
 * invalidateAll sets flag 0x2, so the first executeBindings pass attaches both listeners.
 * setActivity only sets 0x1, and since the activity is read when a click arrives, no listener
 * needs reattaching.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StartActivityBindingImpl extends StartBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 7 are found by id and the two buttons in slots 1 and 2 by binding tag. Slot 0
        // is the root, for 8 slots in all.
        sViewsWithIds.put(com.melremex.ko.R.id.animContainer, 3);
        sViewsWithIds.put(com.melremex.ko.R.id.greetingContainer, 4);
        sViewsWithIds.put(com.melremex.ko.R.id.greeting, 5);
        sViewsWithIds.put(com.melremex.ko.R.id.dialogContainer, 6);
        sViewsWithIds.put(com.melremex.ko.R.id.progress, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public StartActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private StartActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order: slot 3
        // (animContainer) comes first and slot 1 comes last.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (com.github.ybq.android.spinkit.SpinKitView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.skipSignInButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.googleSignInButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.melremex.ko.generated.callback.ClickListener(this, 2);
        // The number passed here is the sourceId matched in onItemClick: 1 is googleSignInButton
        // and startGoogleSignIn, 2 is skipSignInButton and skipSignIn.
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the flags with 0x2 discards any pending 0x1; 0x2 is the bit that makes
                // executeBindings attach listeners.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for every id but 1, leaving the activity unchanged.
        if (1 == variableId) {
            setActivity((com.melremex.ko.ui.starter.StartActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.melremex.ko.ui.starter.StartActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under id 1, matching setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Skipped when only setActivity has run, so listeners are set once per full invalidation.
        if ((dirtyFlags & 0x2L) != 0) {

            this.skipSignInButton.setOnClickListener(mCallback2);
            this.googleSignInButton.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Without a default case, an unrecognised sourceId simply returns.
        switch(sourceId) {
        case 2: {
        // localize variables for thread safety
        // activity
        com.melremex.ko.ui.starter.StartActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity



        activityJavaLangObjectNull = (activity) != (null);
        // A click before setActivity, or after it is set to null, is dropped without error.
        if (activityJavaLangObjectNull) {



            activity.skipSignIn();
        }
        break;
        }
        case 1: {
        // localize variables for thread safety
        // activity
        com.melremex.ko.ui.starter.StartActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity



        activityJavaLangObjectNull = (activity) != (null);
        // Same null guard as the skip case; the activity is reread for each click.
        if (activityJavaLangObjectNull) {



            activity.startGoogleSignIn();
        }
        break;
        }
    }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
