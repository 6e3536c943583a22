package com.huawei.ohos.infocenter.service.update;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.ohos.infocenter.action.InfoCenterAction;
import com.huawei.ohos.infocenter.bean.index.IndexItem;
import com.huawei.ohos.infocenter.bean.index.IndexModule;
import com.huawei.ohos.infocenter.bean.index.SubDocument;
import com.huawei.ohos.infocenter.bean.index.SubIndexItem;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.common.IndexType;
import com.huawei.ohos.infocenter.resources.InfoCenterTextBundle;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.service.RemoteInfoService;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.InfoFileUtils;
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
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * service for calculating which docs to update and etc
 */
public class DevGuideUpdateService {
    private static final Map<Integer, String> DEV_GUIDE_BASE_PATH_MAP = Map.of(
            1, FilePathUtil.getPluginInstallationPath() + File.separator + "static" + File.separator
                    + "hos",
            2, FilePathUtil.getPluginInstallationPath() + File.separator + "static"
                    + File.separator + "ohos");
    private static final Map<Integer, String> RELATIVE_PATH_MAP = Map.of(1,
            File.separator + "static" + File.separator + "hos", 2,
            File.separator + "static" + File.separator + "ohos");
    private static final Logger LOGGER = Logger.getInstance(DevGuideUpdateService.class);
    private static final String UPDATING_HINT = "updating.resources";

    /**
     * update all dev guide, for batch update
     *
     * @param osType os type
     */
    public static void updateDevGuideList(int osType) {
        // get dev guide id list from local quick start
        List<IndexItem> devGuideList = getDevGuideList(osType);
        // Each guide starts its own background task, and the loop does not wait for earlier ones
        // to finish.
        for (IndexItem indexItem : devGuideList) {
            try {
                updateDevGuide(osType, indexItem.getIndexItemId(), null);
            } catch (IOException e) {
                LOGGER.info(String.format("update dev guide failed: %s", e.getMessage()));
            }
        }
    }

    /** update one dev guide, if from JCEF, report the result through the callback, if from menu click, call back is null.
     * 1. get remote sub menu list, remote dev guid doc meta map, local dev guid doc meta map, and then do the update
     * 2. update guide details（subDocument version way). if any doc been updated, overwrite local cache.
     * 3. if new doc is added, add it to local sub menu list, and overwrite sub menu list local cache
     *
     * @param osType os type
     * @param id dev guide id
     * @param callback call back use from jcef
     * @throws IOException io exception
     */
    public static void updateDevGuide(int osType, String id, @Nullable CefQueryCallback callback) throws IOException {
        // The task cannot be cancelled (false). The method returns before the work runs, and the
        // callback is invoked from the background thread.
        Task.Backgroundable task = new Task.Backgroundable(InfoCenterAction.getProject(),
                InfoCenterTextBundle.infoCenterText(UPDATING_HINT), false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                List<SubIndexItem> remoteSubMenuList = RemoteInfoService.getSubMenuInfo(osType, id);
                // Reports failure to a JCEF caller when no remote sub menu info is available.
                if (remoteSubMenuList == null || remoteSubMenuList.isEmpty()) {
                    if (callback != null) {
                        callback.failure(ErrorCode.UPDATE_DEVELOPMENT_GUIDE_FAIL.getCode(),
                                ErrorCode.UPDATE_DEVELOPMENT_GUIDE_FAIL.getMessage());
                    }
                    return;
                }
                List<SubIndexItem> localSubMenuList = LocalInfoService.getDevGuideInfo(osType, id);

                // get remote sub doc list meta data, local sub doc meta data
                Map<String, SubDocument> remoteSubDocMap = subMenuListToDocMap(remoteSubMenuList);
                Map<String, SubDocument> localSubDocMap = subMenuListToDocMap(localSubMenuList);

                // remote dev guide doc map is empty, maybe something is wrong with remote
                if (remoteSubDocMap.isEmpty()) {
                    if (callback != null) {
                        callback.failure(ErrorCode.UPDATE_DEVELOPMENT_GUIDE_FAIL.getCode(),
                                ErrorCode.UPDATE_DEVELOPMENT_GUIDE_FAIL.getMessage());
                    }
                    return;
                }

                // update out date files or increment files
                updateDocList(localSubDocMap, remoteSubDocMap, osType, id);
                // delete out date sub doc
                deleteDocList(localSubDocMap, remoteSubDocMap, osType, id);
                // update local sub index menu info
                String path = FilePathUtil.getCacheAbsPath(osType,
                        File.separator + id + File.separator + "subIndex.json");
                // Only osType 1 and 2 have entries here. Any other value puts the text "null" at
                // the front of the path.
                String relativePath = RELATIVE_PATH_MAP.get(osType) + File.separator + id;
                // Rewritten from the remote list. A doc that failed to update or was skipped is
                // written without a version, so a later update tries it again.
                updateLocalIndexInfo(remoteSubMenuList, path, relativePath);
                if (callback != null) {
                    callback.success("Update dev guide succeed");
                }
            }
        };
        try {
            BackgroundableProcessIndicator indicator = new BackgroundableProcessIndicator(task);
            ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, indicator);
        } catch (IncorrectOperationException e) {
            LOGGER.info(String.format(
                    "incorrect operation exception when updateDevGuide:%s", e.getMessage()));
        }
    }

    private static void updateDocList(Map<String, SubDocument> localSubDocMap, Map<String, SubDocument> remoteSubDocMap,
            int osType, String id) {
        // update out date doc
        String guideDir = FilePathUtil.getCacheAbsPath(osType, File.separator + id);
        for (Map.Entry<String, SubDocument> entry : remoteSubDocMap.entrySet()) {
            SubDocument remoteSubDoc = entry.getValue();
            // update old doc or download new doc
            String docCachePath = FilePathUtil.getCacheAbsPath(osType,
                    File.separator + id + remoteSubDoc.getInfo());
            // Info is built from remote ids. Entries that resolve outside the guide directory, or
            // to the directory itself, are skipped before anything is deleted or downloaded there.
            if (!isInsideDir(guideDir, docCachePath)) {
                LOGGER.info(String.format("invalid sub doc path: %s", remoteSubDoc.getInfo()));
                remoteSubDoc.setVersion(null);
                continue;
            }
            updateSubDocument(docCachePath, remoteSubDoc, localSubDocMap, entry.getKey());
        }
    }

    private static void updateSubDocument(String docCachePath, SubDocument remoteSubDoc,
            Map<String, SubDocument> localSubDocMap, String entryKey) {
        // doc with another version in local is replaced, doc in remote but not in local needs to be downloaded
        if (localSubDocMap.containsKey(entryKey)) {
            // Only the version string decides an update. A local doc with the same version is kept
            // even if its files differ.
            if (!remoteSubDoc.getVersion().equals(localSubDocMap.get(entryKey).getVersion())) {
                try {
                    // The old directory goes first, so the new content is not mixed with files
                    // from the old version. If deletion throws, the download is skipped and the
                    // old content stays.
                    InfoFileUtils.deleteFile(docCachePath);
                    if (!InfoFileUtils.downloadAndUnzip(remoteSubDoc.getSubDocumentUrl(), docCachePath,
                            remoteSubDoc.getCheckSum())) {
                        remoteSubDoc.setVersion(null);
                    }
                } catch (IOException e) {
                    LOGGER.info(String.format(
                            "delete out date doc failed: %s", e.getMessage()));
                    remoteSubDoc.setVersion(null);
                }
            }
        } else if (!InfoFileUtils.downloadAndUnzip(remoteSubDoc.getSubDocumentUrl(), docCachePath,
                remoteSubDoc.getCheckSum())) {
            remoteSubDoc.setVersion(null);
        }
    }

    private static void deleteDocList(Map<String, SubDocument> localSubDocMap, Map<String, SubDocument> remoteSubDocMap,
            int osType, String id) {
        // delete out date doc, that is doc in local but can not find it in remote
        String guideDir = FilePathUtil.getCacheAbsPath(osType, File.separator + id);
        for (Map.Entry<String, SubDocument> entry : localSubDocMap.entrySet()) {
            // 本地有，远程没有则删除
            if (!remoteSubDocMap.containsKey(entry.getKey())) {
                String localDir = FilePathUtil.getCacheAbsPath(osType,
                        File.separator + id + entry.getValue().getInfo());
                // Same containment check as in updateDocList, here guarding a recursive delete.
                if (!isInsideDir(guideDir, localDir)) {
                    LOGGER.info(String.format("invalid sub doc path: %s", entry.getValue().getInfo()));
                    continue;
                }
                try {
                    InfoFileUtils.deleteFile(localDir);
                } catch (IOException e) {
                    LOGGER.info(String.format(
                            "delete out date doc failed: %s", e.getMessage()));
                }
            }
        }
    }

    private static void updateLocalIndexInfo(List<SubIndexItem> subMenuList, String path, String relativePath) {
        // update local index info
        for (SubIndexItem subIndexItem : subMenuList) {
            // set back local path
            subIndexItem.setPath(relativePath + File.separator + subIndexItem.getSubIndexItemId());
        }
        try {
            // A creation failure is only logged; the write below is still attempted.
            InfoFileUtils.createFileIfNotExist(path);
        } catch (IOException e) {
            LOGGER.info(String.format(
                    "create sub index info file failed: %s", e.getMessage()));
        }
        String jsonStr = JSONObject.toJSONString(subMenuList, SerializerFeature.PrettyFormat);
        // FileWriter truncates the existing file and uses the platform default charset.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(path))) {
            bufferedWriter.write(jsonStr);
        } catch (IOException e) {
            LOGGER.info(String.format(
                    "update local index info failed: %s", e.getMessage()));
        }
    }

    private static List<IndexItem> getDevGuideList(int osType) {
        List<IndexModule> indexModuleList = LocalInfoService.getCacheIndexInfo(osType,
                IndexType.QUICK_START.getKey());
        List<IndexItem> devGuideList = new ArrayList<>();
        for (IndexModule indexModule : indexModuleList) {
            for (IndexItem item : indexModule.getItems()) {
                // Only quick start items with format 7 are collected as dev guides.
                if (item.getFormat() == 7) {
                    devGuideList.add(item);
                }
            }
        }
        return devGuideList;
    }

    /**
     * Both paths are made absolute and normalized before comparing, so ".." segments cannot escape
     * the base. For example, with base /cache/g, the path /cache/g/../x normalizes to /cache/x and
     * returns false. Path.startsWith matches whole name elements, so /cache/g2 is not inside
     * /cache/g. The base directory itself is rejected, and a malformed path returns false instead
     * of throwing.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return !target.equals(base) && target.startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /*sub menu list to sub doc map: <sub doc id, sub doc>*/
    private static Map<String, SubDocument> subMenuListToDocMap(List<SubIndexItem> subIndexItemList) {
        Map<String, SubDocument> subDocMap = new HashMap<>();
        for (SubIndexItem subIndexItem : subIndexItemList) {
            for (SubDocument subDocument : subIndexItem.getSubDocument()) {
                // Mutates the shared beans. Info becomes "/<subIndexItemId>/<subId>", which the
                // callers append to "/<id>" to get the cache path of the doc.
                subDocument.setInfo(File.separator + subIndexItem.getSubIndexItemId() + File.separator
                        + subDocument.getSubId());
                // Keyed by subId only. If two sub index items share a subId, the later one wins
                // and the earlier one is neither updated nor deleted.
                subDocMap.put(subDocument.getSubId(), subDocument);
            }
        }
        return subDocMap;
    }
}
