/*
 * Keeps one shared cache of parsed config.json files, keyed by normalized path, and answers module
 * questions by delegating to the cached ConfigJson for a file. Every lookup goes through
 * getJsonObject, which parses a file on first use. updateJson edits the cached object, writes it
 * back as pretty-printed JSON and reloads it from disk. All map access happens under jsonMapLock,
 * and the cleanup methods reload entries or drop entries whose files vanished or lie outside the
 * open projects.
 */
package com.huawei.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * config.json文件类
 *
 */
public enum ConfigJsonManager {
    /**
     * Enum singleton, so the cache and its lock are shared by every caller.
     */
    INSTANCE;
    private static final Logger LOG = Logger.getInstance(ConfigJsonManager.class);
    private static final String CONFIG_JSON = "config.json";

    /**
     * Access-ordered map (third constructor argument true): each get or computeIfAbsent hit moves
     * the entry to the end, so the eldest entry is the least recently used one.
     */
    private final Map<String, ConfigJson> jsonMap =
        new LinkedHashMap<String, ConfigJson>(10, 0.9f, true) {
            private static final long serialVersionUID = -5591308862919548168L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, ConfigJson> eldest) {
                // Evicts once an insert pushes the size past 50; for example, caching a 51st file
                // removes the entry read longest ago, which is parsed again on its next lookup.
                return size() > 50;
            }
        };

    /**
     * Guards jsonMap; even plain lookups take it, because in access order every hit reorders the
     * map.
     */
    private final Object jsonMapLock = new Object();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * 获取Config.json文件
     *
     */
    public static File getConfigJsonFile(String modulePath) {
        return Paths.get(modulePath, "src", "main", CONFIG_JSON).toFile();
    }

    /**
     * 更新json并写入文件
     *
     */
    public void updateJson(File jsonFile, Consumer<ConfigJson> consumer) {
        // The consumer changes the cached instance in place, so the edits are visible to other
        // callers even if the write below fails.
        ConfigJson configJson = getJsonObject(jsonFile);
        consumer.accept(configJson);
        try {
            // Writes the whole root object, pretty-printed, as UTF-8, replacing the file's
            // previous content.
            Files.write(configJson.getConfigFile(), gson.toJson(configJson.getRootJsonObj()).getBytes(StandardCharsets.UTF_8));
            VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
            if (virtualFileManager != null) {
                // Refreshes the virtual file system so the IDE sees the new content, then rereads
                // the file into the cache; without a VirtualFileManager the already edited cached
                // object stays.
                virtualFileManager.syncRefresh();
                updateJsonMap(jsonFile);
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }

    public String getModuleName(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        if (configJson == null) {
            return "";
        }
        return configJson.getModuleName();
    }

    /**
     * 更新json字符串，不写入文件
     *
     */
    public JSONObject updateJsonWithOutWriting(File jsonFile, Consumer<ConfigJson> consumer) {
        ConfigJson configJson = getJsonObject(jsonFile);
        // Edits go into the cached object, so later reads through this manager see them although
        // nothing is saved; the returned root is that same cached object.
        consumer.accept(configJson);
        return configJson.getRootJsonObj();
    }

    /**
     * Rereads the file and replaces its cache entry; when the file yields no root object, any old
     * entry is kept.
     */
    public void updateJsonMap(File jsonFile) {
        synchronized (jsonMapLock) {
            ConfigJson configJson = new ConfigJson(jsonFile);
            if (configJson.getRootJsonObj() != null) {
                jsonMap.put(jsonFile.toPath().normalize().toString(), configJson);
            }
        }
    }

    /**
     * 标准穿戴模块
     *
     */
    public boolean isWearableModule(File jsonFile){
        ConfigJson configJson = getJsonObject(jsonFile);
        // Like the other query methods, this reads the cached object, so it reflects the file as
        // last loaded, which may differ from its current disk content.
        return configJson.isWearableModule();
    }

    /**
     * 轻量穿戴模块
     *
     */
    public boolean isLiteWearableModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isLiteWearableModule();
    }

    /**
     * 轻量级模块
     *
     */
    public boolean isLiteModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isLiteModule();
    }

    /**
     * Entry模块
     *
     */
    public boolean isEntryModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isEntryModule();
    }

    /**
     * Har模块
     *
     */
    public boolean isHarModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isHarModule();
    }

    /**
     * 获取设备类型
     *
     */
    public String getDeviceType(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getDeviceType();
    }

    private ConfigJson getJsonObject(File jsonFile) {
        // Normalizing makes a/./config.json and a/config.json share one entry; updateJsonMap
        // builds its key the same way.
        final String jsonFilePath = jsonFile.toPath().normalize().toString();
        synchronized (jsonMapLock) {
            // Parses the file only on a miss; a hit returns the cached object and marks it most
            // recently used.
            return jsonMap.computeIfAbsent(jsonFilePath, key -> new ConfigJson(jsonFile));
        }
    }

    /**
     * 获取模块类型
     *
     */
    public String getModuleType(File file) {
        ConfigJson configJson = getJsonObject(file);
        return configJson.getModuleType();
    }

    public String getPackage(File file) {
        ConfigJson configJson = getJsonObject(file);
        return configJson.getPackage();
    }


    public boolean isAceModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isAceModule();
    }

    public boolean isEtsModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isEtsModule();
    }

    public void syncConfigMap() {
        synchronized (jsonMapLock) {
            for (Map.Entry<String, ConfigJson> entry : jsonMap.entrySet()) {
                File configFile = new File(entry.getKey());
                if (configFile.exists()) {
                    // Only files still on disk are reloaded; entries for deleted files stay until
                    // removeDisposedModule runs. setValue does not change the map's structure, so
                    // it is allowed during iteration.
                    entry.setValue(new ConfigJson(configFile));
                }
            }
        }
    }

    public void removeDisaposedProject() {
        // Base paths of open projects are collected before locking, so the project lookup does not
        // run while jsonMapLock is held.
        final List<Path> openProjectsPath = Arrays.stream(ProjectManager.getInstance().getOpenProjects())
                .map(project -> Paths.get(project.getBasePath()).normalize()).collect(Collectors.toList());
        synchronized (jsonMapLock) {
            // Drops each cached file that lies under none of the open project roots; with no open
            // projects the cache is emptied.
            jsonMap.entrySet().removeIf(entry -> canBeRemove(openProjectsPath, Paths.get(entry.getKey())));
        }
    }

    private boolean canBeRemove(final List<Path> openProjectsPath, final Path candicatePath) {
        for (final Path path : openProjectsPath) {
            // Path.startsWith compares whole name elements, so /work/app2/config.json is not
            // treated as inside /work/app.
            if (candicatePath.startsWith(path)) {
                return false;
            }
        }
        return true;
    }

    public void removeDisposedModule() {
        synchronized (jsonMapLock) {
            jsonMap.entrySet().removeIf(entry -> !new File(entry.getKey()).exists());
        }
    }

    /**
     * 是否是输入模块
     *
     */
    public boolean isInputModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isInputModule();
    }

    public JSONArray getAbilityArray(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getAbilityArray();
    }

    /**
     * 获取Page类型的ability名
     *
     */
    public List<String> getPageAbilityNames(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getPageAbilityNames();
    }

    /**
     * 判断目标ability的skills是否包括 forms类型
     *
     */
    public boolean isTargetAbilityContainsForms(File jsonFile, String targetAbilityName) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isTargetAbilityContainsForms(targetAbilityName);
    }

    /**
     * 获取目标ability的skills中声明的type类型
     *
     */
    public String getTargetAbilityFormsType(File jsonFile, String targetAbilityName) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getTargetAbilityFormsType(targetAbilityName);
    }

    /**
     * 获取metadata中form的数量
     *
     */
    public int getFormsNum(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getFormsNum();
    }

    /**
     * 获取metadata中form名的集合
     *
     */
    public Set<String> getFormsNameSet(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getFormsNameSet();
    }

    /**
     * 判断目标widget是否有extensionbility
     *
     */
    public boolean isBaliServiceWidget(File jsonFile, String widgetName) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isBaliServiceWidget(widgetName);
    }

    /**
     * 获取Page类型ability所在目录
     *
     */
    public String getSrcPathByAbilityName(File jsonFile, String abilityName) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getSrcPathByAbilityName(abilityName);
    }
}
