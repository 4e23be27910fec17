/*
 * Wires the RecogLatency layout to a SettingsRecogLatencyActivity. mapBindings fills 8 slots, and
 * the private constructor passes them to RecogLatencyBinding, clears the mapped tags and builds
 * three ClickListener objects with ids 1 to 3. invalidateAll sets flag 0x2, so the first
 * executeBindings attaches the listeners to the radio buttons. A click returns through onItemClick
 * and calls one of the activity's three latency setters. mDirtyFlags, locked on this, is shared by
 * the setters, hasPendingBindings and executeBindings.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;

public class RecogLatencyBindingImpl extends RecogLatencyBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 4 to 7 are found by view id; slot 0, the root, and slots 1 to 3, the radio buttons,
     * are not listed.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.recogLatencyShortContainer, 5);
        sViewsWithIds.put(R.id.recogLatencyNormalContainer, 6);
        sViewsWithIds.put(R.id.recogLatencyLongContainer, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Listener ids 1 to 3 are the sourceId values that onItemClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public RecogLatencyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots, indexes 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private RecogLatencyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // radioShort comes from slot 3 and radioLong from slot 1, so the slots of the radio
        // buttons run opposite to the field order; changing an index here changes which button is
        // which.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags of the three radio buttons after mapping; setRootTag then marks the root
        // so the binding can be found from it.
        this.radioLong.setTag(null);
        this.radioNormal.setTag(null);
        this.radioShort.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.melremex.ko.generated.callback.ClickListener(this, 2);
        // The second argument is the sourceId returned to onItemClick.
        mCallback3 = new com.melremex.ko.generated.callback.ClickListener(this, 3);
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        // Must come after the listeners exist, because the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2, dropping any pending 0x1 bit.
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
            setActivity((com.melremex.ko.ui.settings.SettingsRecogLatencyActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.melremex.ko.ui.settings.SettingsRecogLatencyActivity Activity) {
        // Written outside the lock; only the flag bit is synchronized.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 are told of the change before a rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered, so this returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so flags set during the pass start another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x2 does work. Listener 1 goes to radioLong, 2 to radioNormal and 3 to
        // radioShort, so a click on radioNormal, for example, reaches case 2 and
        // setRecogLatencyNormal.
        if ((dirtyFlags & 0x2L) != 0) {
            this.radioLong.setOnClickListener(mCallback1);
            this.radioNormal.setOnClickListener(mCallback2);
            this.radioShort.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Ids other than 1, 2 and 3 match no case and do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.melremex.ko.ui.settings.SettingsRecogLatencyActivity activity = mActivity;



                // mActivity was read once into a local, so clearing it concurrently cannot cause a
                // NullPointerException between check and call; a click with no activity is
                // ignored. The other two cases work the same way.
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) { {

                    activity.setRecogLatencyLong();
                }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.melremex.ko.ui.settings.SettingsRecogLatencyActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) { {

                    activity.setRecogLatencyNormal();
                }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.melremex.ko.ui.settings.SettingsRecogLatencyActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) { {

                    activity.setRecogLatencyShort();
                }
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
