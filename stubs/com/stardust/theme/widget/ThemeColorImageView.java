// Stand-in for com.stardust:theme (not on Maven Central): an ImageView tinted with the theme colour.
package com.stardust.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.stardust.theme.ThemeColor;
import com.stardust.theme.ThemeColorManager;
import com.stardust.theme.ThemeColorMutable;

public class ThemeColorImageView extends ImageView implements ThemeColorMutable {
    public ThemeColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeColorManager.add(this);
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        setColorFilter(themeColor.colorPrimary);
    }
}
