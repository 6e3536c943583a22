/*
 * Maps FAQ keys to help-page node ids read from a catalog.json file and turns a key into a local
 * index.html URL. getFaqUrlExist reloads the catalog into the shared static map before checking,
 * while getFaqUrl only reads the map, so it sees keys loaded by an earlier getFaqUrlExist call and
 * otherwise falls back to the feedback page.
 */
package com.huawei.ohos.infocenter.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * URL 工具类
 */
public class UrlUtil {
    /**
     * Entries are added on every catalog load and never removed here, so a key stays once seen and
     * a later load overwrites its node id.
     */
    private static final Map<String, String> FAQMAP = new HashMap<>();

    /**
     * 检测该组件是否在Faq目录中
     *
     * @param faqKey 目录id
     * @return 是/否
     */
    public static Boolean getFaqUrlExist(String faqKey) {
        getMenu();
        if (FAQMAP.containsKey(faqKey)) {
            return true;
        }
        return false;
    }

    /**
     * 获得key对应的html路径
     *
     * @param faqKey menukey
     * @return html路径
     */
    public static String getFaqUrl(String faqKey) {
        // Example: a key mapped to node "n1" gives the load root, a separator and
        // "index.html#multiLevelContent?pathId=n1".
        if (FAQMAP.containsKey(faqKey)) {
            return FilePathUtil.getLoadRootPath() + File.separator + "index.html#multiLevelContent?pathId=" + FAQMAP.get(faqKey);
        } else {
            return FilePathUtil.getLoadRootPath() + File.separator + "index.html#feedback";
        }
    }

    /**
     * 读取faq目录（插件安装目录优先，为空时读缓存目录），建立知识点与对应页面id映射
     */
    private static void getMenu() {
        String cacheCatalogPath = FilePathUtil.getPluginInstallationPath() + File.separator + "static" +
            File.separator + "hos" + File.separator + "faq" + File.separator + "catalog.json";
        String catalogStr = InfoFileUtils.readStringFromPath(cacheCatalogPath);
        JSONArray catalogJson = JsonUtil.parseArray(catalogStr);
        // The second catalog is read only when the first one parses to an empty array.
        if (catalogJson.isEmpty()) {
            String bundleCatalogPath = FilePathUtil.getCacheRootPath() + File.separator + "static" +
                File.separator + "hos" + File.separator + "faq" + File.separator + "catalog.json";
            catalogStr = InfoFileUtils.readStringFromPath(bundleCatalogPath);
            catalogJson = JsonUtil.parseArray(catalogStr);
        }
        for (Object catalog : catalogJson) {
            if (catalog instanceof JSONObject) {
                JSONObject node = (JSONObject) catalog;
                // Leaf nodes and non-leaf nodes with a non-empty p_code are both mapped from
                // relateDoc to nodeID; other nodes and non-object elements are skipped.
                if ("Y".equals(node.getString("isleaf"))) {
                    FAQMAP.put(node.getString("relateDoc"), node.getString("nodeID"));
                } else if (!StringUtils.isEmpty(node.getString("p_code"))) {
                    FAQMAP.put(node.getString("relateDoc"), node.getString("nodeID"));
                }
            }
        }
    }


}
