/*
 * Create, read, update and delete for documents in "lucene_doc" indexes, plus the engine-specific
 * hooks the parent client needs for searching. Every operation checks the index name, then takes
 * that index's LuceneEngineWrapper from the Bootstrap store. Adds and updates both go through
 * updateDocumentFromMap. That method turns each map entry, plus a JSON "_source" copy of the whole
 * map, into Lucene fields and writes the document under its "_id" term. An update first reads the
 * stored hit and merges the new fields over it. A search runs doSearch first, which stores the
 * built query on the concurrent context, and then buildSingleIndexSearchResponse, which passes
 * that query and the highlight setting to the shared parser.
 */
package com.huawei.bitfun.search.engine.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.exception.ValidateFailedException;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.common.utils.LoggerUtils;
import com.huawei.bitfun.search.context.AddDocumentsContext;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.context.GetDocumentContext;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.context.UpdateDocumentContext;
import com.huawei.bitfun.search.context.req.DeleteDocumentByIdsReq;
import com.huawei.bitfun.search.engine.field.context.FieldParseContext;
import com.huawei.bitfun.search.engine.field.context.IndexFieldType;
import com.huawei.bitfun.search.engine.field.parser.FieldParserExecutor;
import com.huawei.bitfun.search.engine.parser.LuceneDocDocJsonParser;
import com.huawei.bitfun.search.engine.parser.Parser;
import com.huawei.bitfun.search.engine.parser.common.OneHit;
import com.huawei.bitfun.search.engine.parser.context.LuceneSearchParserContext;
import com.huawei.bitfun.search.engine.parser.context.ParserContext;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.GetDocumentResponse;
import com.huawei.bitfun.search.engine.response.SearchResponse;
import com.huawei.bitfun.search.settings.EngineConfig;
import com.huawei.bitfun.search.settings.EngineSettings;
import com.huawei.bitfun.search.store.Store;
import com.huawei.bitfun.search.wrapper.LuceneEngineWrapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to process CRUD of documents.
 *
 */
public class LuceneDocClient extends AbstractLuceneClient {
    private static final Logger log = LoggerFactory.getLogger(LuceneDocClient.class);

    /**
     * Looked up once when the class loads and returned as-is by getEngineConfig.
     */
    private static final EngineConfig LUCENE_DOC_ENGINE_CONFIG = EngineSettings.INSTANCE
            .getEngineConfigs()
            .get("lucene_doc");

    private static final FieldParserExecutor FIELD_PARSER_EXECUTOR = FieldParserExecutor.INSTANCE;

    /**
     * One shared parser instance turns TopDocs into hit maps for search, get and update.
     */
    private static final Parser<TopDocs> LUCENE_DOC_PARSER = new LuceneDocDocJsonParser();

    @Override
    public String getEngineType() {
        // The same key selects the engine config above and labels every response this client
        // builds.
        return "lucene_doc";
    }

    /**
     * Delete the documents of the index.
     *
     * @param context The context of this operation.
     *
     * @return Operation result.
     */
    @Override
    public CommonResponse executeDeleteDocuments(Context context) {
        // A context of the wrong type raises an exception rather than returning a failure
        // response.
        if (!(context instanceof DeleteDocumentsContext)) {
            throw ExceptionHelper.createBitFunException("input context is not DeleteDocumentsContext.");
        }
        DeleteDocumentsContext deleteDocumentsContext = (DeleteDocumentsContext) context;
        String indexName = deleteDocumentsContext.getIndexName();
        checkIndexNameExist(indexName, true);
        LuceneEngineWrapper luceneEngineWrapper = Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.getElement(indexName);
        // The cast assumes a delete-by-ids request; any other request type fails with
        // ClassCastException here.
        List<Object> ids = ((DeleteDocumentByIdsReq) deleteDocumentsContext.getDeleteDocumentsReq()).getIds();
        StringBuilder errMsg = new StringBuilder();
        // Each id is looked up by "_id" only so that missing ids can be reported; the delete is
        // issued whether or not a hit was found. Missing ids are joined with semicolons, so if 7
        // and 9 are absent the message is "docId=7 not found;docId=9 not found". An IOException
        // stops the loop and leaves the earlier deletions applied.
        ids.forEach(id -> {
            try {
                Term term = new Term("_id", id.toString());
                TopDocs searchDoc = luceneEngineWrapper.search(new TermQuery(term), 1);
                if (searchDoc.totalHits.value <= 0) {
                    if (errMsg.length() > 0) {
                        errMsg.append(";");
                    }
                    errMsg.append(String.format("docId=%s not found", id));
                }
                luceneEngineWrapper.deleteDocuments(term);
                // Runs after every single delete, so buffered changes can be flushed in the middle
                // of a large id list.
                luceneEngineWrapper.syncIfReachBufferedDocsLimits();
            } catch (IOException exception) {
                throw ExceptionHelper.createBitFunException("delete documents failed.");
            }
        });
        String errorMessage = errMsg.toString();
        // One missing id makes the whole response a failure, even though every id that exists has
        // been deleted.
        if (StringUtils.isNotBlank(errMsg)) {
            return CommonResponse.failureResponseWithEngineType(errorMessage, getEngineType());
        }
        return CommonResponse.successResponseWithEngineType(getEngineType());
    }

    /**
     * Adds documents to an index.
     *
     * @param context The context of this operation.
     *
     * @return Operation result.
     */
    @Override
    public CommonResponse executeAddDocuments(Context context) {
        if (!(context instanceof AddDocumentsContext)) {
            throw ExceptionHelper.createBitFunException("input context is not AddDocumentsContext.");
        }

        AddDocumentsContext addDocumentsContext = (AddDocumentsContext) context;
        String indexName = addDocumentsContext.getIndexName();
        checkIndexNameExist(indexName, true);
        // Uses the update path, so adding a document whose "_id" already exists replaces that
        // document instead of creating a duplicate.
        updateDocumentFromMap(indexName, addDocumentsContext.getDocuments());

        return CommonResponse.successResponseWithEngineType(getEngineType());
    }

    /**
     * Update the specified document associated with the index.
     *
     * @param context Update document context
     *
     * @return Operation result.
     */
    @Override
    public CommonResponse executeUpdateDocument(Context context) {
        if (!(context instanceof UpdateDocumentContext)) {
            throw ExceptionHelper.createBitFunException("input context is not UpdateDocumentContext.");
        }

        UpdateDocumentContext updateDocumentContext = (UpdateDocumentContext) context;
        String indexName = updateDocumentContext.getIndexName();
        checkIndexNameExist(indexName, true);
        Query query = new TermQuery(new Term("_id", updateDocumentContext.getId()));
        Map<String, Object> updatedFieldMap;
        try {
            updatedFieldMap = getUpdatedFieldMap(updateDocumentContext, query);
        } catch (IOException exception) {
            throw ExceptionHelper.createBitFunException("executeUpdateDocument failed");
        }

        // getUpdatedFieldMap returns an empty map only when no document matched, because in every
        // other case it puts "_id" into the map.
        if (MapUtils.isEmpty(updatedFieldMap)) {
            return CommonResponse.failureResponseWithEngineType(String.format("docId=%s not found",
                    updateDocumentContext.getId()), getEngineType());
        }

        // The merged map is re-indexed as a whole document that replaces the stored one, so fields
        // not named in the request keep their old values.
        updateDocumentFromMap(indexName, Collections.singletonList(updatedFieldMap));
        return CommonResponse.successResponseWithEngineType(getEngineType());
    }

    /**
     * Retrieves the document associated with the specified ID from the index.
     *
     * @param context Get document context
     *
     * @return GetDocumentResponse
     */
    @Override
    public GetDocumentResponse executeGetDocument(Context context) {
        if (!(context instanceof GetDocumentContext)) {
            throw ExceptionHelper.createBitFunException("input context is not DocumentData.");
        }

        GetDocumentContext getDocumentContext = (GetDocumentContext) context;
        String indexName = getDocumentContext.getIndexName();
        checkIndexNameExist(indexName, true);
        String docID = getDocumentContext.getGetDocumentReq().getDocumentId();
        try {
            // A blank id switches to paging over all documents; otherwise at most one document is
            // fetched by "_id".
            if (StringUtils.isBlank(docID)) {
                Query query = new MatchAllDocsQuery();
                // Non-numeric offset or limit makes parseInt throw NumberFormatException, which
                // neither catch below handles.
                int offset = Integer.parseInt(getDocumentContext.getGetDocumentReq().getOffset());
                int limit = Integer.parseInt(getDocumentContext.getGetDocumentReq().getLimit());
                if (offset < 0 || limit < 0) {
                    throw ExceptionHelper.createBitFunException("offset and limit must not be negative.");
                }
                // offset is a page number and limit a page size. Offset 2 with limit 10 fetches
                // the top 30 hits and keeps indices 20 to 29. The long arithmetic followed by
                // clamping to Integer.MAX_VALUE stops very large pages from overflowing int.
                int start = (int) Math.min((long) offset * limit, Integer.MAX_VALUE);
                int end = (int) Math.min((offset + 1L) * limit, Integer.MAX_VALUE);
                TopDocs docs = Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE
                        .getElement(indexName)
                        .search(query, end);
                // Clamping both bounds to the hit count yields an empty page when start is past
                // the end: with 15 hits and start 20, the range is 15 to 15.
                docs.scoreDocs = Arrays.copyOfRange(docs.scoreDocs, Math.min(start, docs.scoreDocs.length),
                        Math.min(end, docs.scoreDocs.length));
                return buildGetDocumentResponse(getDocumentContext, docs);
            } else {
                Query query = new TermQuery(new Term("_id", docID));
                TopDocs docs = Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE
                        .getElement(indexName)
                        .search(query, 1);
                return buildGetDocumentResponse(getDocumentContext, docs);
            }
        } catch (ValidateFailedException exception) {
            log.error("document id={} not exist, ", LoggerUtils.processCrlf(docID));
            throw exception;
        } catch (IOException exception) {
            throw ExceptionHelper.createBitFunException("executeGetDocument failed");
        }
    }

    /**
     * Builds the query from the request and stores it on the concurrent context so the response
     * step can reuse it for parsing. Returns at most searchCount top hits as TopDocs, cast to
     * whatever type the caller expects.
     */
    @Override
    protected <T> T doSearch(ConcurrentSearchContext concurrentSearchContext) throws IOException {
        SearchContext searchContext = concurrentSearchContext.getSearchContext();
        String indexName = searchContext.getIndexName();
        Query query = searchContext.getSearchReq().createQueryForLucene(searchContext);
        concurrentSearchContext.setQuery(query);
        return (T) Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.getElement(indexName)
                .search(query, searchContext.getSearchCount());
    }

    @Override
    protected <T> SearchResponse buildSingleIndexSearchResponse(ConcurrentSearchContext concurrentSearchContext,
            T engineResult) {
        // engineResult is the TopDocs returned by doSearch for the same context.
        TopDocs searchResults = (TopDocs) engineResult;
        SearchResponse searchResponse = new SearchResponse(getEngineType());
        searchResponse.setSuccess(true);
        LuceneSearchParserContext<TopDocs> searchParserContext = LuceneSearchParserContext.<TopDocs>builder()
                .indexName(concurrentSearchContext.getSearchContext().getIndexName())
                .highlight(concurrentSearchContext.getSearchContext().getSearchReq().getHighlight())
                .query(concurrentSearchContext.getQuery())
                .sourceData(searchResults)
                .build();
        Map<String, OneHit> hitsData = LUCENE_DOC_PARSER.parseSearchDataResult(searchParserContext);
        searchResponse.setHitsData(hitsData);
        return searchResponse;
    }

    @Override
    protected EngineConfig getEngineConfig() {
        return LUCENE_DOC_ENGINE_CONFIG;
    }

    @Override
    protected Store<String, LuceneEngineWrapper> getWrapperStore() {
        return Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE;
    }

    /**
     * Returns the index metadata: a map from field name to that field's properties, such as
     * "type".
     */
    @Override
    protected Map<String, Map<String, String>> getFieldProperties(String indexName) {
        return Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName);
    }

    private GetDocumentResponse buildGetDocumentResponse(GetDocumentContext getDocumentContext, TopDocs docs) {
        GetDocumentResponse documentResponse = new GetDocumentResponse("lucene_doc");
        // total is Lucene's total hit count, not the number of hits on the returned page.
        documentResponse.setTotal((int) docs.totalHits.value);
        String indexName = getDocumentContext.getIndexName();
        ParserContext<TopDocs> getDocumentParserContext = ParserContext.<TopDocs>builder()
                .indexName(indexName)
                .sourceData(docs)
                .build();
        documentResponse.setHitsData(LUCENE_DOC_PARSER.parseGetDataResult(getDocumentParserContext));
        // An empty result is a failure only when a specific id was asked for; an empty page in
        // paging mode still succeeds.
        if (MapUtils.isEmpty(documentResponse.getHitsData())
                && StringUtils.isNotBlank(getDocumentContext.getGetDocumentReq().getDocumentId())) {
            documentResponse.setSuccess(false);
            documentResponse.setErrMsg(String.format("docId=%s not found",
                    getDocumentContext.getGetDocumentReq().getDocumentId()));
            return documentResponse;
        }
        documentResponse.setSuccess(true);
        return documentResponse;
    }

    /**
     * Fetches the first hit for the "_id" query and returns an empty map when nothing matches.
     * Otherwise it converts the stored hit into a mutable map, forces "_id" and overlays the
     * requested fields, so new values win. For example, stored {a:1, b:2} updated with {b:3} gives
     * {a:1, b:3, _id}.
     */
    private Map<String, Object> getUpdatedFieldMap(UpdateDocumentContext updateDocumentContext, Query query)
            throws IOException {
        TopDocs docs = Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE
                .getElement(updateDocumentContext.getIndexName())
                .search(query, 1);
        if (docs.totalHits.value == 0) {
            return new LinkedHashMap<>();
        }
        ParserContext<TopDocs> searchParserContext = ParserContext.<TopDocs>builder()
                .indexName(updateDocumentContext.getIndexName())
                .sourceData(docs)
                .build();
        Map<String, OneHit> hitsData = LUCENE_DOC_PARSER.parseGetDataResult(searchParserContext);
        Map<String, Object> updatedFieldMap = new LinkedHashMap<>();
        // If the parsed hits hold no entry under the requested id, the merge starts from an empty
        // map, and the document is rewritten with only "_id" and the new fields.
        OneHit originHit = hitsData.get(updateDocumentContext.getId());
        if (Objects.nonNull(originHit)) {
            updatedFieldMap = JsonUtils.OBJECT_MAPPER.convertValue(originHit.getHit(),
                    new TypeReference<Map<String, Object>>() {
                    });
        }
        updatedFieldMap.put("_id", updateDocumentContext.getId());
        updatedFieldMap.putAll(updateDocumentContext.getDocument());
        return updatedFieldMap;
    }

    /**
     * Builds the parse context for one field. The field's IndexFieldType comes from the wrapper,
     * with a fresh default when the field has none. A field counts as an array when its value is a
     * List.
     */
    private FieldParseContext buildFieldParseContext(Map<String, Map<String, String>> indexMataData,
            Map<String, IndexFieldType> indexFieldType, Document document, String fieldName, Object fieldContent) {
        FieldParseContext fieldParseContext = FieldParseContext.builder()
                .fieldName(fieldName)
                .fieldValue(fieldContent)
                .isArray(fieldContent instanceof List)
                .document(document)
                .indexFieldType(indexFieldType.getOrDefault(fieldName, new IndexFieldType()))
                .build();
        Map<String, String> fieldProperties = indexMataData.get(fieldName);
        // A field with no metadata entry, such as "_id" or the added "_source", is dispatched
        // using its own name as the type.
        String fieldType = Objects.isNull(fieldProperties) ? fieldName : fieldProperties.get("type");

        // Keyword fields are parsed the same way as text fields.
        fieldParseContext.setFieldType(Objects.equals(fieldType, "keyword") ? "text"
                : fieldType);
        return fieldParseContext;
    }

    /**
     * For each map, a new Lucene Document is filled by running every entry through the field
     * parsers, and is then written under the "_id" value read back from the built Document.
     * "_source" is serialized from the original map before it is added, so the stored JSON never
     * contains itself. Exceptions from parsing or writing abort the remaining documents.
     */
    private void updateDocumentFromMap(String indexName, List<Map<String, Object>> documents) {
        LuceneEngineWrapper luceneEngineWrapper = Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.getElement(indexName);
        Map<String, Map<String, String>> indexMataData = Bootstrap.INDEX_MATA_DATA_STORE.getElement(indexName);
        Map<String, IndexFieldType> indexFieldType = luceneEngineWrapper.getIndexFieldTypes();
        documents.forEach(document -> {
            Document doc = new Document();
            Map<String, Object> extendProperties = new LinkedHashMap<>();
            extendProperties.putAll(document);
            extendProperties.put("_source", JsonUtils.writeValueAsString(document));
            extendProperties.forEach((fieldName, fieldContent) -> {
                FieldParseContext fieldParseContext = buildFieldParseContext(indexMataData, indexFieldType, doc,
                        fieldName, fieldContent);
                FIELD_PARSER_EXECUTOR.doParse(fieldParseContext);
            });
            try {
                // Writes the new document under the "_id" term of the document just built.
                luceneEngineWrapper.updateDocument(new Term("_id", doc.get("_id")), doc);
            } catch (IOException exception) {
                throw ExceptionHelper.createBitFunException("update documents failed.");
            } finally {
                // The finally block makes the buffered-docs sync check run after every document,
                // even when the write fails.
                luceneEngineWrapper.syncIfReachBufferedDocsLimits();
            }
        });
    }
}
