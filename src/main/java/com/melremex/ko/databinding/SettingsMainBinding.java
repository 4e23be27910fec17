/*
 * Declares the settings screen binding's views as final non-null fields. The constructor fills
 * them once, in parameter order, after the base ViewDataBinding is set up. A concrete subclass
 * supplies the views and implements setActivity, which keeps the activity in mActivity for the
 * click handlers.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * View holder for the settings hub. It holds the toolbar, the prime dictionary header and the
 * summary texts under the rows; the rows themselves are wired by the subclass.
 */
public abstract class SettingsMainBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageView favicon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView recogLatency;

    @NonNull
    public final TextView locale;

    @NonNull
    public final TextView ttsPitch;

    @NonNull
    public final TextView ttsSpeechRate;

    @NonNull
    public final TextView version;

    /**
     * The only LinearLayout among the fields, and the last constructor argument.
     */
    @NonNull
    public final LinearLayout updateContainer;

    /**
     * The subclass's click handlers read this at click time. While it is null, clicks do nothing.
     */
    @Bindable
    protected com.melremex.ko.ui.settings.SettingsMainActivity mActivity;

    /**
     * Arguments are matched by position only, and six of them are TextViews. A subclass that
     * passes two TextViews in swapped order compiles but fills the wrong fields. Keep the order
     * title, recogLatency, locale, ttsPitch, ttsSpeechRate, version.
     */
    protected SettingsMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Toolbar toolbar
        , ImageView favicon
        , TextView title
        , TextView recogLatency
        , TextView locale
        , TextView ttsPitch
        , TextView ttsSpeechRate
        , TextView version
        , LinearLayout updateContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.favicon = favicon;
        this.title = title;
        this.recogLatency = recogLatency;
        this.locale = locale;
        this.ttsPitch = ttsPitch;
        this.ttsSpeechRate = ttsSpeechRate;
        this.version = version;
        this.updateContainer = updateContainer;
    }
    /**
     * Sets the activity whose open/send/rate methods the rows call. Null disables them.
     */
    public abstract void setActivity(@Nullable com.melremex.ko.ui.settings.SettingsMainActivity activity);

}
