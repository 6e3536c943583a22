/*
 * Refreshes the cached push items for one OS type on a background task. It fetches the remote push
 * list, compares it with the local list as hash sets (so matching depends on PushItem equality),
 * downloads and unzips items found only remotely, and deletes the cache folders of items found
 * only locally. It then rewrites push.json from the remote list. Each item's folder is named after
 * its title under the push cache folder, and titles whose path would leave that folder are
 * skipped.
 */
package com.huawei.ohos.infocenter.service.update;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.ohos.infocenter.action.InfoCenterAction;
import com.huawei.ohos.infocenter.bean.index.PushItem;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * service for update push info
 */
public class PushUpdateService {
    private static final Logger LOGGER = Logger.getInstance(PushUpdateService.class);
    private static final String UPDATING_HINT = "updating.resources";

    /** update the push info
     * 1.get local push info list and remote push info list
     * 2.try to update: 3.1: add new push to local cache, update local push.json; 3.2: delete old push from local cache
     *
     * @param osType os type
     */
    public static void updatePush(int osType) {
        Task.Backgroundable task = new Task.Backgroundable(InfoCenterAction.getProject(),
                InfoCenterTextBundle.infoCenterText(UPDATING_HINT), false) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                List<PushItem> remotePushList = RemoteInfoService.getRemotePushInfo(osType);
                // A null remote list ends the run before any local file is touched. An empty list
                // does not: every local push folder is then deleted and push.json is written as an
                // empty array.
                if (remotePushList == null) {
                    return;
                }
                List<PushItem> localPushList = LocalInfoService.getLocalPushInfo(osType);
                Set<PushItem> remotePushSet = new HashSet<>(remotePushList);
                Set<PushItem> localPushSet = new HashSet<>(localPushList);
                // Folders are reconciled before the JSON is written. push.json lists every remote
                // item whether or not its download succeeded.
                updatePushInfo(remotePushSet, localPushSet, osType);
                // update local push json
                updatePushJson(remotePushList, osType);
            }
        };
        // Creating the indicator or starting the task can throw IncorrectOperationException. It is
        // only logged, so in that case no update runs.
        try {
            BackgroundableProcessIndicator indicator = new BackgroundableProcessIndicator(task);
            ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, indicator);
        } catch (IncorrectOperationException e) {
            LOGGER.info(String.format(
                    "incorrect operation exception when updatePush:%s", e.getMessage()));
        }
    }

    private static void updatePushJson(List<PushItem> remotePushList, int osType) {
        // peek changes the remote items themselves, so the collected list holds the same objects.
        // Info becomes the item's url, and img becomes the absolute cache folder for its title;
        // for example, title "a" gives the cache path ending in push/a.
        List<PushItem> finalPushList = remotePushList.stream().peek(item -> {
            item.setInfo(item.getUrl());
            item.setImg(FilePathUtil.getCacheAbsPath(osType,
                    File.separator + "push" + File.separator + item.getPushItemTitle()));
        }).collect(Collectors.toList());

        String pushInfoPath = FilePathUtil.getCacheAbsPath(osType,
                File.separator + "push" + File.separator + "push.json");
        // A failure to create the file is only logged, and the write below is still attempted.
        try {
            InfoFileUtils.createFileIfNotExist(pushInfoPath);
        } catch (IOException e) {
            LOGGER.info(String.format("create local push.json failed: %s", e.getMessage()));
        }
        // FileWriter truncates the existing file, so the new list fully replaces the old content.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(pushInfoPath))) {
            bufferedWriter.write(JSONObject.toJSONString(finalPushList, SerializerFeature.PrettyFormat));
        } catch (IOException e) {
            LOGGER.info(String.format(
                    "update local index info failed: %s", e.getMessage()));
        }
    }

    private static void updatePushInfo(Set<PushItem> remotePushSet, Set<PushItem> localPushSet, int osType) {
        String pushDir = FilePathUtil.getCacheAbsPath(osType, File.separator + "push");
        // Only items with no equal in the local set are downloaded, so an item already cached is
        // not fetched again here.
        for (PushItem item : remotePushSet) {
            // if local cache contains remote push info, don't need to update
            if (!localPushSet.contains(item)) {
                String intendedDir = FilePathUtil.getCacheAbsPath(osType,
                        File.separator + "push" + File.separator + item.getPushItemTitle());
                // A title such as "../x" that normalizes to a path outside the push folder is
                // skipped, and so is a title that resolves to the push folder itself.
                if (!isInsideDir(pushDir, intendedDir)) {
                    LOGGER.info(String.format("invalid push item title: %s", item.getPushItemTitle()));
                    continue;
                }
                InfoFileUtils.downloadAndUnzip(item.getResourceUrl(), intendedDir, item.getChecksum());
            }
        }
        // delete old push just if a push not exist in the remote push list
        for (PushItem item : localPushSet) {
            // Items that are no longer in the remote set lose their cache folder. A failed delete
            // is logged and the loop goes on.
            if (!remotePushSet.contains(item)) {
                String path = FilePathUtil.getCacheAbsPath(osType,
                        File.separator + "push" + File.separator + item.getPushItemTitle());
                if (!isInsideDir(pushDir, path)) {
                    LOGGER.info(String.format("invalid push item title: %s", item.getPushItemTitle()));
                    continue;
                }
                try {
                    InfoFileUtils.deleteFile(path);
                } catch (IOException e) {
                    LOGGER.info(String.format("delete local push info failed:%s", e.getMessage()));
                }
            }
        }
    }

    /**
     * Both paths are made absolute and normalized, so ".." segments collapse before the prefix
     * check. Path.startsWith compares whole name elements, so "push2" is not inside "push".
     * Malformed path text returns false.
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
}
