/*
 * Base for Lucene stored-field visitors that collect a document's stored fields into a Jackson
 * ObjectNode, which subclasses create and fill and callers read back afterwards.
 */
package com.huawei.bitfun.search.visitor;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.lucene.index.StoredFieldVisitor;

/**
 * Abstract json result field visitor.
 */
public abstract class AbstractJsonResultFieldVisitor extends StoredFieldVisitor {

    /**
     * Result json node.
     */
    protected ObjectNode resultJsonNode;

    public ObjectNode getResultJsonNode() {
        return resultJsonNode;
    }
}
