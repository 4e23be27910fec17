/*
 * Holds typed references to five views of a word layout (word text, part of speech, rating bar,
 * note and container) for a subclass that supplies them and implements setTtsControl with a
 * TtsWordItem.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.clipboard.tts.TtsWordItem;

public abstract class TtsControlBinding extends ViewDataBinding {
  @NonNull
  public final TextView wordText;

  @NonNull
  public final TextView partOfSpeechText;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final LinearLayout wordContainer;

  protected TtsControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView wordText, TextView partOfSpeechText, RatingBar ratingBar, TextView noteText,
      LinearLayout wordContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wordText = wordText;
    this.partOfSpeechText = partOfSpeechText;
    this.ratingBar = ratingBar;
    this.noteText = noteText;
    this.wordContainer = wordContainer;
  }

  /**
   * No field for the item is declared here, so the subclass must keep the value it receives.
   */
  public abstract void setTtsControl(@Nullable TtsWordItem ttsControl);
}
