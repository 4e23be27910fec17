/*
 * Connects the dictionary-setup layout to a DictionarySetActivity. The constructor maps the tagged
 * and id-bearing views into a 30-slot array, passes most of them to DictionarySetBinding and keeps
 * the root and the welcome text itself. setActivity and invalidateAll set dirty bits and request a
 * rebind. executeBindings later takes and clears those bits under the object lock and applies only
 * the blocks they select. Each button's ClickListener carries its own id, and onItemClick uses
 * that id to call the matching activity method when an activity is set.
 */
package com.melremex.ko.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.ybq.android.spinkit.SpinKitView;
import com.melremex.ko.R;
import com.melremex.ko.generated.callback.ClickListener;
import com.melremex.ko.ui.settings.DictionarySetActivity;

import me.grantland.widget.AutofitTextView;

/**
 * Binds the dictionary-setup layout. One activity variable (id 1) drives the welcome text's
 * visibility and receives six click callbacks. Dirty bit 0x1 means the activity changed; bit 0x2
 * means a full rebind.
 */
public class DictionarySetBindingImpl extends DictionarySetBinding implements ClickListener.ClickCallback {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings has no
     * included-layout slots to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the bindings array. The constructor casts by these slots,
     * so a slot changed here must change there too.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Id-only views start at slot 8 because slot 0 is the root and slots 1 to 7 hold the views
        // found by layout tag: the six buttons, plus the welcome text at 4.
        sViewsWithIds.put(R.id.webViewContainer, 8);
        sViewsWithIds.put(R.id.webView, 9);
        sViewsWithIds.put(R.id.dictionaryUrlContainer, 10);
        sViewsWithIds.put(R.id.dictionaryUrl, 11);
        sViewsWithIds.put(R.id.webProgressBar, 12);
        sViewsWithIds.put(R.id.progress, 13);
        sViewsWithIds.put(R.id.webViewDummy, 14);
        sViewsWithIds.put(R.id.introContainer, 15);
        sViewsWithIds.put(R.id.imgGoogleWeb, 16);
        sViewsWithIds.put(R.id.imgHand, 17);
        sViewsWithIds.put(R.id.searchContainer, 18);
        sViewsWithIds.put(R.id.selectContainer, 19);
        sViewsWithIds.put(R.id.imgSelectPick, 20);
        sViewsWithIds.put(R.id.selectSignDummy, 21);
        sViewsWithIds.put(R.id.selectSignBoard, 22);
        sViewsWithIds.put(R.id.selectSign, 23);
        sViewsWithIds.put(R.id.imgSelectSign, 24);
        sViewsWithIds.put(R.id.imgSelectSignFlicker, 25);
        sViewsWithIds.put(R.id.textSelectSign, 26);
        sViewsWithIds.put(R.id.confirmContainer, 27);
        sViewsWithIds.put(R.id.textConfirm, 28);
        sViewsWithIds.put(R.id.textConfirmSub, 29);
    }
    /**
     * Starts at all bits set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Kept here rather than in the base class because executeBindings changes its visibility. It
     * occupies slot 4.
     */
    @NonNull
    private final TextView welcomeText;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each ClickListener is built with this binding and an id from 1 to 6, and onItemClick
     * switches on that same id.
     */
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback5;

    public DictionarySetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 slots hold indices 0 to 29. It must stay above the highest slot used, which is 29 for
        // textConfirmSub.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private DictionarySetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow DictionarySetBinding's constructor parameter order. A slot whose view
        // has another type fails here with ClassCastException. The local field count of 0 means no
        // observable fields are tracked, which matches onFieldChange returning false.
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (ImageButton) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[27]
            , (AutofitTextView) bindings[11]
            , (RelativeLayout) bindings[10]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (ImageView) bindings[20]
            , (ImageView) bindings[24]
            , (ImageView) bindings[25]
            , (RelativeLayout) bindings[15]
            , (SpinKitView) bindings[13]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[19]
            , (RelativeLayout) bindings[23]
            , (LinearLayout) bindings[22]
            , (ImageView) bindings[21]
            , (TextView) bindings[28]
            , (TextView) bindings[29]
            , (TextView) bindings[26]
            , (ProgressBar) bindings[12]
            , (WebView) bindings[9]
            , (RelativeLayout) bindings[8]
            , (ImageView) bindings[14]
            );
        // The layout tags used to locate these views are no longer needed. Clearing them leaves
        // each view's tag free.
        this.cancelButton.setTag(null);
        this.confirmButton.setTag(null);
        this.webHomeButton.setTag(null);
        this.selectButton.setTag(null);
        this.searchButton.setTag(null);
        this.startButton.setTag(null);
        // Slot 0 holds the root FrameLayout of the inflated layout.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.welcomeText = (TextView) bindings[4];
        this.welcomeText.setTag(null);
        // Records this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback6 = new ClickListener(this, 6);
        mCallback1 = new ClickListener(this, 1);
        mCallback4 = new ClickListener(this, 4);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        mCallback5 = new ClickListener(this, 5);
        // Marks bit 0x2 so the first rebind attaches all six click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces rather than ORs the flags. Bit 0x2 alone still selects every block in
        // executeBindings, because 0x2 falls inside the 0x3 mask.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the initial all-ones value. Only
        // executeBindings clears the flags back to 0.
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
        // Only variable id 1 is handled. For any other id nothing changes and false is returned,
        // so the caller can tell the variable was not applied. A value that is not a
        // DictionarySetActivity throws ClassCastException at the cast.
        if (1 == variableId) {
            setActivity((DictionarySetActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable DictionarySetActivity activity) {
        // Stored before the dirty bit is set, so the rebind that follows reads the new activity.
        this.mActivity = activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of bindable property 1, the activity, before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock. A change made while binding then sets fresh bits for a
        // later pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses one activity, even if setActivity runs
        // meanwhile.
        DictionarySetActivity activity = this.mActivity;
        // With no activity this stays false, so the welcome text is hidden.
        boolean activityFromStarter = false;

        int activityFromStarterIsVisible = 0;

        // Runs on either an activity change (0x1) or a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            if (activity != null) {
                activityFromStarter = activity.isFromStarter();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (activityFromStarter) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // the welcome text is shown only while the activity reports true
            activityFromStarterIsVisible = activityFromStarter ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // isFromStarter is read only when a rebind runs. A later change in what it returns
                // therefore shows only after the next setActivity or invalidateAll.
                this.welcomeText.setVisibility(activityFromStarterIsVisible);
            }
        // Listeners are attached only on a full rebind. Swapping the activity does not re-attach
        // them, because each callback reads the current activity at click time.
        if ((dirtyFlags & 0x2L) != 0) {
            // These pairings decide which activity method each button calls. Callback 5 leads to
            // onCancelDictionaryClick, 6 to onConfirmDictionaryClick, 1 to onWebHomeClick, 3 to
            // onSelectDictionaryClick, 4 to onSearchDictionaryClick and 2 to onStartClick.
            // Changing a number here without changing the switch in onItemClick sends the click to
            // the wrong method.
            this.cancelButton.setOnClickListener(mCallback5);
            this.confirmButton.setOnClickListener(mCallback6);
            this.webHomeButton.setOnClickListener(mCallback1);
            this.selectButton.setOnClickListener(mCallback3);
            this.searchButton.setOnClickListener(mCallback4);
            this.startButton.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int callbackArg_1, View view) {
        // activity
        DictionarySetActivity activity = this.mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // Each case checks for null before calling, so a click while no activity is set does
        // nothing. An id outside 1 to 6 matches no case and is ignored.
        switch(callbackArg_1) {
            case 6: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.onConfirmDictionaryClick();
                }
                break;
            }
            case 1: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.onWebHomeClick();
                }
                break;
            }
            case 4: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.onSearchDictionaryClick();
                }
                break;
            }
            case 2: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.onStartClick();
                }
                break;
            }
            case 3: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.onSelectDictionaryClick();
                }
                break;
            }
            case 5: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {


                    activity.onCancelDictionaryClick();
                }
                break;
            }
        }
    }

    /**
     * Returns false because this binding observes no fields; the constructor passed a local field
     * count of 0.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
