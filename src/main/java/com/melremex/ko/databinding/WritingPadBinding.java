/*
 * Declares the handwriting binding's three views as final non-null fields, set once by the
 * constructor in parameter order. It also holds, in mModel, the WritingFragment given to setModel.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * View holder for the handwriting search tool: the pad host, the hint text and the root container
 * that follows the scroll.
 */
public abstract class WritingPadBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final FrameLayout writingPadLayout;

    @NonNull
    public final TextView tvDoWrite;

    @Bindable
    protected com.melremex.ko.ui.writing.WritingFragment mModel;

    /**
     * A subclass must pass the root container, the pad frame and the hint text in that order. The
     * three types differ, so passing them out of order fails to compile or fails at the subclass's
     * cast.
     */
    protected WritingPadBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rootContainer
        , FrameLayout writingPadLayout
        , TextView tvDoWrite
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootContainer = rootContainer;
        this.writingPadLayout = writingPadLayout;
        this.tvDoWrite = tvDoWrite;
    }

    public abstract void setModel(@Nullable com.melremex.ko.ui.writing.WritingFragment model);

}
