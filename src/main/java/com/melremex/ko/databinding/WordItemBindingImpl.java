/*
 * Binds one TTS word page on top of a TtsControlBinding base. The constructor maps six views,
 * passes five of them to the base in its parameter order and keeps the root FrameLayout.
 * setTtsControl stores the TtsWordItem and sets bit 0x1, while invalidateAll sets bit 0x2.
 * executeBindings clears the bits under the lock and acts only on 0x2, by calling
 * TtsWordItem.setLayoutMarginTop on the word container.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;

/**
 * Binds one TTS player page. It has no click listeners; the setup pass only places the word
 * container a sixth of the screen down.
 */
public class WordItemBindingImpl extends TtsControlBinding {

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
        // Slot 0 is the root and slot 1 the word container, found by layout tag. These ids fill
        // slots 2 to 5.
        sViewsWithIds.put(R.id.ttsRating, 2);
        sViewsWithIds.put(R.id.ttsWord, 3);
        sViewsWithIds.put(R.id.ttsPartOfSpeech, 4);
        sViewsWithIds.put(R.id.ttsNote, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // variables
    @Nullable
    private com.melremex.ko.ui.clipboard.tts.TtsWordItem mTtsControl;

    /**
     * Six slots cover indices 0 to 5; ttsNote at slot 5 is the highest.
     */
    public WordItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WordItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow TtsControlBinding's constructor order, so the word TextView at slot 3
        // comes first and the container at slot 1 comes last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RatingBar) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.wordContainer.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the flags with 0x2 means the next pass repositions the word container
                // even if only 0x1 was pending.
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
        // Id 2 is the fragment, as for the other fragment bindings.
        if (2 == variableId) {
            setTtsControl((com.melremex.ko.ui.clipboard.tts.TtsWordItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTtsControl(@Nullable com.melremex.ko.ui.clipboard.tts.TtsWordItem TtsControl) {
        // executeBindings never reads the stored item, and bit 0x1 selects no block there, so
        // setting it moves no view.
        this.mTtsControl = TtsControl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
        // Runs after construction and after each invalidateAll, never on setTtsControl alone.
        if ((dirtyFlags & 0x2L) != 0) {
            com.melremex.ko.ui.clipboard.tts.TtsWordItem.setLayoutMarginTop(this.wordContainer, R.id.wordContainer);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ttsControl
        flag 1 (0x2L): null
    flag mapping end*/
}
