/*
 * Holds typed references to the TTS player screen's play and loop toggles, play container,
 * controls view and time text, plus the bindable TTSPlayerActivity; a subclass looks the views up
 * and implements setTtsPlayerActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity;

public abstract class TtsPlayerActivityBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox playToggle;

  @NonNull
  public final CheckBox loopToggle;

  @NonNull
  public final FrameLayout playContainer;

  @NonNull
  public final RelativeLayout controlsView;

  @NonNull
  public final TextView timeText;

  /**
   * Set by setTtsPlayerActivity. The subclass reads it at click time for the controls, previous,
   * next, pitch and speech-rate actions.
   */
  @Bindable
  protected TTSPlayerActivity mTtsPlayerActivity;

  /**
   * Views arrive under their layout id names and are stored renamed: checkPlay as playToggle,
   * checkRepeat as loopToggle, controllerContainer as controlsView and progressText as timeText.
   */
  protected TtsPlayerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkPlay, CheckBox checkRepeat, FrameLayout playContainer,
      RelativeLayout controllerContainer, TextView progressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playToggle = checkPlay;
    this.loopToggle = checkRepeat;
    this.playContainer = playContainer;
    this.controlsView = controllerContainer;
    this.timeText = progressText;
  }

  public abstract void setTtsPlayerActivity(@Nullable TTSPlayerActivity ttsPlayerActivity);
}
