/*
 * Holds typed references to the image search screen's views, among them the camera texture view,
 * the captured image, the progress spinner and the recapture button, together with the bindable
 * handler fragment. A concrete subclass looks the views up and passes them to the constructor. It
 * also implements setImageSearchHandler, whose value it reads later when the recapture button is
 * clicked.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.github.ybq.android.spinkit.SpinKitView;
import com.melremex.ko.ui.searchtools.image.AutoFitTextureView;
import com.melremex.ko.ui.searchtools.image.ImageSearchFragment;

public abstract class ImageSearchBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout recaptureButton;

  @NonNull
  public final ImageView capturedImageView;

  @NonNull
  public final SpinKitView progressBar;

  @NonNull
  public final FrameLayout cameraContainer;

  @NonNull
  public final FrameLayout markerPad;

  @NonNull
  public final ImageView searchImageView;

  @NonNull
  public final AutoFitTextureView textureView;

  /**
   * Set by setImageSearchHandler. The subclass reads it when btnRecapture is clicked and calls
   * onRecaptureClick on it; if it is null, the click does nothing.
   */
  @Bindable
  protected ImageSearchFragment mImageSearchHandler;

  /**
   * Each view arrives under its layout id name and is stored under a field name: btnRecapture
   * becomes recaptureButton, captured becomes capturedImageView, imageDetectionProgress becomes
   * progressBar, imageToolsContainer becomes cameraContainer and test becomes searchImageView.
   */
  protected ImageSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btnRecapture, ImageView captured, ImageView icRecapture,
      SpinKitView imageDetectionProgress, FrameLayout imageToolsContainer, FrameLayout markerPad,
      ImageView test, AutoFitTextureView textureView, TextView usage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recaptureButton = btnRecapture;
    this.capturedImageView = captured;
    this.progressBar = imageDetectionProgress;
    this.cameraContainer = imageToolsContainer;
    this.markerPad = markerPad;
    this.searchImageView = test;
    this.textureView = textureView;
  }

  public abstract void setImageSearchHandler(@Nullable ImageSearchFragment imageSearchHandler);
}
