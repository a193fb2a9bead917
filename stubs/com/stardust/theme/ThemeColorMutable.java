// Stand-in for com.stardust:theme (not on Maven Central): something that takes on the theme colour.
package com.stardust.theme;

public interface ThemeColorMutable {
    void setThemeColor(ThemeColor themeColor);
}
