/*
 * Holds shared constants for the search service: engine names, field type names, message templates
 * for String.format, health status values and input-validation regexes. As interface fields they
 * are implicitly public static final, so they can be read without an instance.
 */
package com.huawei.bitfun.search.common.constants;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public interface Constants {

    String ELASTICSEARCH_ENGINE_NAME = "elasticsearch";

    String LUCENE_DOC_ENGINE_NAME = "lucene_doc";

    String URL_PATH_SEPARATOR = "/";

    String COLON_SYMBOL = ":";

    String COMMA_SYMBOL = ",";

    String SEMICOLON_SYMBOL = ";";

    /**
     * Already escaped for regex use, so splitting "title^5" on it gives the name and the weight.
     */
    String CARET_SYMBOL = "\\^";

    String CONFIG_PATH = "configPath";

    String ENGINE_HEALTH_NORMAL_STATUS = "normal";

    String ENGINE_HEALTH_ABNORMAL_STATUS = "abnormal";

    String RED_VALUE = "red";

    String TEXT_VALUE = "text";

    String KEYWORD_VALUE = "keyword";

    String INTEGER_VALUE = "integer";

    String DOUBLE_VALUE = "double";

    String LONG_VALUE = "long";

    String JSON_VALUE = "json";

    String GIT_IGNORE_FILE_NAME = ".gitignore";

    /**
     * Wrapped as unmodifiable, so callers cannot change this shared list.
     */
    List<Integer> ELASTICSEARCH_SUCCESS_HTTP_STATUS_CODES = Collections.unmodifiableList(Lists.newArrayList(200, 201));

    String DOC_ID = "^[_a-z0-9A-Z]{1,128}$";

    /**
     * Group 1 pulls the id back out of a message built from DOC_NOT_FOUND_TEMPLATE; for example
     * "docId=a1 not found" gives "a1".
     */
    String DOC_ID_REGEXP = "docId=(.*?) not found";

    /**
     * One lowercase letter plus 2 to 39 lowercase letters, digits or underscores, so total length
     * is 3 to 40.
     */
    String INDEX_NAME_REGEXP = "^[a-z]{1}[_a-z0-9]{2,39}$";

    /**
     * Same rule as INDEX_NAME_REGEXP, but the negative lookbehind rejects names that end in
     * SLICE_INDEX_SUFFIX, such as "docs_slice_info".
     */
    String CREATE_OR_DELETE_INDEX_NAME_REGEXP = "^[a-z]{1}[_a-z0-9]{2,39}(?<!_slice_info)$";

    String FIELD_NAME_REGEXP = "^[a-zA-Z]{1}[_a-zA-Z0-9]{0,19}$";

    String MULTI_INDEXES_NAME_REGEXP = "^[a-z]{1}[_a-z0-9]{2,39}(,[a-z]{1}[_a-z0-9]{2,39})*$";

    /**
     * Allows an optional weight of 1 to 99 after a caret: "title^12" matches and "title^0" fails.
     * Names here must be 3 to 20 characters long, while FIELD_NAME_REGEXP allows 1 to 20.
     */
    String SEARCH_FIELDS_NAME_REGEXP = "^[a-zA-Z]{1}[_a-zA-Z0-9]{2,19}(\\^[1-9][0-9]?)?$";

    int FIRST_INDEX = 0;

    String NOT_FOUND = "not found";

    String BACKUP_SUFFIX = ".bak";

    String SLICE_INDEX_SUFFIX = "_slice_info";

    /**
     * Mapping for the slice metadata index, in which every property is both stored and indexed.
     */
    String SLICE_META_INDEX_PROPERTIES = "{\"properties\":{\"slice\":{\"type\":\"text\",\"store\":\"true\",\"index\":\"true\"},\"sliceId\":{\"type\":\"long\",\"store\":\"true\",\"index\":\"true\"},\"sliceLength\":{\"type\":\"integer\",\"store\":\"true\",\"index\":\"true\"},\"docId\":{\"type\":\"text\",\"store\":\"true\",\"index\":\"true\"},\"fieldName\":{\"type\":\"text\",\"store\":\"true\",\"index\":\"true\"},\"times\":{\"type\":\"integer\",\"store\":\"true\",\"index\":\"true\"},\"offsets\":{\"type\":\"integer\",\"store\":\"true\",\"index\":\"true\"}}}";

    String SERVER_INTERNAL_ERROR = "server error";

    String INDEX_NOT_EXISTS_TEMPLATE = "index=%s not exists";

    String INDEX_ALREADY_EXISTS_TEMPLATE = "index=%s already exists";

    String INDEX_DELETE_FAILED_TEMPLATE = "index=%s delete failed";

    String INDEX_UNAVAILABLE_TEMPLATE = "index=%s is unavailable";

    String DOC_NOT_FOUND_TEMPLATE = "docId=%s not found";

    /**
     * The first octet must be 1 to 255 and the other three 0 to 255, with no leading zeros; the
     * pattern has no anchors.
     */
    String IP_REGEXP = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

    /**
     * Together with MAX_LIMIT, gives the 0-99 offset and 1-100 limit ranges stated in
     * ValidatorMessages.
     */
    int MAX_OFFSET = 99;

    int MAX_LIMIT = 100;

    int MAX_DELETE_COUNT = 10000;

    String ID = "id";

    String OR = "or";

    String AND = "and";

    String ES_NOT_FOUND = "not_found";

}
