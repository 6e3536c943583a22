/*
 * Quick fix that rewrites the value of a JSON property to the string "stageMode", whatever that
 * value was before, and takes its label and family name from the resource bundle.
 */
package com.huawei.deveco.res.ohos.inspector.quickfix;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class ChangeApiTypeFix extends LocalQuickFixOnPsiElement{

    public ChangeApiTypeFix(@NotNull JsonProperty element) {
        super(element);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
        @NotNull PsiElement endElement) {
        // Anything other than a JsonProperty is left unchanged, and so is a property that has no
        // value.
        if (startElement instanceof JsonProperty jsonProperty) {
            JsonElementGenerator jsonElementGenerator = new JsonElementGenerator(project);
            // The generator parses JSON text, so the inner quotes make the result a string literal
            // rather than a bare word.
            JsonValue stageMode = jsonElementGenerator.createValue("\"stageMode\"");
            JsonValue nowValue = jsonProperty.getValue();
            if (nowValue != null) {
                nowValue.replace(stageMode);
            }

        }
    }

    @Override
    public @IntentionName @NotNull String getText() {
        return ResourceEditorBundle.message("harmony.editor.inspections.apiType.stageMode.arkts.form");
    }

    @Override
    public @IntentionFamilyName @NotNull String getFamilyName() {
        // Fixes that return the same family name are grouped together by the platform.
        return ResourceEditorBundle.message("quick.fixes.family");
    }
}
