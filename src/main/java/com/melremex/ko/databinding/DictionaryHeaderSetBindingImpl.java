/*
 * Wires the header-set layout to a DictionaryHeaderSetActivity. mapBindings fills 12 slots, and
 * the private constructor passes them to the base in parameter order, clears the mapped tags and
 * builds one ClickListener with id 1. invalidateAll sets flag 0x2, so the first executeBindings
 * attaches that listener. setActivity only stores the activity and sets 0x1, because onItemClick
 * reads mActivity at click time. mDirtyFlags, locked on this, ties the setters, hasPendingBindings
 * and executeBindings together.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;

/**
 * Binds the header set screen. Only the done button gets a listener, and it calls onClickDone on
 * the activity.
 */
public class DictionaryHeaderSetBindingImpl extends DictionaryHeaderSetBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 2 to 11 are found by view id; slot 0, the root, and slot 1, the done button, are not
     * listed.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageWebSnapshot, 2);
        sViewsWithIds.put(R.id.viewHiddenArea, 3);
        sViewsWithIds.put(R.id.viewHiddenAreaInfo, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.rlActionbar, 6);
        sViewsWithIds.put(R.id.btnDoneContainer, 7);
        sViewsWithIds.put(R.id.tvActionbarTitle, 8);
        sViewsWithIds.put(R.id.webHeaderTrimmerHandle, 9);
        sViewsWithIds.put(R.id.icTrimmerHandle, 10);
        sViewsWithIds.put(R.id.fingerGuideView, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public DictionaryHeaderSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots, indexes 0 to 11, one above the highest index used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DictionaryHeaderSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cast order must follow the DictionaryHeaderSetBinding parameter list; btnDone comes from
        // slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (me.grantland.widget.AutofitTextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[9]
            );
        // Clears the tags of the button and the root frame after mapping; setRootTag then marks
        // the root so the binding can be found from it.
        this.btnDone.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        // Runs after mCallback1 exists, because the pass it schedules attaches that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2, the bit that wires the listener, discarding a
                // pending 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted; another id returns false, and a wrong type throws
        // ClassCastException at the cast.
        if (1 == variableId) {
            setActivity((com.melremex.ko.ui.settings.DictionaryHeaderSetActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.melremex.ko.ui.settings.DictionaryHeaderSetActivity Activity) {
        // Written outside the lock; only the flag bit is synchronized.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered, so there is no change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so flags raised during the pass trigger another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A pass with only 0x1 set does nothing, since the listener looks up mActivity when
        // clicked.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnDone.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity
        com.melremex.ko.ui.settings.DictionaryHeaderSetActivity activity = mActivity;



        // With a single listener, sourceId is not checked. Any id runs onClickDone when an
        // activity is set.
        activityJavaLangObjectNull = (activity) != (null);
        // mActivity is read once into a local, so clearing it concurrently cannot cause a
        // NullPointerException here; a click with no activity is ignored.
        if (activityJavaLangObjectNull) { {

            activity.onClickDone();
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
