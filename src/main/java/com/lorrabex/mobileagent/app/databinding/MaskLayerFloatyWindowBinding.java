/*
 * Binds the mask_layer_floaty_window layout, whose FrameLayout root holds a mask container and a
 * tip TextView. bind finds those two by id and takes the root itself as maskLayerRoot, so
 * maskLayerRoot and getRoot() return the same object. A missing child throws a
 * NullPointerException naming its id.
 */
package com.lorrabex.mobileagent.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrabex.mobileagent.app.R;

public final class MaskLayerFloatyWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * maskContainer and maskLayerRoot are distinct objects: the container is a child found by id,
   * while maskLayerRoot is the outer FrameLayout.
   */
  @NonNull
  public final FrameLayout maskContainer;

  @NonNull
  public final FrameLayout maskLayerRoot;

  @NonNull
  public final TextView maskTipText;

  private MaskLayerFloatyWindowBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout maskContainer, @NonNull FrameLayout maskLayerRoot,
      @NonNull TextView maskTipText) {
    this.rootView = rootView;
    this.maskContainer = maskContainer;
    this.maskLayerRoot = maskLayerRoot;
    this.maskTipText = maskTipText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaskLayerFloatyWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaskLayerFloatyWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mask_layer_floaty_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaskLayerFloatyWindowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.mask_container;
      FrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      // The root is cast directly instead of searched for, because findChildViewById searches only
      // the root's children and their descendants. This cast also runs before the mask_tip_text
      // check, so a root that is not a FrameLayout throws ClassCastException even when that text
      // view is missing.
      FrameLayout maskLayerRoot = (FrameLayout) rootView;

      id = R.id.mask_tip_text;
      TextView maskTipText = ViewBindings.findChildViewById(rootView, id);
      if (maskTipText == null) {
        break missingId;
      }

      return new MaskLayerFloatyWindowBinding((FrameLayout) rootView, maskContainer, maskLayerRoot,
          maskTipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
