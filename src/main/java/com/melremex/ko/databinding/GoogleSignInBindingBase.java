/*
 * Declares the progress view reference and the activity setter used by the sign-in binding. The
 * subclass supplies the view from its mapped array and implements setActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.github.ybq.android.spinkit.SpinKitView;
import com.melremex.ko.ui.auth.GoogleSignInActivity;

public abstract class GoogleSignInBindingBase extends ViewDataBinding {
    @NonNull
    public final SpinKitView progress;

    protected GoogleSignInBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , SpinKitView progress
     ) {
        // The subclass passes a local field count of 0, so no observable fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.progress = progress;
    }
    public abstract void setActivity(@Nullable GoogleSignInActivity activity);
}
