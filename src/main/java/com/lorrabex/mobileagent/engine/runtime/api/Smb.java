/*
 * Reads, writes and lists files on an SMB share for scripts using jcifs. Each operation builds an
 * SmbFile from a URL and an NTLM login taken from a map with the keys prefix, username and
 * password. write, writeBytes, readString and readBytes accept a per-call map, while ping and
 * listFiles always use the global map from setGlobalParam. A present prefix is put in front of the
 * given path, so scripts pass share-relative paths.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.pio.PFiles;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * smb 服务
 */
public class Smb {
    private final ScriptRuntime mRuntime;
    /**
     * Global settings, empty until replaced. With the empty map, no prefix is added and the
     * credentials are null.
     */
    private Map<String, Object> param;

    public Smb(ScriptRuntime runtime) {
        this.param = new HashMap<>();
        this.mRuntime = runtime;
    }

    public void setGlobalParam(Map<String, Object> param) {
        // Only the key names are logged, not values such as the password. A null map fails here.
        ZLog.d("setGlobalParam=" + param.keySet());
        // The caller's map is kept by reference, so later changes to it affect later calls.
        this.param = param;
    }

    public Map<String, Object> getGlobalParam() {
        return this.param;
    }

    private NtlmPasswordAuthentication getAuth(Map<String, Object> param) {
        String username = (String) param.getOrDefault("username", null);
        String password = (String) param.getOrDefault("password", null);
        // Missing username or password keys give null credentials, and the domain is always null.
        return new NtlmPasswordAuthentication(null, username, password);
    }

    private Map<String, Object> parseParam(Map<String, Object> param) {
        if (param == null) {
            // A non-null per-call map replaces the global one entirely, so it must carry its own
            // prefix and credentials.
            return this.param;
        } else {
            return param;
        }
    }

    public String ping() {
        Map<String, Object> param = parseParam(null);
        // ping uses the prefix itself as the URL, with no path added.
        String url = (String) param.get("prefix");
        try {
            SmbFile smbFile = new SmbFile(url, getAuth(param));
            smbFile.connect();
            // Listing the target checks both the connection and read access. Any exception becomes
            // "ERROR:" plus its message.
            smbFile.listFiles();
        } catch (Exception e) {
            return "ERROR:" + e.getMessage();
        }
        return "OK";
    }


    public Object listFiles(String url) {
        Map<String, Object> param = parseParam(null);

        String prefix = (String) param.get("prefix");
        if (prefix != null) {
            url = prefix + url;
        }
        List<String> list = new ArrayList<>();
        try {
            SmbFile smbFile = new SmbFile(url, getAuth(param));
            smbFile.connect();
            SmbFile[] files = smbFile.listFiles();
            for (SmbFile file : files) {
                String path = file.getPath();
                list.add(prefix != null ? path.substring(prefix.length()) : path);
            }
        } catch (IOException e) {
            // A failed listing gives null, unlike the empty list of an empty directory.
            return null;
        }
        return list;
    }

    public boolean write(String url, String content, Map<String, Object> param) {
        param = parseParam(param);
        String prefix = (String) param.get("prefix");
        if (prefix != null) {
            url = prefix + url;
        }
        try {
            SmbFile smbFile = new SmbFile(url, getAuth(param));
            smbFile.connect();
            BufferedOutputStream outputStream = new BufferedOutputStream(smbFile.getOutputStream());
            PFiles.write(outputStream, content);
        } catch (IOException e) {
            // Only IOException maps to false. Other exceptions, such as a non-String prefix,
            // propagate.
            return false;
        }
        return true;
    }

    public boolean write(String url, String content) {
        return write(url, content, null);
    }

    public boolean writeBytes(String url, byte[] bytes, Map<String, Object> param) {
        param = parseParam(param);
        String prefix = (String) param.get("prefix");
        if (prefix != null) {
            url = prefix + url;
        }
        try {
            SmbFile smbFile = new SmbFile(url, getAuth(param));
            smbFile.connect();
            BufferedOutputStream outputStream = new BufferedOutputStream(smbFile.getOutputStream());
            PFiles.writeBytes(outputStream, bytes);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public boolean writeBytes(String url, byte[] bytes) {
        return writeBytes(url, bytes, null);
    }

    public String readString(String url, String charsetName, Map<String, Object> param) {
        param = parseParam(param);
        String prefix = (String) param.get("prefix");
        if (prefix != null) {
            url = prefix + url;
        }
        try {
            SmbFile smbFile = new SmbFile(url, getAuth(param));
            smbFile.connect();
            // The file length is read before the stream is opened and handed to PFiles.read
            // narrowed to int.
            long size = smbFile.length();
            BufferedInputStream inputStream = new BufferedInputStream(smbFile.getInputStream());
            return PFiles.read(inputStream, charsetName, (int) size);
        } catch (IOException e) {
            return null;
        }
    }

    public String readString(String url, String charsetName) {
        return readString(url, charsetName, null);
    }

    public String readString(String url) {
        // The charset defaults to "utf-8".
        return readString(url, "utf-8", null);
    }

    public byte[] readBytes(String url, Map<String, Object> param) {
        param = parseParam(param);
        String prefix = (String) param.get("prefix");
        if (prefix != null) {
            url = prefix + url;
        }
        try {
            SmbFile smbFile = new SmbFile(url, getAuth(param));
            smbFile.connect();
            long size = smbFile.length();
            BufferedInputStream inputStream = new BufferedInputStream(smbFile.getInputStream());
            return PFiles.readBytes(inputStream, (int) size);
        } catch (IOException e) {
            return null;
        }
    }

    public byte[] readBytes(String path) {
        return readBytes(path, null);
    }
}
