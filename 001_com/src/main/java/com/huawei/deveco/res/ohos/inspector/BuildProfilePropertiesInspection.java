/*
 * Checks build-profile.json5 files in the editor and registers problems on entries that break the
 * build profile's rules. buildVisitor decides once per file whether it is the project-level
 * profile, in the project base directory, or a module-level profile, in a module's base directory.
 * It returns a JSON visitor that passes each property whose name is in PROPERTIES to
 * startToProjectCheck or startToCheck. Those switches dispatch on the property name. Each check
 * first confirms the property's place in the JSON tree through parent-chain helpers, then
 * validates names, paths, SDK versions, device types or apiType against the project and module
 * models.
 */
package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.inspector.quickfix.ChangeApiTypeFix;
import com.huawei.deveco.res.ohos.json.ConfigJsonUtil;
import com.huawei.deveco.res.ohos.json.ModuleJsonUtil;
import com.huawei.deveco.res.ohos.utils.FormUtil;
import com.huawei.deveco.res.ohos.utils.ModulePathUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance state: both fields are static constants, and every check receives the holder,
 * module and project as arguments. The visitors built for a file capture the holder and the module
 * or project for that file.
 */
public class BuildProfilePropertiesInspection extends LocalInspectionTool implements OhosBaseInspection {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(BuildProfilePropertiesInspection.class));

    /**
     * Names of the properties that get dispatched; a property outside this set is never checked,
     * wherever it sits. Membership is tested on the unquoted name, and a name here with no case in
     * the matching switch reaches default and is ignored.
     */
    private static final Set<String> PROPERTIES = new HashSet<>(Arrays.asList(
        "path",
        "src",
        "resources",
        "name",
        "srcPath",
        "workers",
        "resource",
        "directories",
        "pages",
        "compileSdkVersion",
        "compatibleSdkVersion",
        "runtimeOS",
        "deviceType",
        "apiType",
        "buildOption",
        "targets"));

    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = holder.getFile();
        Project project = holder.getProject();
        // Files inside node or oh module folders get the base visitor and none of these checks.
        if (FileExtensions.isInNodeOrOhModules(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        // The project-level test runs first, so a file in the project base directory is treated as
        // the project profile even if a module lookup would also find it.
        if (isValidBuildProfileJsonOfProject(project, psiFile)) {
            return getProjectElementVisitor(holder, project);
        }

        // Otherwise the owning module is looked up from the file. Only a build-profile.json5
        // directly in that module's base directory gets module checks; a profile in a subfolder of
        // the module falls through to the base visitor.
        ModuleModel module = ModuleUtils.findModuleModelByVirtualFile(project, psiFile.getVirtualFile());
        if (module != null && isValidBuildProfileJson(psiFile, module)) {
            return getElementVisitor(holder, module, project);
        }

        return super.buildVisitor(holder, isOnTheFly);
    }

    /**
     * Project-level visitor: the project is captured so each matching property can resolve modules
     * and SDK versions against the project model.
     */
    private PsiElementVisitor getProjectElementVisitor(@NotNull final ProblemsHolder holder, @NotNull Project project) {
        return new JsonElementVisitor() {
            @Override
            public void visitProperty(@NotNull final JsonProperty jsonPro) {
                super.visitProperty(jsonPro);
                // The name is unquoted before the set lookup so that a quoted key still matches.
                String proName = StringUtil.unquoteString(jsonPro.getName());
                if (PROPERTIES.contains(proName)) {
                    startToProjectCheck(holder, jsonPro, proName, project);
                }
            }
        };
    }

    /**
     * Module-level counterpart of getProjectElementVisitor. It also captures the module whose
     * profile is open, which decides the apiType branches and the base directory for path checks.
     */
    private PsiElementVisitor getElementVisitor(@NotNull final ProblemsHolder holder, @NotNull ModuleModel module,
                                                @NotNull Project project) {
        return new JsonElementVisitor() {
            @Override
            public void visitProperty(@NotNull final JsonProperty jsonPro) {
                super.visitProperty(jsonPro);
                String proName = StringUtil.unquoteString(jsonPro.getName());
                if (PROPERTIES.contains(proName)) {
                    startToCheck(holder, module, jsonPro, proName, project);
                }
            }
        };
    }

    /**
     * Project profile dispatch: names, module srcPath, both SDK versions and module targets. Other
     * names from PROPERTIES are ignored here.
     */
    private void startToProjectCheck(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro,
                                     @NotNull String proName, @NotNull Project project) {
        switch (proName) {
            case "name":
                findDuplicateName(holder, jsonPro);
                break;
            case "srcPath":
                findModuleSrcPath(holder, jsonPro, project);
                break;
            case "compatibleSdkVersion":
                findCompatibleSdkVersion(holder, jsonPro);
                break;
            case "compileSdkVersion":
                findCompileSdkVersion(holder, jsonPro);
                break;
            case "targets":
                checkProjectModulesTargets(holder, jsonPro, proName, project);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the targets listed for a module in the project profile against the targets the
     * module itself defines. Example: modules [{"srcPath":"./entry","targets":[{"name":"free"}]}],
     * where the entry module defines only "default", marks the "free" name property as an unknown
     * target.
     */
    private void checkProjectModulesTargets(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro,
                                            @NotNull String proName, @NotNull Project project) {
        // Only a targets property whose nearest enclosing property is modules qualifies; a targets
        // key anywhere else is skipped.
        if (!isTargetsInModules(jsonPro)) {
            return;
        }

        // srcPath sits beside targets in the same module object, so it is read from the nearest
        // enclosing JsonObject. Without it the module cannot be found and nothing is reported.
        String modulePath = Optional.ofNullable(PsiTreeUtil.getParentOfType(jsonPro, JsonObject.class))
            .map(jsonObject -> getPropertyValue(jsonObject, "srcPath"))
            .orElse(null);
        if (StringUtil.isEmpty(modulePath)) {
            return;
        }

        ModuleModel moduleModel = getModuleModuleByPath(project, modulePath, jsonPro);
        if (moduleModel == null) {
            return;
        }

        // Targets of a HAR library module are accepted without comparison.
        if (moduleModel.isHarLibrary()) {
            return;
        }

        // A non-array value yields an empty list, so nothing is reported.
        List<JsonValue> jsonValues = Optional.ofNullable(jsonPro.getValue())
            .filter(jsonValue -> jsonValue instanceof JsonArray)
            .map(jsonValue -> (JsonArray) jsonValue)
            .map(JsonArray::getValueList)
            .orElse(new ArrayList<>());

        jsonValues.forEach(jsonValue -> {
            // Non-object entries, such as plain strings, are skipped.
            if (!(jsonValue instanceof JsonObject jsonObject)) {
                return;
            }

            JsonProperty nameProperty = jsonObject.findProperty("name");
            // An object with no name key is reported on the whole object, with "undefined" as the
            // name in the message.
            if (nameProperty == null) {
                isUnknownTarget(holder, jsonValue, "undefined");
                return;
            }

            String targetName = getPropertyValue(jsonObject, "name");
            // A name key with an empty value is not reported here.
            if (StringUtil.isEmpty(targetName)) {
                return;
            }

            // The module's own target names come from its target list. A model that is not an
            // OhosModuleModel gives an empty list, so every named target is then reported as
            // unknown.
            List<String> moduleTaretNameList = Optional.of(moduleModel)
                .filter(module -> module instanceof OhosModuleModel)
                .map(module -> (OhosModuleModel) module)
                .map(OhosModuleModel::getTargetList)
                .orElse(new ArrayList<>())
                .stream()
                .map(OhosTarget::getName)
                .toList();

            if (!moduleTaretNameList.contains(targetName)) {
                isUnknownTarget(holder, nameProperty, targetName);
            }
        });
    }

    /**
     * Registers the unknown-target problem on the given element, with name filled into the
     * message. It returns nothing and reports every time it is called.
     */
    private static void isUnknownTarget(@NotNull ProblemsHolder holder, @NotNull PsiElement element,
                                        @NotNull String name) {
        holder.registerProblem(
            element,
            ResourceEditorBundle.message("harmony.editor.inspections.project.unknown.target", name)
        );
    }

    /**
     * Resolves srcPath to a module by building an absolute path: the profile's parent directory
     * plus srcPath with its first character dropped. For example, directory "/proj" and "./entry"
     * give "/proj/entry". The first module whose getModulePath equals that string exactly is
     * returned. A missing file, directory or project model, or no exact match, gives null.
     */
    @Nullable
    private ModuleModel getModuleModuleByPath(@NotNull Project project, @NotNull String relativePath,
                                              @NotNull JsonProperty jsonPro) {
        String modulePath = Optional.ofNullable(jsonPro.getContainingFile())
            .map(PsiFile::getVirtualFile)
            .map(VirtualFile::getParent)
            .map(VirtualFile::getCanonicalPath)
            .map(path -> String.format("%s%s", path, StringUtils.substring(relativePath, ".".length())))
            .orElse(null);

        return Optional.ofNullable(ProjectUtils.getProjectModel(project))
            .map(ProjectModel::getModuleModelList)
            .orElse(new ArrayList<>())
            .stream()
            .filter(moduleModel -> moduleModel.getModulePath().equals(modulePath))
            .findFirst()
            .orElse(null);
    }

    /**
     * Reads a direct property of the object as unquoted value text, or null when the key or its
     * value is absent. For an object or array value the whole raw text comes back.
     */
    @Nullable
    private String getPropertyValue(@NotNull JsonObject jsonObject, @NotNull String name) {
        return Optional.ofNullable(jsonObject.findProperty(name))
            .map(JsonProperty::getValue)
            .map(PsiElement::getText)
            .map(StringUtil::unquoteString)
            .orElse(null);
    }

    /**
     * True when the nearest JsonProperty above this one is named modules; getParentOfType passes
     * over the array and object levels in between.
     */
    private boolean isTargetsInModules(@NotNull JsonProperty jsonPro) {
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(jsonPro, JsonProperty.class))
            .map(JsonProperty::getName)
            .filter(parentName -> "modules".equals(parentName))
            .isPresent();
    }

    /**
     * Runs for compileSdkVersion in the project profile only when isParentAppProperty accepts it.
     * The version checked comes from the project model, not from the text of this property, and up
     * to two problems can be registered on it.
     */
    private void findCompileSdkVersion(ProblemsHolder holder, JsonProperty jsonPro) {
        if (!isParentAppProperty(jsonPro)) {
            return;
        }
        final OhosProjectModel projectModel = ProjectUtils.getOhosProjectModel(jsonPro.getProject());
        if (projectModel == null) {
            return;
        }

        final List<ModuleModel> moduleModels = projectModel.getModuleModelList();
        if (moduleModels == null) {
            return;
        }

        final int compileSdkVersion = projectModel.getCompileSdkVersion();
        // Only the first module whose apiType is stageMode is examined, so at most one stage-mode
        // warning appears. For example, compileSdkVersion 8 with any stage module reports once.
        for (ModuleModel moduleModel : moduleModels) {
            if (StringUtil.equals(moduleModel.getApiType(), "stageMode")) {
                if (compileSdkVersion < 9) {
                    holder.registerProblem(jsonPro,
                        ResourceEditorBundle.message("harmony.editor.inspections.stage.mode.not.matching",
                            compileSdkVersion));
                }
                break;
            }
        }

        if (compileSdkVersion < 9) {
            // 当存在arkTs模块和9以下的compileSdkVersion时，弹出提示
            for (ModuleModel moduleModel : moduleModels) {
                // Only OhosModuleModel instances can be asked about ArkTS forms. The loop stops at
                // the first module that has one, so this also reports at most once.
                if (!(moduleModel instanceof OhosModuleModel ohosModuleModel)) {
                    continue;
                }

                if (FormUtil.isContainsArkTsForm(ohosModuleModel)) {
                    holder.registerProblem(jsonPro,
                        ResourceEditorBundle.message("harmony.editor.inspections.compile.sdk.not.support.arkts.form",
                            compileSdkVersion));
                    break;
                }
            }
        }
    }

    /**
     * The project compatibleSdkVersion is checked only when isParentAppProperty accepts the
     * property.
     */
    private void findCompatibleSdkVersion(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        if (isParentAppProperty(jsonPro)) {
            checkSdkVersion(holder, jsonPro);
        }
    }

    /**
     * Compares the project model's two SDK versions and reports on the given property. The two
     * problems cannot both fire: the second needs compile >= 9 > compatible, which contradicts
     * compile < compatible.
     */
    private void checkSdkVersion(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        OhosProjectModel projectModel = ProjectUtils.getOhosProjectModel(jsonPro.getProject());
        if (projectModel == null) {
            return;
        }

        int compileSdkVersion = projectModel.getCompileSdkVersion();
        int compatibleSdkVersion = projectModel.getCompatibleSdkVersion();
        // Example: compile 10 with compatible 12 reports that compatible is later than compile.
        if (compileSdkVersion < compatibleSdkVersion) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message(
                    "harmony.editor.inspections.compatible.sdk.version.later.than.compile.sdk.version"));
        }

        // Example: compile 10 with compatible 8 reports only when ProjectUtils.hasHarmonyOsTarget
        // finds a HarmonyOS target in the project.
        if (compileSdkVersion >= 9 && compatibleSdkVersion < 9 && ProjectUtils.hasHarmonyOsTarget(jsonPro.getProject())) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.hos.skd9.version.not.matching"));
        }
    }

    /**
     * A name property is routed by the array property three levels above it. That chain ends at a
     * single property, so at most one of these four checks applies to a given name.
     */
    private void findDuplicateName(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        if (isThreeLayerParentForTargetName(jsonPro, "modules")) {
            findModuleName(holder, jsonPro);
        }

        if (isThreeLayerParentForTargetName(jsonPro, "signingConfigs")) {
            findSigningConfigs(holder, jsonPro);
        }

        if (isThreeLayerParentForTargetName(jsonPro, "targets")) {
            findTargetName(holder, jsonPro);
        }

        if (isThreeLayerParentForTargetName(jsonPro, "products")) {
            findProductName(holder, jsonPro);
        }
    }

    /**
     * Module profile variant of findDuplicateName, limited to names inside a targets array.
     */
    private void findDuplicateTargetName(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        if (isThreeLayerParentForTargetName(jsonPro, "targets")) {
            findTargetName(holder, jsonPro);
        }
    }

    /**
     * Signing config names must be non-empty and unique among the objects of the same array. An
     * empty name stops the check before the duplicate test.
     */
    private void findSigningConfigs(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        String name = ProfileUtils.getValueText(jsonPro);
        if (StringUtil.isEmpty(name)) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.no.empty", jsonPro.getName()));
            return;
        }

        JsonArray jsonArray = getJsonPropertyChildJsonArray(jsonPro);
        if (jsonArray == null) {
            return;
        }

        if (isNameDuplicate(name, jsonArray)) {
            holder.registerProblem(jsonPro, ResourceEditorBundle.message("harmony.editor.inspections"
                + ".signing.configs.name.duplicate", jsonPro.getName()));
        }
    }

    /**
     * Returns the array that holds the object containing this property, two levels up. If either
     * level has a different type, the result is null.
     */
    private JsonArray getJsonPropertyChildJsonArray(@NotNull JsonProperty jsonPro) {
        return Optional.of(jsonPro)
                    .map(PsiElement::getParent)
                    .filter(psiElement -> psiElement instanceof JsonObject)
                    .map(PsiElement::getParent)
                    .filter(psiElement -> psiElement instanceof JsonArray)
                    .map(psiElement -> (JsonArray) psiElement)
                    .orElse(null);
    }

    /**
     * Module profile dispatch. apiType is read once from the module and picks the faMode or
     * stage-mode branch; a null apiType counts as not faMode.
     */
    private void startToCheck(@NotNull ProblemsHolder holder, @NotNull ModuleModel module,
        @NotNull JsonProperty jsonPro, @NotNull String proName, @NotNull Project project) {
        String apiType = module.getApiType();
        switch (proName) {
            case "path":
                findModuleRelativePath(holder, module, jsonPro);
                break;
            case "workers":
                findWorkersPath(holder, module, jsonPro);
                break;
            case "pages":
                if ("faMode".equals(apiType)) {
                    findAbilitiesPages(holder, module, jsonPro, project);
                } else {
                    findPagesForStageMode(holder, module, jsonPro, project);
                }
                break;
            case "resources":
            case "resource":
            case "directories":
                // Resource-related keys get both the path check and the duplicate-entry check, in
                // that order.
                findTargetsResources(holder, module, jsonPro);
                findDuplicateDirectories(holder, jsonPro);
                break;
            case "name":
                // In faMode a name may be an ability name, so that check runs first. The targets
                // duplicate check runs for every apiType, and each acts only when its own position
                // test passes.
                if ("faMode".equals(apiType)) {
                    findAbilitiesName(holder, jsonPro);
                }
                findDuplicateTargetName(holder, jsonPro);
                break;
            case "runtimeOS":
                checkTargetsRuntimeOs(holder, jsonPro);
                break;
            case "deviceType":
                checkTargetsConfigDeviceType(holder, jsonPro);
                break;
            case "apiType":
                startToCheckApiType(holder, module, jsonPro);
                break;
            default:
                break;
        }
    }

    /**
     * Reports a HarmonyOS runtimeOS on a target when the project compiles with SDK 9 or later but
     * stays compatible below 9, for example compile 9 with compatible 8.
     */
    private void checkTargetsRuntimeOs(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        if (!isTargetsRuntimeOs(jsonPro)) {
            return;
        }

        OhosProjectModel ohosProjectModel = ProjectUtils.getOhosProjectModel(jsonPro.getProject());
        if (ohosProjectModel == null) {
            return;
        }

        int compileSdkVersion = ohosProjectModel.getCompileSdkVersion();
        int compatibleSdkVersion = ohosProjectModel.getCompatibleSdkVersion();
        if (compileSdkVersion >= 9 && compatibleSdkVersion < 9 && "HarmonyOS".equals(ProfileUtils.getValueText(jsonPro))) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.hos.skd9.version.not.matching"));
        }
    }

    /**
     * True when the nearest enclosing property is targets, which holds for a runtimeOS set
     * directly in a target object.
     */
    private boolean isTargetsRuntimeOs(@NotNull JsonProperty jsonPro) {
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(jsonPro, JsonProperty.class))
            .map(JsonProperty::getName)
            .map(StringUtil::unquoteString)
            .filter(parentName -> "targets".equals(parentName))
            .isPresent();
    }

    /**
     * Checks each deviceType entry of a target's config against the device types the module itself
     * declares.
     */
    private void checkTargetsConfigDeviceType(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        // Both position tests must pass: the nearest enclosing property is config, and the one
        // above that is targets, as in targets[].config.deviceType.
        if (!isConfigDeviceType(jsonPro)) {
            return;
        }

        if (!isTargetsConfigDeviceType(jsonPro)) {
            return;
        }

        OhosModuleModel ohosModuleModel = ProfileUtils.getOhosModuleModel(jsonPro);
        if (ohosModuleModel == null) {
            return;
        }

        // Stage-mode modules take their list from the module JSON found through this profile file;
        // other modules take it from their config JSON.
        List<String> deviceTypeList = "stageMode".equals(ohosModuleModel.getApiType())
            ? ModuleJsonUtil.getModuleDeviceTypesByBuildProfile(jsonPro.getContainingFile())
            : ConfigJsonUtil.getModuleDeviceType(ohosModuleModel);
        List<JsonStringLiteral> buildProfileDeviceTypeList = Optional.of(jsonPro)
            .map(JsonProperty::getValue)
            .filter(jsonValue -> jsonValue instanceof JsonArray)
            .map(jsonValue -> (JsonArray) jsonValue)
            .map(jsonArray -> PsiTreeUtil.getChildrenOfTypeAsList(jsonArray, JsonStringLiteral.class))
            .orElse(new ArrayList<>());

        if (buildProfileDeviceTypeList.isEmpty()) {
            return;
        }

        // Each entry missing from the module's list adds one problem on the whole property, so two
        // bad entries give two reports. A null list flags every entry.
        for (JsonStringLiteral jsonStringLiteral : buildProfileDeviceTypeList) {
            if (deviceTypeList == null || !deviceTypeList.contains(jsonStringLiteral.getValue())) {
                holder.registerProblem(jsonPro,
                    ResourceEditorBundle.message("harmony.editor.inspections.device.type.not.matching"));
            }
        }
    }

    /**
     * Checks the module's apiType value. An empty or stageMode value needs a project
     * compileSdkVersion of 9 or more; with no project model the version is -1, which is also
     * reported.
     */
    private void startToCheckApiType(@NotNull ProblemsHolder holder, @NotNull ModuleModel module,
        @NotNull JsonProperty jsonPr) {
        String text = Optional.of(jsonPr).map(JsonProperty::getValue)
            .map(PsiElement::getText)
            .map(StringUtil::unquoteString)
            .orElse("");

        if (StringUtil.isEmpty(text) || StringUtil.equals(text, "stageMode")) {
            int compileSdkVersion = Optional.of(module)
                .map(ModuleModel::getProjectModel)
                .map(ProjectModel::getCompileSdkVersion)
                .orElse(-1);
            if (compileSdkVersion < 9) {
            holder.registerProblem(jsonPr,
                ResourceEditorBundle.message("harmony.editor.inspections.stage.mode.not.matching",
                    compileSdkVersion));
            }
            return;
        }

        // Any other value, such as faMode, is reported with a ChangeApiTypeFix quick fix when the
        // module contains an ArkTS form. The message carries the written value.
        if (module instanceof OhosModuleModel ohosModuleModel && FormUtil.isContainsArkTsForm(ohosModuleModel)) {
            holder.registerProblem(jsonPr,
                ResourceEditorBundle.message("harmony.editor.inspections.apiType.arkts.form", text)
                , new LocalQuickFix[]{new ChangeApiTypeFix(jsonPr)});
        }
    }

    /**
     * True when the nearest enclosing property is named config.
     */
    private boolean isConfigDeviceType(@NotNull JsonProperty jsonProperty) {
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(jsonProperty, JsonProperty.class))
            .map(JsonProperty::getName)
            .map(StringUtil::unquoteString)
            .filter(parentName -> "config".equals(parentName))
            .isPresent();
    }

    /**
     * Skips one enclosing property and tests the one above it, so for a deviceType under config it
     * tests the property that holds config.
     */
    private boolean isTargetsConfigDeviceType(@NotNull JsonProperty jsonProperty) {
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(jsonProperty, JsonProperty.class))
            .map(property -> PsiTreeUtil.getParentOfType(property, JsonProperty.class))
            .map(JsonProperty::getName)
            .map(StringUtil::unquoteString)
            .filter(parentName -> "targets".equals(parentName))
            .isPresent();
    }

    /**
     * Validates an ability name in an faMode profile, and only the first failure is reported.
     * Empty values are reported first, then a missing module model ends silently. After that the
     * name must start with ".", must match an ability in the module model, and must not repeat in
     * the array.
     */
    private void findAbilitiesName(final ProblemsHolder holder, final JsonProperty jsonPro) {
        if (!isPreviousPropertyValid(jsonPro, "abilities")) {
            return;
        }

        String valueText = ProfileUtils.getValueText(jsonPro);
        if (StringUtil.isEmpty(valueText)) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.no.empty", jsonPro.getName()));
            return;
        }

        OhosModuleModel ohosModuleModel = ProfileUtils.getOhosModuleModel(jsonPro);
        if (ohosModuleModel == null) {
            return;
        }

        if (!valueText.startsWith(".")) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.need.start.with.dot", jsonPro.getName()));
            return;
        }

        if (!existedInModuleModel(ohosModuleModel, valueText)) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.abilities.name.not.exist", jsonPro.getName()));
            return;
        }

        if (existSameName(jsonPro, valueText)) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.abilities.name.configured.duplicate",
                    jsonPro.getName()));
        }
    }

    /**
     * Compares valueText with the name values of the other objects in the nearest enclosing array.
     * The current property is excluded by identity, so a single occurrence is never a duplicate.
     */
    private boolean existSameName(final @NotNull JsonProperty jsonPro, final @NotNull String valueText) {
        List<Boolean> collect = Optional.of(jsonPro)
            .map(pro -> PsiTreeUtil.getParentOfType(jsonPro, JsonArray.class))
            .map(JsonArray::getValueList)
            .orElse(new ArrayList<>())
            .stream()
            .filter(value -> value instanceof JsonObject)
            .map(value -> ((JsonObject) value).findProperty("name"))
            .filter(Objects::nonNull)
            .filter(pro -> jsonPro != pro)
            .map(JsonProperty::getValue)
            .filter(Objects::nonNull)
            .map(PsiElement::getText)
            .map(StringUtil::unquoteString)
            .map(valueText::equals)
            .collect(Collectors.toList());

        return collect.stream().anyMatch(Boolean::booleanValue);
    }

    /**
     * Matches the full written name, dot included, against the ability names in the module model;
     * a null ability list means no match.
     */
    private boolean existedInModuleModel(@NotNull OhosModuleModel ohosModuleModel,
        @NotNull String valueText) {
        return Optional.ofNullable(ohosModuleModel.getAbilityList())
            .orElse(new ArrayList<>())
            .stream()
            .anyMatch(ohosAbilities -> valueText.equals(ohosAbilities.getName()));
    }

    /**
     * Checks each worker path under sourceOption. An absolute path must name an existing file, not
     * a directory, inside the module; a relative path goes to checkPathUnderModule. A non-array
     * value is ignored.
     */
    private void findWorkersPath(final ProblemsHolder holder, final ModuleModel module, final JsonProperty jsonPro) {
        if (!isPreviousPropertyValid(jsonPro, "sourceOption")) {
            return;
        }

        JsonValue jsonValue = jsonPro.getValue();
        String name = jsonPro.getName();
        if (!(jsonValue instanceof JsonArray)) {
            return;
        }

        JsonStringLiteral[] jsonStringLiterals =
            Optional.of((JsonArray) jsonValue)
                .map(jsonArray -> PsiTreeUtil.getChildrenOfType(jsonArray, JsonStringLiteral.class))
                .orElse(new JsonStringLiteral[0]);

        Arrays.stream(jsonStringLiterals).forEach(jsonStringLiteral -> {
            String valueText = StringUtil.unquoteString(jsonStringLiteral.getText());
            // Example: an absolute path to a file that exists but lies outside the module base
            // path gets the current-module problem. A path that does not exist gets the
            // invalid-path problem instead, and the module test is skipped.
            if (FileUtil.isAbsolute(valueText)) {
                File file = new File(valueText);
                if (!file.exists() || file.isDirectory()) {
                    holder.registerProblem(jsonStringLiteral, ResourceEditorBundle
                        .message("harmony.editor.inspections.invalid.file.path", name));
                    return;
                }

                if (!isChildOfModuleWithAbsolutePath(module, valueText)) {
                    holder.registerProblem(jsonStringLiteral, ResourceEditorBundle
                        .message("harmony.editor.inspections.file.configuration.in.current.module", name));
                }
            } else {
                if (!checkPathUnderModule(module, holder, jsonStringLiteral, name, valueText)) {
                    return;
                }
            }
        });
    }

    /**
     * The file is refreshed into the virtual file system so that a file created outside the IDE
     * can be found. Its canonical path is then compared with the module base path; any empty path
     * or missing file gives false.
     */
    private boolean isChildOfModuleWithAbsolutePath(@NotNull ModuleModel module, @NotNull String valueText) {
        String modulePath = ModulePathUtil.getBasePath(module);
        if (StringUtil.isEmpty(modulePath)) {
            return false;
        }

        File file = new File(valueText);
        if (!file.exists()) {
            return false;
        }

        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
        if (virtualFile == null || !virtualFile.exists()) {
            return false;
        }

        String filePath = virtualFile.getCanonicalPath();
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }

        // strict is true, so the module directory itself does not count as its own child.
        return FileUtil.isAncestor(modulePath, filePath, true);
    }

    /**
     * Only srcPath keys of objects in the project's modules array are checked, and they are
     * checked against the project rather than a module.
     */
    private void findModuleSrcPath(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro,
                                   @NotNull Project project) {
        if (!isThreeLayerParentForTargetName(jsonPro, "modules")) {
            return;
        }

        String name = jsonPro.getName();
        String srcPath = ProfileUtils.getValueText(jsonPro);

        checkPathUnderProject(project, holder, jsonPro, name, srcPath);
    }

    /**
     * Walks property, object, array, property. In {"modules":[{"name":"a"}]}, for example, the
     * name property yields true for "modules"; any other shape yields false.
     */
    private boolean isThreeLayerParentForTargetName(JsonProperty jsonProperty, @NotNull String propertyName) {
        return Optional.of(jsonProperty)
            .map(PsiElement::getParent)
            .filter(psiElement -> psiElement instanceof JsonObject)
            .map(PsiElement::getParent)
            .filter(psiElement -> psiElement instanceof JsonArray)
            .map(PsiElement::getParent)
            .filter(psiElement -> psiElement instanceof JsonProperty)
            .map(psiElement -> (JsonProperty) psiElement)
            .map(JsonProperty::getName)
            .map(propertyName::equals)
            .orElse(false);
    }

    /**
     * Module names must be non-empty, must not begin with "/" or "./", and must be unique within
     * the modules array; the first failure ends the check. For example, "./entry" is reported as
     * needing no leading dot-slash.
     */
    private void findModuleName(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        String name = ProfileUtils.getValueText(jsonPro);
        if (StringUtil.isEmpty(name)) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.no.empty", jsonPro.getName()));
            return;
        }

        if (name.startsWith("/") || name.startsWith("./")) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle
                    .message("harmony.editor.inspections.not.need.dot.slash.start", jsonPro.getName()));
            return;
        }

        JsonArray jsonArray = getJsonPropertyChildJsonArray(jsonPro);
        if (jsonArray == null) {
            return;
        }

        if (isNameDuplicate(name, jsonArray)) {
            holder.registerProblem(jsonPro,
                ResourceEditorBundle.message("harmony.editor.inspections.module.name.existed", jsonPro.getName()));
        }
    }

    /**
     * Target names must be non-empty and unique among the objects of the same targets array.
     */
    private void findTargetName(@NotNull ProblemsHolder holder, @NotNull JsonProperty property) {
        String name = ProfileUtils.getValueText(property);
        if (StringUtil.isEmpty(name)) {
            holder.registerProblem(property,
                ResourceEditorBundle.message("harmony.editor.inspections.no.empty", property.getName()));
            return;
        }

        JsonArray jsonArray = getJsonPropertyChildJsonArray(property);
        if (jsonArray == null) {
            return;
        }

        if (isNameDuplicate(name, jsonArray)) {
            holder.registerProblem(property,
                ResourceEditorBundle
                    .message("harmony.editor.inspections.target.name.existed", property.getName()));
        }
    }

    /**
     * Product names follow the same two rules within their products array.
     */
    private void findProductName(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonProperty) {
        String name = ProfileUtils.getValueText(jsonProperty);
        if (StringUtil.isEmpty(name)) {
            holder.registerProblem(jsonProperty,
                ResourceEditorBundle.message("harmony.editor.inspections.no.empty", jsonProperty.getName()));
            return;
        }

        JsonArray jsonArray = getJsonPropertyChildJsonArray(jsonProperty);
        if (jsonArray == null) {
            return;
        }

        if (isNameDuplicate(name, jsonArray)) {
            holder.registerProblem(jsonProperty,
                ResourceEditorBundle
                    .message("harmony.editor.inspections.product.name.existed", jsonProperty.getName()));
        }
    }

    /**
     * Counts exact matches among the name values of the array's object children. More than one
     * means a duplicate, because the checked name is itself in the list. Example: names "entry",
     * "lib", "entry" give a frequency of 2 for "entry", so both entry name properties are reported
     * as they are visited.
     */
    private boolean isNameDuplicate(@NotNull String name, @NotNull JsonArray jsonArray) {
        List<String> nameList = Optional.of(jsonArray)
            .map(array -> PsiTreeUtil.getChildrenOfTypeAsList(array, JsonObject.class))
            .orElse(new ArrayList<>())
            .stream()
            .map(this::getModuleName)
            .collect(Collectors.toList());

        return Collections.frequency(nameList, name) > 1;
    }

    /**
     * Reads the name value of one array object. An object without a name contributes null, which
     * never equals a non-empty name.
     */
    @Nullable
    private String getModuleName(@NotNull JsonObject jsonObject) {
        return Optional.of(jsonObject)
            .map(object -> object.findProperty("name"))
            .map(JsonProperty::getValue)
            .map(PsiElement::getText)
            .map(StringUtil::unquoteString)
            .orElse(null);
    }

    /**
     * Finds repeated strings in the first array found below the property. The whole literal text,
     * quotes included, is trimmed and compared, so the same path written with different quote
     * styles is not matched. Blank literals are left out first, and every copy of a repeated entry
     * is reported.
     */
    private void findDuplicateDirectories(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        List<JsonStringLiteral> stringLiteralList =
            Arrays.stream(Optional.ofNullable(PsiTreeUtil.findChildOfType(jsonPro, JsonArray.class))
                    .map(jsonArray -> PsiTreeUtil.getChildrenOfType(jsonArray, JsonStringLiteral.class))
                    .orElse(new JsonStringLiteral[0]))
                .filter(jsonStringLiterals -> !jsonStringLiterals.getText().trim().isEmpty())
                .collect(Collectors.toList());

        if (stringLiteralList.isEmpty()) {
            return;
        }

        List<String> stringList = stringLiteralList.stream()
            .map(stringLiteral -> stringLiteral.getText().trim())
            .collect(Collectors.toList());

        for (JsonStringLiteral tmpStringLiteral : stringLiteralList) {
            String str = tmpStringLiteral.getText().trim();
            if (Collections.frequency(stringList, str) > 1) {
                holder.registerProblem(tmpStringLiteral, ResourceEditorBundle
                    .message("harmony.editor.inspections.resource.directory.existed"));
            }
        }
    }

    /**
     * Checks each string of a resource list when the property belongs to a target or to a
     * resource, or sits in an object under directories. A non-array value gives no checks.
     */
    private void findTargetsResources(@NotNull ProblemsHolder holder, @NotNull ModuleModel module,
                                      @NotNull JsonProperty jsonPro) {
        if (!isValidTargetResource(jsonPro) && !isValidResourceDirectories(jsonPro)) {
            return;
        }

        List<JsonStringLiteral> jsonStringLiterals = Optional.of(jsonPro)
            .map(JsonProperty::getValue)
            .filter(jsonValue -> jsonValue instanceof JsonArray)
            .map(jsonValue -> (JsonArray) jsonValue)
            .map(jsonArray -> PsiTreeUtil.getChildrenOfTypeAsList(jsonArray, JsonStringLiteral.class))
            .orElse(new ArrayList<>());

        jsonStringLiterals.forEach(jsonStringLiteral -> {
            targetsResourceCheck(jsonStringLiteral, holder, module, jsonPro);
        });
    }

    /**
     * True when the property's object is directly the value of a directories property, as in
     * "directories": {"key": ...}.
     */
    private boolean isValidResourceDirectories(@NotNull JsonProperty property) {
        return Optional.of(property)
            .map(PsiElement::getParent)
            .filter(psiElement -> psiElement instanceof JsonObject)
            .map(PsiElement::getParent)
            .filter(psiElement -> psiElement instanceof JsonProperty)
            .map(psiElement -> (JsonProperty) psiElement)
            .map(jsonProperty -> "directories".equals(jsonProperty.getName()))
            .orElse(false);
    }

    /**
     * Passes the unquoted string value to checkPathUnderModule, naming the owning property in any
     * message.
     */
    private void targetsResourceCheck(@NotNull JsonStringLiteral jsonStringLiteral,
        @NotNull ProblemsHolder holder, @NotNull ModuleModel module, @NotNull JsonProperty jsonProperty) {
        String name = jsonProperty.getName();
        String valueText = jsonStringLiteral.getValue();
        checkPathUnderModule(module, holder, jsonStringLiteral, name, valueText);
    }

    private boolean isValidTargetResource(@NotNull JsonProperty property) {
        return Optional.of(property)
            .map(pro -> PsiTreeUtil.getParentOfType(pro, JsonProperty.class))
            .map(JsonProperty::getName)
            // A property of a target, or of its "resource" object such as "directories".
            .filter(parentName -> "targets".equals(parentName) || "resource".equals(parentName))
            .isPresent();
    }

    /**
     * Stage-mode pages under a source property; each string entry goes through pagesPathCheck.
     */
    private void findPagesForStageMode(@NotNull ProblemsHolder holder, @NotNull ModuleModel module,
                                       @NotNull JsonProperty jsonPro, @NotNull Project project) {
        if (!isPreviousPropertyValid(jsonPro, "source")) {
            return;
        }

        List<JsonStringLiteral> jsonStringLiterals = Optional.of(jsonPro)
            .map(JsonProperty::getValue)
            .filter(jsonValue -> jsonValue instanceof JsonArray)
            .map(jsonValue -> (JsonArray) jsonValue)
            .map(jsonArray -> PsiTreeUtil.getChildrenOfTypeAsList(jsonArray, JsonStringLiteral.class))
            .orElse(new ArrayList<>());

        jsonStringLiterals.forEach(jsonStringLiteral -> {
            pagesPathCheck(jsonStringLiteral, holder, module, jsonPro.getName(), project);
        });
    }

    /**
     * faMode pages under abilities; each entry gets the same check as in the stage-mode variant.
     */
    private void findAbilitiesPages(@NotNull final ProblemsHolder holder, @NotNull final ModuleModel module,
                                    @NotNull final JsonProperty jsonPro, @NotNull final Project project) {
        if (!isPreviousPropertyValid(jsonPro, "abilities")) {
            return;
        }

        List<JsonStringLiteral> jsonStringLiterals = Optional.of(jsonPro)
            .map(JsonProperty::getValue)
            .filter(jsonValue -> jsonValue instanceof JsonArray)
            .map(jsonValue -> (JsonArray) jsonValue)
            .map(jsonArray -> PsiTreeUtil.getChildrenOfTypeAsList(jsonArray, JsonStringLiteral.class))
            .orElse(new ArrayList<>());

        jsonStringLiterals.forEach(jsonStringLiteral -> {
            pagesPathCheck(jsonStringLiteral, holder, module, jsonPro.getName(), project);
        });
    }

    /**
     * Validates one page entry in order: non-empty, accepted by ProfileUtils.allowPagesCompletion,
     * free of dots, and present as a UI file. An empty language or UI base path ends the check
     * without a report.
     */
    private void pagesPathCheck(@NotNull JsonStringLiteral jsonStringLiteral,
                                @NotNull ProblemsHolder holder,
                                @NotNull ModuleModel module,
                                @NotNull String name,
                                @NotNull Project project) {
        String textValue = jsonStringLiteral.getValue();
        if (StringUtil.isEmpty(textValue)) {
            holder.registerProblem(jsonStringLiteral,
                ResourceEditorBundle.message("harmony.editor.inspections.no.empty", name));
            return;
        }

        if (!ProfileUtils.allowPagesCompletion(textValue)) {
            holder.registerProblem(jsonStringLiteral,
                ResourceEditorBundle.message("harmony.editor.inspections.pages.not.valid.string.start", name));
            return;
        }

        // Any dot is treated as an extension, so "pages/Index.ets", for example, is reported.
        if (textValue.contains(".")) {
            holder.registerProblem(jsonStringLiteral,
                ResourceEditorBundle.message("harmony.editor.inspections.not.need.extension", name));
            return;
        }

        String modulePath = ModulePathUtil.getBasePath(module);
        String language = ProfileUtils.getLanguage(modulePath, project);
        if (StringUtil.isEmpty(language)) {
            return;
        }

        String uiPath = ProfileUtils.getPagesParentPath(modulePath, language, jsonStringLiteral.getFirstChild());
        if (StringUtil.isEmpty(uiPath)) {
            return;
        }

        // Example: "pages/Index" with language ets is looked up as pages/Index.ets under the UI
        // path, and a missing file is reported as an invalid directory path.
        VirtualFile file = FileExtensions.getFileWithPaths(uiPath, getUiFile(textValue, language));
        if (file == null || !file.exists()) {
            holder.registerProblem(jsonStringLiteral,
                ResourceEditorBundle.message("harmony.editor.inspections.invalid.directory.path", name));
        }
    }

    /**
     * Only "ets" maps to .ets; every other language gets .hml.
     */
    private String getUiFile(@NotNull String text, @NotNull String myLanguage) {
        if (myLanguage.equals("ets")) {
            return text + ".ets";
        }
        return text + ".hml";
    }

    /**
     * Checks path values under externalNativeOptions. Each string of an array is checked on its
     * own; any other value is checked as a single path, with the property itself as the problem
     * element.
     */
    private void findModuleRelativePath(@NotNull ProblemsHolder holder, @NotNull ModuleModel module,
                                        @NotNull JsonProperty jsonPro) {
        if (!isPreviousPropertyValid(jsonPro, "externalNativeOptions")) {
            return;
        }

        JsonValue jsonValue = jsonPro.getValue();
        if (jsonValue instanceof JsonArray) {
            JsonStringLiteral[] jsonStringLiterals = Optional.of((JsonArray) jsonValue)
                .map(jsonArray -> PsiTreeUtil.getChildrenOfType(jsonArray, JsonStringLiteral.class))
                .orElse(new JsonStringLiteral[0]);

            Arrays.stream(jsonStringLiterals).forEach(jsonStringLiteral -> {
                String valueText = StringUtil.unquoteString(jsonStringLiteral.getText());
                checkPathUnderModule(module, holder, jsonStringLiteral, jsonPro.getName(), valueText);
            });
        } else {
            checkPathUnderModule(module, holder, jsonPro, jsonPro.getName(), ProfileUtils.getValueText(jsonPro));
        }
    }

    /**
     * Tests only the nearest enclosing property, never the property itself or any ancestor further
     * up.
     */
    private boolean isPreviousPropertyValid(@NotNull JsonProperty jsonProperty,
        @NotNull String previousPropertyName) {
        return Optional.of(jsonProperty)
            .map(psiElement -> PsiTreeUtil.getParentOfType(psiElement, JsonProperty.class))
            .map(JsonProperty::getName)
            .filter(previousPropertyName::equals)
            .isPresent();
    }

    /**
     * Module profile test: a JSON file named build-profile.json5 whose directory's canonical path
     * equals the module base path exactly, so a copy in a deeper folder is rejected.
     */
    private boolean isValidBuildProfileJson(@NotNull PsiFile psiFile, @NotNull ModuleModel module) {
        if (!isBuildProfileJson(psiFile)) {
            return false;
        }

        String modulePath = ModulePathUtil.getBasePath(module);
        String parentPath = Optional.of(psiFile)
            .map(PsiFile::getParent)
            .map(PsiDirectory::getVirtualFile)
            .map(VirtualFile::getCanonicalPath)
            .orElse(null);
        return !StringUtil.isEmpty(modulePath)
            && !StringUtil.isEmpty(parentPath)
            && modulePath.equals(parentPath);
    }

    /**
     * Matches the exact file name only, and the file must also be parsed as JSON.
     */
    private boolean isBuildProfileJson(@NotNull PsiFile psiFile) {
        return Optional.of(psiFile)
            .filter(file -> file instanceof JsonFile)
            .map(PsiFileSystemItem::getName)
            .filter(fileName -> "build-profile.json5".equals(fileName))
            .isPresent();
    }

    /**
     * Project profile test: the same file name, in a directory whose canonical path equals the
     * project base path. A project with no base path gives false.
     */
    private boolean isValidBuildProfileJsonOfProject(@NotNull Project project, @NotNull PsiFile psiFile) {
        if (!isBuildProfileJson(psiFile)) {
            return false;
        }

        String projectPath = project.getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            return false;
        }

        return Optional.of(psiFile)
            .map(PsiFile::getParent)
            .map(PsiDirectory::getVirtualFile)
            .map(VirtualFile::getCanonicalPath)
            .filter(projectPath::equals)
            .isPresent();
    }
}
