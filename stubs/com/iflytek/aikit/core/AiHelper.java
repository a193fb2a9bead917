// Stand-in for com.iflytek.aikit.core.AiHelper of iFlytek's AIKit SDK (a native offline engine; an AAR, not on Maven
// Central), for its wake-word ability. Here the "speech" is text: the audio written to a session carries the UTF-8
// bytes of what was said between zero (silent) samples. The engine needs its ivw resource under the work directory and
// the keywords of the keyword file (one a line); when the words heard since the last silence hold a keyword, it reports
// "func_wake_up" with {"rlt":[{"keyword":KEYWORD}]} to the ability's listener.
package com.iflytek.aikit.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AiHelper {
    static final int ERROR_NOT_INITIALIZED = 18000;
    static final int ERROR_WORK_DIR = 18001;
    static final int ERROR_RESOURCE = 18002;
    static final int ERROR_KEYWORD = 18003;
    static final int ERROR_HANDLE = 18004;
    private static final AiHelper INST = new AiHelper();

    private final Map<String, AiListener> listeners = new ConcurrentHashMap<>();
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger handles = new AtomicInteger();
    private volatile String workDir;

    private static final class Session {
        final AiListener listener;
        final List<String> keywords;
        final ByteArrayOutputStream words = new ByteArrayOutputStream();

        Session(AiListener listener, List<String> keywords) {
            this.listener = listener;
            this.keywords = keywords;
        }
    }

    public static AiHelper getInst() {
        return INST;
    }

    public int initEntry(Context context, String workDir) {
        if (workDir == null || !new File(workDir).isDirectory()) return ERROR_WORK_DIR;
        this.workDir = workDir;
        return 0;
    }

    public void registerListener(String abilityId, AiListener listener) {
        listeners.put(abilityId, listener);
    }

    /** Returns the handle of the new session (positive) or an error code (negative). */
    public int start(String abilityId, String keywordPath) {
        if (workDir == null) return -ERROR_NOT_INITIALIZED;
        String[] resources = new File(workDir, "ivw").list();
        if (resources == null || resources.length == 0) return -ERROR_RESOURCE;
        List<String> keywords;
        try {
            keywords = Files.readAllLines(Paths.get(keywordPath), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return -ERROR_KEYWORD;
        }
        keywords.replaceAll(String::trim);
        keywords.removeIf(String::isEmpty);
        if (keywords.isEmpty()) return -ERROR_KEYWORD;
        int handle = handles.incrementAndGet();
        sessions.put(handle, new Session(listeners.get(abilityId), keywords));
        return handle;
    }

    public int write(int handle, byte[] audio, int len) {
        Session session = sessions.get(handle);
        if (session == null) return ERROR_HANDLE;
        int before = session.words.size();
        for (int i = 0; i < len; i++) {
            if (audio[i] != 0) session.words.write(audio[i]);
        }
        if (session.words.size() == before) { // silence ends what was said
            session.words.reset();
            return 0;
        }
        String heard = new String(session.words.toByteArray(), StandardCharsets.UTF_8);
        for (String keyword : session.keywords) {
            if (heard.contains(keyword)) {
                session.words.reset();
                if (session.listener != null) {
                    session.listener.onResult(handle, "func_wake_up", "{\"rlt\":[{\"keyword\":" + JSONObject.quote(keyword) + "}]}");
                }
                break;
            }
        }
        return 0;
    }

    public int end(int handle) {
        return sessions.remove(handle) == null ? ERROR_HANDLE : 0;
    }
}
