/*
 * Finds the image search layout's views, hands them to ImageSearchBinding and wires the recapture
 * button to the handler fragment. The constructor maps the views, clears their binding tags and
 * ends with invalidateAll. That sets flag 0x2, so the first executeBindings pass attaches
 * mCallback1 to the button. Setting the handler only marks flag 0x1 and notifies observers. The
 * listener is never rebuilt, because onItemClick reads mImageSearchHandler when a click arrives.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;

public class ImageSearchBindingImpl extends ImageSearchBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each untagged view's id to its slot in the array mapBindings returns. Slot 0 is the
        // root, and slot 1, the recapture button, is found by its binding tag. For example,
        // R.id.captured fills slot 5, which the constructor casts to the ImageView stored as
        // capturedImageView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.melremex.ko.R.id.imageToolsContainer, 2);
        sViewsWithIds.put(com.melremex.ko.R.id.textureView, 3);
        sViewsWithIds.put(com.melremex.ko.R.id.usage, 4);
        sViewsWithIds.put(com.melremex.ko.R.id.captured, 5);
        sViewsWithIds.put(com.melremex.ko.R.id.imageDetectionProgress, 6);
        sViewsWithIds.put(com.melremex.ko.R.id.markerPad, 7);
        sViewsWithIds.put(com.melremex.ko.R.id.test, 8);
        sViewsWithIds.put(com.melremex.ko.R.id.icRecapture, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ImageSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 is the array size, one slot for each index 0 through 9 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ImageSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (com.github.ybq.android.spinkit.SpinKitView) bindings[6]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.melremex.ko.ui.searchtools.image.AutoFitTextureView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.recaptureButton.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, dropping a pending 0x1 flag; 0x2 is the only bit
                // executeBindings acts on.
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
        if (2 == variableId) {
            setImageSearchHandler((com.melremex.ko.ui.searchtools.image.ImageSearchFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageSearchHandler(@Nullable com.melremex.ko.ui.searchtools.image.ImageSearchFragment ImageSearchHandler) {
        this.mImageSearchHandler = ImageSearchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same variable id 2 that setVariable accepts, so observers of that id hear the
        // change.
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
        // Runs only after invalidateAll. A handler change alone sets just 0x1, so listeners are
        // attached once, and later handler changes leave them as they are.
        if ((dirtyFlags & 0x2L) != 0) {

            this.recaptureButton.setOnClickListener(mCallback1);
            // Passes the button and its own layout id to BaseActivity.setViewTranslationY on every
            // full invalidation.
            com.melremex.ko.base.BaseActivity.setViewTranslationY(this.recaptureButton, R.id.btnRecapture);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // imageSearchHandler
        com.melremex.ko.ui.searchtools.image.ImageSearchFragment imageSearchHandler = mImageSearchHandler;
        // imageSearchHandler != null
        boolean imageSearchHandlerJavaLangObjectNull = false;



        // The handler is copied into a local first, so the null check and the call use the same
        // reference even if setImageSearchHandler runs meanwhile.
        imageSearchHandlerJavaLangObjectNull = (imageSearchHandler) != (null);
        if (imageSearchHandlerJavaLangObjectNull) {



            imageSearchHandler.onRecaptureClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imageSearchHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
