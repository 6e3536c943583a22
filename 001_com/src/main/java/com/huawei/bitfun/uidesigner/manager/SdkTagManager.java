/*
 * Builds, once per process, a map from a path and API version to component tag names, and answers
 * lookups from it. The constructor reads each locally installed SDK. For "ets" it takes the keys
 * of component/component_config.json; for "js" it takes the "name" field of every JSON file found
 * recursively under api/config/hml. When an SDK lacks those paths, built-in lists from
 * ComponentUtil are used. If no SDK contributes anything, built-in lists are added for ets and js
 * at API 8 and 9.
 */
package com.huawei.bitfun.uidesigner.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.bitfun.uidesigner.utils.ComponentUtil;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.util.Arrays;
import org.jetbrains.annotations.NotNull;

/**
 * Sdk管理类
 */
public class SdkTagManager {
    private static final Logger logger = Logger.getInstance(SdkTagManager.class);

    /**
     * Read without a lock first in getInstance; volatile ensures that a thread seeing a non-null
     * value also sees the tags loaded by the constructor.
     */
    private static volatile SdkTagManager instance = null;

    private static final String ETS_COMPONENTS_PATH = "component/component_config.json";

    private static final String JS_COMPONENTS_PATH = "api/config/hml";

    private static final String JSON_EXTENSION = ".json";

    /**
     * Filled only while the constructor runs loadAllTags; an SDK whose ets config fails to read or
     * parse gets no entry at all.
     */
    private final Map<PathAndApiVersion, Set<String>> tags = new ConcurrentHashMap<>();

    private SdkTagManager() {
        loadAllTags();
    }

    /**
     * 获取管理类实例
     *
     * @return 返回管理类实例
     */
    public static SdkTagManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance and loading every SDK again.
        if (instance == null) {
            synchronized (SdkTagManager.class) {
                if (instance == null) {
                    instance = new SdkTagManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据API版本与路径获取标签数据
     *
     * @param path API路径，目前只有js与ets
     * @param version API版本，支持多版本
     * @return 所需标签数据
     */
    public Set<String> getTags(String path, int version) {
        // Example: getTags("ets", 9) when no entry exists for that pair, such as when other SDKs
        // loaded but no API 9 one is installed, returns an empty set.
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(path, version);
        Set<String> currentTags = tags.get(pathAndApiVersion);
        if (currentTags == null) {
            return Collections.emptySet();
        }
        return currentTags;
    }

    private void loadAllTags() {
        // 获取本地所有已安装的SDK数据
        OhIdeaSdkInfoHandler ohIdeaSdkInfoHandler = new OhIdeaSdkInfoHandler();
        Map<PathAndApiVersion, Component> localSdks = ohIdeaSdkInfoHandler.getLocalSdks();
        Set<Map.Entry<PathAndApiVersion, Component>> entries = localSdks.entrySet();

        // The containsKey filter skips pairs already present; since tags starts empty and this
        // runs only from the constructor, every local SDK entry is loaded.
        entries.stream().filter(entry -> !tags.containsKey(entry.getKey()))
                .forEach(entry -> loadTagsFromSdk(entry.getKey(), entry.getValue()));

        addDefaultTags();
    }

    private void addDefaultTags() {
        if (!tags.isEmpty()) {
            // 已从SDK加载到标签数据时不添加默认数据
            return;
        }

        // 默认仅添加API8 & API9
        Set<PathAndApiVersion> pathAndApiVersions =
                Set.of(new PathAndApiVersion("ets", 8), new PathAndApiVersion("ets", 9),
                        new PathAndApiVersion("js", 8), new PathAndApiVersion("js", 9));
        // Example: with no SDK installed, tags is empty and four entries are added: ets 8 and 9
        // with the ETS list, and js 8 and 9 with the JS list. A single SDK that loaded suppresses
        // all four.
        for (PathAndApiVersion pathAndApiVersion : pathAndApiVersions) {
            String apiPath = pathAndApiVersion.getPath();
            if ("ets".equals(apiPath)) {
                tags.put(pathAndApiVersion, ComponentUtil.getEtsComponents());
            }
            if ("js".equals(apiPath)) {
                tags.put(pathAndApiVersion, ComponentUtil.getJsComponents());
            }
        }
    }

    /**
     * Handles only the paths "ets" and "js"; an SDK entry with any other path adds nothing.
     */
    private void loadTagsFromSdk(PathAndApiVersion pathAndApiVersion, Component component) {
        String apiPath = pathAndApiVersion.getPath();
        if ("ets".equals(apiPath)) {
            // 获取Sdk中的ETS组件数据
            Path etsPath = Paths.get(component.getLocation().toString(), ETS_COMPONENTS_PATH);

            // 对应路径不存在，即可能为非标准SDK，此时使用预埋数据
            if (!Files.exists(etsPath)) {
                tags.put(pathAndApiVersion, ComponentUtil.getEtsComponents());
                return;
            }

            try (InputStream fileInputStream = Files.newInputStream(etsPath);
                 InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                Gson gson = new GsonBuilder().create();
                // The tags are the top-level keys, so a file {"Button":{},"Text":{}} gives Button
                // and Text. A failed read or parse only logs a warning and stores nothing, unlike
                // a missing file, which falls back to the built-in list.
                Optional.ofNullable(gson.fromJson(bufferedReader, JsonObject.class))
                        .map(JsonObject::keySet)
                        .ifPresent(components -> tags.put(pathAndApiVersion, components));
            } catch (IOException | JsonParseException exception) {
                logger.warn("json file in sdk read failed");
            }
        }
        if ("js".equals(apiPath)) {
            // 获取Sdk中JS组件数据
            Path jsPath = Paths.get(component.getLocation().toString(), JS_COMPONENTS_PATH);

            // 对应路径不存在，即可能为非标准SDK，此时使用预埋数据
            if (!Files.exists(jsPath)) {
                tags.put(pathAndApiVersion, ComponentUtil.getJsComponents());
                return;
            }

            // The set from getJsTags may be empty and is still stored, so getTags then returns an
            // empty set for that pair instead of built-in data.
            Set<String> jsTags = getJsTags(jsPath.toFile());
            tags.put(pathAndApiVersion, jsTags);
        }
    }

    /**
     * Recurses through subdirectories and, for each file ending in .json, adds its top-level
     * "name" string. A directory that cannot be listed or is empty gives an empty set. Example:
     * button.json holding {"name":"button"} and sub/text.json holding {"name":"text"} give
     * {button, text}.
     */
    private Set<String> getJsTags(@NotNull File dir) {
        File[] files = dir.listFiles();
        if (Arrays.isNullOrEmpty(files)) {
            return Collections.emptySet();
        }

        Set<String> res = new HashSet<>();
        Gson gson = new GsonBuilder().create();
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                res.addAll(getJsTags(file));
                continue;
            }

            // 获取JS组件配置文件标签数据
            if (file.getName().endsWith(JSON_EXTENSION)) {
                try (InputStream fileInputStream = Files.newInputStream(file.toPath());
                     InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,
                             StandardCharsets.UTF_8);
                     BufferedReader reader = new BufferedReader(inputStreamReader)) {
                    Optional.ofNullable(gson.fromJson(reader, JsonObject.class))
                            .map(json -> json.get("name"))
                            .map(JsonElement::getAsString)
                            .ifPresent(res::add);
                } catch (IOException | JsonParseException exception) {
                    // 单个组件配置文件读取失败不影响其他组件配置文件，使用warning日志记录
                    logger.warn("json file in sdk read failed");
                }
            }
        }
        return res;
    }
}
