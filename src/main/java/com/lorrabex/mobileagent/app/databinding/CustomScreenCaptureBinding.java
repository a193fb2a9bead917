/*
 * Binds the custom_screen_capture layout, giving callers typed access to its confirm button,
 * CustomRectangleView and screenshot ImageView. bind looks up those three children under the root
 * and passes them, with the root cast to RelativeLayout, to the private constructor. inflate is
 * only a front end that builds the tree first. Any missing child ends in a NullPointerException
 * naming its id.
 */
package com.lorrabex.mobileagent.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.image.ui.CustomRectangleView;

public final class CustomScreenCaptureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CustomRectangleView customRectangleView;

  @NonNull
  public final ImageView screenshotImageView;

  private CustomScreenCaptureBinding(@NonNull RelativeLayout rootView,
      @NonNull Button confirmButton, @NonNull CustomRectangleView customRectangleView,
      @NonNull ImageView screenshotImageView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.customRectangleView = customRectangleView;
    this.screenshotImageView = screenshotImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomScreenCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomScreenCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the return value equal to the new root.
    // Attaching through the inflater would instead return the parent, which bind would then treat
    // as this layout's root.
    View root = inflater.inflate(R.layout.custom_screen_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomScreenCaptureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // Lookups follow field order. A layout missing both customRectangleView and
    // screenshotImageView reports only customRectangleView, which is checked second, after
    // confirmButton.
    missingId: {
      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.customRectangleView;
      CustomRectangleView customRectangleView = ViewBindings.findChildViewById(rootView, id);
      if (customRectangleView == null) {
        break missingId;
      }

      id = R.id.screenshotImageView;
      ImageView screenshotImageView = ViewBindings.findChildViewById(rootView, id);
      if (screenshotImageView == null) {
        break missingId;
      }

      // The root is not type-checked until here, so a root of another type throws
      // ClassCastException only after all three lookups succeed.
      return new CustomScreenCaptureBinding((RelativeLayout) rootView, confirmButton,
          customRectangleView, screenshotImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
