// Stand-in for com.airbnb.android:lottie (an AAR, not on Maven Central): what a loaded animation file says about
// itself (frames, rate, and the colour of its first solid layer, drawn as the placeholder shape).
package com.airbnb.lottie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LottieComposition {
    final long durationMs;
    final int color;

    LottieComposition(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        double frames = root.getDouble("op") - root.optDouble("ip", 0);
        durationMs = Math.round(frames / root.getDouble("fr") * 1000);
        JSONArray layers = root.optJSONArray("layers");
        JSONObject first = layers == null ? null : layers.optJSONObject(0);
        color = android.graphics.Color.parseColor(first == null ? "#808080" : first.optString("sc", "#808080"));
    }
}
