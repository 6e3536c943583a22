/*
 * Keeps the locally cached FAQ/API documents in step with remote menu info, using a temp cache
 * that receives downloads and a formal cache that is read normally. At startup,
 * initDocUpdateStatus compares remote versions with both caches and records the outcome in the
 * shared static docUpdateStatus, which can also switch docReadType to the temp cache.
 * updateDocument then downloads newer items for one os type into temp and rewrites the temp index,
 * copyTempFile promotes temp content to formal, and deleteTempDirTask removes the temp root. These
 * three run as IntelliJ background tasks that change the shared status fields when they finish,
 * and an application-closing listener removes formal FAQ/API indexes if the status shows a copy
 * that never succeeded.
 */
package com.huawei.ohos.infocenter.service.update;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.ohos.infocenter.action.InfoCenterAction;
import com.huawei.ohos.infocenter.bean.index.IndexItem;
import com.huawei.ohos.infocenter.bean.index.IndexModule;
import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.common.DocUpdateStatus;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.common.IndexType;
import com.huawei.ohos.infocenter.common.OsType;
import com.huawei.ohos.infocenter.resources.InfoCenterTextBundle;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.service.RemoteInfoService;
import com.huawei.ohos.infocenter.service.search.SearchService;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.InfoFileUtils;
import com.huawei.ohos.infocenter.util.VersionUtil;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.util.IncorrectOperationException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Document update service
 */
public class DocUpdateService {
    private static final Logger LOGGER = Logger.getInstance(DocUpdateService.class);

    /**
     * These three constants are bundle keys, not text; they are resolved through
     * InfoCenterTextBundle.infoCenterText to give the titles of the update, copy and delete
     * background tasks.
     */
    private static final String UPDATING_HINT = "updating.resources";

    private static final String COPYING_HINT = "copying.resources";

    private static final String DELETING_HINT = "deleting.resources";

    // Task node for doc update complete
    private static final int DOC_TASK_NUMBER = 2;

    /**
     * Starts as FIRST_CHECK, and initDocUpdateStatus does its remote check only while it still
     * holds that key, so the check acts once. Background tasks reassign it from their own threads.
     */
    private static Integer docUpdateStatus = DocUpdateStatus.FIRST_CHECK.getKey();

    /**
     * Counts finished updateDocument runs; checkUpdateComplete compares it with DOC_TASK_NUMBER to
     * decide when the update is complete.
     */
    private static int docUpdatedSymbol = 0;

    /**
     * Stays FORMAL unless initUpdateDocStatus finds the formal cache outdated but the temp cache
     * current, in which case readers are pointed at TEMP.
     */
    private static int docReadType = CacheType.FORMAL.getKey();

    /**
     * get doc update symbol
     *
     * @return {@link int} doc updated symbol
     */
    public static int getDocUpdatedSymbol() {
        return docUpdatedSymbol;
    }

    /**
     * set doc update symbol value
     *
     * @param docUpdatedSymbol update symbol
     */
    public static void setDocUpdatedSymbol(int docUpdatedSymbol) {
        // Assigns the counter directly and, unlike addDocUpdatedSymbol, without synchronization.
        DocUpdateService.docUpdatedSymbol = docUpdatedSymbol;
    }

    /**
     * Get doc update status value
     *
     * @return {@link Integer} update status value
     */
    public static Integer getDocUpdateStatus() {
        return docUpdateStatus;
    }

    /**
     * set doc update status
     *
     * @param docUpdateStatus update status
     */
    public static void setDocUpdateStatus(Integer docUpdateStatus) {
        // deleteTempDirTask uses this to publish DELETED once the temp directory is gone.
        DocUpdateService.docUpdateStatus = docUpdateStatus;
    }

    /**
     * Get doc read type
     *
     * @return {@link int} doc read type
     */
    public static int getDocReadType() {
        return docReadType;
    }

    /**
     * add update symbol
     *
     * @return {@link int} doc updated symbol
     */
    public static synchronized int addDocUpdatedSymbol() {
        // Synchronized so two update tasks finishing together each get a distinct value; the first
        // returns 1 and the second returns 2.
        return ++docUpdatedSymbol;
    }

    /**
     * Update document in background
     *
     * @param osType doc update os type
     * @param id remote menu info id
     * @param callback callback notified of the update result
     */
    public static void updateDocument(int osType, @Nullable String id, @Nullable CefQueryCallback callback) {
        // The false argument makes the task non-cancellable. run executes on a background thread,
        // so the callback fires after updateDocument has already returned.
        Task.Backgroundable task = new Task.Backgroundable(
            InfoCenterAction.getProject(), InfoCenterTextBundle.infoCenterText(UPDATING_HINT), false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                // The id is passed straight to the remote query; initUpdateDocStatus passes an
                // empty string for the same call.
                List<IndexModule> remoteModuleList = RemoteInfoService.getRemoteMenuInfo(osType, id);
                // A null or empty remote list still counts this os type as finished, so the
                // counter can reach DOC_TASK_NUMBER, and the caller then gets the multi-level doc
                // failure code.
                if (CollectionUtils.isEmpty(remoteModuleList)) {
                    LOGGER.info("Get remote data is empty when update");
                    checkUpdateComplete(osType);
                    if (callback != null) {
                        callback.failure(ErrorCode.UPDATE_MULTI_LEVEL_DOC_FAIL.getCode(),
                            ErrorCode.UPDATE_MULTI_LEVEL_DOC_FAIL.getMessage());
                    }
                    return;
                }
                // The local index comes from the TEMP cache. updateDocInfo mutates its items in
                // place, so the same list carries the new versions into updateIndexJson.
                List<IndexModule> localModuleList = LocalInfoService.getCacheFaqApiIndexInfoByCacheTypeAndIndexType(
                    osType, CacheType.TEMP.getKey());
                updateDocInfo(remoteModuleList, localModuleList, osType);
                // The temp index is rewritten even when no item changed, or when every download
                // failed.
                updateIndexJson(osType, CacheType.TEMP.getKey(), IndexType.FAQ_API.getKey(), localModuleList);
                // The run is counted only after the temp index has been written, so UPDATED never
                // comes before the index file.
                checkUpdateComplete(osType);
                // Only HOS writes the search tag file, and it goes into the temp cache root.
                if (osType == OsType.HOS.getKey()) {
                    createSearchTagFile(FilePathUtil.getCacheRootPath() + CacheType.TEMP.getTagFilePath());
                    LOGGER.info("Create search tag file succeed");
                }
                // Results for individual items are only logged, so success is reported whenever
                // the remote data was non-empty.
                if (callback != null) {
                    callback.success("Update multi level doc succeed");
                }
            }
        };
        try {
            // If scheduling throws, the task never runs, so neither the counter nor the callback
            // is touched for this call.
            BackgroundableProcessIndicator indicator = new BackgroundableProcessIndicator(task);
            ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, indicator);
        } catch (IncorrectOperationException e) {
            LOGGER.warn(String.format(Locale.ROOT, "incorrect operation exception when updateDocument:%s",
                    e.getMessage()));
        }
    }

    private static void checkUpdateComplete(int osType) {
        // With DOC_TASK_NUMBER = 2, the first call returns 1 and leaves the status alone; the
        // second returns 2 and sets UPDATED. Any later call keeps it UPDATED.
        final int symbol = addDocUpdatedSymbol();
        LOGGER.info(String.format(Locale.ROOT, "Data update completed in os type: %s", osType));
        if (symbol >= DOC_TASK_NUMBER) {
            docUpdateStatus = DocUpdateStatus.UPDATED.getKey();
            LOGGER.info("Data update completed");
        }
    }

    private static void updateDocInfo(List<IndexModule> remoteModuleList, List<IndexModule> localModuleList,
        int osType) {
        // Remote items come from getItemsNew and skip formats 1 and 3, while local items come from
        // getItems with no format filter. Only ids present on both sides are processed, and
        // local-only ids stay untouched.
        final Map<String, IndexItem> remoteFaqApiIndexMap = moduleListIndexFaqApiMap(remoteModuleList);
        final Map<String, IndexItem> localIndexMap = moduleListIndexMap(localModuleList);
        for (Map.Entry<String, IndexItem> entry : remoteFaqApiIndexMap.entrySet()) {
            if (localIndexMap.containsKey(entry.getKey())) {
                updateIndexItem(localIndexMap.get(entry.getKey()), entry.getValue(), osType);
            }
        }
    }

    private static void updateIndexItem(IndexItem localItem, IndexItem remoteItem, int osType) {
        // Works only when the local version is strictly lower according to VersionUtil.v1LTv2. An
        // equal or newer local version, for example 2.0 against remote 2.0, returns early.
        if (!VersionUtil.v1LTv2(localItem.getVersion(), remoteItem.getVersion())) {
            LOGGER.info(String.format(Locale.ROOT, "No need to update, local version: %s, remote version: %s in os type: %s",
                    localItem.getVersion(), remoteItem.getVersion(), osType));
            return;
        }
        // The target directory comes from the local item's info, while the URL and checksum come
        // from the remote item.
        final boolean ifUpdateSuccess = updateDocumentsByRemoteUrl(localItem.getInfo(), remoteItem.getIndexItemUrl(),
            remoteItem.getChecksum());
        // Version and title advance only after a successful download, so a failed item keeps its
        // old version and is detected again on the next check.
        if (ifUpdateSuccess) {
            localItem.setVersion(remoteItem.getVersion());
            localItem.setIndexItemTitle(remoteItem.getIndexItemTitle());
            // This logs after setVersion, so both printed versions equal the remote version.
            LOGGER.info(String.format(Locale.ROOT, "update success, local version: %s, remote version: %s in os type: %s",
                    localItem.getVersion(), remoteItem.getVersion(), osType));
        } else {
            LOGGER.info(String.format(Locale.ROOT, "update failed, local version: %s, remote version: %s in os type: %s",
                    localItem.getVersion(), remoteItem.getVersion(), osType));
        }
    }

    private static boolean updateDocumentsByRemoteUrl(String localInfo, String remoteUrl, String remoteChecksum) {
        // The target is the temp cache root with localInfo appended. Its old content is removed
        // first so the archive unpacks into an empty location.
        final String intendedDir = FilePathUtil.getCacheRootPathByCacheType(CacheType.TEMP.getKey()) + localInfo;
        try {
            // A failed delete is only logged, and the download still goes ahead into whatever
            // remains.
            InfoFileUtils.deleteFile(intendedDir);
        } catch (IOException | InvalidPathException exception) {
            LOGGER.info("delete exist file failed");
        }
        // The boolean from downloadAndUnzip is the only success signal that reaches
        // updateIndexItem.
        return InfoFileUtils.downloadAndUnzip(remoteUrl, intendedDir, remoteChecksum);
    }

    private static void updateIndexJson(int osType, int cacheType, int indexType, List<IndexModule> localModuleList) {
        // The whole module list is serialized with pretty printing, which replaces the index file
        // instead of merging into it.
        String jsonStr =
            JSONObject.toJSONString(localModuleList, new SerializerFeature[] {SerializerFeature.PrettyFormat});
        // The file path is built from the os type, the cache type, and the index file name looked
        // up from the index type key.
        String cacheIndexPath = FilePathUtil.getCacheAbsPathByCacheType(osType,
            File.separator + IndexType.getIndexNameByKey(indexType), cacheType);
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(cacheIndexPath))) {
            bufferedWriter.write(jsonStr);
        } catch (IOException e) {
            // Write errors are logged and swallowed, so callers continue as if the index had been
            // written.
            LOGGER.warn(String.format(Locale.ROOT, "update local faq and api index info failed: %s", e.getMessage()));
        }
    }

    /**
     * Builds a map from index item id to item over getItemsNew, leaving out formats 3 and 1. A
     * null or empty list gives an empty map, and a later duplicate id overwrites an earlier one.
     */
    private static Map<String, IndexItem> moduleListIndexFaqApiMap(List<IndexModule> moduleList) {
        Map<String, IndexItem> indexMap = new HashMap<>();
        if (CollectionUtils.isEmpty(moduleList)) {
            return indexMap;
        }
        for (IndexModule indexModule : moduleList) {
            // Modules with no new-item list are skipped rather than failing the loop.
            if (CollectionUtils.isEmpty(indexModule.getItemsNew())) {
                continue;
            }
            for (IndexItem item : indexModule.getItemsNew()) {
                if (item.getFormat() != 3 && item.getFormat() != 1) {
                    indexMap.put(item.getIndexItemId(), item);
                }
            }
        }
        return indexMap;
    }

    /**
     * Collects info strings from getItems, not getItemsNew, with the same exclusion of formats 3
     * and 1. Each string is a path relative to a cache root and is joined to both the temp and
     * formal roots during copying. Duplicates are kept.
     */
    private static List<String> getIndexDocInfoList(List<IndexModule> moduleList) {
        if (CollectionUtils.isEmpty(moduleList)) {
            return Collections.emptyList();
        }
        // The capacity is sized by module count only as a starting hint; the list grows with the
        // number of items.
        List<String> indexInfoList = new ArrayList<>(moduleList.size());
        for (IndexModule indexModule : moduleList) {
            if (CollectionUtils.isEmpty(indexModule.getItems())) {
                continue;
            }
            for (IndexItem item : indexModule.getItems()) {
                if (item.getFormat() != 3 && item.getFormat() != 1) {
                    indexInfoList.add(item.getInfo());
                }
            }
        }
        return indexInfoList;
    }

    /**
     * Unlike moduleListIndexFaqApiMap, this keeps every format, because updateQuickStartIndex
     * needs the format 3 entries.
     */
    private static Map<String, IndexItem> moduleListNewIndexMap(List<IndexModule> moduleList) {
        Map<String, IndexItem> indexMap = new HashMap<>();
        if (CollectionUtils.isEmpty(moduleList)) {
            return indexMap;
        }
        for (IndexModule indexModule : moduleList) {
            for (IndexItem item : indexModule.getItemsNew()) {
                indexMap.put(item.getIndexItemId(), item);
            }
        }
        return indexMap;
    }

    /**
     * Serves as the local side of every version comparison. It is keyed by id from getItems, and a
     * later duplicate wins.
     */
    private static Map<String, IndexItem> moduleListIndexMap(List<IndexModule> moduleList) {
        Map<String, IndexItem> indexMap = new HashMap<>();
        if (CollectionUtils.isEmpty(moduleList)) {
            return indexMap;
        }
        for (IndexModule indexModule : moduleList) {
            for (IndexItem item : indexModule.getItems()) {
                indexMap.put(item.getIndexItemId(), item);
            }
        }
        return indexMap;
    }

    /**
     * Init doc update state
     */
    public static void initDocUpdateStatus() {
        // Any status other than FIRST_CHECK means the check already ran. initUpdateDocStatus
        // always assigns a different key, so later calls return here.
        if (docUpdateStatus != DocUpdateStatus.FIRST_CHECK.getKey()) {
            return;
        }
        // The listener is registered before the remote check, so it exists for the application's
        // lifetime whatever status the check produces.
        initProjectCloseListener();
        // This makes blocking remote calls for both os types on the caller's thread.
        initUpdateDocStatus();
    }

    /**
     * Applies only to quick-start items present locally whose remote version is newer and whose
     * remote format is 3. For example, local 1.0 against remote 1.1 with format 3 is rewritten,
     * while remote 1.1 with format 1 is left alone.
     */
    private static void updateQuickStartIndex(int osType, Map<String, IndexItem> remoteIndexMap) {
        boolean isUpdateIndex = false;
        List<IndexModule> localModuleList = LocalInfoService.getCacheIndexInfo(osType, IndexType.QUICK_START.getKey());
        final Map<String, IndexItem> localIndexMap = moduleListIndexMap(localModuleList);
        for (Map.Entry<String, IndexItem> entry : remoteIndexMap.entrySet()) {
            if (localIndexMap.containsKey(entry.getKey())) {
                IndexItem indexItem = localIndexMap.get(entry.getKey());
                if (VersionUtil.v1LTv2(localIndexMap.get(entry.getKey()).getVersion(), entry.getValue().getVersion())
                    && entry.getValue().getFormat() == 3) {
                    // The local info is replaced by the remote URL and the format set to 3, so the
                    // item now refers to the remote location instead of a cached directory.
                    indexItem.setInfo(entry.getValue().getIndexItemUrl());
                    indexItem.setFormat(3);
                    indexItem.setVersion(entry.getValue().getVersion());
                    isUpdateIndex = true;
                }
            }
        }
        // The FORMAL quick-start index is rewritten only when at least one item changed.
        if (isUpdateIndex) {
            updateIndexJson(osType, CacheType.FORMAL.getKey(), IndexType.QUICK_START.getKey(), localModuleList);
        }
    }

    private static void initProjectCloseListener() {
        ApplicationManager.getApplication()
            .getMessageBus()
            .connect()
            .subscribe(AppLifecycleListener.TOPIC, new AppLifecycleListener() {
                @Override
                public void appClosing() {
                    // Runs during application shutdown. The COPYING and COPY_FAILED states mean
                    // the formal cache may hold a partial copy, so the formal FAQ/API index for
                    // each os type is removed.
                    if (docUpdateStatus.equals(DocUpdateStatus.COPYING.getKey()) || docUpdateStatus.equals(
                        DocUpdateStatus.COPY_FAILED.getKey())
                    ) {
                        deleteFaqApiIndexJson(OsType.HOS.getKey());
                        deleteFaqApiIndexJson(OsType.OHOS.getKey());
                        LOGGER.info("Replication is not complete, index file is deleted successfully");
                    }
                }
            });
    }

    private static void deleteFaqApiIndexJson(int osType) {
        final Path tempFaqApiIndexJsonPath = Path.of(FilePathUtil.getCacheAbsPathByCacheType(osType,
            File.separator + IndexType.FAQ_API.getIndexName(), CacheType.TEMP.getKey()));
        // The formal index is deleted only when a temp index exists for that os type, which is
        // what copyTempDirByOsType would copy in its place.
        if (Files.exists(tempFaqApiIndexJsonPath)) {
            String hosFaqApiIndexJsonPath = FilePathUtil.getCacheAbsPathByCacheType(osType,
                File.separator + IndexType.FAQ_API.getIndexName(), CacheType.FORMAL.getKey());
            try {
                InfoFileUtils.deleteFile(hosFaqApiIndexJsonPath);
                LOGGER.info(String.format(Locale.ROOT, "Index file is deleted successfully in os type: %s", osType));
            } catch (IOException e) {
                LOGGER.warn(String.format(Locale.ROOT, "Temporary directory deletion failed in osType: %s", osType));
            }
        }
        LOGGER.info(String.format(Locale.ROOT, "Index files do not need to be deleted in os type: %s", osType));
    }

    /**
     * Copy temp files to formal cache
     */
    public static void copyTempFile() {
        // Promotes HOS first, then OHOS, then writes the formal search tag file. COPYED is set
        // only when all three finish.
        Task.Backgroundable task =
            new Task.Backgroundable(InfoCenterAction.getProject(), InfoCenterTextBundle.infoCenterText(COPYING_HINT),
                false) {
                @Override
                public void run(@NotNull ProgressIndicator indicator) {
                    try {
                        copyTempDirByOsType(OsType.HOS.getKey());
                        copyTempDirByOsType(OsType.OHOS.getKey());
                        createSearchTagFile(FilePathUtil.getCacheRootPath() + CacheType.FORMAL.getTagFilePath());
                        docUpdateStatus = DocUpdateStatus.COPYED.getKey();
                    } catch (IOException e) {
                        docUpdateStatus = DocUpdateStatus.COPY_FAILED.getKey();
                        LOGGER.warn(String.format(Locale.ROOT, "Failed to copy temp directory: %s", e.getMessage()));
                    }
                }
            };
        try {
            BackgroundableProcessIndicator indicator = new BackgroundableProcessIndicator(task);
            ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, indicator);
        } catch (IncorrectOperationException e) {
            LOGGER.warn(String.format(Locale.ROOT, "incorrect operation exception when copy:%s", e.getMessage()));
        }
    }

    private static void copyTempDirByOsType(int osType) throws IOException {
        // The document list comes from the temp FAQ/API index, so only directories named there are
        // promoted.
        final List<IndexModule> tempLocalModuleList =
            LocalInfoService.getCacheFaqApiIndexInfoByCacheTypeAndIndexType(osType, CacheType.TEMP.getKey());
        final List<String> tempLocalDocInfoList = getIndexDocInfoList(tempLocalModuleList);
        for (String itemInfo : tempLocalDocInfoList) {
            copyTempDirForEach(itemInfo);
        }
        // The index file is copied after every listed directory, so the formal index is replaced
        // only once all of its directories have been copied without an exception.
        String tempFaqApiIndexJsonPath = FilePathUtil.getCacheAbsPathByCacheType(osType,
            File.separator + IndexType.FAQ_API.getIndexName(), CacheType.TEMP.getKey());
        String formalFaqApiIndexJsonPath = FilePathUtil.getCacheAbsPathByCacheType(osType,
            File.separator + IndexType.FAQ_API.getIndexName(), CacheType.FORMAL.getKey());
        if (Files.exists(Path.of(tempFaqApiIndexJsonPath))) {
            // true selects a single-file copy for the index JSON instead of a directory copy.
            copyTempDir(formalFaqApiIndexJsonPath, tempFaqApiIndexJsonPath, IndexType.FAQ_API.getIndexName(), true);
        }
    }

    private static void copyTempDirForEach(String localInfo) throws IOException {
        String localTempCachePath = FilePathUtil.getCacheRootPathByCacheType(CacheType.TEMP.getKey()) + localInfo;
        // Directories missing from temp, such as items that were never downloaded, are skipped and
        // their formal copy is kept.
        if (Files.exists(Path.of(localTempCachePath))) {
            String formalCachePath = FilePathUtil.getCacheRootPathByCacheType(CacheType.FORMAL.getKey()) + localInfo;
            copyTempDir(formalCachePath, localTempCachePath, localInfo, false);
        }
    }

    private static void copyTempDir(String formalCachePath, String tempCachePath, String localInfo, boolean isFile)
        throws IOException {
        try {
            // The formal target is removed before copying so nothing from the old version is left
            // next to the new files.
            InfoFileUtils.deleteFile(formalCachePath);
            if (isFile) {
                FileUtils.copyFile(new File(tempCachePath), new File(formalCachePath));
            } else {
                InfoFileUtils.copyDirectory(tempCachePath, formalCachePath);
            }
            LOGGER.info(String.format(Locale.ROOT, "copy %s directory succeed", localInfo));
        } catch (IOException e) {
            LOGGER.warn(String.format(Locale.ROOT, "Failed to copy %s directory: %s", localInfo, e.getMessage()));
            // A failed copy also deletes the partial formal target, and then the original
            // exception is rethrown to abort the calling copy task.
            try {
                InfoFileUtils.deleteFile(formalCachePath);
            } catch (IOException ioException) {
                LOGGER.warn(
                    String.format(Locale.ROOT, "Failed to delete cache after failed to copy directory: %s", ioException.getMessage()));
            }
            throw e;
        }
    }

    private static void initUpdateDocStatus() {
        // An empty id asks for the full remote menu of each os type.
        final List<IndexModule> hosRemoteModuleList = RemoteInfoService.getRemoteMenuInfo(OsType.HOS.getKey(), "");
        final List<IndexModule> ohosRemoteModuleList = RemoteInfoService.getRemoteMenuInfo(OsType.OHOS.getKey(), "");
        final Map<String, IndexItem> hosRemoteIndexMap = moduleListNewIndexMap(hosRemoteModuleList);
        final Map<String, IndexItem> ohosRemoteIndexMap = moduleListNewIndexMap(ohosRemoteModuleList);
        // The quick-start update uses the unfiltered new-item maps, while the FAQ/API checks below
        // use the format-filtered maps.
        updateQuickStartIndex(OsType.HOS.getKey(), hosRemoteIndexMap);
        updateQuickStartIndex(OsType.OHOS.getKey(), ohosRemoteIndexMap);
        final Map<String, IndexItem> hosRemoteFaqApiIndexMap = moduleListIndexFaqApiMap(hosRemoteModuleList);
        final Map<String, IndexItem> ohosRemoteFaqApiIndexMap = moduleListIndexFaqApiMap(ohosRemoteModuleList);
        // The first test asks whether formal is older than remote for either os type; || means
        // OHOS is not checked when HOS already returns true.
        if (checkDocIsUpdatedForDetail(OsType.HOS.getKey(), CacheType.FORMAL.getKey(), hosRemoteFaqApiIndexMap)
            || checkDocIsUpdatedForDetail(OsType.OHOS.getKey(), CacheType.FORMAL.getKey(), ohosRemoteFaqApiIndexMap)) {
            // Checking TEMP can, when the temp index is empty, copy the formal index into temp and
            // return true, which yields NEED_UPDATE.
            if (checkDocIsUpdatedForDetail(OsType.HOS.getKey(), CacheType.TEMP.getKey(), hosRemoteFaqApiIndexMap)
                || checkDocIsUpdatedForDetail(OsType.OHOS.getKey(), CacheType.TEMP.getKey(), ohosRemoteFaqApiIndexMap)) {
                docUpdateStatus = DocUpdateStatus.NEED_UPDATE.getKey();
                LOGGER.info("The document need to update");
            } else {
                // The formal cache is outdated but temp already holds the remote versions, so
                // readers switch to TEMP until a copy promotes them.
                docUpdateStatus = DocUpdateStatus.TEMP_UPDATE.getKey();
                docReadType = CacheType.TEMP.getKey();
                LOGGER.info("Other projects are being updated");
            }
        } else {
            // Formal is current, so any remaining temp root is leftover and is marked for deletion
            // by deleteTempDirTask.
            Path tempDirPath = Path.of(FilePathUtil.getCacheRootPathByCacheType(CacheType.TEMP.getKey()));
            if (Files.exists(tempDirPath)) {
                docUpdateStatus = DocUpdateStatus.NEED_DELETE.getKey();
                LOGGER.info("Need to delete the temporary directory");
            } else {
                docUpdateStatus = DocUpdateStatus.NO_NEED_UPDATE.getKey();
                LOGGER.info("The document has been updated");
            }
        }
        // Runs after docReadType may have changed, so search reads from the same cache as the
        // documents.
        SearchService.setSearchReadType();
    }

    /**
     * Check doc is updated for detail
     *
     * @param osType doc update os type
     * @param cacheType cache type
     * @param remoteFaqApiIndexMap Remote faq api index map information
     * @return whether a local document is older than the remote one
     */
    public static boolean checkDocIsUpdatedForDetail(int osType, int cacheType, Map<String, IndexItem> remoteFaqApiIndexMap) {
        // A null or empty remote map returns false before any local index is read.
        if (remoteFaqApiIndexMap == null || remoteFaqApiIndexMap.isEmpty()) {
            LOGGER.info("Remote faqApiIndex map is empty");
            return false;
        }
        List<IndexModule> localModuleList = LocalInfoService.getCacheFaqApiIndexInfoByCacheTypeAndIndexType(osType, cacheType);
        if (CollectionUtils.isEmpty(localModuleList)) {
            // When the TEMP index is missing or empty, temp indexes are seeded from the formal
            // ones for both os types and true is returned so downloads follow. An empty FORMAL
            // index returns false.
            if (cacheType == CacheType.TEMP.getKey()) {
                createTempFaqApiCacheIndex();
                return true;
            }
            return false;
        }
        final Map<String, IndexItem> localIndexMap = moduleListIndexMap(localModuleList);
        // Returns true at the first shared id whose local version is lower, for example local 2.0
        // against remote 2.1. Ids missing locally never count.
        for (Map.Entry<String, IndexItem> entry : remoteFaqApiIndexMap.entrySet()) {
            if (localIndexMap.containsKey(entry.getKey())
                && VersionUtil.v1LTv2(localIndexMap.get(entry.getKey()).getVersion(), entry.getValue().getVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delete temp directory
     */
    public static void deleteTempDirTask() {
        Task.Backgroundable task =
            new Task.Backgroundable(InfoCenterAction.getProject(), InfoCenterTextBundle.infoCenterText(DELETING_HINT),
                false) {
                @Override
                public void run(@NotNull ProgressIndicator indicator) {
                    try {
                        String cacheTempPath = FilePathUtil.getCacheRootPathByCacheType(CacheType.TEMP.getKey());
                        // The whole temp cache root is removed, covering both os types and the tag
                        // file.
                        InfoFileUtils.deleteFile(cacheTempPath);
                        // DELETED is set only after the delete succeeds; on failure the status
                        // keeps its previous value.
                        setDocUpdateStatus(DocUpdateStatus.DELETED.getKey());
                        LOGGER.info("The temporary directory was successfully deleted");
                    } catch (IOException e) {
                        LOGGER.warn(
                            String.format(Locale.ROOT, "Failed to delete the temporary full directory: %s", e.getMessage()));
                    }
                }
            };
        try {
            BackgroundableProcessIndicator indicator = new BackgroundableProcessIndicator(task);
            ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, indicator);
        } catch (IncorrectOperationException e) {
            LOGGER.warn(String.format(Locale.ROOT, "Incorrect operation exception when deleteTempDocument: %s", e.getMessage()));
        }
    }

    private static void createTempFaqApiCacheIndex() {
        try {
            // An IOException while seeding HOS skips OHOS, and the error is only logged.
            createTempFaqApiCacheIndexByOsType(OsType.HOS.getKey());
            createTempFaqApiCacheIndexByOsType(OsType.OHOS.getKey());
        } catch (IOException e) {
            LOGGER.warn(String.format(Locale.ROOT, "Temporary directory creation failed: %s", e.getMessage()));
        }
        LOGGER.info("Temporary directory creation success");
    }

    private static void createTempFaqApiCacheIndexByOsType(int osType) throws IOException {
        String cacheTempIndexPath = FilePathUtil.getCacheAbsPathByCacheType(osType,
            File.separator + IndexType.FAQ_API.getIndexName(), CacheType.TEMP.getKey());
        // The formal index path comes from getCacheAbsPath without a cache type, and its text is
        // copied verbatim into the temp index.
        String cacheFormalIndexPath = FilePathUtil.getCacheAbsPath(osType,
            File.separator + IndexType.FAQ_API.getIndexName());
        String cacheFormalIndexJson = InfoFileUtils.readStringFromPath(cacheFormalIndexPath);
        InfoFileUtils.createFileIfNotExist(cacheTempIndexPath);
        // FileWriter truncates the file, so any existing temp index content is replaced by the
        // formal copy.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(cacheTempIndexPath))) {
            bufferedWriter.write(cacheFormalIndexJson);
        }
    }

    private static void createSearchTagFile(String tagFilePath) {
        try {
            // The tag file is an empty marker that is created only if missing; failure is logged
            // and not propagated.
            InfoFileUtils.createFileIfNotExist(tagFilePath);
        } catch (IOException exception) {
            LOGGER.warn("Search Tag File creation failed");
        }
    }
}
