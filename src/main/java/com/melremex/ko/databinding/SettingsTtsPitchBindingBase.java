/*
 * Holds the three view references of the pitch settings layout as public final fields and declares
 * the activity setter that the subclass implements. The constructor stores only the views it is
 * given, in the order toolbar, text and tuner are mapped by the subclass. The tuner argument,
 * named after its layout id, is stored in pitchTuner.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.settings.SettingsTTSPitchActivity;

public abstract class SettingsTtsPitchBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView pitchText;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final SeekBar pitchTuner;

    protected SettingsTtsPitchBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , TextView pitchText, Toolbar toolbar, SeekBar ttsPitchTuner
     ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pitchText = pitchText;
        this.toolbar = toolbar;
        // The parameter ttsPitchTuner is stored under the shorter name pitchTuner.
        this.pitchTuner = ttsPitchTuner;
    }
    public abstract void setActivity(@Nullable SettingsTTSPitchActivity activity);
}
