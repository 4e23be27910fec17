/*
 * Binds the TTS pitch settings layout, a FrameLayout root with a toolbar, a pitch text and a pitch
 * SeekBar, all found by id. The public constructor maps four slots. The private one hands slots 1
 * to 3 to the base class in its parameter order. No expressions are bound, so mDirtyFlags only
 * records whether a rebind is pending, and executeBindings just clears it.
 */
package com.melremex.ko.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.R;
import com.melremex.ko.ui.settings.SettingsTTSPitchActivity;

public class SettingsTtsPitchBinding extends SettingsTtsPitchBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers must agree with the casts in the private constructor: 2 goes in as the
        // TextView, 1 as the Toolbar and 3 as the SeekBar.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.pitchText, 2);
        sViewsWithIds.put(R.id.ttsPitchTuner, 3);
    }
    /**
     * Starts with all bits set, so a binding is reported as pending until the first
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public SettingsTtsPitchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingsTtsPitchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (Toolbar) bindings[1]
            , (SeekBar) bindings[3]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root with this binding so it can later be looked up from the view.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, which here only clears the flags.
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
            setActivity((SettingsTTSPitchActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable SettingsTTSPitchActivity activity) {
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the base is 0, so there is never a field change to
        // handle.
        return false;
    }

}
