// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: the view JS would render into; it shows the JS component's name.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        if (getContext() instanceof Activity) {
            reactInstanceManager.onHostResume((Activity) getContext());
        }
        TextView text = new TextView(getContext());
        text.setText(moduleName);
        addView(text);
    }

    public void unmountReactApplication() {
        removeAllViews();
    }
}
