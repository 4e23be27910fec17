/*
 * Connects the voice search layout to a VoiceSearchFragment. The constructor maps ten views,
 * passes nine to VoiceSearchBinding, keeps the root FrameLayout and builds one ClickListener with
 * id 1. setVoiceSearch and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears those bits under the lock, and only the full-rebind bit 0x2
 * attaches the listener. A click then comes back through onItemClick.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;

/**
 * Binds the voice search layout. The click on voiceSearchButton (binding_1) goes to the fragment
 * in mVoiceSearch, read at click time.
 */
public class VoiceSearchBindingImpl extends VoiceSearchBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    /**
     * Null because no other binding layout is included.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root and slot 1 the tagged button; the id-only views take slots 2 to 9.
        sViewsWithIds.put(R.id.rootContainer, 2);
        sViewsWithIds.put(R.id.tvVoiceSearchInfo, 3);
        sViewsWithIds.put(R.id.icVoiceSearch, 4);
        sViewsWithIds.put(R.id.pulseVoiceSearch, 5);
        sViewsWithIds.put(R.id.voicePulse0, 6);
        sViewsWithIds.put(R.id.voicePulse1, 7);
        sViewsWithIds.put(R.id.voicePulse2, 8);
        sViewsWithIds.put(R.id.voicePulse3, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Ten slots hold indices 0 to 9. The count must stay above the highest slot in sViewsWithIds,
     * which is 9 for voicePulse3.
     */
    public VoiceSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private VoiceSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1, the tagged button, is the third argument because VoiceSearchBinding takes
        // voiceSearchButton after rootContainer and tvVoiceSearchInfo.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.melremex.ko.ui.searchtools.voice.PulseView) bindings[6]
            , (com.melremex.ko.ui.searchtools.voice.PulseView) bindings[7]
            , (com.melremex.ko.ui.searchtools.voice.PulseView) bindings[8]
            , (com.melremex.ko.ui.searchtools.voice.PulseView) bindings[9]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The button's layout tag was only needed to find it, so it is cleared. setRootTag then
        // resets the root's tag.
        this.voiceSearchButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        // Sets bit 0x2 so that the first executeBindings attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is dropped. Nothing is lost,
                // because 0x2 covers every binding step.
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
        // Only id 1 is handled; any other id returns false and changes nothing.
        if (1 == variableId) {
            setVoiceSearch((com.melremex.ko.ui.searchtools.voice.VoiceSearchFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVoiceSearch(@Nullable com.melremex.ko.ui.searchtools.voice.VoiceSearchFragment VoiceSearch) {
        // Setting the fragment sets bit 0x1, but executeBindings acts only on 0x2, so the rebind
        // touches no view. The new fragment takes effect at the next click.
        this.mVoiceSearch = VoiceSearch;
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
        // Copies and clears the flags under the lock, so bits set during the pass wait for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.voiceSearchButton.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.melremex.ko.ui.searchtools.voice.VoiceSearchFragment voiceSearch = mVoiceSearch;
        // With no fragment set, the click is dropped. sourceId is not checked because only
        // callback 1 exists.
        if ((voiceSearch) != (null)) {
            voiceSearch.startVoiceSearch();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): voiceSearch
        flag 1 (0x2L): null
    flag mapping end*/
}
