/*
 * Serves the FAQ section for one platform, chosen by osType, reading files from a cache root with
 * the bundled plugin copy as fallback. GET_MENU reads catalog.json, builds a two-level menu and
 * fills the per-instance map from title to document. GET_CONTENT later uses that map to find the
 * page file, so a title only resolves after a menu request on the same handler instance. GET_INDEX
 * returns the overview page. Page HTML has its image sources rewritten to point into the folder it
 * was read from.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.bean.faq.MenuItem;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.common.FaqHandlerEvent;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.HtmlUtil;
import com.huawei.ohos.infocenter.util.InfoFileUtils;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class FAQHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(FAQHandler.class);
    /**
     * Keyed by osType, and only 1 and 2 have entries, so any other value gives a null root from
     * get.
     */
    private static final Map<Integer, String> BUNDLE_FAQ_ROOT_PATH_MAP = Map.of(
            1, FilePathUtil.getPluginInstallationPath() + File.separator + "static" + File.separator + "hos" + File.separator + "faq",
            2, FilePathUtil.getPluginInstallationPath() + File.separator + "static" + File.separator + "ohos" + File.separator + "faq");
    private static final Map<Integer, String> CACHE_FAQ_ROOT_PATH_MAP = Map.of(
            1, FilePathUtil.getCacheRootPath() + File.separator + "static" + File.separator + "hos" + File.separator + "faq",
            2, FilePathUtil.getCacheRootPath() + File.separator + "static" + File.separator + "ohos" + File.separator + "faq");
    /**
     * Maps a menu node name to its relateDoc file name, relative to the FAQ root. When names
     * repeat, the last catalog entry wins.
     */
    private final Map<String, String> faqMap = new HashMap<>();

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        // valueOf throws for a string that names no FaqHandlerEvent constant, and it does so
        // before osType is checked. The default branch therefore only sees constants other than
        // the three handled here.
        FaqHandlerEvent event = FaqHandlerEvent.valueOf(params.getString("event"));
        Integer osType = params.getInteger("osType");
        if (osType == null) {
            LOGGER.warn("FAQ handler get null osType");
            callback.failure(ErrorCode.UNKNOWN_OS_TYPE.getCode(), ErrorCode.UNKNOWN_OS_TYPE.getMessage());
            return;
        }
        switch (event) {
            case GET_MENU:
                getMenu(osType, callback);
                break;
            case GET_INDEX:
                getIndexContent(osType, callback);
                break;
            case GET_CONTENT:
                String title = params.getString("title");
                getContent(osType, title, callback);
                break;
            default:
                LOGGER.info("FAQ handler get unknown event");
                callback.failure(ErrorCode.UNKNOWN_EVENT_ERROR.getCode(), ErrorCode.UNKNOWN_EVENT_ERROR.getMessage());
        }
    }

    private void getMenu(int osType, CefQueryCallback callback) {
        String cacheCatalogPath = CACHE_FAQ_ROOT_PATH_MAP.get(osType) + File.separator + "catalog.json";
        String catalogStr = InfoFileUtils.readStringFromPath(cacheCatalogPath);
        JSONArray catalogJson = JsonUtil.parseArray(catalogStr);
        // The bundled catalog is used only when the cached one parses to an empty array.
        if (catalogJson.isEmpty()) {
            String bundleCatalogPath = BUNDLE_FAQ_ROOT_PATH_MAP.get(osType) + File.separator + "catalog.json";
            catalogStr = InfoFileUtils.readStringFromPath(bundleCatalogPath);
            catalogJson = JsonUtil.parseArray(catalogStr);
        }
        // LinkedHashMap keeps the top-level items in catalog order in the reply.
        Map<Integer, MenuItem> itemMap = new LinkedHashMap<>();
        for (Object catalog : catalogJson) {
            if (catalog instanceof JSONObject) {
                JSONObject node = (JSONObject) catalog;
                // Entries marked isleaf Y become top-level items keyed by their code. Entries with
                // a p_code are added as subtitles of the item with that code, so the parent must
                // come earlier in the catalog. For example, code 3 named Build followed by p_code
                // 3 named Signing gives one item, Build, with subtitle list [Signing]. Entries
                // that are neither kind are skipped.
                if ("Y".equals(node.getString("isleaf"))) {
                    itemMap.put(node.getInteger("code"), new MenuItem(node.getString("nodeName"), new ArrayList<>()));
                    faqMap.put(node.getString("nodeName"), node.getString("relateDoc"));
                } else if (!StringUtils.isEmpty(node.getString("p_code"))) {
                    itemMap.get(node.getInteger("p_code")).getSubTitleList().add(node.getString("nodeName"));
                    faqMap.put(node.getString("nodeName"), node.getString("relateDoc"));
                }
            }
        }
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<Integer, MenuItem> entry : itemMap.entrySet()) {
            jsonArray.add(entry.getValue());
        }
        callback.success(jsonArray.toJSONString());
    }

    private void getIndexContent(int osType, CefQueryCallback callback) {
        String contentPath = CACHE_FAQ_ROOT_PATH_MAP.get(osType) + File.separator + "faq-overview.html";
        String htmlStr = InfoFileUtils.readStringFromPath(contentPath);
        // Uses the same cache-first rule as the menu, but here an empty string, not an empty
        // array, triggers the bundled file.
        if (StringUtils.isEmpty(htmlStr)) {
            String bundleContentPath = BUNDLE_FAQ_ROOT_PATH_MAP.get(osType) + File.separator + "faq-overview.html";
            htmlStr = InfoFileUtils.readStringFromPath(bundleContentPath);
        }
        JSONObject result = new JSONObject();
        result.put("content", htmlStr);
        callback.success(result.toJSONString());
    }

    private void getContent(int osType, String title, CefQueryCallback callback) {
        // The title is turned into a file name through faqMap. If the cached file is empty, both
        // the HTML and its image prefix switch to the bundled root, so the images come from the
        // same copy that is shown.
        String contentPath = CACHE_FAQ_ROOT_PATH_MAP.get(osType) + File.separator + faqMap.get(title);
        String htmlStr = InfoFileUtils.readStringFromPath(contentPath);
        String htmlWithImage = replaceImagePath(htmlStr, CACHE_FAQ_ROOT_PATH_MAP.get(osType));
        if (StringUtils.isEmpty(htmlStr)) {
            String bundleContentPath = BUNDLE_FAQ_ROOT_PATH_MAP.get(osType) + File.separator + faqMap.get(title);
            htmlStr = InfoFileUtils.readStringFromPath(bundleContentPath);
            htmlWithImage = replaceImagePath(htmlStr, BUNDLE_FAQ_ROOT_PATH_MAP.get(osType));
        }
        JSONObject result = new JSONObject();
        result.put("content", htmlWithImage);
        callback.success(result.toJSONString());
    }

    /**
     * Asks HtmlUtil to rewrite the src attribute of img tags, using the given root plus a slash as
     * the leading text and a closing quote as the trailing text.
     */
    private String replaceImagePath(String htmlContent, String replacePath) {
        return HtmlUtil.replaceHtmlTag(htmlContent, "img", "src",
                "src=\"" + replacePath + "/", "\"");
    }
}
