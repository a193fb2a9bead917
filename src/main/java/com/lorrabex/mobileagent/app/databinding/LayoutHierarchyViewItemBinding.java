/*
 * Binds one item of the layout_hierarchy_view_item layout: an arrow image, info and name texts,
 * and a LevelBeamView. inflate produces the item's tree and calls bind. bind requires all four
 * children and a RelativeLayout root before building the binding, so an instance of this type
 * always has every field set. Failures name the first missing id through its resource name.
 */
package com.lorrabex.mobileagent.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrabex.mobileagent.app.R;
import com.lorrabex.mobileagent.ui.LevelBeamView;

public final class LayoutHierarchyViewItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dataItemArrow;

  @NonNull
  public final TextView dataItemInfo;

  @NonNull
  public final LevelBeamView dataItemLevelBeam;

  @NonNull
  public final TextView dataItemName;

  private LayoutHierarchyViewItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dataItemArrow, @NonNull TextView dataItemInfo,
      @NonNull LevelBeamView dataItemLevelBeam, @NonNull TextView dataItemName) {
    this.rootView = rootView;
    this.dataItemArrow = dataItemArrow;
    this.dataItemInfo = dataItemInfo;
    this.dataItemLevelBeam = dataItemLevelBeam;
    this.dataItemName = dataItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHierarchyViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHierarchyViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. attachToParent only decides whether addView runs, and
    // that call needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_hierarchy_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHierarchyViewItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // For example, a layout with dataItemArrow and dataItemInfo but no dataItemLevelBeam passes
    // two checks, then breaks with id set to R.id.dataItemLevelBeam. The message ends in
    // ":id/dataItemLevelBeam", and dataItemName is never looked up.
    missingId: {
      id = R.id.dataItemArrow;
      ImageView dataItemArrow = ViewBindings.findChildViewById(rootView, id);
      if (dataItemArrow == null) {
        break missingId;
      }

      id = R.id.dataItemInfo;
      TextView dataItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (dataItemInfo == null) {
        break missingId;
      }

      id = R.id.dataItemLevelBeam;
      LevelBeamView dataItemLevelBeam = ViewBindings.findChildViewById(rootView, id);
      if (dataItemLevelBeam == null) {
        break missingId;
      }

      id = R.id.dataItemName;
      TextView dataItemName = ViewBindings.findChildViewById(rootView, id);
      if (dataItemName == null) {
        break missingId;
      }

      return new LayoutHierarchyViewItemBinding((RelativeLayout) rootView, dataItemArrow,
          dataItemInfo, dataItemLevelBeam, dataItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
