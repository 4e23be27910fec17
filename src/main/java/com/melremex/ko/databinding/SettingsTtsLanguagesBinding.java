/*
 * Connects the TTS languages layout, a FrameLayout with a done button, toolbar and language list,
 * to its activity. The constructor maps four views, builds one click listener and marks everything
 * dirty. setActivity stores the activity and schedules a rebind, and executeBindings attaches the
 * listener when bit 0x2 is set. Clicks read the current activity when they happen, so a new
 * activity needs no new listener.
 */
package com.melremex.ko.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melremex.ko.R;
import com.melremex.ko.generated.callback.ClickListener;
import com.melremex.ko.ui.settings.SettingsTTSLanguagesActivity;

/**
 * Binds the TTS languages layout. Only the done button is clickable, and its click goes to the
 * activity's onDoneClick.
 */
public class SettingsTtsLanguagesBinding extends TtsLanguagesBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The done button is not listed; it takes slot 1, and mapBindings finds it through its
        // binding tag rather than its id.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.languages, 3);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback7;

    public SettingsTtsLanguagesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingsTtsLanguagesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (RecyclerView) bindings[3]
            , (Toolbar) bindings[2]
            );
        // Clears the binding tag that mapBindings used to locate the button.
        this.doneButton.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new ClickListener(this, 1);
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
        if (1 == variableId) {
            setActivity((SettingsTTSLanguagesActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable SettingsTTSLanguagesActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Bit 0x1 marks the activity as changed; ORing it in keeps a pending 0x2 from
            // invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // requestRebind schedules executeBindings for a later frame instead of running it here.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 0x2, setActivity makes them 0x3, and 0x3 & 0x2
        // is nonzero, so the listener is set. A later setActivity leaves only 0x1, so this branch
        // is skipped, yet onItemClick still sees the new activity.
        if ((dirtyFlags & 0x2L) != 0) {
            this.doneButton.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int callbackArg_1, View view) {
        // activity
        SettingsTTSLanguagesActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // activity != null
        activityJavaLangObjectNull = (activity) != (null);
        // A click before setActivity, or after null was passed, does nothing.
        if (activityJavaLangObjectNull) {


            activity.onDoneClick();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, since the constructor passes a local field count of 0, so
        // there is nothing to react to.
        return false;
    }
}
