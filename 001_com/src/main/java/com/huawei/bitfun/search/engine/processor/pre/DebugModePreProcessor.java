/*
 * For successful SEARCH requests flagged as debug, wraps each hit so that it begins with debugging
 * fields: the engine type, the index name and, when known, the score. match requires a
 * SearchContext and SearchResponse pair. doProcess rewrites the hits in place, replacing each
 * entry's hit node with a new node that holds those fields followed by the hit's own fields.
 */
package com.huawei.bitfun.search.engine.processor.pre;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.context.SearchContext;
import com.huawei.bitfun.search.engine.OpType;
import com.huawei.bitfun.search.engine.parser.common.OneHit;
import com.huawei.bitfun.search.engine.processor.AbstractProcessor;
import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.engine.response.SearchResponse;

import java.util.Map;
import java.util.Objects;

public class DebugModePreProcessor extends AbstractProcessor implements PreProcessor {
    @Override
    public boolean match(String engineType, Context context, Response response) {
        if (context instanceof SearchContext && response instanceof SearchResponse) {

            if (!Objects.equals(OpType.SEARCH, context.getOpType())) {
                return false;
            }

            return response.isSuccess() && ((SearchContext) context).isDebug();
        }

        return false;
    }

    @Override
    protected void doProcess(String engineType, Context context, Response response) {
        SearchResponse searchResponse = (SearchResponse) response;
        if (Objects.isNull(searchResponse) || Objects.isNull(searchResponse.getHitsData())) {
            return;
        }

        // 从引擎的返回中按照预定的结构，返回debug信息
        for (Map.Entry<String, OneHit> indexNameOneHitEntry : searchResponse.getHitsData().entrySet()) {

            // Hits that are not JSON objects are left unchanged, since there are no fields to
            // merge.
            if (!(indexNameOneHitEntry.getValue().getHit() instanceof ObjectNode)) {
                continue;
            }

            ObjectNode objectNode = JsonUtils.OBJECT_MAPPER.createObjectNode();

            objectNode.put("engine_type", response.getEngineType());
            // The key is split on ':' and the part before the first colon is kept. For example,
            // "books:42" gives "books", and a key with no colon is used whole.
            objectNode.put("index_name", indexNameOneHitEntry.getKey().split(":")[0]);

            Double score = indexNameOneHitEntry.getValue().getScore();
            if (Objects.nonNull(score)) {
                objectNode.put("score", score);
            }
            // setAll runs after the debug fields are put, so a hit field with the same name, such
            // as its own score, replaces the debug value.
            objectNode.setAll((ObjectNode) indexNameOneHitEntry.getValue().getHit());
            indexNameOneHitEntry.getValue().setHit(objectNode);
        }
    }
}
