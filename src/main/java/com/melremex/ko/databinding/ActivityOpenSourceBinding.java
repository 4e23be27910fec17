/*
 * Abstract binding that holds the toolbar and licence text view, taken as constructor arguments,
 * and leaves setActivity to the generated subclass.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.settings.SettingsOpensourceActivity;

/**
 * View holder for one open-source licence screen: the toolbar and the text view that shows the
 * licence text.
 */
public abstract class ActivityOpenSourceBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvTitle;

    /**
     * Subclasses pass the toolbar before the text view; the local field count goes straight to
     * ViewDataBinding.
     */
    protected ActivityOpenSourceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Toolbar toolbar
        , TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
    }

    /**
     * Takes the hosting activity. Null is accepted.
     */
    public abstract void setActivity(@Nullable SettingsOpensourceActivity activity);

}
