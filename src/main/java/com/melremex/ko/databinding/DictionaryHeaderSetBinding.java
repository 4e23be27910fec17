/*
 * Holds the header-set screen's views for its binding subclass. The constructor takes eleven views
 * in a fixed order and stores them in public final fields, several under names that differ from
 * their parameters: fingerGuideView becomes guideFinger, icTrimmerHandle becomes dragHandleIcon,
 * actionbarTitle becomes urlText, viewHiddenArea becomes headerContainer and
 * webHeaderTrimmerHandle becomes dragHandle.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import me.grantland.widget.AutofitTextView;

public abstract class DictionaryHeaderSetBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnDone;

    @NonNull
    public final RelativeLayout guideFinger;

    @NonNull
    public final ImageView dragHandleIcon;

    @NonNull
    public final ImageView imageWebSnapshot;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AutofitTextView urlText;

    @NonNull
    public final RelativeLayout headerContainer;

    @NonNull
    public final TextView guideText;

    @NonNull
    public final RelativeLayout dragHandle;

    @Bindable
    protected com.melremex.ko.ui.settings.DictionaryHeaderSetActivity mActivity;

    /**
     * Views arrive by position, so this order must match the casts in
     * DictionaryHeaderSetBindingImpl; two views of the same type swapped in place would compile
     * but be stored in the wrong fields.
     */
    protected DictionaryHeaderSetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton btnDone
        , RelativeLayout btnDoneContainer
        , RelativeLayout fingerGuideView
        , ImageView icTrimmerHandle
        , ImageView imageWebSnapshot
        , RelativeLayout rlActionbar
        , Toolbar toolbar
        , AutofitTextView actionbarTitle
        , RelativeLayout viewHiddenArea
        , TextView viewHiddenAreaInfo
        , RelativeLayout webHeaderTrimmerHandle
    ) {
        // _localFieldCount is the number of observed fields; the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDone = btnDone;
        this.guideFinger = fingerGuideView;
        this.dragHandleIcon = icTrimmerHandle;
        this.imageWebSnapshot = imageWebSnapshot;
        this.toolbar = toolbar;
        this.urlText = actionbarTitle;
        this.headerContainer = viewHiddenArea;
        this.guideText = viewHiddenAreaInfo;
        this.dragHandle = webHeaderTrimmerHandle;
    }
    /**
     * Sets the activity that receives onClickDone. Null is allowed.
     */
    public abstract void setActivity(@Nullable com.melremex.ko.ui.settings.DictionaryHeaderSetActivity activity);

}
