/*
 * Binds the word forum layout, a RelativeLayout root with an action bar, title, search and
 * handwriting buttons, an input field, a chat list and an empty-state text. The public constructor
 * maps thirteen slots: twelve by id, plus the back button in slot 1 by its binding tag. The
 * private one passes slots 1 to 12 to the base class and wires one click listener. setActivity
 * stores the activity in the base class field and schedules a rebind. executeBindings attaches the
 * listener only when bit 0x2 is set, and clicks look up the activity when they happen.
 */
package com.melremex.ko.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melremex.common.widget.EditText;
import com.melremex.ko.R;
import com.melremex.ko.generated.callback.ClickListener;
import com.melremex.ko.ui.clipboard.WordForumActivity;

/**
 * Binds the word forum layout. Its only binding is the back button, whose click calls the
 * activity's onClickBackward.
 */
public class WordForumBinding extends WordForumBindingBase implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids fill slots 2 to 12; slot 0 is the root and slot 1 is the back button, which is why
        // mapBindings is given an array size of 13.
        sViewsWithIds.put(R.id.actionbar, 2);
        sViewsWithIds.put(R.id.btnBackContainer, 3);
        sViewsWithIds.put(R.id.btnSearchContainer, 4);
        sViewsWithIds.put(R.id.btnSearch, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.inputContainer, 7);
        sViewsWithIds.put(R.id.btnHandWritingContainer, 8);
        sViewsWithIds.put(R.id.btnHandWriting, 9);
        sViewsWithIds.put(R.id.etInput, 10);
        sViewsWithIds.put(R.id.chats, 11);
        sViewsWithIds.put(R.id.tvEmpty, 12);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback8;

    public WordForumBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private WordForumBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, which is alphabetical by name,
        // not slot order: actionbar is slot 2, btnBack slot 1, btnBackContainer slot 3, and so on.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[2]
            , (ImageButton) bindings[1]
            , (RelativeLayout) bindings[3]
            , (ImageButton) bindings[9]
            , (RelativeLayout) bindings[8]
            , (ImageButton) bindings[5]
            , (RelativeLayout) bindings[4]
            , (RecyclerView) bindings[11]
            , (EditText) bindings[10]
            , (RelativeLayout) bindings[7]
            , (TextView) bindings[12]
            , (TextView) bindings[6]
            );
        // Clears the binding tag that mapBindings used to find the back button.
        this.btnBack.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new ClickListener(this, 1);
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
            setActivity((WordForumActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable WordForumActivity activity) {
        this.activity = activity;
        synchronized(this) {
            // ORing keeps a pending 0x2; since executeBindings acts only on 0x2, this change alone
            // does not reattach the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Schedules executeBindings for a later frame rather than running it now.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction the flags are 0x2, so the first pass sets the listener; a later
        // setActivity leaves only 0x1, and this branch is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnBack.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int callbackArg_1, View view) {
        // activity
        WordForumActivity activity = this.activity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // activity != null
        activityJavaLangObjectNull = (activity) != (null);
        // A click before setActivity, or after null was passed, does nothing.
        if (activityJavaLangObjectNull) {


            activity.onClickBackward();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes zero local fields, so no field change ever needs handling.
        return false;
    }
}
