/*
 * Connects the ClipBoard layout to a ClipBoardActivity. The public constructor has mapBindings
 * walk the view tree into a 27-slot array, and the private constructor passes those views to
 * ClipBoardBinding and builds six ClickListener objects. invalidateAll then schedules the first
 * pass. On that pass, executeBindings attaches the listeners and applies setLayoutWidth to the
 * search field. A click comes back through onItemClick with its listener's id and is forwarded to
 * whatever activity is set at that moment. mDirtyFlags, locked on this, is the state shared by the
 * setters, hasPendingBindings and executeBindings.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;

/**
 * Serves as the ClickCallback for its own ClickListener objects, so every click on a wired button
 * ends up in onItemClick below.
 */
public class ClipBoardBindingImpl extends ClipBoardBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Table of view id to slot in the bindings array; slots 0 to 7 are not listed here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // For example, rvWords goes to slot 22, which the private constructor casts to
        // RecyclerView; the highest slot used is 26.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.menuExercise, 8);
        sViewsWithIds.put(R.id.checkAllContainer, 9);
        sViewsWithIds.put(R.id.checkAll, 10);
        sViewsWithIds.put(R.id.tvSelectedCount, 11);
        sViewsWithIds.put(R.id.goSortContainer, 12);
        sViewsWithIds.put(R.id.btnHearingContainer, 13);
        sViewsWithIds.put(R.id.menuSort, 14);
        sViewsWithIds.put(R.id.menuSortContainer, 15);
        sViewsWithIds.put(R.id.btnGoExerciseContainer, 16);
        sViewsWithIds.put(R.id.btnSearchContainer, 17);
        sViewsWithIds.put(R.id.tvTitleContainer, 18);
        sViewsWithIds.put(R.id.tvCount, 19);
        sViewsWithIds.put(R.id.adViewContainer, 20);
        sViewsWithIds.put(R.id.adView, 21);
        sViewsWithIds.put(R.id.rvWords, 22);
        sViewsWithIds.put(R.id.tvEmpty, 23);
        sViewsWithIds.put(R.id.sortMenuContainer, 24);
        sViewsWithIds.put(R.id.sortMenu, 25);
        sViewsWithIds.put(R.id.numberPickerAmount, 26);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Each listener carries its own id, 1 to 6, which onItemClick switches on; they are created
     * once in the constructor and reused by every pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * 27 is the slot count, indexes 0 to 26, so it must stay one above the highest index used in
     * sViewsWithIds and the private constructor.
     */
    public ClipBoardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    /**
     * The cast order must follow the ClipBoardBinding parameter order; a wrong index throws
     * ClassCastException or, between views of the same type, silently binds the wrong one. The 0
     * says no observable fields are tracked.
     */
    private ClipBoardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[21]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.melremex.common.widget.EditText) bindings[7]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[15]
            , (com.shawnlin.numberpicker.NumberPicker) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[18]
            );
        // Clears the tags of the mapped views that the binding drives; setRootTag then marks the
        // root so the binding can be found from it later.
        this.btnBack.setTag(null);
        this.btnDelete.setTag(null);
        this.btnGoSort.setTag(null);
        this.btnGoStartExercise.setTag(null);
        this.btnHearing.setTag(null);
        this.btnSearch.setTag(null);
        // Slot 0 is the root LinearLayout; it is kept here because the base class has no field for
        // it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchEdit.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        // The second argument is the sourceId that the listener hands back to onItemClick.
        mCallback3 = new com.melremex.ko.generated.callback.ClickListener(this, 3);
        mCallback5 = new com.melremex.ko.generated.callback.ClickListener(this, 5);
        mCallback6 = new com.melremex.ko.generated.callback.ClickListener(this, 6);
        mCallback4 = new com.melremex.ko.generated.callback.ClickListener(this, 4);
        mCallback2 = new com.melremex.ko.generated.callback.ClickListener(this, 2);
        // Must come after the listeners are built, because the pass it schedules attaches them to
        // the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2 rather than ORing it in, which also drops a pending
                // 0x1; that bit does no work in executeBindings anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the activity variable; any other id leaves everything unchanged and returns
        // false. A value that is not a ClipBoardActivity throws ClassCastException at the cast.
        if (1 == variableId) {
            setActivity((com.melremex.ko.ui.clipboard.ClipBoardActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.melremex.ko.ui.clipboard.ClipBoardActivity Activity) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 hear of the change first, then a rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base was given 0 local fields, so there is never an observed change to handle and
        // this returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means flags set while this pass runs start a new
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x2 does work. After setActivity alone, which sets 0x1, nothing is rebound,
        // because the listeners read mActivity when clicked rather than capturing it here.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnBack.setOnClickListener(mCallback1);
            this.btnDelete.setOnClickListener(mCallback2);
            this.btnGoSort.setOnClickListener(mCallback3);
            this.btnGoStartExercise.setOnClickListener(mCallback4);
            this.btnHearing.setOnClickListener(mCallback5);
            this.btnSearch.setOnClickListener(mCallback6);
            // Sits in the same 0x2 block, so it runs on the first pass and after each
            // invalidateAll, but not when only the activity changes.
            com.melremex.ko.base.BaseActivity.setLayoutWidth(this.searchEdit, R.id.etSearch);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the listener's number as wired in executeBindings: 1 btnBack, 2 btnDelete, 3
        // btnGoSort, 4 btnGoStartExercise, 5 btnHearing, 6 btnSearch. Any other id falls through
        // and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // activity
                com.melremex.ko.ui.clipboard.ClipBoardActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);




                // mActivity is read once into a local, so a setActivity(null) running between the
                // check and the call cannot cause a NullPointerException; with no activity set,
                // the click is dropped. The cases below follow the same pattern.
                if (activityJavaLangObjectNull) { {

                    activity.onBackPressed();
                }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // activity
                com.melremex.ko.ui.clipboard.ClipBoardActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);




                if (activityJavaLangObjectNull) { {

                    activity.onClickMenuSort();
                }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // activity
                com.melremex.ko.ui.clipboard.ClipBoardActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);




                if (activityJavaLangObjectNull) { {

                    activity.onClickGoSort();
                }
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // activity
                com.melremex.ko.ui.clipboard.ClipBoardActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);




                if (activityJavaLangObjectNull) { {

                    activity.onClickGoExercise();
                }
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // activity
                com.melremex.ko.ui.clipboard.ClipBoardActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);




                if (activityJavaLangObjectNull) { {

                    activity.onClickPlayTTS();
                }
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // activity
                com.melremex.ko.ui.clipboard.ClipBoardActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);




                if (activityJavaLangObjectNull) { {

                    activity.onClickSearch();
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
