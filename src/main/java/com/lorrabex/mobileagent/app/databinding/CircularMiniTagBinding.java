/*
 * Binds the circular_mini_tag layout, keeping its animated rectangle and icon in final fields.
 * inflate builds the tree and calls bind, which requires both children before constructing the
 * binding, so no instance is built with a child missing. The root is assumed to be a
 * RelativeLayout by the cast.
 */
package com.lorrabex.mobileagent.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.ui.widget.AnimatedRectView;

public final class CircularMiniTagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimatedRectView miniTagAnimatedRect;

  @NonNull
  public final ImageView miniTagIcon;

  private CircularMiniTagBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimatedRectView miniTagAnimatedRect, @NonNull ImageView miniTagIcon) {
    this.rootView = rootView;
    this.miniTagAnimatedRect = miniTagAnimatedRect;
    this.miniTagIcon = miniTagIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays detached, so the
   * caller must add it.
   */
  @NonNull
  public static CircularMiniTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircularMiniTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.circular_mini_tag, parent, false);
    // addView runs only after inflating detached, so the view passed to bind is this layout's own
    // root rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircularMiniTagBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // If mini_tag_animated_rect is present but mini_tag_icon is not, the second check breaks out
    // with id set to R.id.mini_tag_icon. The exception then reads "Missing required view with ID:
    // <package>:id/mini_tag_icon".
    missingId: {
      id = R.id.mini_tag_animated_rect;
      AnimatedRectView miniTagAnimatedRect = ViewBindings.findChildViewById(rootView, id);
      if (miniTagAnimatedRect == null) {
        break missingId;
      }

      id = R.id.mini_tag_icon;
      ImageView miniTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (miniTagIcon == null) {
        break missingId;
      }

      return new CircularMiniTagBinding((RelativeLayout) rootView, miniTagAnimatedRect,
          miniTagIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
