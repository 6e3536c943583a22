/*
 * Remembers which product name is selected for each project path and resolves it against the
 * product map of an OhosProjectModel. Other ProjectModel kinds get no product. The selection is
 * removed when the project closes.
 */
package com.huawei.deveco.projectmodel.ohos.model;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ProductManager  产品（Product）管理。
 * 管理当前所选择的Product。
 *
 */
public class ProductManager {
    private static final ProductManager INSTANCE = new ProductManager();
    private final Map<String, String> currentProductNameMap = new ConcurrentHashMap<>();

    private ProductManager() { }

    public static ProductManager getInstance() {
        return INSTANCE;
    }

    public OhosProduct getCurrentProduct(ProjectModel projectModel) {
        if (!(projectModel instanceof OhosProjectModel ohosProjectModel)) {
            return null;
        }
        final String projectPath = ProjectUtil.getProjectPath(ohosProjectModel);
        // The first lookup stores "default" as this path's selection. A project that was never set
        // explicitly therefore resolves the product named default, or null if the map has none.
        String currentTargetName = currentProductNameMap.computeIfAbsent(projectPath, key -> "default");
        return ohosProjectModel.getProductMap().get(currentTargetName);
    }

    public void setCurrentProduct(ProjectModel projectModel, String productName) {
        if (!(projectModel instanceof OhosProjectModel) || StringUtil.isEmpty(productName)) {
            return;
        }
        OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
        // Unknown product names are ignored, so a stored selection is always a name that was in
        // the product map when it was set.
        if (!ohosProjectModel.getProductMap().containsKey(productName)) {
            return;
        }
        final String projectPath = ProjectUtil.getProjectPath(ohosProjectModel);
        currentProductNameMap.put(projectPath, productName);
    }

    public void removeProduct(ProjectModel projectModel) {
        final String projectPath = ProjectUtil.getProjectPath(projectModel);
        currentProductNameMap.remove(projectPath);
    }
}
