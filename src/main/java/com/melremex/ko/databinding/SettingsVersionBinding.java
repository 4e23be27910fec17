/*
 * Abstract data binding for the version settings screen. It exposes the action button, the toolbar
 * and two version text views, plus a bindable SettingsVersionActivity. A concrete subclass
 * supplies the views and implements setActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.settings.SettingsVersionActivity;

public abstract class SettingsVersionBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionCurrentText;

  @NonNull
  public final TextView versionReleaseText;

  /**
   * Read by the subclass's click handler to call onUpdateClick; it stays null until setActivity is
   * called.
   */
  @Bindable
  protected SettingsVersionActivity activity;

  protected SettingsVersionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, Toolbar toolbar, TextView versionCurrentText,
      TextView versionReleaseText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.toolbar = toolbar;
    this.versionCurrentText = versionCurrentText;
    this.versionReleaseText = versionReleaseText;
  }

  public abstract void setActivity(@Nullable SettingsVersionActivity activity);
}
