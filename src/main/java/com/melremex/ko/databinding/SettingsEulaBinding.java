/*
 * Holds typed references to the EULA screen's text view and toolbar for a subclass that supplies
 * them through the constructor.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.settings.SettingsEULAActivity;

public abstract class SettingsEulaBinding extends ViewDataBinding {
  @NonNull
  public final TextView eulaText;

  @NonNull
  public final Toolbar toolbar;

  protected SettingsEulaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView eulaText, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eulaText = eulaText;
    this.toolbar = toolbar;
  }

  /**
   * The subclass must store the activity itself, since no field for it is declared here.
   */
  public abstract void setEulaActivity(@Nullable SettingsEULAActivity eulaActivity);
}
