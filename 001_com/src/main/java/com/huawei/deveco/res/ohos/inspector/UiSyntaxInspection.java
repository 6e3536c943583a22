/*
 * Reports a "uiSyntax" key found in the "module" object of a module JSON file as a warning and
 * offers a fix that deletes it. buildVisitor decides once per file whether to inspect. The file
 * must pass the module JSON check, lie outside node and oh modules folders, and map to a module
 * model, and that module must target compile SDK 9 or above in stage mode. If any check fails, it
 * falls back to the base class visitor. When inspection applies, a JSON visitor walks the file's
 * objects and registers each hit with a quick fix bound to the offending property.
 */
package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class UiSyntaxInspection extends LocalInspectionTool {
    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        // The holder's file is the one being inspected, so every gating check runs against it
        // before any element is visited.
        PsiFile psiFile = holder.getFile();
        if (!HosResourceUtil.isValidModuleJson(psiFile) || FileExtensions.isInNodeOrOhModules(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(psiFile);
        if (moduleModel == null) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        if (!canInspect(moduleModel)) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        return new MyJsonElementVisitor(holder);
    }

    /**
     * Both conditions must hold: compile SDK 10 in stage mode passes, while compile SDK 8 in stage
     * mode, or SDK 9 with any other API type string, fails.
     */
    private boolean canInspect(@NotNull ModuleModel moduleModel) {
        ProjectModel projectModel = moduleModel.getProjectModel();
        int compileSdkVersion = projectModel.getCompileSdkVersion();
        boolean isStageMode = "stageMode".equals(moduleModel.getApiType());

        return compileSdkVersion >= 9 && isStageMode;
    }

    private static class MyJsonElementVisitor extends JsonElementVisitor {
        @NotNull private final ProblemsHolder holder;

        public MyJsonElementVisitor(@NotNull ProblemsHolder holder) {
            this.holder = holder;
        }

        @Override
        public void visitObject(@NotNull JsonObject jsonObject) {
            PsiElement parent = jsonObject.getParent();
            // Only an object that is a property's value can be the module block, so the root
            // object and array items are skipped here.
            if (!(parent instanceof JsonProperty parentProperty)) {
                return;
            }

            // The property name is unquoted before comparing, so a quoted "module" key still
            // matches.
            final boolean isModule = "module".equals(StringUtil.unquoteString(parentProperty.getName()));
            if (isModule && parentProperty.getValue() instanceof JsonObject) {
                JsonObject moduleObject = (JsonObject)parentProperty.getValue();
                JsonProperty uiSyntaxProperty = moduleObject.findProperty("uiSyntax");
                if (uiSyntaxProperty != null) {
                    // The warning is placed on the key name element, but the quick fix holds the
                    // whole property, so applying it removes the key and its value together.
                    holder.registerProblem(uiSyntaxProperty.getNameElement(),
                            ResourceEditorBundle.message("harmony.editor.inspections.uiSyntax.warning"),
                            ProblemHighlightType.WARNING, new LocalQuickFix[] {new UiSyntaxQuickFix(uiSyntaxProperty)});
                }
            }
        }
    }

    private static class UiSyntaxQuickFix extends LocalQuickFixOnPsiElement {
        public UiSyntaxQuickFix(@NotNull PsiElement element) {
            super(element);
        }

        @Override
        public @IntentionName @NotNull String getText() {
            return "Delete";
        }

        @Override
        public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
            @NotNull PsiElement endElement) {
            // The comma is removed only when it is the direct next sibling, which keeps the object
            // valid JSON when a later property follows.
            PsiElement nextSibling = startElement.getNextSibling();
            if (nextSibling != null && ",".equals(nextSibling.getText())) {
                nextSibling.delete();
            }
            startElement.delete();
        }

        @Override
        public @IntentionFamilyName @NotNull String getFamilyName() {
            // The family name mirrors the fix's own name.
            return getName();
        }
    }
}
