/*
 * Stores the RecogLatency screen's three radio buttons, each with its FrameLayout container, and
 * the toolbar, all passed in by a subclass. The activity lives in the @Bindable mActivity field,
 * which the subclass sets through setActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RecogLatencyBinding extends ViewDataBinding {

    @NonNull
    public final RadioButton radioShort;

    @NonNull
    public final FrameLayout containerShort;

    @NonNull
    public final RadioButton radioNormal;

    @NonNull
    public final FrameLayout containerNormal;

    @NonNull
    public final RadioButton radioLong;

    @NonNull
    public final FrameLayout containerLong;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Property 1; RecogLatencyBindingImpl writes it in setActivity and reads it on each click.
     */
    @Bindable
    protected com.melremex.ko.ui.settings.SettingsRecogLatencyActivity mActivity;

    /**
     * Taken by position, each container following its radio button; the three RadioButton
     * arguments share a type, so swapping them compiles but mixes up the fields.
     */
    protected RecogLatencyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RadioButton radioShort
        , FrameLayout containerShort
        , RadioButton radioNormal
        , FrameLayout containerNormal
        , RadioButton radioLong
        , FrameLayout containerLong
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioShort = radioShort;
        this.containerShort = containerShort;
        this.radioNormal = radioNormal;
        this.containerNormal = containerNormal;
        this.radioLong = radioLong;
        this.containerLong = containerLong;
        this.toolbar = toolbar;
    }
    public abstract void setActivity(@Nullable com.melremex.ko.ui.settings.SettingsRecogLatencyActivity activity);

}
