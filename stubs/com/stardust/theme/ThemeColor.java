// Stand-in for com.stardust:theme (not on Maven Central): a theme's colours.
package com.stardust.theme;

public class ThemeColor {
    public int colorPrimary;

    public ThemeColor(int colorPrimary) {
        this.colorPrimary = colorPrimary;
    }
}
