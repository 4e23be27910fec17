/*
 * Looks up the dictionary settings layout's views, passes them to SettingsDictionariesBinding and
 * routes clicks on btnAdd to openDictionarySettings on the bound activity. The constructor ends in
 * invalidateAll, whose flag 0x2 makes the first executeBindings pass attach mCallback1. Later
 * setDictionariesActivity calls only set flag 0x1, so the listener stays as attached and the
 * activity is looked up when the click happens.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingsDictionariesBindingImpl extends SettingsDictionariesBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 4 are found by id. Slot 0 is the root and slot 1, btnAdd, is found by its
        // binding tag, which is why 5 slots are mapped.
        sViewsWithIds.put(com.melremex.ko.R.id.toolbar, 2);
        sViewsWithIds.put(com.melremex.ko.R.id.btnAddContainer, 3);
        sViewsWithIds.put(com.melremex.ko.R.id.dictionaries, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public SettingsDictionariesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingsDictionariesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        // Drops the tag mapBindings located btnAdd by, as is done for the root next.
        this.btnAdd.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets rather than ORs, so this also clears a pending 0x1.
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
        // Only id 1 is accepted; for any other id the method returns false and nothing changes.
        if (1 == variableId) {
            setDictionariesActivity((com.melremex.ko.ui.settings.SettingsDictionariesActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDictionariesActivity(@Nullable com.melremex.ko.ui.settings.SettingsDictionariesActivity DictionariesActivity) {
        this.mDictionariesActivity = DictionariesActivity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs only on full invalidation; the bound activity is not read here.
        if ((dirtyFlags & 0x2L) != 0) {

            this.btnAdd.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // dictionariesActivity != null
        boolean dictionariesActivityJavaLangObjectNull = false;
        // dictionariesActivity
        com.melremex.ko.ui.settings.SettingsDictionariesActivity dictionariesActivity = mDictionariesActivity;



        // If no activity has been set, or it was set to null, the click does nothing.
        dictionariesActivityJavaLangObjectNull = (dictionariesActivity) != (null);
        if (dictionariesActivityJavaLangObjectNull) {



            // Called for any sourceId, since btnAdd is the only view given a listener.
            dictionariesActivity.openDictionarySettings();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dictionariesActivity
        flag 1 (0x2L): null
    flag mapping end*/
}
