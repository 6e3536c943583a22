/*
 * Writes the IDE version and the project's currently selected product name into the cached JSON.
 */
package com.huawei.deveco.projectmodel.ohos.cache.bean;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.intellij.openapi.application.ApplicationInfo;

import org.jetbrains.annotations.NotNull;

public class ProjectInfoCacheBean extends ProjectCacheBean {
    private static final String IDE_KEY_VERSION = "project.ide.version";

    public ProjectInfoCacheBean(@NotNull JSONObject jsonBean) {
        super(jsonBean);
    }

    @Override
    public void refreshCacheData(@NotNull ProjectModel projectModel) {
        JSONObject jsonBean = getJsonBean();
        if (jsonBean == null) {
            return;
        }
        // putIfAbsent keeps the version first written, so a later refresh from another IDE version
        // does not replace it.
        jsonBean.putIfAbsent(IDE_KEY_VERSION, ApplicationInfo.getInstance().getFullVersion());
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        if (currentProduct == null) {
            // With no current product, the key is set to an empty string, unlike the module bean's
            // "default".
            jsonBean.put("current.select.product", "");
        } else {
            jsonBean.put("current.select.product", currentProduct.getName());
        }
    }
}
