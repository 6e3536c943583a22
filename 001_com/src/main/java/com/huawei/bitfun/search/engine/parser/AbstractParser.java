/*
 * Turns one raw JSON document into a OneHit, keeping either every field or only the fields named
 * in index metadata. parseOneHit builds a fresh ObjectNode. It copies "_id" as text, then each
 * metadata field through setValueByType with its declared type, then any "_highlight" node. It
 * wraps the result with the "_id" text as the hit id.
 */
package com.huawei.bitfun.search.engine.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.engine.parser.common.OneHit;

import java.util.Map;
import java.util.Objects;

public abstract class AbstractParser<D> implements Parser<D> {
    /**
     * 解析索引元数据
     *
     * @param indexMetaInfo 索引元数据
     * @param jsonNode json
     * @return OneHit
     */
    protected OneHit parseOneHit(Map<String, Map<String, String>> indexMetaInfo, JsonNode jsonNode) {
        Objects.requireNonNull(indexMetaInfo, "indexMetaInfo must not be null.");
        Objects.requireNonNull(jsonNode, "jsonNode must not be null.");
        ObjectNode objectNode = JsonUtils.OBJECT_MAPPER.createObjectNode();
        // With no metadata, every field is copied unchanged; the cast means the input must be a
        // JSON object or a ClassCastException is thrown.
        if (indexMetaInfo.isEmpty()) {
            objectNode.setAll((ObjectNode) jsonNode);
        } else {
            // "_id" is always copied first as text, even when the metadata does not list it; if
            // the metadata also lists "_id", the later put replaces this value.
            setValueByType("text", objectNode, "_id", jsonNode);
            for (Map.Entry<String, Map<String, String>> indexMetaData : indexMetaInfo.entrySet()) {
                String fieldName = indexMetaData.getKey();
                // A field whose metadata lacks a "type" entry passes a null type, and switching on
                // a null String throws NullPointerException once such a field holds a non-array
                // value.
                String fieldType = indexMetaData.getValue().get("type");
                setValueByType(fieldType, objectNode, fieldName, jsonNode);
            }
            // "_highlight" is never in the metadata, so it is carried over separately; an explicit
            // JSON null still passes, since get returns a NullNode rather than null.
            if (Objects.nonNull(jsonNode.get("_highlight"))) {
                objectNode.set("_highlight", jsonNode.get("_highlight"));
            }
        }

        return OneHit.builder()
                .id(jsonNode.path("_id").asText())
                .hit(objectNode)
                .build();
    }

    /**
     * 根据字段类型处理值
     *
     * @param type type
     * @param hit 结果对象
     * @param name 字段名
     * @param parser node解析器
     */
    private void setValueByType(String type, ObjectNode hit, String name, JsonNode parser) {
        // Absent or JSON-null fields are skipped, so the hit omits them instead of storing a
        // default such as 0 or "".
        if (!parser.hasNonNull(name)) {
            return;
        }

        // Arrays are copied whole, whatever the declared type, so their elements are not coerced.
        if (parser.path(name) instanceof ArrayNode) {
            hit.set(name, parser.path(name));
            return;
        }

        // Values are coerced to the declared type; for example, a "long" field holding the text
        // "42" becomes the number 42, while non-numeric text such as "abc" becomes 0.
        switch (type) {
            case "keyword":
            case "text":
                hit.put(name, parser.path(name).asText());
                break;
            case "integer":
                hit.put(name, parser.path(name).asInt());
                break;
            case "long":
                hit.put(name, parser.path(name).asLong());
                break;
            case "double":
                hit.put(name, parser.path(name).asDouble());
                break;
            // Any other type, such as "date", fails the whole hit, but only when that field has a
            // non-null, non-array value.
            default:
                throw ExceptionHelper.createValidateFailedException("unsupported field type: " + type);
        }
    }
}
