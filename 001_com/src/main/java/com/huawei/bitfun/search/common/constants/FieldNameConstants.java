/*
 * Names the JSON keys, analyzer names and a query fragment used in request and response bodies, so
 * that code reading a body and code building one use the same spelling.
 */
package com.huawei.bitfun.search.common.constants;

public interface FieldNameConstants {

    String ENGINE_TYPE_LIST_FIELD_NAME = "engine_types";

    String ENGINE_TYPE_FIELD_NAME = "engine_type";

    String INDEX_NAME_FIELD_NAME = "index_name";

    String IS_DEBUG_FIELD_NAME = "isDebug";

    String IS_PROFILE_FIELD_NAME = "isProfile";

    String TOTAL = "total";

    /**
     * Underscore form of the document id key; Constants.ID is the plain "id".
     */
    String ID = "_id";

    String QUERY_FIELD_ALIAS_NAME = "q";

    String FIELDS_NAME = "fields";

    String TYPE_FIELD_NAME = "type";

    String INDEX_FIELD_NAME = "index";

    String DELETE_FIELD_NAME = "delete";

    /**
     * The underscore-prefixed "_index", kept separate from INDEX_FIELD_NAME, which is "index".
     */
    String _INDEX_FIELD_NAME = "_index";

    String DOC_FIELD_NAME = "doc";

    String SIMPLE_ANALYZER_NAME = "simple";

    String STANDARD_ANALYZER_NAME = "standard";

    String KEYWORD_ANALYZER_NAME = "keyword";

    String INDEX_QUERY_RESULT_INDEXES_FIELD_NAME = "indexes";

    String INDEX_QUERY_RESULT_COUNT_FIELD_NAME = "count";

    String STATUS_FIELD_NAME = "status";

    String DATA_FIELD_NAME = "data";

    String ANALYZER_FIELD_NAME = "analyzer";

    String DIMENSION = "dimension";

    String INDEX_FILE_SIZE = "indexFileSize";

    String METRIC_TYPE = "metricType";

    String HIGHLIGHT = "_highlight";

    String SLICE = "slice";

    String SOURCE = "_source";

    String SCORE = "score";

    /**
     * A JSON fragment, not a key: a match_all query without outer braces, meant to be placed
     * inside a larger body.
     */
    String QUERY_CONTEXT = "\"query\": {\"match_all\": {} }";
}
