/*
 * Turns every stored field Lucene reports for a document into JSON. Lucene asks needsField first,
 * then calls the typed callback for each field. Each callback converts the value with the shared
 * ObjectMapper and hands it to buildFieldNode, which merges it into resultJsonNode under the field
 * name. After the visit, callers read the finished node.
 */
package com.huawei.bitfun.search.visitor;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.StoredFieldVisitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default json result field visitor, used to parse json node details of search result.
 */
public class DefaultJsonResultFieldVisitor extends AbstractJsonResultFieldVisitor {

    private static final Logger log = LoggerFactory.getLogger(DefaultJsonResultFieldVisitor.class);

    /**
     * Instantiates a new Default json result field visitor.
     */
    public DefaultJsonResultFieldVisitor() {
        // One node per visitor instance, so values from all callbacks on this instance build up in
        // the same object.
        this.resultJsonNode = JsonUtils.OBJECT_MAPPER.createObjectNode();
    }

    @Override
    public void binaryField(FieldInfo fieldInfo, byte[] value) {
        // Any binary field other than _source stays a byte[], which Jackson's valueToTree turns
        // into a binary node rather than text.
        Object fieldValue = value;
        // 主要是为了 _source 返回 String 类型数据
        if (StringUtils.equals("_source", fieldInfo.name)) {
            fieldValue = new String(value, StandardCharsets.UTF_8);
        }
        buildFieldNode(fieldInfo.name, JsonUtils.OBJECT_MAPPER.valueToTree(fieldValue));
    }

    @Override
    public void stringField(FieldInfo fieldInfo, byte[] value) {
        buildFieldNode(fieldInfo.name, JsonUtils.OBJECT_MAPPER.valueToTree(new String(value, StandardCharsets.UTF_8)));
    }

    @Override
    public void intField(FieldInfo fieldInfo, int value) {
        buildFieldNode(fieldInfo.name, JsonUtils.OBJECT_MAPPER.valueToTree(value));
    }

    @Override
    public void longField(FieldInfo fieldInfo, long value) {
        buildFieldNode(fieldInfo.name, JsonUtils.OBJECT_MAPPER.valueToTree(value));
    }

    @Override
    public void floatField(FieldInfo fieldInfo, float value) {
        buildFieldNode(fieldInfo.name, JsonUtils.OBJECT_MAPPER.valueToTree(value));
    }

    @Override
    public void doubleField(FieldInfo fieldInfo, double value) {
        buildFieldNode(fieldInfo.name, JsonUtils.OBJECT_MAPPER.valueToTree(value));
    }

    @Override
    public StoredFieldVisitor.Status needsField(FieldInfo fieldInfo) {
        // Answering YES for each field means no stored field is skipped and the visit never ends
        // early.
        return StoredFieldVisitor.Status.YES;
    }

    private <T extends JsonNode> void buildFieldNode(String fieldName, T valueTree) {
        // Every typed callback goes through this single helper, so repeated names of a
        // multi-valued field all reach buildArrayNode with the same flag.
        CommonUtils.buildArrayNode(this.resultJsonNode, fieldName, valueTree, false);
    }
}
