/*
 * Tracks, per module, which build target is selected and resolves it to a target object from that
 * module's target map. getCurrentTarget first requires an OHOS module, a current product from
 * ProductManager for the module's project, and a non-empty target name set from that product for
 * the module path. Only then does it read the selected name, seeding it with "default" when none
 * is stored. setCurrentTarget stores a name only if the module's target map holds it, and
 * removeTarget drops the stored name so the next lookup falls back to "default". All of this state
 * is one map from module path to target name, held by the single eager instance.
 */
package com.huawei.deveco.projectmodel.ohos.model;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * 本类功能是Target管理类
 * <p>
 * 当前Target依赖于{@link ProductManager#getCurrentProduct}返回的当前Product
 */
public class TargetManager {
    private static final Logger LOGGER = Logger.getInstance(TargetManager.class);
    /**
     * Created eagerly at class load, so every caller shares it and therefore shares the one
     * selection map.
     */
    private static final TargetManager INSTANCE = new TargetManager();

    // Map<Module路径, 当前Target名称>
    private final Map<String, String> currentTargetNameMap = new ConcurrentHashMap<>();

    /**
     * 本类实例
     */
    public static TargetManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取当前Target
     *
     * @param moduleModel moduleModel
     * @return Target
     */
    @Nullable
    public OhosTarget getCurrentTarget(ModuleModel moduleModel) {
        if (moduleModel == null) {
            LOGGER.warn("getCurrentTarget is null, cause: moduleModel is null.");
            return null;
        }
        if (!(moduleModel instanceof OhosModuleModel)) {
            LOGGER.warn(String.format(Locale.ROOT,
                    "getCurrentTarget is null, cause: moduleModel is not OhosModuleModel, modulePath: %s",
                    moduleModel.getModulePath()));
            return null;
        }

        OhosProduct product = ProductManager.getInstance().getCurrentProduct(moduleModel.getProjectModel());
        if (product == null) {
            LOGGER.warn("getCurrentTarget is null, cause: product is null.");
            return null;
        }

        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        Set<String> targetNames = product.getTargetNameSetByModulePath(moduleModel.getModulePath());
        if (targetNames == null || targetNames.size() == 0) {
            LOGGER.warn(String.format(Locale.ROOT,
                    "getCurrentTarget is null, cause: product#getTargetNameSetByModulePath is null, modulePath: %s",
                    moduleModel.getModulePath()));
            return null;
        }

        String modulePath = ProjectUtil.getModulePath(ohosModuleModel);
        // The key comes from ProjectUtil.getModulePath, the same call setCurrentTarget and
        // removeTarget use, so their entries line up. computeIfAbsent stores "default" atomically
        // for a path seen the first time, and a later set call overwrites it.
        String currentTargetName = currentTargetNameMap.computeIfAbsent(
                modulePath,
                key -> "default");

        // The stored name is not checked against targetNames. If the module's target map has no
        // entry for it, for example when there is no "default" target, the result is null.
        return ohosModuleModel.getTargetMap().get(currentTargetName);
    }

    /**
     * 设置Target
     *
     * @param moduleModel moduleModel
     * @param targetName  targetName
     */
    public void setCurrentTarget(ModuleModel moduleModel, String targetName) {
        // A null module fails instanceof, so null modules, non-OHOS modules and null or empty
        // names are all ignored without logging.
        if (!(moduleModel instanceof OhosModuleModel) || StringUtil.isEmpty(targetName)) {
            return;
        }

        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        // An unknown name leaves the current selection unchanged, so the map only receives names
        // that existed in the target map at set time.
        if (!ohosModuleModel.getTargetMap().containsKey(targetName)) {
            return;
        }

        String modulePath = ProjectUtil.getModulePath(ohosModuleModel);
        currentTargetNameMap.put(modulePath, targetName);
    }

    /**
     * 删除临时缓存
     *
     * @param moduleModel moduleModel
     */
    public void removeTarget(ModuleModel moduleModel) {
        String modulePath = ProjectUtil.getModulePath(moduleModel);

        // After removal, getCurrentTarget re-seeds the entry with "default". Removing a path that
        // has no entry does nothing.
        currentTargetNameMap.remove(modulePath);
    }

}
