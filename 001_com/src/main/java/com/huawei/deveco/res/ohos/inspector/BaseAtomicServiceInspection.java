/*
 * Reports problems in a module JSON file that relate to atomic services, using the project's
 * bundleType read from app.json5 and the project's module models. buildVisitor keeps out files
 * that are not valid module JSON and files under node or oh modules, then lets the subclass choose
 * a visitor. ModuleJsonElementVisitor finds the "module" object and runs checks in a fixed order:
 * the atomicService block and its preloads if present, then installationFree against bundleType,
 * then the entry-module abilities. Each check only adds descriptors to the shared ProblemsHolder
 * and returns nothing.
 */
package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.huawei.deveco.res.ohos.utils.AppJson5Util;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProductTargetUtil;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 原子化服务相关的检测
 */
public abstract class BaseAtomicServiceInspection extends BaseLocalInspection {

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder problemsHolder, boolean isOnTheFly) {
        // The file is taken from the holder rather than passed in, so each check applies to
        // exactly the file being inspected.
        PsiFile file = problemsHolder.getFile();
        if (HosResourceUtil.isValidModuleJson(file) && !FileExtensions.isInNodeOrOhModules(file)) {
            return startCheck(file, problemsHolder, isOnTheFly);
        }
        return super.buildVisitor(problemsHolder, isOnTheFly);
    }

    /**
     * Subclasses pick the visitor for a file already known to be a valid module JSON outside node
     * or oh modules.
     */
    protected abstract PsiElementVisitor startCheck(@NotNull PsiElement file, @NotNull ProblemsHolder problemsHolder, boolean isOnTheFly);


    /**
     * The problem is placed on the atomicService name element. A null bundleType (no app.json5)
     * also differs from "atomicService" and is reported.
     */
    private void startToCheckAtomicService(@NotNull ProblemsHolder holder, String bundleType, @NotNull JsonValue atomicServiceName) {
        // 检查bundleType是否是atomicService
        if (!StringUtil.equals(bundleType, "atomicService")) {
            createProblemDescriptor(holder, atomicServiceName, "harmony.editor.inspections.preloads.should.create.app.json5");
        }

    }

    /**
     * Checks each preloads entry's moduleName against the project's modules. A name with no match
     * is reported as unknown. A name that is the module owning this file is reported as
     * self-reference. A name whose module type is neither feature nor shared is reported as well.
     * For example, naming an entry-type module raises the not.shared.feature problem. Entries that
     * are not objects, or have no string moduleName, are skipped silently.
     */
    private void startToCheckPreloads(@NotNull ProblemsHolder holder, @Nullable JsonValue jsonValue) {
        if (!(jsonValue instanceof JsonObject)) {
            return;
        }
        JsonObject atomicServiceJsonObject = (JsonObject) jsonValue;
        JsonProperty preloadsProperty = atomicServiceJsonObject.findProperty("preloads");
        if (preloadsProperty == null) {
            return;
        }
        JsonValue preloadsValue = preloadsProperty.getValue();
        if (!(preloadsValue instanceof JsonArray)) {
            return;
        }
        JsonArray preloadsJsonArray = (JsonArray) preloadsValue;
        // Resolved from the atomicService value itself. A null result only fails to match real
        // modules in the equality test below.
        ModuleModel currentModule = ModuleUtils.findModuleModelByPsiElement(jsonValue);
        List<ModuleModel> moduleModels = getModuleModelList(holder.getProject());
        for (JsonValue value : preloadsJsonArray.getValueList()) {
            if (!(value instanceof JsonObject)) {
                continue;
            }
            JsonObject moduleNameObject = (JsonObject) value;
            JsonProperty moduleNameProperty = moduleNameObject.findProperty("moduleName");
            if (moduleNameProperty == null) {
                continue;
            }
            JsonValue moduleName = moduleNameProperty.getValue();
            if (!(moduleName instanceof JsonStringLiteral)) {
                continue;
            }
            JsonStringLiteral jsonStringLiteral = (JsonStringLiteral) moduleName;
            String name = jsonStringLiteral.getValue();
            // The first module with an equal name wins, so duplicate module names resolve to
            // whichever the project model lists first.
            Optional<ModuleModel> targetModuleOptional = moduleModels.stream().filter(moduleModel -> StringUtil.equals(name, moduleModel.getModuleName())).findFirst();
            if (targetModuleOptional.isEmpty()) {
                createProblemDescriptor(holder, jsonStringLiteral, "harmony.editor.inspections.preloads.unknown.name", name);
                continue;
            }
            ModuleModel moduleModel = targetModuleOptional.get();
            if (Objects.equals(currentModule, moduleModel)) {
                createProblemDescriptor(holder, jsonStringLiteral, "harmony.editor.inspections.preloads.not.self");
                continue;
            }
            String moduleType = moduleModel.getModuleType();
            // Flags every type other than feature and shared, including an unknown (null) type.
            if (!(ModuleType.FEATURE.toString().equals(moduleType) || ModuleType.SHARED.toString().equals(moduleType))) {
                createProblemDescriptor(holder, jsonStringLiteral, "harmony.editor.inspections.preloads.not.shared.feature.name");
            }
        }
    }


    /**
     * 校验installationFree
     */
    private void startToCheckInstallationFree(@NotNull ProblemsHolder holder, String bundleType, @NotNull JsonProperty moduleJsonProperty, @NotNull JsonObject moduleJsonObject) {
        // Entry, feature and shared modules only; other types get no installationFree check at
        // all.
        String moduleType = getModuleType(moduleJsonObject);
        if (!StringUtil.equals(moduleType, ModuleType.ENTRY.toString()) && !StringUtil.equals(moduleType, ModuleType.FEATURE.toString()) && !StringUtil.equals(moduleType, ModuleType.SHARED.toString())) {
            return;
        }
        JsonProperty installationFreeJsonProperty = moduleJsonObject.findProperty("installationFree");
        // A missing installationFree is a problem only for atomic services, and it is marked on
        // the module name.
        if (installationFreeJsonProperty == null) {
            if (StringUtil.equals(bundleType, "atomicService")) {
                createProblemDescriptor(holder, moduleJsonProperty.getNameElement(), "harmony.editor.inspections.bundleType.atomicService.installationFree.empty");
            }
            return;
        }
        JsonValue freeValue = installationFreeJsonProperty.getValue();
        // A property written with no value at all is reported under different keys for app
        // (including unknown bundleType) and atomicService. Other bundle types are ignored.
        if (freeValue == null) {
            if (StringUtil.isEmpty(bundleType) || StringUtil.equals(bundleType, "app")) {
                createProblemDescriptor(holder, installationFreeJsonProperty, "harmony.editor.inspections.bundleType.empty.installationFree.empty");
            } else if (StringUtil.equals(bundleType, "atomicService")) {
                createProblemDescriptor(holder, installationFreeJsonProperty, "harmony.editor.inspections.bundleType.atomicService.installationFree.empty");
            }
            return;
        }

        checkInstallationFree(holder, bundleType, moduleJsonProperty, installationFreeJsonProperty, freeValue);
    }

    /**
     * Compares installationFree with bundleType. An empty or "app" bundleType requires "false",
     * and "atomicService" requires "true". Other bundle types are only subject to the stage-mode
     * check. Both checks can report on the same property: with bundleType null and
     * installationFree true on an OpenHarmony stage-model module, the stage-mode problem and the
     * consistency problem with "false"/"app" are both raised.
     */
    private void checkInstallationFree(@NotNull ProblemsHolder holder, String bundleType, @NotNull JsonProperty moduleJsonProperty, JsonProperty installationFreeJsonProperty, JsonValue freeValue) {
        String installationFree = StringUtil.unquoteString(freeValue.getText());
        if (StringUtil.equals(installationFree, "true")) {
            // 在openharmony的 stageMode 中逻辑不一样，需要单独处理
            checkOhStageMode(holder, moduleJsonProperty, installationFreeJsonProperty);
        }
        if (StringUtil.isEmpty(bundleType) || StringUtil.equals(bundleType, "app")) {
            if (!StringUtil.equals(installationFree, "false")) {
                createProblemDescriptor(holder, installationFreeJsonProperty, "harmony.editor.inspections.installationFree.bundleType.consistent", "false", "app");
            }
        } else if (StringUtil.equals(bundleType, "atomicService")) {
            if (!StringUtil.equals(installationFree, "true")) {
                createProblemDescriptor(holder, installationFreeJsonProperty, "harmony.editor.inspections.installationFree.bundleType.consistent", "true", "atomicService");

            }
        }
    }

    /**
     * openharmony的 stageMode 中，禁止installationFree 为 true
     *
     * @param holder                       错误探测者
     * @param moduleJsonProperty           当前模块的内容
     * @param installationFreeJsonProperty installationFree 属性
     */
    private void checkOhStageMode(@NotNull ProblemsHolder holder, @NotNull JsonProperty moduleJsonProperty, JsonProperty installationFreeJsonProperty) {
        // No module model, a non-stage API type or a missing target each end the check without a
        // report.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(moduleJsonProperty);
        if (moduleModel == null) {
            return;
        }
        String apiType = moduleModel.getApiType();
        // 不是stage模型，中断
        if (!StringUtil.equals(apiType, "stageMode")) {
            return;
        }
        // 运行时系统不是 OpenHarmony，中断
        OhosTarget ohosTarget = ProductTargetUtil.getModuleTarget(moduleModel);
        // Only a module target whose runtime OS equals "OpenHarmony" forbids installationFree true
        // here.
        if (ohosTarget == null || !"OpenHarmony".equals(ohosTarget.getRuntimeOS())) {
            return;
        }
        createProblemDescriptor(holder, installationFreeJsonProperty, "harmony.editor.inspections.openharmony.stageMode.installationFree.true");
    }

    /**
     * 如果bundleType是atomicService，entry类型下必须有abilities标签
     *
     * @param holder             错误探测者
     * @param bundleType         bundleType
     * @param moduleJsonProperty module 属性
     * @param moduleJsonObject   module 对象
     */
    private void startToCheckAtomicServiceEntryModuleAbilities(ProblemsHolder holder, String bundleType, @NotNull JsonProperty moduleJsonProperty, JsonObject moduleJsonObject) {
        // Applies only when bundleType is "atomicService" and the module type is entry. A missing
        // abilities property is marked on the module name. A non-array or empty array is marked on
        // the abilities name.
        if (StringUtil.equals(bundleType, "atomicService")) {
            String moduleType = getModuleType(moduleJsonObject);
            if (StringUtil.equals(moduleType, ModuleType.ENTRY.toString())) {
                JsonProperty abilitiesProperty = moduleJsonObject.findProperty("abilities");
                if (abilitiesProperty == null) {
                    createProblemDescriptor(holder, moduleJsonProperty.getNameElement(), "harmony.editor.inspections.atomicService.entryType.abilities.empty");
                    return;
                }
                JsonValue abilitiesPropertyValue = abilitiesProperty.getValue();
                if (!(abilitiesPropertyValue instanceof JsonArray)) {
                    createProblemDescriptor(holder, abilitiesProperty.getNameElement(), "harmony.editor.inspections.atomicService.entryType.abilities.empty");
                    return;
                }
                List<JsonValue> valueList = ((JsonArray) abilitiesPropertyValue).getValueList();
                if (valueList.isEmpty()) {
                    createProblemDescriptor(holder, abilitiesProperty.getNameElement(), "harmony.editor.inspections.atomicService.entryType.abilities.empty");
                    return;
                }
            }
        }
    }


    /**
     * 获取bundleType
     *
     * @param project 工程
     * @return bundleType，找不到 app.json5 时返回 null
     */
    @Nullable
    private String getBundleType(@NotNull Project project) {
        // Returns null when the project has no app.json5. The checks then treat it like an empty
        // bundleType, which means the "app" rules.
        JsonFile jsonFile = ProjectUtils.getAppJson5File(project);
        if (jsonFile == null) {
            return null;
        }
        return AppJson5Util.getBundleType(jsonFile);
    }

    /**
     * Falls back to an empty list when there is no project model, so every preload name is then
     * reported as unknown.
     */
    private List<ModuleModel> getModuleModelList(@NotNull Project project) {
        ProjectModel projectModel = ProjectUtils.getProjectModel(project);
        if (projectModel == null) {
            return new ArrayList<>();
        }
        return projectModel.getModuleModelList();
    }


    @Nullable
    protected String getModuleType(@NotNull JsonObject moduleJsonObject) {
        // Returns the unquoted text of the "type" value, or null when the property or its value is
        // missing. A non-string value yields its raw text.
        return Optional.of(moduleJsonObject)
                .map(it -> it.findProperty("type"))
                .map(JsonProperty::getValue)
                .map(typePropertyValue -> StringUtil.unquoteString(typePropertyValue.getText()))
                .orElse(null);
    }

    /**
     * 自定义一个 json 文件节点元素处理器
     */
    public class ModuleJsonElementVisitor extends JsonElementVisitor {
        /**
         * 来自 PSI 系统的问题检测报告实例
         */
        @NotNull
        private final ProblemsHolder holder;

        /**
         * Holds only the holder; bundleType is looked up again for each matching module property.
         */
        public ModuleJsonElementVisitor(@NotNull ProblemsHolder holder) {
            this.holder = holder;
        }

        @Override
        public void visitProperty(@NotNull JsonProperty moduleJsonProperty) {
            String name = moduleJsonProperty.getName();
            if (!StringUtil.equals(name, "module")) {
                return;
            }

            JsonValue value = moduleJsonProperty.getValue();
            if (!(value instanceof JsonObject)) {
                return;
            }
            JsonObject moduleJsonObject = (JsonObject) value;

            // Read per visit from app.json5, so edits there take effect on the next inspection of
            // this file.
            String bundleType = getBundleType(holder.getProject());
            JsonProperty atomicServiceProperty = moduleJsonObject.findProperty("atomicService");
            // The atomicService checks run only when the block exists. Its absence is not reported
            // here.
            if (atomicServiceProperty != null) {
                startToCheckAtomicService(holder, bundleType, atomicServiceProperty.getNameElement());
                startToCheckPreloads(holder, atomicServiceProperty.getValue());
            }


            // Runs whether or not atomicService was present, so installationFree and abilities are
            // checked for every module object.
            startToCheckInstallationFree(holder, bundleType, moduleJsonProperty, moduleJsonObject);
            startToCheckAtomicServiceEntryModuleAbilities(holder, bundleType, moduleJsonProperty, moduleJsonObject);
        }
    }
}
