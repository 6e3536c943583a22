/*
 * Reads a module's catalog.json and ALL_META.TXT.json from the cache directory of the index's
 * cache type. It joins them on the catalog's relateDoc and each meta item's uri, and adds one
 * document per match to the index named at construction. build drives the steps in order: catalog,
 * then meta, then an asynchronous add. It runs the afterBuild task when there is nothing to add or
 * when the add succeeds. Read errors are logged and turn into empty results instead of exceptions.
 */
package com.huawei.ohos.infocenter.service.search;

import com.alibaba.fastjson.JSON;
import com.huawei.bitfun.search.collector.CollectorResult;
import com.huawei.bitfun.search.collector.GenericCollector;
import com.huawei.bitfun.search.context.AddDocumentsContext;
import com.huawei.ohos.infocenter.bean.index.SubIndexItem;
import com.huawei.ohos.infocenter.bean.search.CatalogItem;
import com.huawei.ohos.infocenter.bean.search.MetaItem;
import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.SearchUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;

/**
 * parse module doc info and build index
 */
public class IndexBuilder {
    private static final Logger LOGGER = Logger.getInstance(IndexBuilder.class);

    private static final String META_FILE_NAME = "ALL_META.TXT.json";

    private static final String CATALOG_FILE_NAME = "catalog.json";

    private static final String SUB_INDEX_FILE_NAME = "subIndex.json";

    /**
     * Matches letter groups joined by underscores, such as ERR_NOT_FOUND, case-insensitively. It
     * matches only when a lookahead finds one of the listed quote or CJK ideograph characters
     * right after. The lookahead characters are not part of the match.
     */
    private static final String ERROR_CODE_REGEX = "(?i)([a-zA-Z]+_)+[a-zA-Z]+(?=[]\"\u201c\u201d\\u4e00-\\u9fa5]+)";

    /**
     * Target index name. It also selects the cache type, and through it the module's directory.
     */
    private final String indexName;

    private final String osPath;

    /**
     * index builder
     *
     * @param indexName index name
     * @param osPath    os
     */
    public IndexBuilder(String indexName, String osPath) {
        this.indexName = indexName;
        this.osPath = osPath;
    }

    public String getOsPath() {
        return osPath;
    }

    /**
     * build index for module
     *
     * @param module     module name
     * @param afterBuild task should execute after build task
     */
    public void build(String module, Runnable afterBuild) {
        // The module path is the cache root string for this cache type with the module name
        // appended by plain concatenation; no separator is inserted here.
        int cacheType = CacheType.getCacheByIndexName(indexName).getKey();
        Path modulePath = FileUtils.getFile(FilePathUtil.getCacheRootPathByCacheType(cacheType) + module).toPath();
        Map<String, CatalogItem> fileItemMap = parseModuleCatalog(modulePath);
        // afterBuild still runs, so the caller's cleanup, such as removing a pending
        // high_reliability entry, happens even though nothing is indexed.
        if (fileItemMap.isEmpty()) {
            LOGGER.info(String.format("abandon build index for module=%s, because module catalog info is not found.",
                    modulePath));
            afterBuild.run();
            return;
        }
        // parse all_meta
        List<Map<String, Object>> documents = parseModuleMetaInfo(module, modulePath, fileItemMap);
        if (documents.isEmpty()) {
            LOGGER.info(String.format("abandon build index for module=%s, because file meta info is not found.",
                    modulePath));
            afterBuild.run();
            return;
        }
        AddDocumentsContext context = AddDocumentsContext.builder().indexName(indexName).documents(documents)
                .collector(new GenericCollector<>()).build();
        // The callback reads the captured context's collector. On a failed CollectorResult it logs
        // and returns without running afterBuild. Any other result, including a
        // non-CollectorResult one, runs afterBuild.
        SearchUtils.addDocuments(context, addContext -> {
            if (context.getCollector().getCollectResult() instanceof CollectorResult
                    && !((CollectorResult) context.getCollector().getCollectResult()).isSuccess()) {
                LOGGER.info(((CollectorResult) context.getCollector().getCollectResult()).getBody());
                return;
            }
            afterBuild.run();
        });
    }

    private List<Map<String, Object>> parseModuleMetaInfo(String module, Path modulePath,
                                                          Map<String, CatalogItem> fileItemMap) {
        Path metaPath = modulePath.resolve(META_FILE_NAME);
        String metaInfo;
        try {
            metaInfo = FileUtils.readFileToString(metaPath.toFile(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.info(String.format("read meta file from %s failed, due to: %s", metaPath, e.getMessage()));
            return Collections.emptyList();
        }
        List<MetaItem> metaItems = JSON.parseArray(metaInfo, MetaItem.class);
        if (CollectionUtils.isNotEmpty(metaItems)) {
            // The first parsed meta item is always dropped before matching; an empty parse result
            // is left unchanged.
            metaItems.remove(0);
        }

        // Only meta items whose uri is a catalog relateDoc become documents. For example, catalog
        // keys {a.html} and meta uris [head, a.html, b.html] drop head as the first item, skip
        // b.html, and yield one document for a.html.
        return metaItems.stream().filter(metaItem -> fileItemMap.get(metaItem.getUri()) != null)
                .map(metaItem -> metaToDocument(module, metaItem, fileItemMap))
                .collect(Collectors.toList());
    }

    private Map<String, Object> metaToDocument(String module, MetaItem metaItem,
                                               Map<String, CatalogItem> fileItemMap) {
        // Ids and nodeIds come from the catalog entry, while content, title and the error code
        // come from the meta item's description and title.
        Map<String, Object> document = new HashMap<>(8);
        document.put("_id", fileItemMap.get(metaItem.getUri()).getDocCode());
        document.put("nodeId", fileItemMap.get(metaItem.getUri()).getNodeID());
        document.put("content", metaItem.getDes());
        document.put("title", metaItem.getTitle());
        document.put("fileRelativePath", buildFileRelativePath(module, metaItem.getUri()));
        document.put("module", module);
        document.put("errorCode", getErrorCodeFromContent(metaItem.getDes()));
        return document;
    }
    
    // extracting error codes from des
    private String getErrorCodeFromContent(String des) {
        // When no error-code pattern is found, the whole description is returned, so errorCode
        // then equals content.
        Matcher matcher = Pattern.compile(ERROR_CODE_REGEX).matcher(des);
        if (matcher.find()) {
            return matcher.group();
        }
        return des;
    }

    private Map<String, CatalogItem> parseModuleCatalog(Path modulePath) {
        Map<String, CatalogItem> fileItemMap = new HashMap<>();
        Path catalogFilePath = modulePath.resolve(CATALOG_FILE_NAME);
        String catalog;
        try {
            catalog = FileUtils.readFileToString(catalogFilePath.toFile(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.info(String.format("read catalog file %s failed, due to: %s", catalogFilePath, e.getMessage()));
            return fileItemMap;
        }
        List<CatalogItem> catalogItems = JSON.parseArray(catalog, CatalogItem.class);
        // Catalog items are keyed by relateDoc. If two items share a relateDoc, the later one
        // replaces the earlier.
        catalogItems.forEach(item -> fileItemMap.put(item.getRelateDoc(), item));
        return fileItemMap;
    }

    /**
     * Reads and parses subIndex.json under the given directory, returning an empty list when the
     * file cannot be read.
     */
    private List<SubIndexItem> parseSubIndex(Path subIndexPath) {
        Path subIndexFilePath = subIndexPath.resolve(SUB_INDEX_FILE_NAME);
        String subIndex;
        try {
            subIndex = FileUtils.readFileToString(subIndexFilePath.toFile(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.info(String.format("read catalog file %s failed, due to: %s", subIndexFilePath, e.getMessage()));
            return Collections.emptyList();
        }
        return JSON.parseArray(subIndex, SubIndexItem.class);
    }

    private String buildFileRelativePath(String module, String fileName) {
        // Uses the platform separator; for example, "apifaq" and "a.html" give "apifaq/a.html" on
        // Unix-like systems and "apifaq\a.html" on Windows.
        return module + File.separator + fileName;
    }
}
