/*
 * Binds the z_dialog_list layout: a card_list LinearLayout and a dialog_title TextView inside a
 * LinearLayout root. inflate builds the tree and calls bind, which requires both children before
 * constructing the binding.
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

public final class ZDialogListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child container found by id, separate from the root even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout cardList;

  @NonNull
  public final TextView dialogTitle;

  private ZDialogListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardList,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.cardList = cardList;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZDialogListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZDialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.z_dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZDialogListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // card_list is checked first, so a layout missing both children reports "Missing required view
    // with ID: <package>:id/card_list". dialog_title is reported only when card_list exists.
    missingId: {
      id = R.id.card_list;
      LinearLayout cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root cast happens last, after both lookups succeed.
      return new ZDialogListBinding((LinearLayout) rootView, cardList, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
