/*
 * Keeps a "high_reliability" index as a list of downloaded modules whose own index still has to be
 * rebuilt, and createHRIndex creates that index once. markToBeBuildModule adds a module's entry.
 * The task from buildAfterDownloadTask, and recovery for each listed entry, then delete the
 * module's old documents from its cache index. They rebuild "hos" modules ending in "faq" through
 * IndexBuilder, which then deletes the list entry. Every engine call swaps the thread context
 * class loader to DefaultClientPool's loader and restores the caller's loader in finally. The add
 * and the per-module delete each block up to five seconds on a latch for their asynchronous
 * callback.
 */
package com.huawei.ohos.infocenter.service.search;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.CollectorResult;
import com.huawei.bitfun.search.collector.GenericCollector;
import com.huawei.bitfun.search.common.exception.BitFunException;
import com.huawei.bitfun.search.context.CreateIndexContext;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.context.GetDocumentContext;
import com.huawei.bitfun.search.context.req.CreateIndexReq;
import com.huawei.bitfun.search.engine.client.DefaultClientPool;
import com.huawei.ohos.infocenter.bean.search.HighReliabilityDocument;
import com.huawei.ohos.infocenter.util.ContextUtils;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.SearchUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * high reliability index operations
 *
 */
public class HighReliabilityService {
    private static final Logger LOGGER = Logger.getInstance(HighReliabilityService.class);

    /**
     * Field mappings for the high_reliability index, shaped like {"osType": {"type": "keyword"},
     * ...}. Only osType, osRootPath and module are listed, each as keyword; cacheType has no entry
     * here.
     */
    private static final Map<String, Map<String, String>> hrProperties = new HashMap<>();

    static {
        Stream.of("osType", "osRootPath", "module").forEach(field -> {
            Map<String, String> property = new HashMap<>();
            property.put("type", "keyword");
            hrProperties.put(field, property);
        });
        // Set in the static initializer, so the config path under the cache root is in place from
        // the first use of this class, before any index call below.
        System.setProperty("configPath", FilePathUtil.getCacheRootPath() + "/search/config");
    }

    /**
     * create the index of high reliability module
     */
    public static void createHRIndex() {
        // Creation is skipped when search is unavailable or a wrapper for "high_reliability"
        // already exists, so repeated calls do nothing.
        if (!SearchBootstrap.isSearchAvailable()) {
            return;
        }
        if (Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.containsKey("high_reliability")) {
            return;
        }
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            // The caller's loader is saved above and restored in finally, even when building the
            // request or creating the index throws.
            Thread.currentThread().setContextClassLoader(DefaultClientPool.class.getClassLoader());
            CreateIndexReq createIndexReq = new CreateIndexReq();
            createIndexReq.setIndexName("high_reliability");
            createIndexReq.setProperties(hrProperties);
            CreateIndexContext context = CreateIndexContext.builder().creatIndexReq(createIndexReq)
                    .collector(new GenericCollector<>()).build();
            SearchUtils.createIndex(context, SearchUtils.GENERIC_CONSUMER);
        } catch (BitFunException exception) {
            // Failures are only logged. The method returns normally and the index stays absent
            // until a later call succeeds.
            LOGGER.info("createHRIndex failed");
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    /**
     * build high reliability document instance.
     *
     * @param osType high reliability cacheType
     * @param moduleName            module name
     * @param osRootPath            module path in os
     * @return high reliability document
     */
    public static Map<String, Object> buildHighReliabilityDoc(String osType, String moduleName, String osRootPath) {
        // The parameter named osType is stored under cacheType, while the osType field is always
        // "hos". For example, ("hos", "api/x.faq", "/p") gives _id "hos_api_x_faq", osType "hos",
        // cacheType "hos", module "api/x.faq" and osRootPath "/p".
        final Map<String, Object> document = new HashMap<>();
        document.put("_id", buildIdFromModuleInfo(osType, moduleName));
        document.put("osType", "hos");
        document.put("cacheType", osType);
        document.put("module", moduleName);
        document.put("osRootPath", osRootPath);
        return document;
    }

    /**
     * build id using os and module name.
     *
     * @param osType cacheName
     * @param module module name
     * @return document id
     */
    public static String buildIdFromModuleInfo(String osType, String module) {
        // Slashes and dots become underscores after joining. For example, "hos" and "api/v1.faq"
        // give "hos_api_v1_faq". Modules such as "a.b" and "a/b" therefore map to the same id.
        return (osType + "_" + module).replace("/", "_")
                .replace(".", "_");
    }

    /**
     * the task will be executed after document download and verify operations.
     *
     * @param osType high reliability cacheName
     * @param moduleName            module name
     * @return after download task
     */
    public static Runnable buildAfterDownloadTask(String osType, String moduleName) {
        // Only BitFunException is caught and logged inside the task; other exceptions leave run()
        // to whatever thread executes it.
        return () -> {
            try {
                // delete module old data and rebuild again
                deleteModuleOldData(osType, moduleName);
                // all high reliability file is hosfaq
                if (!"hos".equals(osType) || !moduleName.endsWith("faq")) {
                    return;
                }
                // osType serves as the IndexBuilder index name. The afterBuild runnable removes
                // the entry using the same id markToBeBuildModule wrote. IndexBuilder runs it when
                // catalog or meta info is missing and when adding succeeds, but not when the add
                // reports failure.
                IndexBuilder indexBuilder = new IndexBuilder(osType, FilePathUtil.getCacheRootPath());
                indexBuilder.build(moduleName,
                        () -> SearchUtils.deleteDocuments(buildHighReliabilityDeleteDocContext(
                                        HighReliabilityService.buildIdFromModuleInfo(osType, moduleName)),
                                SearchUtils.GENERIC_CONSUMER));
            } catch (BitFunException exception) {
                LOGGER.info(String.format(
                        "after download task for [indexName=%s, moduleName=%s] executed failed, due to: %s", osType,
                        moduleName, exception.getMessage()));
            }
        };
    }

    /**
     * list the pre downloaded module to high reliability index.
     *
     * @param osType high reliability cacheType
     * @param moduleName            module name
     * @param osRootPath            module path in os
     */
    public static void markToBeBuildModule(String osType, String moduleName, String osRootPath) {
        // The one-count latch is released only by the add callback, so this method blocks until
        // the entry is stored or five seconds pass.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(DefaultClientPool.class.getClassLoader());
            SearchUtils.addDocuments(
                    ContextUtils.buildAddDocumentsContext("high_reliability",
                            List.of(buildHighReliabilityDoc(osType, moduleName, osRootPath))),
                    context -> {
                        // A failed result is logged, but the callback still refreshes the
                        // high_reliability wrapper and counts down, so the waiting caller is
                        // released either way.
                        if (context.getCollector().getCollectResult() instanceof CollectorResult
                                && !((CollectorResult) context.getCollector().getCollectResult()).isSuccess()) {
                            LOGGER.info(String.format("markToBeBuildModule failed, %s",
                                    ((CollectorResult) context.getCollector().getCollectResult()).getBody()));
                        }
                        Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE
                                .getElement("high_reliability").refreshTask();
                        countDownLatch.countDown();
                    });
        } catch (BitFunException exception) {
            // If addDocuments throws, the callback never counts down the latch, and the wait below
            // runs the full five seconds.
            LOGGER.info("markToBeBuildModule failed");
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
        // await to execute callback
        countDownLatchAwait(5, countDownLatch, osType, moduleName);
    }

    /**
     * delete high reliability doc context.
     *
     * @param id id value
     * @return delete doc context
     */
    public static DeleteDocumentsContext buildHighReliabilityDeleteDocContext(String id) {
        // Matches the entry by exact id, as produced by buildIdFromModuleInfo or read back from
        // the stored _id.
        return ContextUtils.buildDeleteDocumentsContextByIds("high_reliability", List.of(id));
    }

    /**
     * recovery possible lost index.
     */
    public static void recovery() {
        // step 1, query all the pre-downloaded module
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            // Unlike mark and delete, recovery has no latch, so it does not wait for its callback.
            // The loader is restored as soon as getDocuments returns.
            Thread.currentThread().setContextClassLoader(DefaultClientPool.class.getClassLoader());
            
            // step 2, check whether the pre-downloaded module have been created index
            GetDocumentContext getDocumentContext = ContextUtils
                    .buildGetDocumentsContext("high_reliability");
            SearchUtils.getDocuments(getDocumentContext, context -> {
                // The collector is read from the captured getDocumentContext, not the callback
                // argument. Any collector other than GetDocumentsCollector ends recovery without
                // touching any entry.
                if (!(getDocumentContext.getCollector() instanceof GetDocumentsCollector)) {
                    return;
                }
                List<HighReliabilityDocument> documents =
                        ((GetDocumentsCollector) getDocumentContext.getCollector()).documents();
                // Entries are handled one after another, and each deleteModuleOldData call can
                // block up to five seconds. The entry's cacheType names the index to clean and
                // rebuild. Its stored _id is used to delete it afterwards.
                documents.forEach(doc -> {
                    // delete module old data
                    deleteModuleOldData(doc.getCacheType(), doc.getModule());
                    // This is the same filter as the after-download task. Here it checks the
                    // stored osType field, which buildHighReliabilityDoc always sets to "hos".
                    if (!doc.getModule().endsWith("faq") || !"hos".equals(doc.getOsType())) {
                        return;
                    }
                    // step 3, rebuild the module index
                    IndexBuilder indexBuilder = new IndexBuilder(doc.getCacheType(), FilePathUtil.getCacheRootPath());
                    indexBuilder.build(doc.getModule(),
                            // step 4, delete the document from high reliability index
                            () -> SearchUtils.deleteDocuments(buildHighReliabilityDeleteDocContext(doc.getId()),
                                    SearchUtils.GENERIC_CONSUMER));
                });
            });
        } catch (BitFunException exception) {
            LOGGER.info("search recovery failed");
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    /**
     * Deletes every document whose module field equals moduleName from the index named by osType,
     * then waits on the latch. The callback refreshes that index's wrapper and counts down even
     * when the delete reports failure.
     */
    private static void deleteModuleOldData(String osType, String moduleName) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Map<String, Object> deleteCondition = new HashMap<>();
        deleteCondition.put("module", moduleName);
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(DefaultClientPool.class.getClassLoader());
            SearchUtils.deleteDocuments(
                    ContextUtils.buildDeleteDocumentsContextByCondition(osType, deleteCondition),
                    context -> {
                        if (context.getCollector().getCollectResult() instanceof CollectorResult
                                && !((CollectorResult) context.getCollector().getCollectResult()).isSuccess()) {
                            LOGGER.info(((CollectorResult) context.getCollector().getCollectResult()).getBody());
                        }
                        Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.getElement(osType)
                                .refreshTask();
                        countDownLatch.countDown();
                    });
        } catch (BitFunException exception) {
            LOGGER.info("search deleteModuleOldData failed");
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
        countDownLatchAwait(5, countDownLatch, osType, moduleName);
    }

    /**
     * The await result is discarded, so a plain timeout returns without logging. Only an interrupt
     * reaches the message below, and the method returns normally in both cases.
     */
    private static void countDownLatchAwait(int timeout, CountDownLatch countDownLatch, String osType,
                                            String moduleName) {
        try {
            countDownLatch.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LOGGER.info(String.format("add high reliability doc timeout, indexName=%s, moduleName=%s",
                    osType, moduleName));
        }
    }
}
