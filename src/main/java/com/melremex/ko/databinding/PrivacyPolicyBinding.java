/*
 * Stores the privacy text view and toolbar handed in by a subclass, and declares setActivity for
 * that subclass to implement.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.settings.SettingsPrivacyPolicyActivity;

public abstract class PrivacyPolicyBinding extends ViewDataBinding {

    @NonNull
    public final TextView privacy;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The two views are taken by position, the text view before the toolbar.
     */
    protected PrivacyPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView privacy
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.privacy = privacy;
        this.toolbar = toolbar;
    }

    public abstract void setActivity(@Nullable SettingsPrivacyPolicyActivity activity);

}
