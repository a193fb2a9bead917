// Stand-in for com.iflytek.aikit.core.AiListener of iFlytek's AIKit SDK (an AAR, not on Maven Central): the results
// of an ability's session, each a key and its value.
package com.iflytek.aikit.core;

public interface AiListener {
    void onResult(int handleId, String key, String value);
}
