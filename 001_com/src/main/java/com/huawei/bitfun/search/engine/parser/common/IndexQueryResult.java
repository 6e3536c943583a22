/*
 * Holds one index's name and its field properties, with each field name mapped to attribute
 * strings such as "type". Jackson can fill it through the no-arg constructor and setters; it
 * accepts "uid" or "collectionName" as the name and ignores unknown keys.
 */
package com.huawei.bitfun.search.engine.parser.common;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexQueryResult {
    /**
     * 索引名称，也可由uid或collectionName映射
     */
    @JsonAlias({"uid", "collectionName"})
    private String indexName;

    /**
     * 字段属性
     */
    private Map<String, Map<String, String>> properties;

    public IndexQueryResult(String indexName) {
        this.indexName = indexName;
    }

    public String getIndexName() {
        return indexName;
    }

    public Map<String, Map<String, String>> getProperties() {
        return properties;
    }

    @JsonAlias({"uid", "collectionName"})
    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setProperties(Map<String, Map<String, String>> properties) {
        this.properties = properties;
    }

    public IndexQueryResult() {}
}
