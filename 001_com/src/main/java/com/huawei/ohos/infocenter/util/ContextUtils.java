/*
 * Builds the request contexts the search library runs: a multi-field search capped at eight hits,
 * deletion by a field-value condition or by an id list, document addition, and a read of the first
 * hundred documents of an index. Each method creates a new collector for its context, so calls
 * share no collector or context. Only the search builder has a failure path: it builds its
 * collector under the library's class loader and, if that fails, returns an empty context.
 */
package com.huawei.ohos.infocenter.util;

import com.huawei.bitfun.search.collector.GenericCollector;
import com.huawei.bitfun.search.collector.SearchCollector;
import com.huawei.bitfun.search.common.exception.BitFunException;
import com.huawei.bitfun.search.context.AddDocumentsContext;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.context.GetDocumentContext;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.context.req.DeleteDocumentByIdsReq;
import com.huawei.bitfun.search.context.req.DeleteDocumentsByQueryReq;
import com.huawei.bitfun.search.context.req.GetDocumentReq;
import com.huawei.bitfun.search.context.req.MultiFieldQueryReq;
import com.huawei.bitfun.search.context.req.SearchReq;
import com.huawei.bitfun.search.engine.client.DefaultClientPool;
import com.huawei.ohos.infocenter.service.search.GetDocumentsCollector;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.Map;

/**
 * Context utility
 *
 */
public class ContextUtils {
    private static final Logger LOGGER = Logger.getInstance(ContextUtils.class);

    /**
     * build search context
     *
     * @param query query
     * @param fields search fields
     * @param needHighlight need highlight
     * @param indexes indexes
     * @return search context
     */
    public static SearchContext buildSearchContext(String query, List<String> fields, boolean needHighlight,
        String... indexes) {
        MultiFieldQueryReq searchReq = new MultiFieldQueryReq();
        searchReq.setFields(fields);
        searchReq.setQuery(query);
        // Configure size of output
        searchReq.setLimit(8);
        // Highlighting is opt-in. When needHighlight is false, no Highlight object is set on the
        // request.
        if (needHighlight) {
            searchReq.setHighlight(new SearchReq.Highlight());
        }

        ClassLoader current = Thread.currentThread().getContextClassLoader();
        SearchCollector searchCollector;
        try {
            // The collector is constructed while the thread's context class loader is the one that
            // loaded DefaultClientPool. Any lookup during construction that uses the context
            // loader then resolves against the library's classes.
            Thread.currentThread().setContextClassLoader(DefaultClientPool.class.getClassLoader());
            searchCollector = new SearchCollector();
        } catch (BitFunException bitFunException) {
            LOGGER.info("buildSearchContext failed");
            return SearchContext.builder().build();
        } finally {
            // Restoring the loader in finally limits the swap to collector construction. This
            // holds on both the success path and the failure path.
            Thread.currentThread().setContextClassLoader(current);
        }

        // The index names are joined with commas into one target. For example, "docs" and "faq"
        // give "docs,faq", and no indexes give an empty name. Debug is always on for these
        // searches.
        SearchContext searchContext = SearchContext.builder()
                .searchReq(searchReq)
                .searchCollector(searchCollector)
                .indexName(String.join(",", indexes))
                .debug(true)
                .build();
        // The context needs the collector before it can be built, so the collector's
        // back-reference to the context can only be set after build.
        searchCollector.setSearchContext(searchContext);
        return searchContext;
    }

    /**
     * DeleteDocumentsContext By Condition
     *
     * @param indexName index name
     * @param fieldValuesCondition delete condition
     * @return DeleteDocumentsContext
     */
    public static DeleteDocumentsContext buildDeleteDocumentsContextByCondition(String indexName,
                                                                                Map<String, Object> fieldValuesCondition) {
        DeleteDocumentsByQueryReq deleteDocumentsByQueryReq = new DeleteDocumentsByQueryReq();
        deleteDocumentsByQueryReq.setFieldValues(fieldValuesCondition);
        // The whole map is sent as the deletion condition with mode "and". The by-ids builder
        // below sends mode "id" instead, so the mode string is what separates the two request
        // kinds.
        return DeleteDocumentsContext.builder().indexName(indexName).collector(new GenericCollector()).mode("and")
                .deleteDocumentsReq(deleteDocumentsByQueryReq).build();
    }

    /**
     * DeleteDocumentsContext By Ids
     *
     * @param indexName index name
     * @param ids ids
     * @return DeleteDocumentsContext
     */
    public static DeleteDocumentsContext buildDeleteDocumentsContextByIds(String indexName, List<Object> ids) {
        DeleteDocumentByIdsReq deleteDocumentByIdsReq = new DeleteDocumentByIdsReq();
        deleteDocumentByIdsReq.setIds(ids);
        return DeleteDocumentsContext.builder().indexName(indexName).collector(new GenericCollector())
                .deleteDocumentsReq(deleteDocumentByIdsReq).mode("id").build();
    }

    /**
     * build add documents context
     *
     * @param indexName index name
     * @param documents document
     * @return AddDocumentsContext
     */
    public static AddDocumentsContext buildAddDocumentsContext(String indexName, List<Map<String, Object>> documents) {
        return AddDocumentsContext.builder()
                .indexName(indexName)
                .documents(documents)
                .collector(new GenericCollector())
                .build();
    }

    /**
     * build get documents context
     *
     * @param indexName index name
     * @return GetDocumentContext
     */
    public static GetDocumentContext buildGetDocumentsContext(String indexName) {
        GetDocumentReq getDocumentReq = new GetDocumentReq();
        // Offset and limit are passed as strings. Reading starts at the first document and returns
        // at most 100, so a larger index is only partly read by one call. Results go to
        // GetDocumentsCollector rather than the GenericCollector used for writes and deletes.
        getDocumentReq.setOffset("0");
        getDocumentReq.setLimit("100");
        return GetDocumentContext.builder().indexName(indexName).getDocumentReq(getDocumentReq)
                .collector(new GetDocumentsCollector()).build();
    }
}
