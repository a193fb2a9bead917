// Stand-in for com.stardust:theme (not on Maven Central): keeps the registered ThemeColorMutables (weakly) and hands
// them the theme colour once one is set.
package com.stardust.theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeColorManager {
    private static final List<WeakReference<ThemeColorMutable>> sMutables = new ArrayList<>();
    /**
     * Never set here, unlike the library, so add colours nothing.
     */
    private static ThemeColor sThemeColor;

    public static synchronized void add(ThemeColorMutable mutable) {
        sMutables.add(new WeakReference<>(mutable));
        if (sThemeColor != null) {
            mutable.setThemeColor(sThemeColor);
        }
    }
}
