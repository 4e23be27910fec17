/*
 * Binds the Google sign-in layout, a RelativeLayout root holding one progress view, and binds no
 * expressions. The public constructor lets mapBindings fill a two-slot array, with the root at 0
 * and progress at 1 found by its id. It then hands that array to the private constructor, which
 * stores the views and calls invalidateAll. mDirtyFlags is the only mutable state, and
 * executeBindings only clears it, so a scheduled rebind changes no view.
 */
package com.melremex.ko.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.ybq.android.spinkit.SpinKitView;
import com.melremex.ko.R;
import com.melremex.ko.ui.auth.GoogleSignInActivity;

public class GoogleSignInBinding extends GoogleSignInBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 1 must agree with the array size of 2 passed to mapBindings and with the
        // bindings[1] cast in the private constructor.
        sViewsWithIds.put(R.id.progress, 1);
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor
     * reaches invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public GoogleSignInBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private GoogleSignInBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SpinKitView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the bit rather than ORing it in, so any earlier bit is dropped;
                // hasPendingBindings only checks for nonzero.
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
        // Id 1 is the only variable this layout accepts; any other id is left unset and false is
        // returned.
        if (1 == variableId) {
            setActivity((GoogleSignInActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The body is empty, so the activity is neither stored nor marked dirty, even though
     * setVariable returns true for it.
     */
    @Override
    public void setActivity(@Nullable GoogleSignInActivity activity) {
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
