/*
 * Serves documents split into sub documents in two steps, chosen by the query's event field.
 * GetSubIndex reads subIndex.json for the info folder, preferring the cache root and falling back
 * to the plugin installation root. It replies with that raw JSON and records each item's sub
 * documents in a static map keyed by item path. GetMenu then looks up that map by path and joins
 * the menu nodes of every sub document, so GetSubIndex must have run for that path first. The map
 * is shared by all instances and nothing in this class removes entries.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.huawei.ohos.infocenter.bean.index.SubDocument;
import com.huawei.ohos.infocenter.bean.index.SubIndexItem;
import com.huawei.ohos.infocenter.bean.menu.MenuNode;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.InfoFileUtils;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class DocWithSubIndexHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(DocWithSubIndexHandler.class);
    /**
     * Written by getSubIndex and read by getMenu. A later GetSubIndex replaces entries that have
     * the same path.
     */
    private static Map<String, List<SubDocument>> subDocListMap = new HashMap<>();

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        String event = params.getString("event");
        String info = params.getString("info");
        switch (event) {
            case "GetSubIndex":
                getSubIndex(info, callback);
                break;
            case "GetMenu":
                getMenu(info, callback);
                break;
            default:
                LOGGER.info("DocWithSubIndexHandler get unknown event");
                callback.failure(ErrorCode.UNKNOWN_EVENT_ERROR.getCode(), ErrorCode.UNKNOWN_EVENT_ERROR.getMessage());
        }
    }

    private void getSubIndex(String info, CefQueryCallback callback) {
        String cacheSubIndexJson = readSubIndexJson(FilePathUtil.getCacheRootPath(), info);
        List<SubIndexItem> subIndexItemList = JsonUtil.parseObject(cacheSubIndexJson, new TypeReference<>() {});
        // When the cached file gives a null or empty list, the bundled copy is read and sent
        // instead. The reply is the raw file text, not the parsed list.
        if (subIndexItemList == null || subIndexItemList.isEmpty()) {
            String bundleSubIndexJson = readSubIndexJson(FilePathUtil.getPluginInstallationPath(), info);
            subIndexItemList = JsonUtil.parseObject(bundleSubIndexJson, new TypeReference<>() {});
            callback.success(bundleSubIndexJson);
        } else {
            callback.success(cacheSubIndexJson);
        }
        // If neither file parses to a list, the reply has already been sent and the map is left
        // unchanged.
        if (subIndexItemList == null) {
            return;
        }
        for (SubIndexItem subIndexItem : subIndexItemList) {
            subDocListMap.put(subIndexItem.getPath(), subIndexItem.getSubDocument());
        }
    }

    private static String readSubIndexJson(String rootPath, String info) {
        String subIndexPath = rootPath + info + File.separator + "subIndex.json";
        try {
            // Both paths are made absolute and normalised before comparing. An info value such as
            // ../other climbs out of the root, so it fails the startsWith check and yields an
            // empty string without reading any file.
            Path base = Paths.get(rootPath).toAbsolutePath().normalize();
            Path target = Paths.get(subIndexPath).toAbsolutePath().normalize();
            if (!target.startsWith(base)) {
                LOGGER.warn("DocWithSubIndexHandler get sub index path outside root path");
                return "";
            }
        } catch (InvalidPathException e) {
            LOGGER.warn("DocWithSubIndexHandler get invalid sub index path");
            return "";
        }
        return InfoFileUtils.readStringFromPath(subIndexPath);
    }

    private void getMenu(String path, CefQueryCallback callback) {
        List<SubDocument> subDocumentList = subDocListMap.get(path);
        List<MenuNode> list = new ArrayList<>();
        // Each sub document's menu is loaded from the path, a separator and its sub id, and the
        // lists are appended in sub document order.
        for (SubDocument subDocument : subDocumentList) {
            String basePath = path + File.separator + subDocument.getSubId();
            List<MenuNode> menuNodeList = LocalInfoService.getMenuNodeList(basePath);
            list.addAll(menuNodeList);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("menu", list);
        callback.success(jsonObject.toJSONString());
    }
}
