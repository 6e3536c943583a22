/*
 * Loads the single engine configuration from EngineSettings.yml when the class initializes, then
 * normalizes and checks it before any caller can reach INSTANCE. The INSTANCE field runs first.
 * The static block then picks the major engine from the active engines' order values, fills blank
 * per-engine data paths, requires the chosen engine and both engine lists to be exactly
 * lucene_doc, and sets isVectorEnabled to false. Any exception thrown there aborts class
 * initialization. The instance method check separately verifies the paths, the engine names and
 * the numeric ranges.
 */
package com.huawei.bitfun.search.settings;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.exception.ValidateFailedException;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.deveco.common.utils.YamlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * EngineSettings
 */
public class EngineSettings implements Settings {
    /**
     * This is declared before the static block so it is assigned first; the block reads INSTANCE
     * and would meet null if the order were swapped. Reading ENGINE_SETTINGS_PATH also initializes
     * ConfigPathSettings, and an empty result from the reader becomes an exception.
     */
    public static final EngineSettings INSTANCE =
            YamlUtils.INSTANCE.readLocalFile(ConfigPathSettings.ENGINE_SETTINGS_PATH, EngineSettings.class)
                    .orElseThrow(() -> ExceptionHelper.createBitFunException("load engine settings failed."));

    private EngineSettings() {
    }

    /**
     * Both engine lists must be non-empty and hold only lucene_doc. maxIndexCount,
     * maxSearchIndexCount and timeoutSecs are checked against 5..100, 1..5 and 1..100.
     */
    @Override
    public void check() {
        CheckerUtils.checkPathExists(indexMetaPath, "EngineSettings.yml中的indexMetaPath路径不存在");

        CheckerUtils.checkPathExists(dataPath, "EngineSettings.yml中的dataPath路径不存在");

        CheckerUtils.checkCollectionNotEmpty(majorEngineCandidates, "EngineSettings.yml中的majorEngineCandidates必须配置");

        for (String engineName : majorEngineCandidates) {
            if (!StringUtils.equals("lucene_doc", engineName)) {
                throw new ValidateFailedException("EngineSettings.yml中的majorEngineCandidates只支持lucene_doc");
            }
        }

        CheckerUtils.checkCollectionNotEmpty(activeEngines, "EngineSettings.yml中的activeEngines必须配置");

        for (String engineName : activeEngines) {
            if (!StringUtils.equals("lucene_doc", engineName)) {
                throw new ValidateFailedException("EngineSettings.yml中的activeEngines只支持lucene_doc");
            }
        }

        CheckerUtils.checkRange(maxIndexCount, 5, 100, "EngineSettings.yml中的maxIndexCount必须大于等于5小于等于100");

        CheckerUtils.checkRange(maxSearchIndexCount, 1, 5, "EngineSettings.yml中的maxSearchIndexCount必须大于等于1小于等于5");

        CheckerUtils.checkRange(timeoutSecs, 1, 100, "EngineSettings.yml中的timeoutSecs必须大于等于1小于等于100");
    }


    static {
        // setMajorEngine must run before checkMajorEngine, which tests its result.
        setMajorEngine();
        configEngineRelatedPath();
        checkMajorEngine();
        checkActiveEngines();
        checkMajorEngineCandidates();
        setVectorEnabled();
    }

    private static void checkMajorEngine() {
        // For example, candidates [lucene_doc] with major engine lucene_doc pass. An active,
        // configured engine chosen by order but absent from the candidates fails here.
        if (!INSTANCE.getMajorEngineCandidates().contains(INSTANCE.getMajorEngine())) {
            throw ExceptionHelper.createBitFunException("majorEngine=" + INSTANCE.getMajorEngine()
                    + " not in major engine candidates: " + INSTANCE.getMajorEngineCandidates());
        }
    }

    private static void checkActiveEngines() {
        // This accepts exactly one entry equal to lucene_doc. An empty list or [lucene_doc,
        // lucene_doc] is rejected.
        if (INSTANCE.getActiveEngines().size() == 1
                && StringUtils.equals(INSTANCE.getActiveEngines().get(0), "lucene_doc")) {
            return;
        }
        throw ExceptionHelper.createBitFunException("activeEngines must set to lucene_doc");
    }

    private static void checkMajorEngineCandidates() {
        if (INSTANCE.getMajorEngineCandidates().size() == 1
                && StringUtils.equals(INSTANCE.getMajorEngineCandidates().get(0), "lucene_doc")) {
            return;
        }
        throw ExceptionHelper.createBitFunException("majorEngineCandidates must set to lucene_doc");
    }

    private static void setMajorEngine() {
        // Only configured engines that are also active are kept, each mapped to its order. An
        // active engine with no config entry is left out.
        Map<String, Integer> engineOrderInfo = INSTANCE.getEngineConfigs()
                .entrySet()
                .stream()
                .filter(entry -> INSTANCE.getActiveEngines().contains(entry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getOrder()));

        // Two active engines with the same order fail here: {a: 1, b: 1} gives a value set of size
        // 1 against a map of size 2.
        if (new HashSet<>(engineOrderInfo.values()).size() != engineOrderInfo.size()) {
            throw ExceptionHelper.createBitFunException("engine order conflict.");
        }

        List<Map.Entry<String, Integer>> list = new ArrayList<>(engineOrderInfo.entrySet());
        // The sort is ascending by order, so with {a: 2, b: -1}, b comes first and becomes the
        // major engine.
        list.sort(Map.Entry.comparingByValue());

        // This is reached when no active engine has an entry in engineConfigs, which includes the
        // case where either of them is empty.
        if (list.isEmpty()) {
            throw ExceptionHelper.createBitFunException("no engine found");
        }

        INSTANCE.setMajorEngine(list.get(0).getKey());
    }

    private static void setVectorEnabled() {
        // The flag is always set to false, overriding any loaded value.
        INSTANCE.setVectorEnabled(false);
    }

    private static void configEngineRelatedPath() {
        for (Map.Entry<String, EngineConfig> engineConfigEntry : INSTANCE.getEngineConfigs().entrySet()) {
            String engineType = engineConfigEntry.getKey();
            EngineConfig engineConfig = engineConfigEntry.getValue();
            // For example, dataPath ./cfg/engine_metadata/data with key lucene_doc gives
            // ./cfg/engine_metadata/data/lucene_doc where the separator is a slash. A non-blank
            // per-engine path is kept.
            if (StringUtils.isBlank(engineConfig.getDataPath())) {
                engineConfig.setDataPath(INSTANCE.getDataPath() + File.separator + engineType);
            }
        }
    }

    public String getIndexMetaPath() {
        return indexMetaPath;
    }

    public String getDataPath() {
        return dataPath;
    }

    public List<String> getMajorEngineCandidates() {
        return majorEngineCandidates;
    }

    public List<String> getActiveEngines() {
        return activeEngines;
    }

    public Map<String, EngineConfig> getEngineConfigs() {
        return engineConfigs;
    }

    public String getMajorEngine() {
        return majorEngine;
    }

    public boolean isVectorEnabled() {
        return isVectorEnabled;
    }

    public int getMaxIndexCount() {
        return maxIndexCount;
    }

    public int getMaxSearchIndexCount() {
        return maxSearchIndexCount;
    }

    public int getTimeoutSecs() {
        return timeoutSecs;
    }

    public void setIndexMetaPath(String indexMetaPath) {
        this.indexMetaPath = indexMetaPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setMajorEngineCandidates(List<String> majorEngineCandidates) {
        this.majorEngineCandidates = majorEngineCandidates;
    }

    public void setActiveEngines(List<String> activeEngines) {
        this.activeEngines = activeEngines;
    }

    public void setEngineConfigs(Map<String, EngineConfig> engineConfigs) {
        this.engineConfigs = engineConfigs;
    }

    public void setMajorEngine(String majorEngine) {
        this.majorEngine = majorEngine;
    }

    public void setVectorEnabled(boolean isVectorEnabled) {
        this.isVectorEnabled = isVectorEnabled;
    }

    public void setMaxIndexCount(int maxIndexCount) {
        this.maxIndexCount = maxIndexCount;
    }

    public void setMaxSearchIndexCount(int maxSearchIndexCount) {
        this.maxSearchIndexCount = maxSearchIndexCount;
    }

    public void setTimeoutSecs(int timeoutSecs) {
        this.timeoutSecs = timeoutSecs;
    }

    /**
     * These path defaults are built from ConfigPathSettings.CONFIG_PATH when an instance is
     * created, for example <config>/engine_metadata/index.
     */
    private String indexMetaPath = String.join(File.separator, ConfigPathSettings.CONFIG_PATH, "engine_metadata",
            "index");

    private String dataPath = String.join(File.separator, ConfigPathSettings.CONFIG_PATH, "engine_metadata", "data");

    private List<String> majorEngineCandidates = Collections.emptyList();

    private List<String> activeEngines = Collections.emptyList();

    private Map<String, EngineConfig> engineConfigs = Collections.emptyMap();

    /**
     * setMajorEngine overwrites this during class initialization.
     */
    private String majorEngine = "lucene_doc";

    private boolean isVectorEnabled = false;

    private int maxIndexCount = 100;

    private int maxSearchIndexCount = 3;

    private int timeoutSecs = 1;
}
