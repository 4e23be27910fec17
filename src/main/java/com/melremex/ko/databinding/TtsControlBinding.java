package com.melremex.ko.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.clipboard.tts.TtsWordItem;

/**
 * Holds the TTS control views, which are final and set once here. The subclass supplies them in
 * this constructor's parameter order and implements setTtsControl.
 */
public abstract class TtsControlBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout controlLayout;

  protected TtsControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, RatingBar ratingBar, TextView countText,
      LinearLayout controlLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.ratingBar = ratingBar;
    this.countText = countText;
    this.controlLayout = controlLayout;
  }

  public abstract void setTtsControl(@Nullable TtsWordItem ttsControl);
}
