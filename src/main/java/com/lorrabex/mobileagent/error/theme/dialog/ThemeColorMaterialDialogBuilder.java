/*
 * A MaterialDialog builder that registers itself with ThemeColorManager when built, so theme color
 * updates recolor its positive, negative and neutral buttons.
 */
package com.lorrabex.mobileagent.error.theme.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.stardust.theme.ThemeColor;
import com.stardust.theme.ThemeColorManager;
import com.stardust.theme.ThemeColorMutable;

public class ThemeColorMaterialDialogBuilder extends MaterialDialog.Builder implements ThemeColorMutable {


    public ThemeColorMaterialDialogBuilder(Context context) {
        super(context);
        ThemeColorManager.add(this);
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        // Only colorPrimary is used, and all three action buttons get that same color.
        int color = themeColor.colorPrimary;
        positiveColor(color);
        negativeColor(color);
        neutralColor(color);
    }
}
