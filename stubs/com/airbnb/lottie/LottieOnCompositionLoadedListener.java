// Stand-in for com.airbnb.android:lottie (an AAR, not on Maven Central).
package com.airbnb.lottie;

public interface LottieOnCompositionLoadedListener {
    void onCompositionLoaded(LottieComposition composition);
}
