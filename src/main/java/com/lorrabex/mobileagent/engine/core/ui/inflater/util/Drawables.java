package com.lorrabex.mobileagent.engine.core.ui.inflater.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Drawables {

    /**
     * Decodes base64 image data, with or without a "data:image/...;base64," prefix; null when it
     * is no image.
     */
    public static Bitmap loadBase64Data(String data) {
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
