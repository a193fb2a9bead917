/*
 * Binds the activity_apitest layout to typed fields. The inflate methods build the view tree and
 * hand it to bind. bind looks up the button and the image view by id, then either returns a
 * binding holding them or throws, naming the first missing id. The root must be a LinearLayout,
 * since bind casts it.
 */
package com.lorrabex.mobileagent.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrabex.mobileagent.app.R;

public final class ActivityApitestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClickMe;

  @NonNull
  public final ImageView transitionTest;

  private ActivityApitestBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClickMe,
      @NonNull ImageView transitionTest) {
    this.rootView = rootView;
    this.buttonClickMe = buttonClickMe;
    this.transitionTest = transitionTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApitestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApitestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when a parent is given, so the parent only supplies layout
    // params and attaching is done by addView below. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_apitest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApitestBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found,
    // e.g. transition_test when only the button exists.
    missingId: {
      id = R.id.button_click_me;
      Button buttonClickMe = ViewBindings.findChildViewById(rootView, id);
      if (buttonClickMe == null) {
        break missingId;
      }

      id = R.id.transition_test;
      ImageView transitionTest = ViewBindings.findChildViewById(rootView, id);
      if (transitionTest == null) {
        break missingId;
      }

      return new ActivityApitestBinding((LinearLayout) rootView, buttonClickMe, transitionTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
