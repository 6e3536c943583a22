/*
 * Keeps the selected product and each module's selected target pointing at names that exist in the
 * project model after a sync. Both setters act only on an OhosProjectModel and only for the four
 * requests in productTargetSyncRequestList; in every other case they return without change. A
 * valid current choice is kept; otherwise the first name in list order is chosen, and targets fall
 * back to "default". setCurrentTarget takes the product as an argument and builds its choices
 * through getTargetNameList, so the product has to be settled before targets are checked against
 * it.
 */
package com.huawei.deveco.build.ohos.sync.util;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * ohos构建工具类
 */
public class OhosBuildSyncUtil {
    /**
     * sync 失败的提示文字
     */
    public static final String SYNC_FAILED_TIPS = "Resolve sync info failed, Please try to sync again!";

    /**
     * Target used when no target names are found for the module: the product is null, does not
     * contain the module, or has no targets for it.
     */
    private static final String DEFAULT_TARGET_NAME = "default";

    // 需要进行重置当前product和target的同步场景
    private static final List<SyncRequest> productTargetSyncRequestList =
        Arrays.asList(SyncRequest.OPEN_PROJECT, SyncRequest.MODIFY_BUILD_PROFILE,
            SyncRequest.RELOAD_PROJECT_MODEL, SyncRequest.ACTIVE_TRIGGERING);

    /**
     * 设置当前product
     */
    public static void setCurrentProduct(ProjectModel projectModel, SyncRequest syncRequest) {
        // 判断projectModel是否为OhosProjectModel，以及是否需要进行Product操作
        if (!(projectModel instanceof OhosProjectModel) || !productTargetSyncRequestList.contains(syncRequest)) {
            // Other sync requests leave the current product untouched.
            return;
        }

        OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
        // 判断当前工程的productList中是否包含当前product
        List<OhosProduct> productList = ohosProjectModel.getProductList();
        // Names are collected so that a current product counts as valid by name, not by object
        // identity.
        List<String> productNameList = new ArrayList<>(productList.size());
        productList.forEach(product -> productNameList.add(product.getName()));
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(ohosProjectModel);
        // A null current product falls through to the reset below.
        if (currentProduct != null && productNameList.contains(currentProduct.getName())) {
            return;
        }

        // 如果productList不为空，将productList中的第一个设为当前product
        if (productList.size() > 0) {
            // The first product in list order is chosen; with an empty list the current product is
            // left as it was, even if it is null or no longer listed.
            ProductManager.getInstance().setCurrentProduct(ohosProjectModel, productNameList.get(0));
        }
    }

    /**
     * 设置当前target
     */
    public static void setCurrentTarget(OhosProduct currentProduct, ModuleModel moduleModel, SyncRequest syncRequest) {
        // The project model comes from the module, so the type and request checks match the
        // setCurrentProduct checks.
        ProjectModel projectModel = moduleModel.getProjectModel();
        // 判断projectModel是否为OhosProjectModel，以及是否需要进行Target操作
        if (!(projectModel instanceof OhosProjectModel) || !productTargetSyncRequestList.contains(syncRequest)) {
            return;
        }

        // 判断当前moduleModel 是否为HAR
        if (moduleModel.getModuleType().equals(ModuleType.HAR.toString())) {
            // HAR modules are skipped, so their current target is never changed here.
            return;
        }

        // 判断当前product的targetList中是否包含当前target
        OhosTarget currentTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
        List<String> targetNameList = new ArrayList<>();
        // A null product is treated as an empty module set, which leaves the name list empty and
        // leads to the default target.
        Set<ModuleModel> currentProductModuleSet = currentProduct == null
            ? new HashSet<>() : currentProduct.getModuleSet();
        // Target names are gathered only for modules that belong to the product.
        if (currentProductModuleSet.contains(moduleModel)) {
            targetNameList = getTargetNameList(currentProduct, moduleModel);
        }
        // The current target is kept only if its name is among this product's targets for the
        // module.
        if (currentTarget != null && targetNameList.contains(currentTarget.getName())) {
            return;
        }

        // 如果module的targetList不为空，将targetList中的第一个设为当前target，否则设为default
        String targetName = DEFAULT_TARGET_NAME;
        // For example, with names ["phone", "tablet"] and current "watch", "phone" is set; with no
        // names, "default" is set.
        if (targetNameList.size() > 0) {
            targetName = targetNameList.get(0);
        }
        TargetManager.getInstance().setCurrentTarget(moduleModel, targetName);
    }

    /**
     * 获取当前product下指定module的target名集合
     *
     * @param currentProduct 当前product
     * @param moduleModel 当前module
     * @return List<String> targetList
     */
    public static List<String> getTargetNameList(OhosProduct currentProduct, ModuleModel moduleModel) {
        // A null product gives an empty list.
        List<OhosTarget> currentProductTargetList =
            currentProduct == null ? new ArrayList<>() : currentProduct.getTargetList();
        List<String> targetNameList = new ArrayList<>();
        // Targets are matched by module name, not by module object; product list order is kept and
        // duplicate names are not removed.
        currentProductTargetList.stream()
            .filter(target -> target.getBelongModuleModel().getModuleName()
                .equals(moduleModel.getModuleName())).collect(Collectors.toList())
            .forEach(target -> targetNameList.add(target.getName()));
        return targetNameList;
    }
}
