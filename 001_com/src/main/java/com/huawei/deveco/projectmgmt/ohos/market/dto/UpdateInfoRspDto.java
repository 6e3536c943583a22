/*
 * Carries a list of UpdateIdPair under categoryIdList. The list is null until set, and the setter
 * keeps the caller's reference.
 */
package com.huawei.deveco.projectmgmt.ohos.market.dto;

import java.util.List;

public class UpdateInfoRspDto {
    private List<UpdateIdPair> categoryIdList;

    public List<UpdateIdPair> getCategoryIdList() {
        return categoryIdList;
    }

    public void setCategoryIdList(List<UpdateIdPair> categoryIdList) {
        this.categoryIdList = categoryIdList;
    }
}
