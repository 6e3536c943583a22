/*
 * One field of a Cloud DB index: the field's name and its sort type, both kept as plain strings.
 */
package com.huawei.deveco.projectmgmt.agc.model;

/**
 * A field of a Cloud DB index
 */
public class IndexItem {
    private String fieldName;

    private String sortType;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
