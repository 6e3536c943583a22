/*
 * Returns the HTML of a document page named by the request's relative path, wrapped as a JSON
 * object with a single content field. The path is tried under up to three roots in turn: the cache
 * root for the current doc read type, then the general cache root when that read type is TEMP,
 * then the plugin installation directory. Each candidate must stay inside its root, and when none
 * does the content is an empty string.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.service.update.DocUpdateService;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.HtmlUtil;
import com.huawei.ohos.infocenter.util.JsonUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 根据传入的路径，获取内容并返回
 *
 */
public class PageContentHandler implements CefQueryHandler {
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        String relativePath = params.getString("path");
        String filePath =
                resolveInBase(FilePathUtil.getCacheRootPathByCacheType(DocUpdateService.getDocReadType()), relativePath);
        if (filePath == null || Files.notExists(Paths.get(filePath))) {
            if (DocUpdateService.getDocReadType() == CacheType.TEMP.getKey()) {
                filePath = resolveInBase(FilePathUtil.getCacheRootPath(), relativePath);
            }

            // Also reached when the read type is not TEMP, so the plugin directory is the fallback
            // whenever the first lookup found nothing.
            if (filePath == null || Files.notExists(Paths.get(filePath))) {
                filePath = resolveInBase(FilePathUtil.getPluginInstallationPath(), relativePath);
            }
        }

        String content = filePath == null ? "" : HtmlUtil.getHtmlContent(filePath);

        JSONObject result = new JSONObject();
        result.put("content", content);
        callback.success(result.toJSONString());
    }

    /**
     * Example: base /cache with relative /../x normalizes to /x, which is outside /cache, so null
     * is returned. On success the plain concatenation is returned, not the normalized form.
     */
    private static String resolveInBase(String basePath, String relativePath) {
        String filePath = basePath + relativePath;
        Path base = Paths.get(basePath).toAbsolutePath().normalize();
        Path target = Paths.get(filePath).toAbsolutePath().normalize();
        return target.startsWith(base) ? filePath : null;
    }
}
