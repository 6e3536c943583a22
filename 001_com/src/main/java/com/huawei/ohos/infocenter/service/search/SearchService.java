/*
 * Manages the search indexes behind each cache type. It creates any missing index with a fixed
 * field mapping, rebuilds an index from the static FAQ documents when a tag file marks it for
 * update, and picks which index searches should read. createIndexByCacheType first waits on
 * SearchBootstrap, so it depends on generateConfigs having run on some thread. A rebuild deletes
 * the module's old documents, marks the module with HighReliabilityService, and builds. When the
 * build completes, it refreshes the engine and deletes the documents addressed by that module's
 * high-reliability id. setSearchReadType stores the chosen key in a static field that
 * getSearchReadType returns.
 */
package com.huawei.ohos.infocenter.service.search;

import com.alibaba.fastjson.JSON;
import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.GenericCollector;
import com.huawei.bitfun.search.common.exception.BitFunException;
import com.huawei.bitfun.search.context.CreateIndexContext;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.context.GetDocumentContext;
import com.huawei.bitfun.search.context.req.CreateIndexReq;
import com.huawei.bitfun.search.engine.client.DefaultClientPool;
import com.huawei.ohos.infocenter.bean.index.IndexModule;
import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.service.update.DocUpdateService;
import com.huawei.ohos.infocenter.util.ContextUtils;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.SearchUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;

/**
 * 文档索引服务
 *
 */
public class SearchService {
    private static final Logger LOGGER = Logger.getInstance(SearchService.class);
    /**
     * Field mapping shared by every index createIndex makes; it mirrors the bundle_index mapping
     * that SearchBootstrap writes to disk.
     */
    private static final Map<String, Map<String, String>> properties = new HashMap<>();

    /**
     * Defaults to the bundle key and changes only when setSearchReadType finds a registered index
     * that is not empty.
     */
    private static int searchReadType = CacheType.BUNDLE.getKey();

    static {
        // title and content become text fields with the standard analyzer.
        Stream.of("title", "content").forEach(field -> {
            Map<String, String> property = new HashMap<>();
            property.put("type", "text");
            property.put("analyzer", "standard");
            properties.put(field, property);
        });

        // errorCode is also text, but uses the simple analyzer.
        Stream.of("errorCode").forEach(field -> {
            Map<String, String> property = new HashMap<>();
            property.put("type", "text");
            property.put("analyzer", "simple");
            properties.put(field, property);
        });

        // Identifier fields are keywords and have no analyzer entry.
        Stream.of("fileRelativePath", "module", "nodeId").forEach(field -> {
            Map<String, String> property = new HashMap<>();
            property.put("type", "keyword");
            properties.put(field, property);
        });

        // This is the same configPath value that SearchBootstrap sets, so whichever class loads
        // first publishes it.
        System.setProperty("configPath", FilePathUtil.getCacheRootPath() + "/search/config");
    }

    /**
     * 获取搜索读取的类型
     *
     * @return 搜索读取的类型
     */
    public static int getSearchReadType() {
        return searchReadType;
    }

    /**
     * 更新索引
     *
     * @param cacheType 更新类型
     */
    public static void buildUpdateIndex(CacheType cacheType) {
        // The tag file under the cache root signals that this cache type has new data; without it
        // the method does nothing.
        File tagFile = FileUtils.getFile(FilePathUtil.getCacheRootPath() + cacheType.getTagFilePath());
        if (!tagFile.exists()) {
            return;
        }

        // Deletes the FAQ module's existing documents in this index first, then rebuilds from
        // /static/hos/faq.
        deleteOldIndexData(cacheType.getIndexName());
        buildIndex(cacheType.getIndexName());
        try {
            // The tag is removed after buildIndex returns. If deletion fails, the tag stays and
            // the next call runs the rebuild again.
            FileUtils.forceDelete(tagFile);
        } catch (IOException e) {
            LOGGER.info("delete tag file failed, ", e);
        }
    }

    /**
     * 根据缓存类型创建搜索索引
     *
     */
    public static void createIndexByCacheType() {
        // 如果搜索引擎不可用，则不建立索引
        SearchBootstrap.waitSearchAvailable(10);
        if (!SearchBootstrap.isSearchAvailable()) {
            return;
        }

        // Switches the context class loader to the one that loaded the engine client pool for the
        // index calls. The finally block restores it even if creation throws.
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(DefaultClientPool.class.getClassLoader());
            // Only cache types whose index name is not yet in the engine store are created, so
            // repeated calls skip indexes that already exist.
            Arrays.stream(CacheType.values())
                    .filter(cacheType -> !Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.containsKey(cacheType.getIndexName()))
                    .forEach(cacheType -> createIndex(cacheType.getIndexName()));
        } catch (BitFunException exception) {
            // A BitFunException from one index stops the remaining creations; it is logged and not
            // rethrown.
            LOGGER.info("createIndexByCacheType failed");
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    private static void createIndex(String cacheType) {
        CreateIndexReq createIndexReq = new CreateIndexReq();
        createIndexReq.setIndexName(cacheType);
        createIndexReq.setProperties(properties);
        CreateIndexContext context = CreateIndexContext.builder()
                .creatIndexReq(createIndexReq)
                .collector(new GenericCollector())
                .build();
        // Creates the index named after the cache type with the shared field mapping and passes
        // the result to the generic consumer.
        SearchUtils.createIndex(context, SearchUtils.GENERIC_CONSUMER);
    }

    private static void buildIndex(String indexName) {
        IndexBuilder indexBuilder = new IndexBuilder(indexName, FilePathUtil.getCacheRootPath());
        // Marks the module as pending before the build starts. afterBuildIndex later deletes the
        // documents keyed by the id built from the same index name and module path.
        HighReliabilityService.markToBeBuildModule(indexName, "/static/hos/faq", FilePathUtil.getCacheRootPath());
        indexBuilder.build("/static/hos/faq", () -> afterBuildIndex(indexName));
    }

    private static void afterBuildIndex(String indexName) {
        // Refreshes the engine wrapper for this index before deleting the high-reliability
        // documents for the module.
        Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.getElement(indexName).refreshTask();
        SearchUtils.deleteDocuments(
                HighReliabilityService.buildHighReliabilityDeleteDocContext(HighReliabilityService.buildIdFromModuleInfo(indexName, "/static/hos/faq")),
                SearchUtils.GENERIC_CONSUMER);
    }

    private static void deleteOldIndexData(String indexName) {
        Map<String, Object> deleteCondition = new HashMap<>();
        deleteCondition.put("module", "/static/hos/faq");
        DeleteDocumentsContext context = ContextUtils.buildDeleteDocumentsContextByCondition(indexName, deleteCondition);
        SearchUtils.deleteDocuments(context, SearchUtils.GENERIC_CONSUMER);
    }

    /**
     * Reads static/<osType>/index.json under the cache root and parses it as a list of IndexModule
     * entries. A missing cache root or a read failure yields an empty list.
     */
    private static List<IndexModule> getIndexModules(String osType) {
        if (Objects.isNull(FilePathUtil.getCacheRootPath())) {
            LOGGER.info("plugin path not found, abort to build static documents.");
            return Collections.emptyList();
        }
        String indexInfoFile = FilePathUtil.getCacheRootPath() + "/static/" + osType + "/index.json";
        String indexInfo;
        try {
            indexInfo = FileUtils.readFileToString(new File(indexInfoFile), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.info(String.format("read index file from %s failed, due to: %s", indexInfoFile, e.getMessage()));
            return Collections.emptyList();
        }
        return JSON.parseArray(indexInfo, IndexModule.class);
    }

    /**
     * 设置搜索读取的类型
     *
     */
    public static void setSearchReadType() {
        // 逆序，缓存类型优先级高
        for (int i = DocUpdateService.getDocReadType(); i >= CacheType.BUNDLE.getKey(); i--) {
            // Cache types without an index registered in the engine store are skipped.
            String indexName = CacheType.getCacheByKey(i).getIndexName();
            if (!Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.containsKey(indexName)) {
                continue;
            }

            GetDocumentContext getDocumentContext = ContextUtils.buildGetDocumentsContext(indexName);
            // Starts false, so if the callback never runs or the collector is of another type, the
            // index counts as non-empty and is chosen.
            AtomicBoolean isIndexEmpty = new AtomicBoolean(false);
            SearchUtils.getDocuments(
                    getDocumentContext,
                    context -> {
                        if (!(getDocumentContext.getCollector() instanceof GetDocumentsCollector)) {
                            return;
                        }

                        isIndexEmpty.set(((GetDocumentsCollector) getDocumentContext.getCollector()).documents().isEmpty());
                    });

            // The first non-empty index scanning downward wins. For example, if the read type's
            // index is empty but the next lower key's index has documents, that lower key is
            // stored. If every index is empty or unregistered, the field keeps its previous value.
            if (!isIndexEmpty.get()) {
                searchReadType = i;
                return;
            }
        }
    }
}
