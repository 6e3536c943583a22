package com.huawei.bitfun.protocol.extend.ttd;

/**
 * Arguments of the recordPoints request: the filters of the record points to list.
 */
public class RecordPointsArguments {
    private String[] filters;

    public String[] getFilters() {
        return filters;
    }

    public void setFilters(String[] filters) {
        this.filters = filters;
    }
}
