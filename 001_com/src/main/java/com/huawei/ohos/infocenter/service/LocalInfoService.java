/*
 * Loads locally stored documentation data by reading JSON files and parsing them with JsonUtil and
 * fastjson type references. The data covers home-page index modules, push image entries, guide
 * sub-trees, catalog menu trees and an API method index. Most lookups read a cache directory first
 * and use the copy shipped in the plugin installation (bundle) path when the cached result is
 * empty. For menu trees and the API index, when DocUpdateService reports the TEMP read type, the
 * temporary cache is tried before the full cache. Each public method replaces a null parse with an
 * empty collection, so callers never receive null.
 */
package com.huawei.ohos.infocenter.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.huawei.ohos.infocenter.bean.api.APIMethodDTO;
import com.huawei.ohos.infocenter.bean.index.IndexModule;
import com.huawei.ohos.infocenter.bean.index.PushItem;
import com.huawei.ohos.infocenter.bean.index.SubIndexItem;
import com.huawei.ohos.infocenter.bean.menu.MenuNode;
import com.huawei.ohos.infocenter.common.ApiMenuType;
import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.common.DocUpdateStatus;
import com.huawei.ohos.infocenter.common.IndexType;
import com.huawei.ohos.infocenter.service.update.DocUpdateService;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.InfoFileUtils;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 本地文档服务类
 *
 */
public class LocalInfoService {
    private static final Logger LOGGER = Logger.getInstance(LocalInfoService.class);

    /**
     * 获取首页一级分组信息
     *
     * @param osType HOS,OHOS,
     * @return 首页一级分组信息IndexModule列表
     */
    public static List<IndexModule> getLocalIndexInfo(int osType) {
        // When the update status equals TEMP_UPDATE, the cache is skipped entirely and the
        // quick-start index comes straight from the installation bundle.
        if(DocUpdateService.getDocUpdateStatus() == DocUpdateStatus.TEMP_UPDATE.getKey()){
            return getBundleIndexInfo(osType, IndexType.QUICK_START.getKey());
        }
        // 缓存目录不存在或者文档更新失败
        List<IndexModule> indexModuleList = getCacheIndexInfo(osType, IndexType.QUICK_START.getKey());
        // An empty result from the cache, whether the parse produced null or a list with no
        // entries, falls back to the bundled quick-start index.
        if (indexModuleList.isEmpty()) {
            return getBundleIndexInfo(osType, IndexType.QUICK_START.getKey());
        }
        return indexModuleList;
    }

    /**
     * 获取指定缓存类型下的FAQ API index文件信息
     *
     * @param osType    操作系统类型
     * @param cacheType 缓存类型
     * @return index信息IndexModule列表
     */
    public static List<IndexModule> getCacheFaqApiIndexInfoByCacheTypeAndIndexType(int osType, int cacheType) {
        return getCacheIndexByCacheTypeAndIndexType(osType, cacheType, IndexType.FAQ_API.getIndexName());
    }

    /**
     * Unlike getCacheIndexInfo, this resolves the path through the caller-supplied cache type
     * rather than the default cache root. It also takes the index file name directly instead of an
     * IndexType key.
     */
    private static List<IndexModule> getCacheIndexByCacheTypeAndIndexType(int osType, int cacheType, String indexFileName) {
        String cacheIndexPath = FilePathUtil.getCacheAbsPathByCacheType(osType, File.separator + indexFileName, cacheType);
        String indexJson = InfoFileUtils.readStringFromPath(cacheIndexPath);
        // The empty anonymous TypeReference subclass keeps the generic List<IndexModule> type at
        // runtime, so fastjson builds typed elements; the diamond infers the type from the
        // assignment target.
        List<IndexModule> indexModuleList = JsonUtil.parseObject(indexJson, new TypeReference<>() {});
        return Objects.requireNonNullElseGet(indexModuleList, ArrayList::new);
    }

    /**
     * 获取缓存目录下的首页index文件信息
     *
     * @param osType    操作系统类型
     * @param indexType 首页导航类型
     * @return 首页index信息IndexModule列表
     */
    public static List<IndexModule> getCacheIndexInfo(int osType, int indexType) {
        // Always reads the default cache location, regardless of the read type DocUpdateService
        // currently reports.
        String cacheIndexPath = FilePathUtil.getCacheAbsPath(osType, File.separator + IndexType.getIndexNameByKey(indexType));
        String indexJson = InfoFileUtils.readStringFromPath(cacheIndexPath);
        List<IndexModule> indexModuleList = JsonUtil.parseObject(indexJson, new TypeReference<>() {});
        return Objects.requireNonNullElseGet(indexModuleList, ArrayList::new);
    }

    /**
     * 获取安装包资源路径下的首页指导文件信息
     *
     * @param osType    操作系统类型
     * @param indexType 首页导航类型
     * @return 首页index信息IndexModule列表
     */
    public static List<IndexModule> getBundleIndexInfo(int osType, int indexType) {
        // Despite the variable name, this path lies under the installation bundle, not the cache.
        String cacheIndexPath = FilePathUtil.getBundleAbsPath(osType, File.separator + IndexType.getIndexNameByKey(indexType));
        String indexJson = InfoFileUtils.readStringFromPath(cacheIndexPath);
        List<IndexModule> indexModuleList = JsonUtil.parseObject(indexJson, new TypeReference<>() {});
        return Objects.requireNonNullElseGet(indexModuleList, ArrayList::new);
    }

    /**
     * 获取本地Push图片信息
     *
     * @param osType HOS,OHOS
     * @return 首页Push图片信息实体列表
     */
    public static List<PushItem> getLocalPushInfo(int osType) {
        String pushPath = FilePathUtil.getCacheAbsPath(osType, File.separator + "push" + File.separator + "push.json");
        // Returns an empty list without reading when the resolved path is empty or no push.json
        // exists in the cache; push data has no bundle fallback.
        if (StringUtils.isEmpty(pushPath) || Files.notExists(Paths.get(pushPath))) {
            return new ArrayList<>();
        }
        String pushJson = InfoFileUtils.readStringFromPath(pushPath);
        List<PushItem> pushItemList = JsonUtil.parseObject(pushJson, new TypeReference<>() {});
        return Objects.requireNonNullElseGet(pushItemList, ArrayList::new);
    }

    /**
     * 获取开发指南信息
     *
     * @param osType HOS,OHOS
     * @param id     子树中的父指南ID
     * @return 开发指南子树列表
     */
    public static List<SubIndexItem> getDevGuideInfo(int osType, String id) {
        // The guide id becomes a directory name, so the file read is <cache>/<id>/subIndex.json. A
        // missing file yields an empty list, and no bundle copy is consulted.
        String cacheDevGuidePath = FilePathUtil.getCacheAbsPath(osType, File.separator + id + File.separator + "subIndex.json");
        if (!Files.exists(Paths.get(cacheDevGuidePath))) {
            return new ArrayList<>();
        }
        String devGuideJson = InfoFileUtils.readStringFromPath(cacheDevGuidePath);
        List<SubIndexItem> subIndexItemList = JsonUtil.parseObject(devGuideJson, new TypeReference<>() {});
        return Objects.requireNonNullElseGet(subIndexItemList, ArrayList::new);
    }

    /**
     * HOS/OHOS/API读取加逻辑判断版本
     * 先读临时目录的文档
     * 再读全量目录的文档
     * 最后读安装包目录的文档
     *
     * @param info HOS/OHOS/API
     * @return 基本目录树
     */
    public static List<MenuNode> getMenuNodeList(String info) {
        return getBasicMenuNodeList(info, "catalog.json");
    }

    /**
     * Three-step fallback, each step taken only when the previous parse produced no top-level
     * nodes. For example, with read type TEMP it reads the temp root's <info>/<jsonName>, then the
     * full cache root, then the plugin installation path. With any other read type the middle step
     * is skipped, so the root for that type is followed directly by the bundle.
     */
    private static List<MenuNode> getBasicMenuNodeList(String info, String jsonName) {
        // 先读取临时版本
        String cacheCatalogPath = FilePathUtil.getCacheRootPathByCacheType(DocUpdateService.getDocReadType()) + info + File.separator + jsonName;
        List<MenuNode> menuNodeList = parseMultiLevelMenu(info, cacheCatalogPath);
        if (menuNodeList.isEmpty()) {
            // 再读取全量版本
            if(DocUpdateService.getDocReadType() == CacheType.TEMP.getKey()){
                String cacheFormalCatalogPath = FilePathUtil.getCacheRootPath() + info + File.separator + jsonName;
                menuNodeList = parseMultiLevelMenu(info, cacheFormalCatalogPath);
            }
            // 最后读取安装包目录下
            if(menuNodeList.isEmpty()){
                String bundleCatalogPath = FilePathUtil.getPluginInstallationPath() + info + File.separator + jsonName;
                return parseMultiLevelMenu(info, bundleCatalogPath);
            }
        }
        return menuNodeList;
    }

    /**
     * 获取目录树
     *
     * @param info HOS/OHOS/API
     * @param apiMenuType 菜单key
     * @return 基本目录树
     */
    public static List<MenuNode> getMenuNodeListByMenuType(String info, String apiMenuType) {
        // ApiMenuType maps the menu type key to its JSON file name, which then goes through the
        // same cache-to-bundle fallback used for catalog.json.
        return getBasicMenuNodeList(info, ApiMenuType.getValueByKey(apiMenuType));
    }

    /**
     * 获取所有目录树
     *
     * @param hosInfo HOS
     * @param ohosInfo OHOS
     * @return 基本目录树
     */
    public static List<Map<String, List<MenuNode>>> getAllMenuNodeList(String hosInfo, String ohosInfo) {
        // The result always has exactly two entries in fixed order: index 0 is built from hosInfo
        // and index 1 from ohosInfo.
        List<Map<String, List<MenuNode>>> menuNodeMapAllList = new ArrayList<>();
        menuNodeMapAllList.add(getMenuNodeMap(hosInfo));
        menuNodeMapAllList.add(getMenuNodeMap(ohosInfo));
        return menuNodeMapAllList;
    }

    /**
     * 根据 HOS/OHOS 获取所有的菜单栅格信息
     *
     * @param info HOS/OHOS
     * @return 所有的菜单栅格信息
     */
    private static Map<String, List<MenuNode>> getMenuNodeMap(String info) {
        Map<String, List<MenuNode>> menuNodeMap = new HashMap<>();
        // Each ApiMenuType constant adds one entry under its key, with the tree read through the
        // same fallback chain. Constants sharing a key would overwrite one another in the HashMap.
        for (ApiMenuType apiMenuType : ApiMenuType.values()) {
            menuNodeMap.put(apiMenuType.getKey(), getBasicMenuNodeList(info, apiMenuType.getValue()));
        }
        return menuNodeMap;
    }

    /**
     * Rebuilds a tree from a flat JSON array in which each object gives its own code and its
     * parent's p_code. basePath is prefixed to relateDoc, so document paths become
     * <basePath>/<relateDoc>. Array elements that are not JSON objects are skipped.
     */
    public static List<MenuNode> parseMultiLevelMenu(String basePath, String filePath) {
        String catalogStr = InfoFileUtils.readStringFromPath(filePath);
        JSONArray catalogArr = JsonUtil.parseArray(catalogStr);
        Map<String, MenuNode> nodeIdMap = new HashMap<>();
        List<MenuNode> nodeList = new ArrayList<>();
        for (Object object : catalogArr) {
            if (object instanceof JSONObject catalog) {
                MenuNode node = new MenuNode(catalog.getString("nodeID"), catalog.getString("nodeName"),
                        basePath + File.separator + catalog.getString("relateDoc"));
                // Nodes are indexed by code rather than nodeID because p_code refers to codes. A
                // later entry with the same code replaces the earlier one for children that follow
                // it.
                nodeIdMap.put(catalog.getString("code"), node);
                String parentCode = catalog.getString("p_code");
                // Entries without a parent code are roots and form the returned list; all others
                // attach to their parent. The parent must appear earlier in the array, because
                // nodeIdMap is filled in array order. For example, [{code:A},{code:B,p_code:A}]
                // returns one root A that holds B.
                if (StringUtils.isEmpty(parentCode)) {
                    nodeList.add(node);
                } else {
                    nodeIdMap.get(parentCode).addSubMenu(node);
                }
            }
        }
        return nodeList;
    }

    /**
     * 获取本地的api index数据
     *
     * @param osType HOS,OHOS
     * @return API index for search
     */
    public static Map<String, List<APIMethodDTO>> getAPIIndexMap(int osType) {
        // The first attempt uses the cache root chosen by the current read type.
        String indexPath = FilePathUtil.getCacheAbsPathByCacheType(osType, "/JsEtsAPIReference/Method_Name_Index.json", DocUpdateService.getDocReadType());
        String indexJson = InfoFileUtils.readStringFromPath(indexPath);
        // On an empty read, read type TEMP tries the full cache and then the bundle; any other
        // read type goes straight to the bundle.
        if(StringUtils.isEmpty(indexJson)){
            // 临时版本读取失败时先读全量版本，再读安装包目录
            if(DocUpdateService.getDocReadType() == CacheType.TEMP.getKey()){
                indexPath = FilePathUtil.getCacheAbsPath(osType, "/JsEtsAPIReference/Method_Name_Index.json");
                indexJson = InfoFileUtils.readStringFromPath(indexPath);
                if(StringUtils.isEmpty(indexJson)){
                    indexPath = FilePathUtil.getBundleAbsPath(osType, "/JsEtsAPIReference/Method_Name_Index.json");
                }
            }else{
                indexPath = FilePathUtil.getBundleAbsPath(osType, "/JsEtsAPIReference/Method_Name_Index.json");
            }
            // Reads whichever path was chosen last: the full-cache file if its read was non-empty,
            // otherwise the bundle file.
            indexJson = InfoFileUtils.readStringFromPath(indexPath);
        }
        Map<String, List<APIMethodDTO>> aPIMethodDTOMap = JsonUtil.parseObject(indexJson, new TypeReference<>() {});
        return Objects.requireNonNullElseGet(aPIMethodDTOMap, ConcurrentHashMap::new);
    }

}
