/*
 * Keeps a list of "package/class" keys for UI components to be ignored, seeded with three classes
 * under the app's own package, and answers whether a given component is on it.
 */
package com.lorrabex.mobileagent.engine;

import android.content.Context;

import com.lorrabex.util.DeveloperUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EngineConfig {
    private static final String FLOATING_WINDOW_ACTIVITY = "android.widget.FrameLayout";
    private final Context mContext;
    private List<String> mLatestComponentWhiteList = new ArrayList<>();

    public EngineConfig(Context context) {
        mContext = context;
        addLatestComponentWhiteList(DeveloperUtils.selfPackage(), "com.afollestad.materialdialogs.MaterialDialog");
        addLatestComponentWhiteList(DeveloperUtils.selfPackage(), "android.view.View");
        addLatestComponentWhiteList(DeveloperUtils.selfPackage(), "android.widget.ImageView");
    }

    public Boolean latestComponentWhiteListContains(String pkg, String cls) {
        // Keys join package and class with a slash, e.g. pkg "a.b" and cls "android.view.View"
        // give "a.b/android.view.View"; the same key can be added more than once.
        String pc = pkg + "/" + cls;
        return mLatestComponentWhiteList.contains(pc);
    }

    public void addLatestComponentWhiteList(String pkg, String cls) {
        String pc = pkg + "/" + cls;
        mLatestComponentWhiteList.add(pc);
    }

    public boolean latestComponentIgnore(String pkg, String cls) {
        String pc = pkg + "/" + cls;
        for (String ignoreCls : mLatestComponentWhiteList) {
            // A FrameLayout class is ignored for any package, but this check sits inside the loop,
            // so it takes effect only while the list is non-empty, which the constructor ensures.
            if (Objects.equals(cls, FLOATING_WINDOW_ACTIVITY)) {
                return true;
            }
            if (Objects.equals(pc, ignoreCls)) {
                return true;
            }
        }
        return false;
    }
}
