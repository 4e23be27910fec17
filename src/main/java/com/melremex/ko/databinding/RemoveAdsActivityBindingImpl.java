/*
 * Finds the remove-ads layout's views, passes them to ActivityRemoveAdsBinding and connects its
 * four plan rows to the bound RemoveAdsActivity. Each row gets its own ClickListener carrying an
 * id from 1 to 4, and onItemClick switches on that id to call the matching activity method.
 * Listeners are attached in executeBindings only when flag 0x2 is set, which invalidateAll does
 * from the constructor. setActivity marks flag 0x1 and requests a rebind that attaches nothing. A
 * click while no activity is set does nothing.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RemoveAdsActivityBindingImpl extends ActivityRemoveAdsBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the progress view is looked up by id, into slot 5. Slot 0 is the root and slots 1
        // to 4 are the tagged plan rows, giving the array of 6 that mapBindings is asked for.
        sViewsWithIds.put(com.melremex.ko.R.id.progress, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public RemoveAdsActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RemoveAdsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the FrameLayout from slot 5 first, then the rows from slots 2, 1, 3
        // and 4 in that order; changing the order would hand views to the wrong fields.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.type1month.setTag(null);
        this.type24h.setTag(null);
        this.type6month.setTag(null);
        this.typeForever.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.melremex.ko.generated.callback.ClickListener(this, 4);
        mCallback2 = new com.melremex.ko.generated.callback.ClickListener(this, 2);
        mCallback3 = new com.melremex.ko.generated.callback.ClickListener(this, 3);
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags outright, so a pending 0x1 from setActivity is dropped; only
                // 0x2 matters to executeBindings.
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
        if (1 == variableId) {
            setActivity((com.melremex.ko.ui.RemoveAdsActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.melremex.ko.ui.RemoveAdsActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under id 1, the id setVariable maps to setActivity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count passed up is 0), so no field
        // change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Attaching listeners is tied to full invalidation only. The activity itself is never read
        // here, so replacing it needs no new listeners.
        if ((dirtyFlags & 0x2L) != 0) {

            this.type1month.setOnClickListener(mCallback2);
            this.type24h.setOnClickListener(mCallback1);
            this.type6month.setOnClickListener(mCallback3);
            this.typeForever.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // There is no default branch, so an unknown sourceId falls through the switch and nothing
        // is called.
        switch(sourceId) {
        case 4: {
        // localize variables for thread safety
        // activity
        com.melremex.ko.ui.RemoveAdsActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity



        activityJavaLangObjectNull = (activity) != (null);
        // mActivity is read fresh on each click, so clicks before setActivity, or after it is set
        // to null, are dropped.
        if (activityJavaLangObjectNull) {



            activity.onTypeForeverClick();
        }
        break;
        }
        case 2: {
        // localize variables for thread safety
        // activity
        com.melremex.ko.ui.RemoveAdsActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity



        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {



            activity.onType1monthClick();
        }
        break;
        }
        case 3: {
        // localize variables for thread safety
        // activity
        com.melremex.ko.ui.RemoveAdsActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity



        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {



            activity.onType6monthClick();
        }
        break;
        }
        case 1: {
        // localize variables for thread safety
        // activity
        com.melremex.ko.ui.RemoveAdsActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity



        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {



            activity.onType24hClick();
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
