package com.huawei.deveco.projectmgmt.ohos.market.dto;

/**
 * A template the market replaced: the id of the old version and of the new one.
 */
public class UpdateIdPair {
    private String oldCategoryId;
    private String newCategoryId;

    public String getOldCategoryId() {
        return oldCategoryId;
    }

    public void setOldCategoryId(String oldCategoryId) {
        this.oldCategoryId = oldCategoryId;
    }

    public String getNewCategoryId() {
        return newCategoryId;
    }

    public void setNewCategoryId(String newCategoryId) {
        this.newCategoryId = newCategoryId;
    }
}
