package com.huawei.bitfun.search.engine.field.context;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.lucene.document.Document;

/**
 * Mutable per-field state passed to a FieldParser. preParse may rewrite fieldValue and fieldType,
 * and parsers append Lucene fields to document.
 */
@Getter
@Setter
@ToString
@Builder
public class FieldParseContext {
    /**
     * field name
     */
    private String fieldName;

    /**
     * field type
     */
    private String fieldType;

    /**
     * field value
     */
    private Object fieldValue;

    /**
     * is array flag
     */
    private boolean isArray;

    /**
     * index field type
     */
    private IndexFieldType indexFieldType;

    /**
     * lucene document
     */
    private Document document;

}
