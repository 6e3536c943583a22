/*
 * Turns a delete-by-condition request into a delete-by-ids request. match accepts only a
 * DeleteDocumentsContext with op type DELETE_DATA, on the major engine, whose mode is not "id".
 * doProcess then searches the index with the request's field values, collects the id of every hit
 * and replaces the context's delete request with a DeleteDocumentByIdsReq. The search is either
 * one lucene_doc query or paged Elasticsearch queries, depending on the major engine client's
 * type. Search errors and empty results become exceptions, which stop the chain.
 */
package com.huawei.bitfun.search.engine.processor.clientpre;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.context.req.BooleanQueryReq;
import com.huawei.bitfun.search.context.req.DeleteDocumentByIdsReq;
import com.huawei.bitfun.search.context.req.DeleteDocumentsByQueryReq;
import com.huawei.bitfun.search.engine.OpType;
import com.huawei.bitfun.search.engine.parser.common.OneHit;
import com.huawei.bitfun.search.engine.processor.AbstractProcessor;
import com.huawei.bitfun.search.engine.request.ElasticBooleanSearchRequest;
import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.engine.response.SearchResponse;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 非id删除请求转换为id删除请求
 */
public class DeleteDocumentReqConvertProcessor extends AbstractProcessor implements ClientPreProcessor {
    /**
     * Captures the index name from an engine error such as "no such index [orders]", so doProcess
     * can report that index in a validation error.
     */
    private static final Pattern INDEX_NOT_FOUND_MESSAGE_PATTERN = Pattern.compile("no such index \\[(.*)]");

    @Override
    public boolean match(String engineType, Context context, Response response) {
        if (!(context instanceof DeleteDocumentsContext)) {
            return false;
        }

        // 当前为删除数据操作
        if (!Objects.equals(OpType.DELETE_DATA, context.getOpType())) {
            return false;
        }

        // 仅只有主引擎需要执行此操作
        if (!CommonUtils.isMajorEngine(engineType)) {
            return false;
        }

        DeleteDocumentsContext deleteDocumentsContext = (DeleteDocumentsContext) context;
        // Any mode other than "id", including null, means the request still holds conditions and
        // needs conversion.
        return !"id".equals(deleteDocumentsContext.getMode());
    }

    @Override
    protected void doProcess(String engineType, Context context, Response response) {
        DeleteDocumentsContext deleteDocumentsContext = (DeleteDocumentsContext) context;
        // The cast assumes a non-"id" mode carries a DeleteDocumentsByQueryReq; any other request
        // type fails here with ClassCastException.
        DeleteDocumentsByQueryReq deleteDocumentsReq =
                (DeleteDocumentsByQueryReq) deleteDocumentsContext.getDeleteDocumentsReq();
        // Sorting by _id descending gives a fixed order, which processEsQuery relies on when it
        // pages with search-after on the last hit's id.
        BooleanQueryReq conditionSearchReq = BooleanQueryReq.builder()
                .mode(deleteDocumentsContext.getMode())
                .fieldValues(deleteDocumentsReq.getFieldValues())
                .sort(List.of(Map.entry("_id",
                        new ElasticBooleanSearchRequest.Order("desc"))))
                .build();
        // Integer.MAX_VALUE asks for all matches in one call on the lucene_doc path;
        // processEsQuery replaces it with a page size.
        SearchContext conditionQueryContext = SearchContext.builder()
                .searchReq(conditionSearchReq)
                .indexName(deleteDocumentsContext.getIndexName())
                .searchCount(Integer.MAX_VALUE)
                .build();
        SearchResponse searchResponse = processConditionQuery(conditionQueryContext);
        if (StringUtils.isNotEmpty(searchResponse.getErrMsg())) {
            // find, not matches, lets the pattern sit anywhere inside a longer error message.
            Matcher noSuchIndexMatcher = INDEX_NOT_FOUND_MESSAGE_PATTERN.matcher(searchResponse.getErrMsg());
            if (noSuchIndexMatcher.find()) {
                String errMsg = String.format("index=%s not exists", noSuchIndexMatcher.group(1));
                throw ExceptionHelper.createValidateFailedException(errMsg);
            } else {
                throw ExceptionHelper.createBitFunException(searchResponse.getErrMsg());
            }
        }
        // Ids follow the order of the hit map.
        List<Object> ids = searchResponse.getHitsData().values().stream()
                .map(OneHit::getId)
                .collect(Collectors.toList());
        // When nothing matches, the delete is rejected instead of being sent with an empty id
        // list.
        if (ids.isEmpty()) {
            throw ExceptionHelper.createValidateFailedException("未匹配到符合删除条件的文档");
        }
        // Later processors and the engines see only the id request from here on.
        deleteDocumentsContext.setDeleteDocumentsReq(new DeleteDocumentByIdsReq(ids));
    }

    /**
     * The path is chosen from the major engine client's engine type, not from the engineType
     * argument passed to process.
     */
    private SearchResponse processConditionQuery(SearchContext conditionQueryContext) {
        return "lucene_doc".equals(Bootstrap.MAJOR_ENGINE_CLIENT.getEngineType())
                ? processLuceneDocQuery(conditionQueryContext)
                : processEsQuery(conditionQueryContext);
    }

    /**
     * Pages through Elasticsearch 10000 hits at a time, adding each page into one LinkedHashMap so
     * insertion order is kept. For example, 25000 matches give pages of 10000, 10000 and 5000; the
     * short last page ends the loop with 25000 hits. With exactly 20000 matches, the third call
     * returns no hits and the empty check ends the loop.
     */
    private SearchResponse processEsQuery(SearchContext conditionQueryContext) {
        SearchResponse searchResponse = new SearchResponse("elasticsearch");
        searchResponse.setHitsData(new LinkedHashMap<>());
        conditionQueryContext.setSearchCount(10000);
        BooleanQueryReq searchReq = (BooleanQueryReq) conditionQueryContext.getSearchReq();
        while (true) {
            SearchResponse currentResponse = Bootstrap.MAJOR_ENGINE_CLIENT.executeSearch(conditionQueryContext);
            // An error on any page drops the hits gathered so far and returns only the message,
            // which doProcess turns into an exception.
            if (StringUtils.isNotEmpty(currentResponse.getErrMsg())) {
                searchResponse.setErrMsg(currentResponse.getErrMsg());
                return searchResponse;
            }
            if (!MapUtils.isNotEmpty(currentResponse.getHitsData())) {
                return searchResponse;
            }
            searchResponse.getHitsData().putAll(currentResponse.getHitsData());
            // A page smaller than the page size is the last one.
            if (currentResponse.getHitsData().size() != conditionQueryContext.getSearchCount()) {
                break;
            }
            List<OneHit> oneHits = new ArrayList<>(currentResponse.getHitsData().values());
            // The next request starts after the last hit's id, the smallest so far under the
            // descending _id sort; this changes the shared BooleanQueryReq, so the search-after
            // value stays in the context.
            searchReq.setSearchAfterValues(List.of(oneHits.get(oneHits.size() - 1).getId()));
        }
        return searchResponse;
    }

    /**
     * One call using the MAX_VALUE count set in doProcess, with no paging.
     */
    private SearchResponse processLuceneDocQuery(SearchContext conditionQueryContext) {
        return Bootstrap.MAJOR_ENGINE_CLIENT.executeSearch(conditionQueryContext);
    }

}
