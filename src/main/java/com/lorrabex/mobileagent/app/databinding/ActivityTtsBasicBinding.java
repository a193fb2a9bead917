/*
 * Binds the activity_tts_basic layout, with a RelativeLayout root, to eleven typed child views:
 * two layout containers, two text views, an edit text and six buttons. The inflate methods create
 * the tree and delegate to bind, which finds each view by id in a fixed order. The first failed
 * lookup stops the search and is reported by resource name in a NullPointerException. Only when
 * all eleven exist is the binding built.
 */
package com.lorrabex.mobileagent.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrabex.mobileagent.app.R;

public final class ActivityTtsBasicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutFun;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final TextView tip;

  @NonNull
  public final Button ttsCancelBtn;

  @NonNull
  public final Button ttsClearBtn;

  @NonNull
  public final EditText ttsContent;

  @NonNull
  public final Button ttsPauseBtn;

  @NonNull
  public final Button ttsQuitBtn;

  @NonNull
  public final Button ttsResumeBtn;

  @NonNull
  public final Button ttsStartBtn;

  @NonNull
  public final TextView ttsTextTip;

  /**
   * Private, so instances come only from bind, after every view has been checked non-null.
   */
  private ActivityTtsBasicBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutFun, @NonNull RelativeLayout layoutTop, @NonNull TextView tip,
      @NonNull Button ttsCancelBtn, @NonNull Button ttsClearBtn, @NonNull EditText ttsContent,
      @NonNull Button ttsPauseBtn, @NonNull Button ttsQuitBtn, @NonNull Button ttsResumeBtn,
      @NonNull Button ttsStartBtn, @NonNull TextView ttsTextTip) {
    this.rootView = rootView;
    this.layoutFun = layoutFun;
    this.layoutTop = layoutTop;
    this.tip = tip;
    this.ttsCancelBtn = ttsCancelBtn;
    this.ttsClearBtn = ttsClearBtn;
    this.ttsContent = ttsContent;
    this.ttsPauseBtn = ttsPauseBtn;
    this.ttsQuitBtn = ttsQuitBtn;
    this.ttsResumeBtn = ttsResumeBtn;
    this.ttsStartBtn = ttsStartBtn;
    this.ttsTextTip = ttsTextTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTtsBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attach, so the root gets no
    // parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTtsBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is passed to the inflater for layout params only; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_tts_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTtsBasicBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still set to that view.
    missingId: {
      // Lookups follow field order; e.g. if tip and tts_content are both absent, the exception
      // names tip because it is checked first.
      id = R.id.layout_fun;
      LinearLayout layoutFun = ViewBindings.findChildViewById(rootView, id);
      if (layoutFun == null) {
        break missingId;
      }

      id = R.id.layout_top;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.tts_cancel_btn;
      Button ttsCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (ttsCancelBtn == null) {
        break missingId;
      }

      id = R.id.tts_clear_btn;
      Button ttsClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (ttsClearBtn == null) {
        break missingId;
      }

      id = R.id.tts_content;
      EditText ttsContent = ViewBindings.findChildViewById(rootView, id);
      if (ttsContent == null) {
        break missingId;
      }

      id = R.id.tts_pause_btn;
      Button ttsPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (ttsPauseBtn == null) {
        break missingId;
      }

      id = R.id.tts_quit_btn;
      Button ttsQuitBtn = ViewBindings.findChildViewById(rootView, id);
      if (ttsQuitBtn == null) {
        break missingId;
      }

      id = R.id.tts_resume_btn;
      Button ttsResumeBtn = ViewBindings.findChildViewById(rootView, id);
      if (ttsResumeBtn == null) {
        break missingId;
      }

      id = R.id.tts_start_btn;
      Button ttsStartBtn = ViewBindings.findChildViewById(rootView, id);
      if (ttsStartBtn == null) {
        break missingId;
      }

      id = R.id.tts_text_tip;
      TextView ttsTextTip = ViewBindings.findChildViewById(rootView, id);
      if (ttsTextTip == null) {
        break missingId;
      }

      // Because the cast comes here, a root that is not a RelativeLayout throws ClassCastException
      // only after all eleven lookups succeed.
      return new ActivityTtsBasicBinding((RelativeLayout) rootView, layoutFun, layoutTop, tip,
          ttsCancelBtn, ttsClearBtn, ttsContent, ttsPauseBtn, ttsQuitBtn, ttsResumeBtn,
          ttsStartBtn, ttsTextTip);
    }
    // Reached only via a break; getResourceName gives the package:type/entry form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
