/*
 * Names an index and holds its list of IndexItem entries; both start null and have plain getters
 * and setters.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.List;

/**
 * Index
 *
 */
public class Index {
    private String indexName;

    private List<IndexItem> indexList;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public List<IndexItem> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<IndexItem> indexList) {
        this.indexList = indexList;
    }
}
