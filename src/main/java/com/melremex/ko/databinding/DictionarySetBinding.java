package com.melremex.ko.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.github.ybq.android.spinkit.SpinKitView;

import me.grantland.widget.AutofitTextView;

/**
 * View holder for the dictionary settings screen. It exposes the header, status, progress and web
 * views for DictionarySetActivity.
 */
public abstract class DictionarySetBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageButton btnMore;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final AutofitTextView nameText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ImageView flagView;

    @NonNull
    public final ImageView checkView;

    @NonNull
    public final ImageView progressLayout;

    @NonNull
    public final RelativeLayout startLayout;

    @NonNull
    public final SpinKitView spinner;

    @NonNull
    public final RelativeLayout leftLayout;

    @NonNull
    public final RelativeLayout rightLayout;

    @NonNull
    public final LinearLayout buttonBar;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    @NonNull
    public final RelativeLayout webLayout;

    @NonNull
    public final ImageView webIcon;

    /**
     * Bindable reference to the hosting activity. It may be null until setActivity is called.
     */
    @Bindable
    protected com.melremex.ko.ui.settings.DictionarySetActivity mActivity;

    /**
     * The parameter order is positional and must match the casts in the subclass constructor. Many
     * parameters share a type, so a reordering would compile but bind the wrong views.
     */
    protected DictionarySetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , TextView subtitleText
        , ImageButton btnMore
        , TextView labelText
        , TextView descriptionText
        , TextView countText
        , RelativeLayout headerLayout
        , AutofitTextView nameText
        , RelativeLayout contentLayout
        , ImageView iconView
        , ImageView flagDownImage
        , ImageView flagView
        , ImageView checkView
        , ImageView arrowView
        , RelativeLayout progressLayout
        , SpinKitView spinner
        , RelativeLayout leftLayout
        , RelativeLayout rightLayout
        , RelativeLayout buttonLayout
        , LinearLayout buttonBar
        , ImageView statusIcon
        , TextView statusText
        , TextView hintText
        , TextView infoText2
        , ProgressBar progressBar
        , WebView webView
        , RelativeLayout webLayout
        , ImageView webIcon
    ) {
        // The base class receives the root and local field count before any view field is
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.btnMore = btnMore;
        this.labelText = labelText;
        this.descriptionText = descriptionText;
        this.countText = countText;
        this.headerLayout = headerLayout;
        this.nameText = nameText;
        this.iconView = iconView;
        this.flagView = flagView;
        this.checkView = checkView;
        this.progressLayout = arrowView;
        this.startLayout = progressLayout;
        this.spinner = spinner;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.buttonBar = buttonBar;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.hintText = hintText;
        this.progressBar = progressBar;
        this.webView = webView;
        this.webLayout = webLayout;
        this.webIcon = webIcon;
    }
    /**
     * Sets the hosting activity. Null is accepted.
     */
    public abstract void setActivity(@Nullable com.melremex.ko.ui.settings.DictionarySetActivity activity);

}
