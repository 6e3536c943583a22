/*
 * Cache entry tied to the project: subclasses write project-derived values into the kept JSON when
 * refreshCacheData gets a ProjectModel.
 */
package com.huawei.deveco.projectmodel.ohos.cache.bean;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import org.jetbrains.annotations.NotNull;

public abstract class ProjectCacheBean extends CacheBean {

    public ProjectCacheBean(@NotNull JSONObject jsonBean) {
        super(jsonBean);
    }

    public abstract void refreshCacheData(@NotNull ProjectModel projectModel);
}
