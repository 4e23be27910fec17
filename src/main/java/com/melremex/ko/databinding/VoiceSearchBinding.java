/*
 * Declares the voice search binding's views as final non-null fields. The constructor fills them
 * once, in parameter order, after the base ViewDataBinding is set up. A concrete subclass maps the
 * views and implements setVoiceSearch, keeping the fragment in mVoiceSearch for its click handler
 * to read.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.searchtools.voice.PulseView;

/**
 * View holder for the voice search tool: the microphone button, its icon, the four pulse circles
 * and the info text.
 */
public abstract class VoiceSearchBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final TextView tvVoiceSearchInfo;

    @NonNull
    public final RelativeLayout voiceSearchButton;

    @NonNull
    public final ImageView icVoiceSearch;

    @NonNull
    public final RelativeLayout pulseVoiceSearch;

    /**
     * Four fields of one type, told apart only by the order in which the subclass passes them.
     */
    @NonNull
    public final PulseView voicePulse0;

    @NonNull
    public final PulseView voicePulse1;

    @NonNull
    public final PulseView voicePulse2;

    @NonNull
    public final PulseView voicePulse3;

    /**
     * The button's click handler reads this at click time. While it is null, clicks do nothing.
     */
    @Bindable
    protected com.melremex.ko.ui.searchtools.voice.VoiceSearchFragment mVoiceSearch;

    /**
     * The three RelativeLayout arguments (rootContainer, voiceSearchButton and pulseVoiceSearch)
     * share a type, and so do the four PulseViews. A swap in the subclass's argument list
     * therefore compiles and binds the wrong views.
     */
    protected VoiceSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rootContainer
        , TextView tvVoiceSearchInfo
        , RelativeLayout voiceSearchButton
        , ImageView icVoiceSearch
        , RelativeLayout pulseVoiceSearch
        , PulseView voicePulse0
        , PulseView voicePulse1
        , PulseView voicePulse2
        , PulseView voicePulse3
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootContainer = rootContainer;
        this.tvVoiceSearchInfo = tvVoiceSearchInfo;
        this.voiceSearchButton = voiceSearchButton;
        this.icVoiceSearch = icVoiceSearch;
        this.pulseVoiceSearch = pulseVoiceSearch;
        this.voicePulse0 = voicePulse0;
        this.voicePulse1 = voicePulse1;
        this.voicePulse2 = voicePulse2;
        this.voicePulse3 = voicePulse3;
    }

    /**
     * Accepts null, which the subclass must handle at click time.
     */
    public abstract void setVoiceSearch(@Nullable com.melremex.ko.ui.searchtools.voice.VoiceSearchFragment voiceSearch);

}
