/*
 * Holds the toolbar, rate text and rate SeekBar of the speech rate settings layout as public final
 * fields and declares the activity setter that the subclass implements. The constructor only
 * stores the views it receives. The tuner, passed under its layout id name ttsSpeechRateTuner, is
 * stored in speechRateTuner.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.settings.SettingsTTSSpeechRateActivity;

public abstract class SettingsTtsSpeechRateBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView speechRateText;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final SeekBar speechRateTuner;

    protected SettingsTtsSpeechRateBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , TextView speechRateText, Toolbar toolbar, SeekBar ttsSpeechRateTuner
     ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.speechRateText = speechRateText;
        this.toolbar = toolbar;
        // Stored under the shorter field name speechRateTuner.
        this.speechRateTuner = ttsSpeechRateTuner;
    }
    public abstract void setActivity(@Nullable SettingsTTSSpeechRateActivity activity);
}
