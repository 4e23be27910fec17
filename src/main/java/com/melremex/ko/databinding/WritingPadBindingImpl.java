/*
 * Sets up the handwriting layout when it is inflated. The constructor maps four views, passes
 * three to WritingPadBinding and keeps the root FrameLayout, then invalidateAll sets bit 0x2 and
 * requests a rebind. setModel sets bit 0x1 in the same way. executeBindings only takes and clears
 * the bits under the lock, so its sole effect is to let hasPendingBindings return false.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;

/**
 * Binds the handwriting layout. The fragment is only stored; no view reads it.
 */
public class WritingPadBindingImpl extends WritingPadBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root, so the id-only views take slots 1 to 3; no views are found by tag.
        sViewsWithIds.put(R.id.rootContainer, 1);
        sViewsWithIds.put(R.id.writingPadLayout, 2);
        sViewsWithIds.put(R.id.tvDoWrite, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public WritingPadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots hold indices 0 to 3; the count must stay above tvDoWrite's slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WritingPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 1 is handled; other ids return false. A value that is not a WritingFragment
        // throws ClassCastException.
        if (1 == variableId) {
            setModel((com.melremex.ko.ui.writing.WritingFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.melremex.ko.ui.writing.WritingFragment Model) {
        // The property notification and rebind request still run, although the rebind changes no
        // view.
        this.mModel = Model;
        synchronized(this) {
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
        // nothing to bind
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
