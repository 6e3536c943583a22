/*
 * Base for cache entries: it keeps a fastjson object that subclasses read and change in place
 * through getJsonBean.
 */
package com.huawei.deveco.projectmodel.ohos.cache.bean;

import com.alibaba.fastjson.JSONObject;

import org.jetbrains.annotations.NotNull;

public abstract class CacheBean {
    private final JSONObject jsonBean;

    public CacheBean(@NotNull JSONObject jsonBean) {
        this.jsonBean = jsonBean;
    }

    public final JSONObject getJsonBean() {
        return jsonBean;
    }
}
