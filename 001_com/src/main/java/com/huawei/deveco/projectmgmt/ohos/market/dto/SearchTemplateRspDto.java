/*
 * Mutable bean for a template-market search response. Its getter and setter names match the counts
 * and the list of RemoteTemplateDto.
 */
package com.huawei.deveco.projectmgmt.ohos.market.dto;

import java.util.List;

/**
 * 模板市场查询模板结果转换 JSON
 */
public class SearchTemplateRspDto {
    private int retCount;
    private int totalCount;
    /**
     * No default is set here, so the list stays null until setCategoryBasicVO runs.
     */
    private List<RemoteTemplateDto> categoryBasicVO;

    public int getRetCount() {
        return retCount;
    }

    public void setRetCount(int retCount) {
        this.retCount = retCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<RemoteTemplateDto> getCategoryBasicVO() {
        return categoryBasicVO;
    }

    public void setCategoryBasicVO(List<RemoteTemplateDto> categoryBasicVO) {
        this.categoryBasicVO = categoryBasicVO;
    }
}
