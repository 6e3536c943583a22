/*
 * Checks that each ability declared under a module property of a Hos project config JSON points at
 * an existing source file, skipping files under node_modules. The visitor reacts to properties
 * named module and walks the abilities array inside. For every object entry it builds the path
 * module main path / srcLanguage / srcPath and tests it on disk. Missing files are reported on the
 * srcPath property when srcLanguage is js or ets; other languages are only logged. The reporting
 * holder lives in a field, so visitProperty sets it and parses under a lock on the inspection
 * instance, and createProblemDescriptor runs only inside that section.
 */
package com.huawei.deveco.res.inspection.json;

import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class ConfigSrcPathInspection extends LocalInspectionTool {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ConfigSrcPathInspection.class));
    /**
     * Set under the instance lock before each module property is parsed and read by
     * createProblemDescriptor, so problems go to the holder of the file being visited.
     */
    private ProblemsHolder problemsHolder;

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = holder.getFile();
        if (HosResourceUtil.isValidConfigJson(psiFile) &&
                ProjectUtil.isHosProject(holder.getProject()) && !FileExtensions.isInNodeModules(psiFile)) {
            return new JsonElementVisitor() {
                @Override
                public void visitProperty(@NotNull JsonProperty jsonProperty) {
                    String name = StringUtil.unquoteString(jsonProperty.getName());
                    if (StringUtil.equals(name, "module")) {
                        // The lock covers both the assignment and the whole parse, so another file
                        // inspected at the same time cannot replace the holder while this module's
                        // abilities are still being reported.
                        synchronized (ConfigSrcPathInspection.this) {
                            problemsHolder = holder;
                            parseModuleObject(jsonProperty);
                        }
                    }
                }
            };
        }
        return super.buildVisitor(holder, isOnTheFly);
    }

    private void parseModuleObject(@NotNull JsonProperty moduleJsonProperty) {
        // Each step that meets null or an unexpected type leaves the Optional empty, which ends in
        // an empty list; for example a module whose abilities is an object instead of an array
        // yields no checks.
        Optional.of(moduleJsonProperty)
                .map(JsonProperty::getValue)
                .filter(moduleValue -> moduleValue instanceof JsonObject)
                .map(moduleValue -> (JsonObject) moduleValue)
                .map(valueObject -> valueObject.findProperty("abilities"))
                .map(JsonProperty::getValue)
                .filter(moduleValue -> moduleValue instanceof JsonArray)
                .map(moduleValue -> (JsonArray) moduleValue)
                .map(JsonArray::getValueList)
                //字段不存在时使用空列表
                .orElse(new ArrayList<>())
                .forEach(jsonValue -> {
                    // Non-object entries of the abilities array are ignored.
                    if (jsonValue instanceof JsonObject) {
                        JsonObject abilityObj = (JsonObject) jsonValue;
                        verificationSrcPath(abilityObj);
                    }
                });
    }

    private void verificationSrcPath(JsonObject abilityObj) {
        // Without a module there is no main path to resolve against, so the ability is skipped.
        Module module = ModuleUtilCore.findModuleForPsiElement(abilityObj);
        if (module == null) {
            return;
        }
        JsonProperty srcPathProperty = abilityObj.findProperty("srcPath");
        if (srcPathProperty == null || srcPathProperty.getValue() == null) {
            return;
        }
        JsonValue srcPathJsonValue = srcPathProperty.getValue();
        if (srcPathJsonValue == null) {
            return;
        }
        String srcPath = StringUtil.unquoteString(srcPathJsonValue.getText());
        if (srcPath.contains("\\")) {
            srcPath = srcPath.replace("\"", "").replace(",", "");
        }
        // An ability with srcPath but no srcLanguage value is not checked, since the language
        // names the middle directory of the path.
        JsonProperty srcLanguageProperty = abilityObj.findProperty("srcLanguage");
        if (srcLanguageProperty == null || srcLanguageProperty.getValue() == null) {
            return;
        }
        JsonValue srcLanguageJsonValue = srcLanguageProperty.getValue();
        if (srcLanguageJsonValue == null) {
            return;
        }
        String modulePath = ModulePathUtil.getMainPath(module);
        String srcLanguage = StringUtil.unquoteString(srcLanguageJsonValue.getText());
        // Segments are joined with the platform separator: main path M, srcLanguage ets and
        // srcPath MainAbility give M/ets/MainAbility; only existence is tested, so a directory at
        // that place also passes.
        File filePath = Paths.get(modulePath, srcLanguage, srcPath).toFile();
        if (!filePath.exists()) {
            // The message key depends on the language, and the unquoted srcPath is passed as the
            // message argument.
            if ("js".equals(srcLanguage)) {
                createProblemDescriptor(srcPathProperty, "harmony.editor.inspections.js.path.not.find", srcPath);
            } else if ("ets".equals(srcLanguage)) {
                createProblemDescriptor(srcPathProperty, "harmony.editor.inspections.ets.path.not.find", srcPath);
            } else {
                LOG.debug("srcLanguage is not js and ets.");
            }
        }
    }

    /**
     * Reports to the problemsHolder field rather than a parameter, so it uses whatever holder
     * visitProperty last set; it is called only from within that locked section.
     */
    private void createProblemDescriptor(PsiElement psiElement, String infoKey, Object... params) {
        problemsHolder.registerProblem(psiElement, HarmonyEditorBundle.message(infoKey, params));
    }
}
