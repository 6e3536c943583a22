/*
 * Holds the outcome of a template search: the templates found and two flags. One flag marks a
 * network error and the other whether the search actually ran.
 */
package com.huawei.deveco.projectmgmt.ohos.market.dto;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 向服务器请求查询模板结果
 */
public class SearchTemplateResultDto {
    /**
     * Starts as an empty list, so getTemplates never returns null unless setTemplates stores one.
     * Both flags default to false.
     */
    private List<MarketTemplate> templates = new ArrayList<>();
    private boolean isNetworkError;
    private boolean isExecuteSearch;

    public List<MarketTemplate> getTemplates() {
        return templates;
    }

    public void setTemplates(List<MarketTemplate> templates) {
        this.templates = templates;
    }

    public boolean isNetworkError() {
        return isNetworkError;
    }

    public void setIsNetworkError(boolean networkError) {
        isNetworkError = networkError;
    }

    public boolean isExecuteSearch() {
        return isExecuteSearch;
    }

    public void setIsExecuteSearch(boolean executeSearch) {
        isExecuteSearch = executeSearch;
    }
}
