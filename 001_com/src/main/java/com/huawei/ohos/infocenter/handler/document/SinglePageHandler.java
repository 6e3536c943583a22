/*
 * Serves one help page together with its menu. The request field info names a relative directory
 * whose catalog.json is read first under the cache root and, only if that yields no entries, under
 * the plugin installation directory. The first catalog entry's relateDoc names the HTML file in
 * the same directory. That file's content and the menu extracted from it are returned as the menu
 * and content fields.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.HtmlUtil;
import com.huawei.ohos.infocenter.util.InfoFileUtils;
import com.huawei.ohos.infocenter.util.JsonUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 获取单页文档帮助信息
 *
 */
public class SinglePageHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        String relativePath = params.getString("info");

        String contentPath = getContentPath(relativePath);
        // When no path resolves, the content is empty and the menu is still computed from that
        // empty string.
        String content = contentPath == null ? "" : HtmlUtil.getHtmlContent(contentPath);
        List<String> menuList = HtmlUtil.getMenuFromHtml(content);

        JSONObject result = new JSONObject();
        result.put("menu", menuList);
        result.put("content", content);
        callback.success(result.toJSONString());
    }

    private String getContentPath(String relativePath) {
        // 从缓存读取
        String cacheRootPath = FilePathUtil.getCacheRootPath();
        String cacheCatalogPath = cacheRootPath + relativePath + File.separator + "catalog.json";
        // A catalog path that normalizes outside the cache root is treated like an empty catalog,
        // which sends the lookup to the plugin directory.
        JSONArray catalogArr = isInsideBase(cacheRootPath, cacheCatalogPath)
                ? JsonUtil.parseArray(InfoFileUtils.readStringFromPath(cacheCatalogPath))
                : new JSONArray();
        if (catalogArr.isEmpty()) { // 缓存中不存在页面则请求本地资源文件
            String pluginPath = FilePathUtil.getPluginInstallationPath();
            String bundleCatalogPath =
                    pluginPath + relativePath + File.separator + "catalog.json";
            if (!isInsideBase(pluginPath, bundleCatalogPath)) {
                return null;
            }
            catalogArr = JsonUtil.parseArray(InfoFileUtils.readStringFromPath(bundleCatalogPath));
            if (catalogArr.isEmpty()) {
                return null;
            }
            // Only the entry at index 0 is read, and any further catalog entries are ignored.
            JSONObject catalogObj = catalogArr.getJSONObject(0);
            String docFileName = catalogObj.getString("relateDoc");
            String docPath = pluginPath + relativePath + File.separator + docFileName;
            return isInsideBase(pluginPath, docPath) ? docPath : null;
        } else { // 缓存中存在页面则返回该页面，不再从本地获取
            // A non-empty cache catalog decides the result even when the document it names is
            // absent from the cache, so the plugin copy is not tried.
            JSONObject catalogObj = catalogArr.getJSONObject(0);
            String docFileName = catalogObj.getString("relateDoc");
            String docPath = cacheRootPath + relativePath + File.separator + docFileName;
            return isInsideBase(cacheRootPath, docPath) ? docPath : null;
        }
    }

    /**
     * Compares normalized absolute paths, so any .. segments in the relative part are resolved
     * before the containment check.
     */
    private static boolean isInsideBase(String basePath, String filePath) {
        Path base = Paths.get(basePath).toAbsolutePath().normalize();
        Path target = Paths.get(filePath).toAbsolutePath().normalize();
        return target.startsWith(base);
    }
}
