/*
 * Stores twenty-four views in public final fields, each assigned from a constructor argument that
 * a concrete subclass supplies in the declared order. The activity is kept in the @Bindable
 * mActivity field, and setActivity is left abstract for the subclass to implement.
 */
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
 * View holder for the dictionary settings screen. It exposes the intro, confirm, progress and web
 * views for DictionarySetActivity.
 */
public abstract class DictionarySetBinding extends ViewDataBinding {

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final ImageButton webHomeButton;

    @NonNull
    public final TextView selectButton;

    @NonNull
    public final TextView searchButton;

    @NonNull
    public final TextView startButton;

    @NonNull
    public final RelativeLayout confirmContainer;

    @NonNull
    public final AutofitTextView dictionaryUrl;

    @NonNull
    public final ImageView imgGoogleWeb;

    @NonNull
    public final ImageView imgSelectPick;

    @NonNull
    public final ImageView imgSelectSign;

    @NonNull
    public final ImageView imgSelectSignFlicker;

    @NonNull
    public final RelativeLayout introContainer;

    @NonNull
    public final SpinKitView spinner;

    @NonNull
    public final RelativeLayout searchContainer;

    @NonNull
    public final RelativeLayout selectContainer;

    @NonNull
    public final LinearLayout selectSignBoard;

    @NonNull
    public final ImageView selectSignDummy;

    @NonNull
    public final TextView textConfirm;

    @NonNull
    public final TextView textConfirmSub;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    @NonNull
    public final RelativeLayout webLayout;

    @NonNull
    public final ImageView webViewDummy;

    /**
     * Starts as null and holds whatever the subclass's setActivity stores, which may itself be
     * null.
     */
    @Bindable
    protected com.melremex.ko.ui.settings.DictionarySetActivity mActivity;

    /**
     * Views are taken by position, so a subclass must pass them in exactly this order. Several
     * arguments share a type, such as the TextViews and the ImageViews, so a swapped pair compiles
     * but fills the wrong fields.
     */
    protected DictionarySetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView cancelButton
        , TextView confirmButton
        , ImageButton webHomeButton
        , TextView selectButton
        , TextView searchButton
        , TextView startButton
        , RelativeLayout confirmContainer
        , AutofitTextView dictionaryUrl
        , RelativeLayout dictionaryUrlContainer
        , ImageView imgGoogleWeb
        , ImageView imgHand
        , ImageView imgSelectPick
        , ImageView imgSelectSign
        , ImageView imgSelectSignFlicker
        , RelativeLayout introContainer
        , SpinKitView spinner
        , RelativeLayout searchContainer
        , RelativeLayout selectContainer
        , RelativeLayout selectSign
        , LinearLayout selectSignBoard
        , ImageView selectSignDummy
        , TextView textConfirm
        , TextView textConfirmSub
        , TextView textSelectSign
        , ProgressBar progressBar
        , WebView webView
        , RelativeLayout webLayout
        , ImageView webViewDummy
    ) {
        // _localFieldCount tells the base how many observed fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.webHomeButton = webHomeButton;
        this.selectButton = selectButton;
        this.searchButton = searchButton;
        this.startButton = startButton;
        this.confirmContainer = confirmContainer;
        this.dictionaryUrl = dictionaryUrl;
        this.imgGoogleWeb = imgGoogleWeb;
        this.imgSelectPick = imgSelectPick;
        this.imgSelectSign = imgSelectSign;
        this.imgSelectSignFlicker = imgSelectSignFlicker;
        this.introContainer = introContainer;
        this.spinner = spinner;
        this.searchContainer = searchContainer;
        this.selectContainer = selectContainer;
        this.selectSignBoard = selectSignBoard;
        this.selectSignDummy = selectSignDummy;
        this.textConfirm = textConfirm;
        this.textConfirmSub = textConfirmSub;
        this.progressBar = progressBar;
        this.webView = webView;
        this.webLayout = webLayout;
        this.webViewDummy = webViewDummy;
    }
    public abstract void setActivity(@Nullable com.melremex.ko.ui.settings.DictionarySetActivity activity);

}
