/*
 * Supplies the "lucene_doc" engine map to AbstractLuceneEngineWrapperStore and fills it at class
 * initialization. When a "lucene_doc" config exists, each subdirectory of its data path is taken
 * as an index name. That index's field meta data is fetched from Bootstrap.INDEX_MATA_DATA_STORE
 * and rebuilt into a LuceneEngineWrapper, and an index whose wrapper fails to build has its meta
 * data removed. The shared scheduler then runs refreshTask on every wrapper at the configured
 * interval, starting at once.
 */
package com.huawei.bitfun.search.store;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.utils.LoggerUtils;
import com.huawei.bitfun.search.settings.EngineConfig;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.wrapper.LuceneEngineWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LuceneDocEngineWrapperStore
 *
 */
public class LuceneDocEngineWrapperStore extends AbstractLuceneEngineWrapperStore
        implements Store<String, LuceneEngineWrapper> {
    private static final Logger log = LoggerFactory.getLogger(LuceneDocEngineWrapperStore.class);

    /**
     * Null when no "lucene_doc" config exists; then no index is loaded and no refresh is
     * scheduled.
     */
    private static final EngineConfig LUCENE_DOC_ENGINE_CONFIG =
            EngineSettings.INSTANCE.getEngineConfigs().get("lucene_doc");

    private static final Map<String, LuceneEngineWrapper> LUCENE_ENGINE_WRAPPERS = new ConcurrentHashMap<>();

    static {
        if (Objects.nonNull(LUCENE_DOC_ENGINE_CONFIG)) {
            File dataPath = FileUtils.getFile(LUCENE_DOC_ENGINE_CONFIG.getDataPath());
            // A missing data directory skips loading, yet the refresh task below is still
            // scheduled for wrappers added later.
            if (dataPath.exists()) {
                List<File> indexDataPathFile;
                try (Stream<Path> files = Files.list(dataPath.toPath())) {
                    // Only directories count as indexes; plain files in the data path are ignored.
                    indexDataPathFile = files
                            .filter(path -> Objects.nonNull(path) && Files.isDirectory(path))
                            .map(Path::toFile).collect(Collectors.toList());
                } catch (IOException exception) {
                    // A listing failure aborts class initialization, so this store cannot be used.
                    throw ExceptionHelper.createBitFunException("init index writer store failed");
                }

                for (File indexDataPath : indexDataPathFile) {
                    String indexName = indexDataPath.getName();

                    // getFieldsProperties
                    Map<String, Map<String, String>> fieldProperties =
                            Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName);
                    if (Objects.isNull(fieldProperties)) {
                        log.warn("ignore index={} without fieldProperties", LoggerUtils.processCrlf(indexName));
                        continue;
                    }

                    // Each index is built on its own, so one failure does not stop the others from
                    // loading.
                    try {
                        // build luceneEngineWrapper
                        LuceneEngineWrapper luceneEngineWrapper =
                                LuceneEngineWrapper.buildLuceneEngineWrapper("lucene_doc",
                                        indexName, fieldProperties);

                        // set EngineWrapper
                        LUCENE_ENGINE_WRAPPERS.putIfAbsent(indexName, luceneEngineWrapper);
                    } catch (IOException exception) {
                        // remove index resources
                        Bootstrap.INDEX_MATA_DATA_STORE.deleteElement(indexName);
                        // Its meta data is already gone, so a later getElement for this index
                        // reports it as not existing.
                        log.error("reload index={} failed.", LoggerUtils.processCrlf(indexName));
                    }
                }
            }

            // Each run reads the live map, so wrappers added or deleted after startup are covered;
            // if a run throws, ScheduledExecutorService suppresses all later runs.
            SCHEDULED_EXECUTOR_SERVICE.scheduleAtFixedRate(
                    () -> LUCENE_ENGINE_WRAPPERS.values().forEach(LuceneEngineWrapper::refreshTask),
                    0, LUCENE_DOC_ENGINE_CONFIG.getRefreshIntervalSeconds(), TimeUnit.SECONDS);
        }
    }

    @Override
    protected Map<String, LuceneEngineWrapper> getEngineWrapperMap() {
        // The map is static, so every instance of this store shares one set of wrappers.
        return LUCENE_ENGINE_WRAPPERS;
    }

    @Override
    protected String getEngineType() {
        // Must match the config key and engine name used in the static block above.
        return "lucene_doc";
    }
}
