/*
 * Prepares the on-disk setup for the search engine under the cache root. It writes a YAML settings
 * file that names the index, data and slice paths and a single lucene_doc engine, writes the
 * bundle_index field mapping, and copies a prebuilt bundle index from the plugin installation into
 * the cache. A shared volatile flag is set only once the settings file is known to exist, whether
 * it was found or just written. Other threads poll that flag through isSearchAvailable or block on
 * it with waitSearchAvailable. An existing settings file short-circuits generateConfigs, so
 * deleteConfigs must run first for new values to be written.
 */
package com.huawei.ohos.infocenter.service.search;

import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.LinkOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * bitfun启动类
 *
 */
public class SearchBootstrap {
    private static final Logger LOGGER = Logger.getInstance(SearchBootstrap.class);

    /**
     * Starts false and is only ever set to true in this class. It is volatile so that a thread
     * looping in waitSearchAvailable sees the write made by generateConfigs on another thread.
     */
    private static volatile boolean isSearchAvailable = false;

    private static final String CACHE_PATH = FilePathUtil.getCacheRootPath();

    /**
     * Null when the cache root is unknown. deleteConfigs and generateConfigs both check it first
     * and return early when it is null.
     */
    private static String CONFIG_PATH;

    static {
        if (Objects.nonNull(CACHE_PATH)) {
            CONFIG_PATH = CACHE_PATH + "/search/config/EngineSettings.yml";
        } else {
            CONFIG_PATH = null;
        }
        // Publishes the directory that holds EngineSettings.yml through the configPath system
        // property when the class loads. SearchService sets the same property to the same value.
        System.setProperty("configPath", FilePathUtil.getCacheRootPath() + "/search/config");
    }

    /**
     * 删除配置文件
     *
     */
    public static void deleteConfigs() {
        if (Objects.isNull(CONFIG_PATH)) {
            LOGGER.info("no need to delete config, because can not find info center install path");
            return;
        }
        // A missing file is not treated as an error: there is nothing to delete, so the method
        // returns silently.
        if (!FileUtils.getFile(CONFIG_PATH).exists()) {
            return;
        }
        try {
            // A failure is only logged and the file may remain; the next generateConfigs call will
            // then keep it and mark search available.
            FileUtils.forceDelete(FileUtils.getFile(CONFIG_PATH));
        } catch (IOException e) {
            LOGGER.info(String.format("delete config path failed, due to %s", e.getMessage()));
        }
    }

    /**
     * build bundle index
     *
     */
    public static void buildBundleIndex() {
        try {
            String bundleIndexPath = FilePathUtil.getCacheRootPath() + "/search/engine_metadata/index/bundle_index";
            // Overwrites the mapping file (append is false) using the platform default charset.
            // title and content use the standard analyzer, errorCode uses the simple analyzer, and
            // fileRelativePath, module and nodeId are keywords, matching the properties map in
            // SearchService.
            FileUtils.writeStringToFile(
                    new File(bundleIndexPath),
                    "{\"content\":{\"analyzer\":\"standard\",\"type\":\"text\"},"
                            + "\"errorCode\":{\"analyzer\":\"simple\",\"type\":\"text\"},"
                            + "\"fileRelativePath\":{\"type\":\"keyword\"},\"module\":{\"type\":\"keyword\"}"
                            + ",\"nodeId\":{\"type\":\"keyword\"},\"title\":{\"analyzer\":\"standard\",\"type\":\"text\"}}",
                    Charset.defaultCharset(),
                    false);

            String cacheBundleIndexPath = FilePathUtil.getCacheRootPath()
                    + "/search/engine_metadata/data/lucene_doc/bundle_index";
            File cacheBundleIndexDir = FileUtils.getFile(cacheBundleIndexPath);
            String pluginBundleIndexPath = FilePathUtil.getPluginInstallationPath() + "/static/hos/faq/bundle_index";
            File pluginBundleIndexDir = FileUtils.getFile(pluginBundleIndexPath);
            // The copy is skipped when the plugin's bundle_index is absent, is not a directory, or
            // is empty, leaving only the mapping written above.
            if (!FileUtils.isDirectory(pluginBundleIndexDir, new LinkOption[0])
                    || FileUtils.isEmptyDirectory(pluginBundleIndexDir)) {
                LOGGER.info("bundle index missing");
                return;
            }

            // Copies without preserving file dates; files with the same name already in the cache
            // directory are replaced.
            FileUtils.copyDirectory(pluginBundleIndexDir, cacheBundleIndexDir, false);
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException is caught alongside IOException, so any failure here is
            // only logged and startup continues.
            LOGGER.info("moving bundle index failed");
        }
    }

    /**
     * 生成配置文件
     *
     */
    public static void generateConfigs() {
        if (Objects.isNull(CONFIG_PATH)) {
            LOGGER.info("info center search server is unavailable, because can not find info center install path");
            return;
        }

        // An existing file is used as is, so changes to the generated values below take effect
        // only after deleteConfigs removes the old file.
        if (FileUtils.getFile(CONFIG_PATH).exists()) {
            LOGGER.info("config already existed.");
            isSearchAvailable = true;
            return;
        }

        // LinkedHashMap keeps insertion order, so the YAML keys are written in the order they are
        // put.
        Map<String, Object> ymlMap = new LinkedHashMap<>();
        generateEngineCommonConfigs(ymlMap);
        generateEngineConfigs(ymlMap);

        DumperOptions dumperOptions = new DumperOptions();
        // BLOCK style writes nested maps and lists as indented lines rather than inline braces.
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);

        File configFilePath = FileUtils.getFile(CONFIG_PATH);
        try {
            // Creates the config directory when it is missing. If mkdirs fails, the flag stays
            // false and search is reported unavailable.
            if (!configFilePath.getParentFile().exists() && !configFilePath.getParentFile().mkdirs()) {
                LOGGER.info("info center search server is unavailable, because create config path failed.");
                return;
            }
            try (FileWriter fileWriter = new FileWriter(configFilePath)) {
                Yaml yaml = new Yaml(dumperOptions);
                yaml.dump(ymlMap, fileWriter);
            }
            // Reached only after the map has been dumped and the writer closed without an
            // exception.
            isSearchAvailable = true;
        } catch (IOException e) {
            LOGGER.info(String.format("info center search server is unavailable, because generate config file failed. %s",
                    e.getMessage()));
        }
    }

    private static void generateEngineCommonConfigs(Map<String, Object> ymlMap) {
        // All paths sit under the cache root. CACHE_PATH is non-null here because generateConfigs,
        // the only caller, returns early otherwise.
        ymlMap.put("indexMetaPath", CACHE_PATH + "/search/engine_metadata/index");
        ymlMap.put("dataPath", CACHE_PATH + "/search/engine_metadata/data");
        ymlMap.put("oldDataPath", CACHE_PATH + "/search/engine_metadata/delete");
        ymlMap.put("sliceIdPath", CACHE_PATH + "/search/engine_metadata/sliceId.txt");
        ymlMap.put("maxIndexCount", 100);
        ymlMap.put("timeoutSecs", 1);
        // lucene_doc is both the only major-engine candidate and the only active engine, and it
        // matches the key used in engineConfigs.
        ymlMap.put("majorEngineCandidates", List.of("lucene_doc"));
        ymlMap.put("activeEngines", List.of("lucene_doc"));
    }

    private static void generateEngineConfigs(Map<String, Object> ymlMap) {
        Map<String, Object> engineConfigs = new LinkedHashMap<>();
        engineConfigs.put("lucene_doc", generateLuceneDocEngineConfigs());
        ymlMap.put("engineConfigs", engineConfigs);
    }

    private static Map<String, Object> generateLuceneDocEngineConfigs() {
        Map<String, Object> luceneEngineInfo = new LinkedHashMap<>();
        luceneEngineInfo.put("order", 1);
        Map<String, Object> engineSortPriorityInfo = new LinkedHashMap<>();
        engineSortPriorityInfo.put("indexes", List.of(1));
        luceneEngineInfo.put("engineSortPriority", engineSortPriorityInfo);
        luceneEngineInfo.put("needAdapter", true);
        luceneEngineInfo.put("needParser", true);
        luceneEngineInfo.put("refreshIntervalSeconds", 10);
        luceneEngineInfo.put("maxBufferDocs", 100);
        Map<String, Object> highlightInfo = new LinkedHashMap<>();
        highlightInfo.put("fragmentNumber", 10);
        luceneEngineInfo.put("highlight", highlightInfo);
        return luceneEngineInfo;
    }

    /**
     * 搜索引擎是否可用
     *
     * @return true-可用
     */
    public static boolean isSearchAvailable() {
        return isSearchAvailable;
    }

    /**
     * 等待搜索可用
     *
     * @param seconds 等待时间
     */
    public static void waitSearchAvailable(int seconds) {
        int i = 0;
        // Sleeps in one-second steps up to the given count and stops early once the flag is set.
        // For example, seconds 10 waits at most about ten seconds, while zero or a negative value
        // returns at once.
        while (i < seconds && !SearchBootstrap.isSearchAvailable()) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the current sleep short and still counts as one step, so
                // the wait can end sooner than the given seconds.
                LOGGER.info("waitSearchAvailable thread sleep failed");
            }
            i++;
        }
    }
}
