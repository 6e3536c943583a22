package com.huawei.deveco.panda.bridge;

import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Script container.
 **/
public class ScriptContainer {
    private static final Logger LOG = Logger.getInstance(ScriptContainer.class);
    private final Object myLock = new Object();
    /**
     * Keys are the integer form of the script id, so "7" and "07" find the same script.
     */
    private Map<Integer, ScriptParsed> scriptsById = new HashMap<>();
    private Map<String, ScriptParsed> scriptsByUrl = new HashMap<>();

    /**
     * Add a script.
     *
     * @param scriptParsed Parsed script object.
     * @param localUrl     Local path.
     */
    public void add(ScriptParsed scriptParsed, String localUrl) {
        synchronized (myLock) {
            scriptsById.put(Integer.valueOf(scriptParsed.getScriptId()), scriptParsed);
            // A local path, when given, replaces the script URL as the key. Adding another script
            // under the same key replaces the earlier one.
            scriptsByUrl.put(localUrl != null ? localUrl : scriptParsed.getUrl(), scriptParsed);
        }
    }

    /**
     * Search script by id.
     *
     * @param scriptId Script ID.
     * @return Parsed object.
     */
    public ScriptParsed getScriptById(String scriptId) {
        synchronized (myLock) {
            // Never returns null. An unknown id gives a new, empty ScriptParsed, and a non-numeric id
            // throws NumberFormatException.
            if (scriptsById.get(Integer.valueOf(scriptId)) == null) {
                return new ScriptParsed();
            }
            return scriptsById.get(Integer.valueOf(scriptId));
        }
    }

    /**
     * Search script by url.
     *
     * @param scriptUrl Script url.
     * @return Script ID.
     */
    public String getScriptIdByUrl(String scriptUrl) {
        synchronized (myLock) {
            // Returns null for a URL with no parsed script.
            if (scriptsByUrl.get(scriptUrl) == null) {
                return null;
            }
            return scriptsByUrl.get(scriptUrl).getScriptId();
        }
    }

    /**
     * Search bundle url by script parsed.
     *
     * @param scriptParsed Script parsed.
     * @return Bundle url.
     */
    public String getUrlByScript(ScriptParsed scriptParsed) {
        String result = null;
        synchronized (myLock) {
            for (Map.Entry<String, ScriptParsed> entry : scriptsByUrl.entrySet()) {
                // Matching is by identity. If the same object is stored under several keys, the last
                // one in HashMap iteration order wins, and that order is unspecified.
                if (entry.getValue() == scriptParsed) {
                    result = entry.getKey();
                }
            }
        }
        return result;
    }

    /**
     * Resolve the local path of a script and refresh it in the file system.
     *
     * @param parentRoot   Path root.
     * @param script       Script.
     * @return Path url.
     */
    public String createContent(String parentRoot, ScriptParsed script) {
        try {
            // Angle brackets are stripped before the URL is resolved under parentRoot.
            String url = script.getUrl().replace("<", "").replace(">", "");
            Path path = Paths.get(parentRoot, url);
            File scriptFile = new File(path.toUri());
            // 解析源码文件，生成VirtualFile实例
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(scriptFile);
            // Returns the file URI string. It returns null when the script URL is null or the path
            // is invalid, since InvalidPathException extends IllegalArgumentException.
            return path.toUri().toString();
        } catch (IllegalArgumentException | NullPointerException exception) {
            LOG.warn("Failed to locate the file path.", exception);
            return null;
        }
    }

}
