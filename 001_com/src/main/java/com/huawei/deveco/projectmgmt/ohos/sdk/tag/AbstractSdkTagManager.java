/*
 * Collects the component tag names that each installed SDK declares and caches them by SDK path
 * and API version. A subclass supplies the list of installed SDKs and the relative location of the
 * ets config file. loadAll and loadWhenSdkInstall take entries from getLocalSdks and pass each one
 * to load, which fills the shared tags map; getTags then reads that map. For the ets kind, the
 * tags are the top-level keys of one JSON file; for the js kind, they are the name fields of every
 * JSON file under the hml config folder.
 */
package com.huawei.deveco.projectmgmt.ohos.sdk.tag;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bouncycastle.util.Arrays;
import org.jetbrains.annotations.NotNull;

/**
 * This is the abstract sdk manager, which manages the sdk tag collection
 *
 */

public abstract class AbstractSdkTagManager {
    private static final Logger LOGGER = Logger.getInstance(AbstractSdkTagManager.class);

    private static final String ETS = "ets";

    private static final String JS = "js";

    private static final String JSON_EXTENSION = ".json";

    private static final String JS_COMPONENTS_PATH = "api/config/hml";

    /**
     * Filled by load and read by getTags. It is a concurrent map, so lookups can run while loadAll
     * writes to it. An entry is replaced only when its source is found and read, so a missing
     * folder or a failed read leaves any earlier entry unchanged.
     */
    private final Map<PathAndApiVersion, Set<String>> tags = new ConcurrentHashMap<>();

    /**
     * init on sdk installed
     */
    public void loadWhenSdkInstall(String path, int apiVersion) {
        // The component is looked up by an equal path and version key, so this call reloads that
        // one SDK whether or not it was already cached.
        Map<PathAndApiVersion, Component> localSdks = getLocalSdks();
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(path, apiVersion);
        Component component = localSdks.get(pathAndApiVersion);
        load(pathAndApiVersion, component);
    }

    /**
     * get the locally installed sdks
     *
     * @return local sdks by path and api version
     */
    protected abstract Map<PathAndApiVersion, Component> getLocalSdks();

    /**
     * Obtain the path of component_config.json corresponding to the sdk
     *
     * @param apiVersion the version of the sdk
     * @return component_config.json path
     */
    protected abstract String getEtsTagPath(int apiVersion);


    /**
     * With isReload false, only SDKs that have no cached entry are read, so repeated calls are
     * cheap; with true, every installed SDK is read again. Cached entries for SDKs no longer
     * listed are kept.
     */
    public synchronized void loadAll(boolean isReload) {
        Map<PathAndApiVersion, Component> localSdks = getLocalSdks();
        Set<Map.Entry<PathAndApiVersion, Component>> entries = localSdks.entrySet();
        for (Map.Entry<PathAndApiVersion, Component> entry : entries) {
            PathAndApiVersion key = entry.getKey();
            if (!isReload && tags.containsKey(key)) {
                continue;
            }
            Component value = entry.getValue();
            load(key, value);
        }
    }


    /**
     * The path value selects the format: "ets" and "js" each have a branch, and any other value
     * stores nothing. Both branches return without touching the map when the expected file or
     * folder is absent.
     */
    private void load(PathAndApiVersion pathAndApiVersion, Component component) {
        if (ETS.equals(pathAndApiVersion.getPath())) {
            // The subclass's relative path is resolved under the SDK's install location, using the
            // component's own API version.
            Path etsPath = Paths.get(component.getLocation().toString(), getEtsTagPath(component.getApiVersion()));
            if (!Files.exists(etsPath)) {
                return;
            }
            try (FileInputStream fis = new FileInputStream(etsPath.toFile());
                 InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                 BufferedReader br = new BufferedReader(isr);) {
                // Consider the read part as a JSON file is a single line
                String jsonStr = StringUtil.join(br.lines().collect(Collectors.toList()), "");
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                // Only top-level key names become tags and their values are ignored; for
                // {"Button":{...},"Text":{...}} the stored set is Button and Text.
                Set<String> tagsSet = jsonObject.keySet();
                tags.put(pathAndApiVersion, tagsSet);
            } catch (IOException | JSONException e) {
                LOGGER.warn("json file in sdk read failed");
            }
        }
        if (JS.equals(pathAndApiVersion.getPath())) {
            Path jsPath = Paths.get(component.getLocation().toString(), JS_COMPONENTS_PATH);
            if (!Files.exists(jsPath)) {
                return;
            }
            // Tags gathered from all nested JSON files replace the whole cached set for this key.
            Set<String> allJsTags = getAllJsTags(jsPath.toFile());
            tags.put(pathAndApiVersion, allJsTags);
        }

    }

    /**
     * Returns the cached set itself, or an empty set when the SDK was never loaded or its files
     * were missing.
     */
    public Set<String> getTags(String path, int apiVersion) {
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(path, apiVersion);
        Set<String> currentTags = tags.get(pathAndApiVersion);
        if (currentTags == null) {
            return Collections.emptySet();
        } else {
            return currentTags;
        }
    }

    /**
     * Walks dir depth first. listFiles gives null for a non-directory or an unreadable folder,
     * which yields an empty set, just as an empty folder does.
     */
    private Set<String> getAllJsTags(@NotNull File dir) {
        File[] files = dir.listFiles();
        if (Arrays.isNullOrEmpty(files)) {
            return Collections.emptySet();
        }
        Set<String> result = new HashSet<>();
        for (File file : files) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    result.addAll(getAllJsTags(file));
                } else if (file.getName().endsWith(JSON_EXTENSION)) {
                    try (FileInputStream fis = new FileInputStream(file);
                         InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                         BufferedReader br = new BufferedReader(isr);) {
                        // Consider the read part as a JSON file is a single line
                        String jsonStr = StringUtil.join(br.lines().collect(Collectors.toList()), "");
                        JSONObject jsonObject = JSON.parseObject(jsonStr);
                        // Each JSON file adds at most its name field, and a name found in several
                        // files appears once. A sub-folder file {"name":"button"} adds button; a
                        // missing or empty name adds nothing.
                        String name = jsonObject.getString("name");
                        if (StringUtil.isNotEmpty(name)) {
                            result.add(name);
                        }
                    } catch (IOException | JSONException e) {
                        // A bad file is logged and skipped, so the rest of the folder is still
                        // read.
                        LOGGER.warn("json file in sdk read failed");
                    }
                }
            }
        }
        return result;
    }
}
