package com.lorrabex.mobileagent.app;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactRootView rootView = new ReactRootView(this);
        rootView.startReactApplication(((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager(), "mobileagent", null);
        setContentView(rootView);
    }
}
