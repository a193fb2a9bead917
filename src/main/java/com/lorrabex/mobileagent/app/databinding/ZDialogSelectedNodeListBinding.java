/*
 * Binds a layout containing a title text and a selected-node info list view to typed fields.
 * inflate creates the layout detached, adds it to the parent only when attachToParent is true, and
 * defers to bind. bind finds the title and then the list by ID, and either builds the holder or
 * throws naming the first ID not found.
 */
package com.lorrabex.mobileagent.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.app.ui.layoutinspector.SelectedNodeInfoListView;

public final class ZDialogSelectedNodeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final SelectedNodeInfoListView zDialogInfoList;

  private ZDialogSelectedNodeListBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull SelectedNodeInfoListView zDialogInfoList) {
    this.rootView = rootView;
    this.title = title;
    this.zDialogInfoList = zDialogInfoList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZDialogSelectedNodeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZDialogSelectedNodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params, while the
    // returned view stays the layout's own root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.z_dialog_selected_node_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZDialogSelectedNodeListBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.z_dialog_info_list;
      // If the title resolves but this list does not, id holds z_dialog_info_list, and the
      // exception names that ID.
      SelectedNodeInfoListView zDialogInfoList = ViewBindings.findChildViewById(rootView, id);
      if (zDialogInfoList == null) {
        break missingId;
      }

      return new ZDialogSelectedNodeListBinding((LinearLayout) rootView, title, zDialogInfoList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
