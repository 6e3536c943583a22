/*
 * Prepares local documentation data on a background thread each time a project opens. When the
 * update status still equals the first-check key, it syncs the FAQ_API and QUICK_START index files
 * for both OS types from the plugin bundle into the cache. A cached copy is replaced when it is
 * missing or when the version check judges it expired. It then rebuilds the search configuration
 * and indexes, triggers index updates, initializes the update status, and fills the two API
 * method-name maps held by DeveloperDocumentAction if they are still empty. Search failures are
 * only logged, so the status and map steps run either way.
 */
package com.huawei.ohos.infocenter.component;

import com.huawei.bitfun.search.common.exception.BitFunException;
import com.huawei.ohos.infocenter.action.DeveloperDocumentAction;
import com.huawei.ohos.infocenter.bean.api.APIMethodDTO;
import com.huawei.ohos.infocenter.bean.index.IndexModule;
import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.common.DocUpdateStatus;
import com.huawei.ohos.infocenter.common.IndexType;
import com.huawei.ohos.infocenter.common.OsType;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.service.search.HighReliabilityService;
import com.huawei.ohos.infocenter.service.search.SearchBootstrap;
import com.huawei.ohos.infocenter.service.search.SearchService;
import com.huawei.ohos.infocenter.service.update.DocUpdateService;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.InfoFileUtils;
import com.huawei.ohos.infocenter.util.VersionUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The initialization behavior run in the background when a project is opened
 *
 */
public class FirstStartInitialization implements StartupActivity.Background {
    private static final Logger LOGGER = Logger.getInstance(FirstStartInitialization.class);

    @Override
    public void runActivity(@NotNull Project project) {
        // 这里可以放入任意初始化行为
        if (DocUpdateService.getDocUpdateStatus() == DocUpdateStatus.FIRST_CHECK.getKey()) {
            try {
                // Any IOException stops the remaining calls in this block, so a failure on an
                // earlier pair leaves the later cache files untouched; only a warning is logged.
                initCache(2, IndexType.FAQ_API.getKey());
                initCache(2, IndexType.QUICK_START.getKey());
                initCache(1, IndexType.FAQ_API.getKey());
                initCache(1, IndexType.QUICK_START.getKey());
                LOGGER.info("Init index.json success");
            } catch (IOException e) {
                LOGGER.warn("Init index.json failed");
            }
        }

        // 直接初始化搜索服务
        try {
            // Search setup must finish before invokeSearchUpdate builds the update indexes; a
            // BitFunException or ExceptionInInitializerError from either call is logged and
            // swallowed.
            initSearchService();
            invokeSearchUpdate();
        } catch (BitFunException | ExceptionInInitializerError exception) {
            // 搜索服务初始化失败时只打印日志
            LOGGER.info("init search server failed");
        }

        // Reached whether or not search setup failed, because the catch above does not rethrow.
        DocUpdateService.initDocUpdateStatus();
        initAPISearchMap();
    }

    /**
     * 初始化cache文件内容，简单的比对包内置index.json和缓存index.json版本，
     * 如果包内版本新，将包缓存版本替换为包内版本；
     */
    private void initCache(int osType, int indexType) throws IOException {
        // A missing cache file leaves nothing to compare, so it is written straight from the
        // bundle; otherwise the version check decides.
        String cacheIndexPath = FilePathUtil.getCacheAbsPath(osType,
            File.separator + IndexType.getIndexNameByKey(indexType));
        if (Files.notExists(Paths.get(cacheIndexPath))) {
            updateCache(osType, indexType);
        } else {
            checkExistCacheIndex(osType, indexType);
        }
    }

    /**
     * For FAQ_API an expired entry deletes the whole static/<OsType value> path under the cache
     * root, so everything cached beneath it goes too; for other index types only the index file is
     * removed. Either way, updateCache then writes a fresh copy.
     */
    private void checkExistCacheIndex(int osType, int indexType) throws IOException {
        if (isCacheExpired(osType, indexType)) {
            String cacheRootPath = FilePathUtil.getCacheRootPath();
            if (indexType == IndexType.FAQ_API.getKey()) {
                InfoFileUtils.deleteFile(cacheRootPath + File.separator + "static" + File.separator +
                    OsType.getValueByKey(osType));
            } else {
                String cachePath = FilePathUtil.getCacheAbsPath(osType,
                    File.separator + IndexType.getIndexNameByKey(indexType));
                InfoFileUtils.deleteFile(cachePath);
            }
            updateCache(osType, indexType);
        }
    }

    /**
     * 更新缓存index.json，不做检测直接更新，校验方法放在外面
     */
    private void updateCache(int osType, int indexType) throws IOException {
        String cacheIndexPath = FilePathUtil.getCacheAbsPath(osType,
            File.separator + IndexType.getIndexNameByKey(indexType));
        String bundleIndexPath = FilePathUtil.getBundleAbsPath(osType,
            File.separator + IndexType.getIndexNameByKey(indexType));
        String bundleIndexJson = InfoFileUtils.readStringFromPath(bundleIndexPath);
        InfoFileUtils.createFileIfNotExist(cacheIndexPath);
        // A FileWriter without append truncates the file, so the cache file ends up holding
        // exactly the bundle text; try-with-resources closes the writer even when write throws.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(cacheIndexPath))) {
            bufferedWriter.write(bundleIndexJson);
        }
    }

    /**
     * 判断插件内置index与缓存index的版本，如果版本相同或缓存更新则判断为非脏数据；否则为脏数据。
     *
     * @param osType osType
     * @param indexType indexType
     * @return cacheExpired 缓存是否过期
     */
    private boolean isCacheExpired(int osType, int indexType) {
        List<IndexModule> cacheModuleList = LocalInfoService.getCacheIndexInfo(osType, indexType);
        List<IndexModule> bundleModuleList = LocalInfoService.getBundleIndexInfo(osType, indexType);
        // An empty cache list counts as expired without reading any versions.
        if (cacheModuleList.isEmpty()) {
            return true;
        }
        // Only the first item of the first module is compared. If the bundle list is empty or
        // either first module has no items, get throws IndexOutOfBoundsException and the cache is
        // treated as expired, so the bundle file is copied again.
        try {
            // module或item为空时按过期处理
            String cacheVersion = cacheModuleList.get(0).getItems().get(0).getVersion();
            String bundleVersion = bundleModuleList.get(0).getItems().get(0).getVersion();
            return VersionUtil.v1LTv2(cacheVersion, bundleVersion);
        } catch (IndexOutOfBoundsException e) {
            LOGGER.warn("Unexpected scenario, module list should not be empty");
            return true;
        }
    }

    private void invokeSearchUpdate() {
        // The TEMP cache type is updated before FORMAL.
        SearchService.buildUpdateIndex(CacheType.TEMP);
        SearchService.buildUpdateIndex(CacheType.FORMAL);
    }

    /**
     * Each map is loaded only when it is null or empty, so a map already set elsewhere is kept;
     * key 1 fills the Hos map and key 2 the Ohos map.
     */
    private static void initAPISearchMap() {
        if (DeveloperDocumentAction.getHosApiMethodNameMap() == null ||
            DeveloperDocumentAction.getHosApiMethodNameMap().isEmpty()) {
            Map<String, List<APIMethodDTO>> hosMethodMap = LocalInfoService.getAPIIndexMap(1);
            DeveloperDocumentAction.setHosApiMethodNameMap(hosMethodMap);
        }
        if (DeveloperDocumentAction.getOhosApiMethodNameMap() == null ||
            DeveloperDocumentAction.getOhosApiMethodNameMap().isEmpty()) {
            Map<String, List<APIMethodDTO>> ohosMethodMap = LocalInfoService.getAPIIndexMap(2);
            DeveloperDocumentAction.setOhosApiMethodNameMap(ohosMethodMap);
        }
        LOGGER.info("Init initAPISearchMap success");
    }

    private void initSearchService() {
        // Old configs are deleted before new ones are generated. The bundle index is built before
        // the cache-type and HR indexes are created, and recovery runs last.
        SearchBootstrap.deleteConfigs();
        SearchBootstrap.generateConfigs();
        SearchBootstrap.buildBundleIndex();

        SearchService.createIndexByCacheType();
        HighReliabilityService.createHRIndex();
        HighReliabilityService.recovery();
    }
}
