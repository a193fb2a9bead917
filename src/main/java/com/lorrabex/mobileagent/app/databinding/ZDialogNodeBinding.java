/*
 * Binds the node dialog layout to typed fields: three text headings, a cancel button, a close
 * icon, a node info view and a layout hierarchy view. inflate creates the layout without attaching
 * it, adds it to the given parent only on request, then passes the root to bind. bind resolves the
 * seven children in a fixed order and constructs the holder only when all of them are found. The
 * first absent ID stops the search and is reported by its resource name in a NullPointerException.
 */
package com.lorrabex.mobileagent.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.ui.layoutinspector.LayoutHierarchyView;
import com.lorrabex.mobileagent.app.ui.layoutinspector.NodeInfoView;

public final class ZDialogNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView zDialogLevelTitle;

  @NonNull
  public final Button zDialogNodeButtonCancel;

  @NonNull
  public final ImageView zDialogNodeClose;

  /**
   * The lookup result is cast to this declared type, so a view of a different class under this ID
   * fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final NodeInfoView zDialogNodeInfo;

  @NonNull
  public final TextView zDialogNodeInfoTitle;

  @NonNull
  public final LayoutHierarchyView zDialogNodeLevel;

  @NonNull
  public final TextView zDialogNodeTitle;

  private ZDialogNodeBinding(@NonNull LinearLayout rootView, @NonNull TextView zDialogLevelTitle,
      @NonNull Button zDialogNodeButtonCancel, @NonNull ImageView zDialogNodeClose,
      @NonNull NodeInfoView zDialogNodeInfo, @NonNull TextView zDialogNodeInfoTitle,
      @NonNull LayoutHierarchyView zDialogNodeLevel, @NonNull TextView zDialogNodeTitle) {
    this.rootView = rootView;
    this.zDialogLevelTitle = zDialogLevelTitle;
    this.zDialogNodeButtonCancel = zDialogNodeButtonCancel;
    this.zDialogNodeClose = zDialogNodeClose;
    this.zDialogNodeInfo = zDialogNodeInfo;
    this.zDialogNodeInfoTitle = zDialogNodeInfoTitle;
    this.zDialogNodeLevel = zDialogNodeLevel;
    this.zDialogNodeTitle = zDialogNodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZDialogNodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZDialogNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A false attach flag makes inflate return the layout root itself, which bind needs in order
    // to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.z_dialog_node, parent, false);
    if (attachToParent) {
      // Reaching this line with a null parent throws NullPointerException, so callers that attach
      // must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZDialogNodeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Each step sets id before its lookup, so a break leaves id equal to the missing view's ID.
    // The block is left normally only through a break, because its last statement returns.
    missingId: {
      id = R.id.z_dialog_level_title;
      TextView zDialogLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (zDialogLevelTitle == null) {
        break missingId;
      }

      id = R.id.z_dialog_node_button_cancel;
      Button zDialogNodeButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (zDialogNodeButtonCancel == null) {
        break missingId;
      }

      id = R.id.z_dialog_node_close;
      ImageView zDialogNodeClose = ViewBindings.findChildViewById(rootView, id);
      if (zDialogNodeClose == null) {
        break missingId;
      }

      id = R.id.z_dialog_node_info;
      NodeInfoView zDialogNodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (zDialogNodeInfo == null) {
        break missingId;
      }

      id = R.id.z_dialog_node_info_title;
      TextView zDialogNodeInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (zDialogNodeInfoTitle == null) {
        break missingId;
      }

      id = R.id.z_dialog_node_level;
      LayoutHierarchyView zDialogNodeLevel = ViewBindings.findChildViewById(rootView, id);
      if (zDialogNodeLevel == null) {
        break missingId;
      }

      id = R.id.z_dialog_node_title;
      TextView zDialogNodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (zDialogNodeTitle == null) {
        break missingId;
      }

      // The constructor is reached only after all seven lookups succeed; the cast requires the
      // root to be a LinearLayout.
      return new ZDialogNodeBinding((LinearLayout) rootView, zDialogLevelTitle,
          zDialogNodeButtonCancel, zDialogNodeClose, zDialogNodeInfo, zDialogNodeInfoTitle,
          zDialogNodeLevel, zDialogNodeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
