/*
 * Abstract data binding for the invitation-accept screen. It holds the accept button and info text
 * views, which a concrete subclass locates and passes in. It also holds the bindable activity that
 * click handling calls into, which subclasses set through setActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.InvitationAcceptActivity;

public abstract class InvitationAcceptBinding extends ViewDataBinding {
  @NonNull
  public final TextView acceptButton;

  @NonNull
  public final TextView infoText;

  @Bindable
  protected InvitationAcceptActivity activity;

  protected InvitationAcceptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView acceptButton, TextView infoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.infoText = infoText;
  }

  public abstract void setActivity(@Nullable InvitationAcceptActivity activity);
}
