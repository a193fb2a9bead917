/*
 * Binds the z_dialog_console layout, holding a ConsoleView and a title TextView under a
 * LinearLayout root. inflate builds the tree and calls bind, which finds the console view first
 * and the title second, then constructs the binding. Any absent child becomes a
 * NullPointerException carrying its resource name.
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
import com.lorrabex.mobileagent.engine.core.console.ConsoleView;

public final class ZDialogConsoleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under z_dialog_recycler_list and typed as ConsoleView, so a different widget under that
   * id fails with ClassCastException in bind.
   */
  @NonNull
  public final ConsoleView zDialogRecyclerList;

  @NonNull
  public final TextView zDialogRecyclerTitle;

  private ZDialogConsoleBinding(@NonNull LinearLayout rootView,
      @NonNull ConsoleView zDialogRecyclerList, @NonNull TextView zDialogRecyclerTitle) {
    this.rootView = rootView;
    this.zDialogRecyclerList = zDialogRecyclerList;
    this.zDialogRecyclerTitle = zDialogRecyclerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZDialogConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZDialogConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching is done separately below, so the
    // view handed to bind is always the new root.
    View root = inflater.inflate(R.layout.z_dialog_console, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZDialogConsoleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // If z_dialog_recycler_title is missing, id has already moved past the list id, so the message
    // ends in ":id/z_dialog_recycler_title".
    missingId: {
      id = R.id.z_dialog_recycler_list;
      ConsoleView zDialogRecyclerList = ViewBindings.findChildViewById(rootView, id);
      if (zDialogRecyclerList == null) {
        break missingId;
      }

      id = R.id.z_dialog_recycler_title;
      TextView zDialogRecyclerTitle = ViewBindings.findChildViewById(rootView, id);
      if (zDialogRecyclerTitle == null) {
        break missingId;
      }

      return new ZDialogConsoleBinding((LinearLayout) rootView, zDialogRecyclerList,
          zDialogRecyclerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
