/*
 * Request body for creating an index, bound from JSON with "index_name" mapped to indexName and
 * unknown properties ignored. check validates the name first, then every field name, then each
 * field's type and optional analyzer settings.
 */
package com.huawei.bitfun.search.context.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bitfun.search.common.utils.CheckerUtils;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateIndexReq implements Req {
    @JsonProperty(value = "index_name")
    private String indexName;
    /**
     * 字段参数值为 field_name:{
     * keyword:{
     * "type":"keyword",
     * "analyzer":"standard"
     * },
     * text:{
     * "type":"text",
     * "analyzer":"simple"
     * }
     * }
     */
    private Map<String, Map<String, String>> properties = new HashMap<>();

    @Override
    public void check() {
        // This is the same 3-to-40 character rule used for index names elsewhere. A negative
        // lookbehind also rejects names ending in "_slice_info", such as "orders_slice_info".
        CheckerUtils.checkPatternMatcher("^[a-z]{1}[_a-z0-9]{2,39}(?<!_slice_info)$", indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;index_name不能以_slice_info结尾");
        // properties starts as an empty map, so a request that sends no properties fails here.
        CheckerUtils.checkMapNotEmpty(properties, "创建索引属性设置必须非空");
        CheckerUtils.checkFieldNameFormat(properties.keySet(),
            "字段名不能是_id；长度范围[1,20]；只能包含下划线，中划线，小写字母，大写字母，数字；必须以小写字母或者大写字母开头；", false);
        for (String fieldName : properties.keySet()) {
            CheckerUtils.checkPatternMatcher("^[a-zA-Z]{1}[_a-zA-Z0-9]{0,19}$", fieldName,
                "字段名不能是_id；长度范围[1,20]；只能包含下划线，中划线，小写字母，大写字母，数字；"
                    + "必须以小写字母或者大写字母开头；");
        }
        // type must be present and be one of the five listed values. analyzer may be absent, but
        // if given it must be simple or standard.
        for (Map<String, String> properties2Field : properties.values()) {
            CheckerUtils.checkMapKeyAndValue(properties2Field, "type", true,
                "type属性必须存在且值只能选其一：[keyword, text, integer, long, double]",
                new String[]{"keyword", "text", "integer", "long", "double"});
            CheckerUtils.checkMapKeyAndValue(properties2Field, "analyzer", false,
                "分析器只能选其一：[standard, simple]", new String[]{"simple", "standard"});
        }
    }

    /**
     * The setter carries the same JSON name, so deserialization writes "index_name" into
     * indexName.
     */
    @JsonProperty(value = "index_name")
    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setProperties(Map<String, Map<String, String>> properties) {
        this.properties = properties;
    }
}
