/*
 * Gives callers the ring, background, icon and yuyin views of the circular_action_view layout as
 * typed final fields. Either inflate overload builds the tree and passes its root to bind. bind
 * finds all four children before calling the private constructor, so each instance comes out of
 * bind with every field set. A missing child ends bind with a NullPointerException naming its id,
 * and a root that is not a RelativeLayout fails the cast.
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
import com.lorrabex.mobileagent.ui.widget.AnimatedRingView;
import com.airbnb.lottie.LottieAnimationView;

public final class CircularActionViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimatedRingView animatedRing;

  @NonNull
  public final ImageView bgCircularActionView;

  @NonNull
  public final ImageView iconCircularActionView;

  @NonNull
  public final LottieAnimationView yuyinCircularActionView;

  private CircularActionViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimatedRingView animatedRing, @NonNull ImageView bgCircularActionView,
      @NonNull ImageView iconCircularActionView,
      @NonNull LottieAnimationView yuyinCircularActionView) {
    this.rootView = rootView;
    this.animatedRing = animatedRing;
    this.bgCircularActionView = bgCircularActionView;
    this.iconCircularActionView = iconCircularActionView;
    this.yuyinCircularActionView = yuyinCircularActionView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircularActionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout attributes become params for that
   * container. Attaching stays off so inflate returns the layout's own root, which bind needs. The
   * root is then added by hand, so passing attachToParent true requires a non-null parent.
   */
  @NonNull
  public static CircularActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.circular_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircularActionViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // Checks run in field order and the first miss is reported. For example, with
    // icon_circular_action_view absent, id still holds that id and the message becomes "Missing
    // required view with ID: <package>:id/icon_circular_action_view".
    missingId: {
      id = R.id.animated_ring;
      AnimatedRingView animatedRing = ViewBindings.findChildViewById(rootView, id);
      if (animatedRing == null) {
        break missingId;
      }

      id = R.id.bg_circular_action_view;
      ImageView bgCircularActionView = ViewBindings.findChildViewById(rootView, id);
      if (bgCircularActionView == null) {
        break missingId;
      }

      id = R.id.icon_circular_action_view;
      ImageView iconCircularActionView = ViewBindings.findChildViewById(rootView, id);
      if (iconCircularActionView == null) {
        break missingId;
      }

      id = R.id.yuyin_circular_action_view;
      LottieAnimationView yuyinCircularActionView = ViewBindings.findChildViewById(rootView, id);
      if (yuyinCircularActionView == null) {
        break missingId;
      }

      return new CircularActionViewBinding((RelativeLayout) rootView, animatedRing,
          bgCircularActionView, iconCircularActionView, yuyinCircularActionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
