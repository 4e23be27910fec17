/*
 * Stores the three views a subclass passes in and keeps the SettingsTTSLanguagesActivity in the
 * @Bindable mActivity field, leaving setActivity for the subclass to implement.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for the TTS languages screen: the done button, a RecyclerView and the toolbar.
 */
public abstract class TtsLanguagesBinding extends ViewDataBinding {

    @NonNull
    public final TextView doneButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    @Bindable
    protected com.melremex.ko.ui.settings.SettingsTTSLanguagesActivity mActivity;

    /**
     * Views are taken by position: doneButton, then recyclerView, then toolbar.
     */
    protected TtsLanguagesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView doneButton
        , RecyclerView recyclerView
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.doneButton = doneButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
    public abstract void setActivity(@Nullable com.melremex.ko.ui.settings.SettingsTTSLanguagesActivity activity);

}
