/*
 * Binds the circular_action_menu_customer layout to five menu entries on a CircularActionMenu
 * root, each a RelativeLayout container with its ImageView icon, ten views in all. It follows the
 * same inflate-then-bind path as CircularActionMenuBinding but has no layout_inspect pair, so only
 * those ten ids are required. bind looks them up in a fixed order and throws a
 * NullPointerException naming the first absent one; otherwise it builds the binding.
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
import com.lorrabex.mobileagent.app.ui.floaty.CircularActionMenu;

public final class CircularActionMenuCustomerBinding implements ViewBinding {
  @NonNull
  private final CircularActionMenu rootView;

  @NonNull
  public final RelativeLayout circularActionMenuSkills;

  @NonNull
  public final ImageView circularActionMenuSkillsImage;

  @NonNull
  public final RelativeLayout jobList;

  @NonNull
  public final ImageView jobListImage;

  @NonNull
  public final RelativeLayout settings;

  @NonNull
  public final ImageView settingsImage;

  @NonNull
  public final RelativeLayout stopAllScripts;

  @NonNull
  public final ImageView stopAllScriptsImage;

  @NonNull
  public final RelativeLayout textToSpeech;

  @NonNull
  public final ImageView textToSpeechImage;

  /**
   * Private; bind is the only caller, so every field is non-null once constructed.
   */
  private CircularActionMenuCustomerBinding(@NonNull CircularActionMenu rootView,
      @NonNull RelativeLayout circularActionMenuSkills,
      @NonNull ImageView circularActionMenuSkillsImage, @NonNull RelativeLayout jobList,
      @NonNull ImageView jobListImage, @NonNull RelativeLayout settings,
      @NonNull ImageView settingsImage, @NonNull RelativeLayout stopAllScripts,
      @NonNull ImageView stopAllScriptsImage, @NonNull RelativeLayout textToSpeech,
      @NonNull ImageView textToSpeechImage) {
    this.rootView = rootView;
    this.circularActionMenuSkills = circularActionMenuSkills;
    this.circularActionMenuSkillsImage = circularActionMenuSkillsImage;
    this.jobList = jobList;
    this.jobListImage = jobListImage;
    this.settings = settings;
    this.settingsImage = settingsImage;
    this.stopAllScripts = stopAllScripts;
    this.stopAllScriptsImage = stopAllScriptsImage;
    this.textToSpeech = textToSpeech;
    this.textToSpeechImage = textToSpeechImage;
  }

  @Override
  @NonNull
  public CircularActionMenu getRoot() {
    return rootView;
  }

  @NonNull
  public static CircularActionMenuCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircularActionMenuCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added by addView below,
    // which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.circular_action_menu_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated tree with these ten ids under a CircularActionMenu root; a layout that
   * also holds layout_inspect still binds, since that id is not looked up.
   */
  @NonNull
  public static CircularActionMenuCustomerBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so a break reports the right view. E.g. with settings
    // present but settings_image absent, the message names settings_image and the text-to-speech
    // ids go unchecked.
    missingId: {
      id = R.id.circular_action_menu_skills;
      RelativeLayout circularActionMenuSkills = ViewBindings.findChildViewById(rootView, id);
      if (circularActionMenuSkills == null) {
        break missingId;
      }

      id = R.id.circular_action_menu_skills_image;
      ImageView circularActionMenuSkillsImage = ViewBindings.findChildViewById(rootView, id);
      if (circularActionMenuSkillsImage == null) {
        break missingId;
      }

      id = R.id.job_list;
      RelativeLayout jobList = ViewBindings.findChildViewById(rootView, id);
      if (jobList == null) {
        break missingId;
      }

      id = R.id.job_list_image;
      ImageView jobListImage = ViewBindings.findChildViewById(rootView, id);
      if (jobListImage == null) {
        break missingId;
      }

      id = R.id.settings;
      RelativeLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.settings_image;
      ImageView settingsImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsImage == null) {
        break missingId;
      }

      id = R.id.stop_all_scripts;
      RelativeLayout stopAllScripts = ViewBindings.findChildViewById(rootView, id);
      if (stopAllScripts == null) {
        break missingId;
      }

      id = R.id.stop_all_scripts_image;
      ImageView stopAllScriptsImage = ViewBindings.findChildViewById(rootView, id);
      if (stopAllScriptsImage == null) {
        break missingId;
      }

      id = R.id.text_to_speech;
      RelativeLayout textToSpeech = ViewBindings.findChildViewById(rootView, id);
      if (textToSpeech == null) {
        break missingId;
      }

      id = R.id.text_to_speech_image;
      ImageView textToSpeechImage = ViewBindings.findChildViewById(rootView, id);
      if (textToSpeechImage == null) {
        break missingId;
      }

      // The cast follows all ten lookups, so a wrongly typed root throws ClassCastException only
      // when every child was found.
      return new CircularActionMenuCustomerBinding((CircularActionMenu) rootView,
          circularActionMenuSkills, circularActionMenuSkillsImage, jobList, jobListImage, settings,
          settingsImage, stopAllScripts, stopAllScriptsImage, textToSpeech, textToSpeechImage);
    }
    // getResourceName turns the saved id into package:type/entry text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
