/*
 * Chooses the visitor that inspects a module JSON file once the parent class has accepted it. For
 * modules that ModuleUtils reports as Hos modules, the base class's ModuleJsonElementVisitor runs
 * the full set of atomic-service checks. Other modules get a local visitor that only flags
 * installationFree set to true in a stage-model module.
 */
package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 原子化服务相关的检测
 */
public class AtomicServiceInspection extends BaseAtomicServiceInspection {

    @Override
    protected PsiElementVisitor startCheck(@NotNull PsiElement file, @NotNull ProblemsHolder problemsHolder, boolean isOnTheFly) {
        // Finding the module model first lets the Hos decision and the local visitor both rely on
        // a non-null model.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(file);
        if (moduleModel == null) {
            return super.buildVisitor(problemsHolder, isOnTheFly);
        }
        boolean isHosModule = ModuleUtils.isHosModule(moduleModel);
        if(isHosModule){
            return new ModuleJsonElementVisitor(problemsHolder);
        }
        // Non-Hos modules skip the bundleType, preloads and abilities checks and keep only the
        // narrower installationFree check.
        return new MyUnSupportJsonElementVisitor(problemsHolder, moduleModel);
    }


    /**
     * 校验installationFree
     */
    private void startToCheckInstallationFree(@NotNull ProblemsHolder holder, @NotNull ModuleModel moduleModel, @NotNull JsonObject moduleJsonObject) {
        // Only entry, feature and shared modules are checked, so a missing type (null) or any
        // other type returns without a report.
        String moduleType = getModuleType(moduleJsonObject);
        if (!StringUtil.equals(moduleType, ModuleType.ENTRY.toString()) && !StringUtil.equals(moduleType, ModuleType.FEATURE.toString()) && !StringUtil.equals(moduleType, ModuleType.SHARED.toString())) {
            return;
        }
        JsonProperty installationFreeJsonProperty = moduleJsonObject.findProperty("installationFree");
        // A missing property or value yields an empty string, which fails the comparison below.
        // Unquoting makes both "true" and a bare true count.
        String installationFree = Optional.ofNullable(installationFreeJsonProperty)
                .map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .orElse("");

        if (!StringUtil.equals(installationFree, "true")) {
            return;
        }

        // Only the API type decides here. Unlike the base class, no target runtime OS is
        // consulted.
        if (StringUtil.equals(moduleModel.getApiType(), "stageMode")) {
            createProblemDescriptor(holder, installationFreeJsonProperty, "harmony.editor.inspections.openharmony.stageMode.installationFree.true");
        }
    }

    /**
     * 自定义一个 json 文件节点元素处理器
     */
    private class MyUnSupportJsonElementVisitor extends JsonElementVisitor {
        /**
         * 来自 PSI 系统的问题检测报告实例
         */
        @NotNull
        private final ProblemsHolder problemsHolder;
        /**
         * Never null in practice, because startCheck only builds this visitor after a model was
         * found.
         */
        private final ModuleModel moduleModel;

        public MyUnSupportJsonElementVisitor(@NotNull ProblemsHolder problemsHolder, ModuleModel moduleModel) {
            this.problemsHolder = problemsHolder;
            this.moduleModel = moduleModel;
        }

        @Override
        public void visitProperty(@NotNull JsonProperty moduleJsonProperty) {
            // Every visited JSON property passes through here, and only a property named module
            // with an object value goes on to the check.
            String name = moduleJsonProperty.getName();
            if (!StringUtil.equals(name, "module")) {
                return;
            }

            JsonValue value = moduleJsonProperty.getValue();
            if (!(value instanceof JsonObject)) {
                return;
            }
            JsonObject moduleJsonObject = (JsonObject) value;

           startToCheckInstallationFree(problemsHolder, moduleModel, moduleJsonObject);
        }
    }
}
