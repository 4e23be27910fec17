/*
 * Looks up the TTS player layout's views, hands five of them to TtsPlayerActivityBinding and keeps
 * the four image buttons as private fields. It then routes clicks on the play container and those
 * buttons to the bound TTSPlayerActivity. Five ClickListeners, each with a fixed id, all call
 * onItemClick, which switches on the id and invokes the matching activity method. Listeners are
 * attached only when executeBindings sees flag 0x2, set by invalidateAll at the end of the
 * constructor. setTtsPlayerActivity sets just 0x1, so a new activity takes effect through the
 * click-time read in onItemClick.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TtsPlayerActivityBindingImpl extends TtsPlayerActivityBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 6 to 9 are found by id. Slot 0 is the root, and slots 1 to 5, the play container
        // and the four image buttons, are found by binding tag, giving mapBindings a size of 10.
        sViewsWithIds.put(com.melremex.ko.R.id.controllerContainer, 6);
        sViewsWithIds.put(com.melremex.ko.R.id.checkPlay, 7);
        sViewsWithIds.put(com.melremex.ko.R.id.checkRepeat, 8);
        sViewsWithIds.put(com.melremex.ko.R.id.progress, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    /**
     * Unlike the views on TtsPlayerActivityBinding, the four image buttons are held privately here
     * and used only to attach listeners.
     */
    @NonNull
    private final android.widget.ImageButton prevButton;
    @NonNull
    private final android.widget.ImageButton nextButton;
    @NonNull
    private final android.widget.ImageButton pitchButton;
    @NonNull
    private final android.widget.ImageButton speechRateButton;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public TtsPlayerActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TtsPlayerActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order: the toggles from slots 7 and 8, the
        // play container from slot 1, the controller container from slot 6 and the progress text
        // from slot 9.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            );
        // Each tagged view has its binding tag reset once it has been cast and stored.
        this.playContainer.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.prevButton = (android.widget.ImageButton) bindings[2];
        this.prevButton.setTag(null);
        this.nextButton = (android.widget.ImageButton) bindings[3];
        this.nextButton.setTag(null);
        this.pitchButton = (android.widget.ImageButton) bindings[4];
        this.pitchButton.setTag(null);
        this.speechRateButton = (android.widget.ImageButton) bindings[5];
        this.speechRateButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.melremex.ko.generated.callback.ClickListener(this, 2);
        mCallback3 = new com.melremex.ko.generated.callback.ClickListener(this, 3);
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        mCallback5 = new com.melremex.ko.generated.callback.ClickListener(this, 5);
        // The number given is the sourceId in onItemClick: 1 is playContainer (toggleControls), 2
        // prev (onPreviousClick), 3 next (onNextClick), 4 pitch (onTTSPitchClick) and 5 speech
        // rate (onTTSSpeechRateClick).
        mCallback4 = new com.melremex.ko.generated.callback.ClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so a pending 0x1 is cleared; 0x2 alone drives
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any set bit counts, so this stays true between setTtsPlayerActivity and the next
                // executeBindings, even though that pass will change nothing.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is handled; other ids return false.
        if (1 == variableId) {
            setTtsPlayerActivity((com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTtsPlayerActivity(@Nullable com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity TtsPlayerActivity) {
        this.mTtsPlayerActivity = TtsPlayerActivity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies under id 1, the id setVariable maps to this setter.
        notifyPropertyChanged(1);
        // The rebind this requests runs executeBindings with only 0x1 set, which attaches no
        // listeners.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist in this binding, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags together under the lock means a setter running meanwhile
        // leaves its bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Each view receives the ClickListener whose id onItemClick maps to its action;
            // swapping these would swap the actions.
            this.playContainer.setOnClickListener(mCallback1);
            this.prevButton.setOnClickListener(mCallback2);
            this.nextButton.setOnClickListener(mCallback3);
            this.pitchButton.setOnClickListener(mCallback4);
            this.speechRateButton.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // There is no default case, so an id outside 1 to 5 is ignored.
        switch(sourceId) {
        case 2: {
        // localize variables for thread safety
        // ttsPlayerActivity
        com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity ttsPlayerActivity = mTtsPlayerActivity;
        // ttsPlayerActivity != null
        boolean ttsPlayerActivityJavaLangObjectNull = false;
        // ttsPlayerActivity



        ttsPlayerActivityJavaLangObjectNull = (ttsPlayerActivity) != (null);
        // Every case copies mTtsPlayerActivity to a local and null-checks it, so clicks arriving
        // before the activity is set are dropped.
        if (ttsPlayerActivityJavaLangObjectNull) {



            ttsPlayerActivity.onPreviousClick();
        }
        break;
        }
        case 3: {
        // localize variables for thread safety
        // ttsPlayerActivity
        com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity ttsPlayerActivity = mTtsPlayerActivity;
        // ttsPlayerActivity != null
        boolean ttsPlayerActivityJavaLangObjectNull = false;
        // ttsPlayerActivity



        ttsPlayerActivityJavaLangObjectNull = (ttsPlayerActivity) != (null);
        // The activity is reread on each click, so a replaced activity receives this click without
        // any listener change.
        if (ttsPlayerActivityJavaLangObjectNull) {



            ttsPlayerActivity.onNextClick();
        }
        break;
        }
        case 1: {
        // localize variables for thread safety
        // ttsPlayerActivity
        com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity ttsPlayerActivity = mTtsPlayerActivity;
        // ttsPlayerActivity != null
        boolean ttsPlayerActivityJavaLangObjectNull = false;
        // ttsPlayerActivity



        ttsPlayerActivityJavaLangObjectNull = (ttsPlayerActivity) != (null);
        if (ttsPlayerActivityJavaLangObjectNull) {



            ttsPlayerActivity.toggleControls();
        }
        break;
        }
        case 5: {
        // localize variables for thread safety
        // ttsPlayerActivity
        com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity ttsPlayerActivity = mTtsPlayerActivity;
        // ttsPlayerActivity != null
        boolean ttsPlayerActivityJavaLangObjectNull = false;
        // ttsPlayerActivity



        ttsPlayerActivityJavaLangObjectNull = (ttsPlayerActivity) != (null);
        // The speech rate and pitch cases sit in reverse id order; case order does not affect
        // which method runs.
        if (ttsPlayerActivityJavaLangObjectNull) {



            ttsPlayerActivity.onTTSSpeechRateClick();
        }
        break;
        }
        case 4: {
        // localize variables for thread safety
        // ttsPlayerActivity
        com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity ttsPlayerActivity = mTtsPlayerActivity;
        // ttsPlayerActivity != null
        boolean ttsPlayerActivityJavaLangObjectNull = false;
        // ttsPlayerActivity



        ttsPlayerActivityJavaLangObjectNull = (ttsPlayerActivity) != (null);
        if (ttsPlayerActivityJavaLangObjectNull) {



            ttsPlayerActivity.onTTSPitchClick();
        }
        break;
        }
    }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ttsPlayerActivity
        flag 1 (0x2L): null
    flag mapping end*/
}
