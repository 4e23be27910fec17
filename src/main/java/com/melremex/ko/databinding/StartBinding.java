/*
 * Abstract data binding for the start screen. It exposes the splash and content layouts, the two
 * sign-in buttons and a SpinKit loading view, plus a bindable StartActivity. A concrete subclass
 * passes the views in and implements setActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.github.ybq.android.spinkit.SpinKitView;
import com.melremex.ko.ui.starter.StartActivity;

public abstract class StartBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout splashLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView skipSignInButton;

  /**
   * SpinKitView comes from the com.github.ybq spinkit library, not from the platform.
   */
  @NonNull
  public final SpinKitView loadingView;

  @NonNull
  public final TextView googleSignInButton;

  /**
   * Named mActivity while the abstract setter is setActivity, so code that reads the bound value
   * must use mActivity.
   */
  @Bindable
  protected StartActivity mActivity;

  /**
   * greeting and greetingContainer are taken in order but not stored. Keep them when editing the
   * list, or every later argument shifts onto the wrong view.
   */
  protected StartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout splashLayout, RelativeLayout contentLayout, TextView greeting,
      RelativeLayout greetingContainer, TextView skipSignInButton, SpinKitView loadingView,
      TextView googleSignInButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashLayout = splashLayout;
    this.contentLayout = contentLayout;
    this.skipSignInButton = skipSignInButton;
    this.loadingView = loadingView;
    this.googleSignInButton = googleSignInButton;
  }

  public abstract void setActivity(@Nullable StartActivity activity);
}
