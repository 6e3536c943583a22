/*
 * Collects the user-facing validation error messages, written in Chinese, for request checks that
 * fail. Many restate the patterns and limits defined in Constants. Messages ending in a full-width
 * colon end with the words "the fields are", so a list of field names reads as their continuation.
 */
package com.huawei.bitfun.search.common.constants;

public class ValidatorMessages {

    /**
     * The stated [3,40] length matches INDEX_NAME_REGEXP: one leading lowercase letter plus 2 to
     * 39 more characters.
     */
    public static final String INDEX_NAME_INVALID_MESSAGE = "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;";

    /**
     * Adds the rule that the name must not end in _slice_info, which
     * CREATE_OR_DELETE_INDEX_NAME_REGEXP enforces with its lookbehind.
     */
    public static final String CREATE_OR_DELETE_INDEX_NAME_INVALID_MESSAGE = "index_name不能为空；索引名长度范围[3,40]；"
            + "只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;index_name不能以_slice_info结尾";

    public static final String QUERY_INPUT_INVALID_MESSAGE = "query参数必须存在，且非空白字符，长度必须在1-100之间";

    /**
     * The 1-99 weight range matches the optional caret weight in SEARCH_FIELDS_NAME_REGEXP.
     */
    public static final String FIELDS_INPUT_INVALID_MESSAGE = "权重字段需要存在于索引字段中才能发挥作用。fields的权重值限制为1-99的正整数";

    /**
     * Together with the next message, restates the ranges set by Constants.MAX_OFFSET and
     * MAX_LIMIT.
     */
    public static final String OFFSET_INVALID_MESSAGE = "offset的范围必须在0-99之间的整型";

    public static final String LIMIT_INVALID_MESSAGE = "limit的范围必须在1-100之间的整型";

    public static final String UPDATE_ID_INVALID_MESSAGE = "updateId必须是大于等于0的整数";

    public static final String PROPERTIES_INVALID_MESSAGE = "创建索引属性设置必须非空";

    public static final String CREATE_INDEX_FIELD_NAME_INVALID_MESSAGE = "字段名不能是_id；长度范围[1,20]；只能包含下划线，中划线，小写字母，大写字母，"
            + "数字；必须以小写字母或者大写字母开头；";

    public static final String ADD_FIELD_NAME_INVALID_MESSAGE = "字段名长度范围[1,20]；只能包含下划线，中划线，小写字母，大写字母，数字；"
            + "除了_id，其他必须以小写字母或者大写字母开头；";

    public static final String ANALYZER_INVALID_MESSAGE = "分析器只能选其一：[standard, simple]";

    public static final String FIELD_TYPE_INVALID_MESSAGE = "type属性必须存在且值只能选其一：[keyword, text, integer, long, double]";

    /**
     * In id mode a batch delete takes 1 to 1000 ids, while the and/or modes below take 1 to 5
     * field values.
     */
    public static final String ID_LIST_SIZE_INVALID_MESSAGE = "id模式批量删除情况下，id列表大小范围必须是：[1, 1000]";

    public static final String FIELD_VALUES_SIZE_INVALID_MESSAGE = "and或者or模式批量删除情况下，fieldValues列表大小范围必须是：[1, 5]";

    public static final String DELETE_MODE_NOT_MATCH_MESSAGE = "mode参数和请求体不匹配";

    public static final String BODY_NOT_IN_VALID_FORMAT_INVALID_MESSAGE = "请求体的文档不符合接口body规范";

    public static final String DATA_NOT_IN_JSON_FORMAT_INVALID_MESSAGE = "待处理的数据不是json格式";

    /**
     * The field names that do not match belong after the full-width colon.
     */
    public static final String FIELD_TYPE_MISMATCH_INVALID_MESSAGE = "字段类型不匹配，不匹配的字段有：";

    public static final String FIELD_TYPE_NOT_SUPPORT_INVALID_MESSAGE = "字段类型不支持此操作，不支持的字段有：";

    public static final String FIELD_VALUE_MISMATCH_INVALID_MESSAGE = "字段值长度不符合要求，长度超过字段类型限制的字段有：";

    public static final  String DOCUMENT_IS_EMPTY_INVALID_MESSAGE = "文档为空";

    public static final String DOCUMENT_SIZE_INVALID_MESSAGE = "请求处理的文档的个数范围必须是：[1, 1000]";

    /**
     * Restates Constants.DOC_ID: 1 to 128 letters, digits or underscores.
     */
    public static final String ADD_OR_UPDATE_DOCUMENT_ID_INVALID_MESSAGE = "文档中_id不存在或者_id不是长度范围在[1,128]内并且只包含下划线，数字，大小写"
            + "字母的字符串";

    public static final String METRIC_TYPE_INVALID_MESSAGE = "metricType属性的值只能选其一：[l2, ip]";

    public static final String INDEX_FILE_SIZE_INVALID_MESSAGE = "indexFileSize属性的值只能选其一：[1024,2048]";

    public static final String DIMENSION_INVALID_MESSAGE = "dimension的范围必须在1-32768之间的整型";

    public static final String BODY_TOO_LARGE_INVALID_MESSAGE = "请求体太大";

    public static final String META_INFO_FIELDS_INVALID_MESSAGE = "索引元信息不存在";

    public static final String FIELD_INVALID_MESSAGE = "索引中不存在的字段有：";

    /**
     * When highlight is given, pre_tag and post_tag must both be present; an empty string is
     * accepted as a value.
     */
    public static final String HIGHLIGHT_INVALID_MESSAGE = "highlight存在时，pre_tag和post_tag字段必须都非空(可以为空字符串)";

    public static final String NO_DOCUMENT_FOUND_MESSAGE = "未匹配到符合删除条件的文档";

}
