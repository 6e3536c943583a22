/*
 * Validates each deviceType array in config JSON files of Hos projects outside node_modules.
 * buildVisitor returns the base visitor for any other file, and otherwise a visitor that hands
 * each property named deviceType to parseDeviceTypeAndJS. An empty array is reported without a fix
 * and a one-entry array passes. Longer arrays go through two independent passes: checkForUnique
 * flags repeats with a remove fix, and checkForExclusive flags each exclusive entry with two
 * fixes. Entries are compared by their raw PSI text, so quotes are part of every value compared.
 */
package com.huawei.deveco.res.inspection.json;

import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.inspection.quickfix.devicetype.RemoveOtherQuickFix;
import com.huawei.deveco.res.inspection.quickfix.devicetype.RemoveQuickFix;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class HosDeviceTypeInspection extends LocalInspectionTool {
    /**
     * Stored with its quotes because it is matched against JsonValue.getText(), which for the
     * string router in the file is the text including both quote characters.
     */
    private final List<String> exclusiveDeviceTypes = Collections.singletonList("\"router\"");

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        final PsiFile psiFile = holder.getFile();
        if (!HosResourceUtil.isValidConfigJson(psiFile) || FileExtensions.isInNodeModules(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }
        final Project project = holder.getProject();
        if (!ProjectUtil.isHosProject(project)) {
            return super.buildVisitor(holder, isOnTheFly);
        }
        return new JsonElementVisitor() {
            @Override
            public void visitProperty(@NotNull JsonProperty jsonProperty) {
                String name = StringUtil.unquoteString(jsonProperty.getName());
                if ("deviceType".equals(name)) {
                    parseDeviceTypeAndJS(holder, jsonProperty);
                }
            }
        };
    }

    private void parseDeviceTypeAndJS(ProblemsHolder holder, JsonProperty deviceTypeJsonProperty) {
        // A deviceType that is not an array, such as a single string, is not checked at all.
        if (deviceTypeJsonProperty == null || deviceTypeJsonProperty.getValue() == null) {
            return;
        }
        JsonValue jsonPropertyValue = deviceTypeJsonProperty.getValue();
        if (!(jsonPropertyValue instanceof JsonArray)) {
            return;
        }
        List<JsonValue> valueList = ((JsonArray) jsonPropertyValue).getValueList();
        // The empty-array problem is placed on the whole property, since there is no entry to
        // point at.
        if (valueList.size() == 0) {
            ProblemDescriptor problemDescriptor = createProblemDescriptor(holder, deviceTypeJsonProperty, "harmony.editor.inspections.deviceType.not.empty");
            holder.registerProblem(problemDescriptor);
            return;
        }
        // With one entry there is nothing to repeat or conflict with, so even a lone router
        // passes: ["router"] reports nothing while ["router", "phone"] flags router.
        if (valueList.size() == 1) {
            return;
        }
        checkForUnique(holder, valueList);

        // Both passes run on the same list, so a repeated router is flagged once as a duplicate
        // and, at each occurrence, as exclusive.
        checkForExclusive(holder, valueList);
    }

    private void checkForExclusive(ProblemsHolder holder, List<JsonValue> valueList) {
        for (JsonValue value : valueList) {
            String valueText = value.getText();
            if (exclusiveDeviceTypes.contains(valueText)) {
                ProblemDescriptor problemDescriptor2 = createRemoveAllFixProblemDescriptor(holder, value, "harmony.editor.inspections.deviceType.exclusive", valueText);
                holder.registerProblem(problemDescriptor2);
            }
        }
    }

    private void checkForUnique(ProblemsHolder holder, List<JsonValue> valueList) {

        // The first occurrence of each text is kept as seen and every later one is flagged; in
        // ["phone", "tablet", "phone"] only the third entry gets the problem and its remove fix.
        Set<String> existValueStr = new HashSet<>();
        for (JsonValue value : valueList) {
            String valueText = value.getText();
            if (existValueStr.contains(valueText)) {
                ProblemDescriptor problemDescriptor = createRemoveFixProblemDescriptor(holder, value, "harmony.editor.inspections.deviceType.not.unique");
                holder.registerProblem(problemDescriptor);
            } else {
                existValueStr.add(valueText);
            }
        }
    }

    /**
     * This overload takes the on-the-fly flag before the fix array; LocalQuickFix.EMPTY_ARRAY
     * means no fix is offered.
     */
    private ProblemDescriptor createProblemDescriptor(ProblemsHolder holder, PsiElement psiElement, String infoKey, Object... params) {
        return holder.getManager().createProblemDescriptor(psiElement, HarmonyEditorBundle.message(infoKey, params),
                holder.isOnTheFly(), LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    }

    /**
     * This overload takes a single fix and puts the on-the-fly flag last; the fix is bound to the
     * duplicate entry itself.
     */
    private ProblemDescriptor createRemoveFixProblemDescriptor(ProblemsHolder holder, PsiElement psiElement, String infoKey, Object... params) {
        return holder.getManager().createProblemDescriptor(psiElement, HarmonyEditorBundle.message(infoKey, params),
                new RemoveQuickFix(psiElement), ProblemHighlightType.GENERIC_ERROR_OR_WARNING, holder.isOnTheFly());
    }

    /**
     * Both fixes are built for the same flagged entry and offered in this order,
     * RemoveOtherQuickFix first.
     */
    private ProblemDescriptor createRemoveAllFixProblemDescriptor(ProblemsHolder holder, PsiElement psiElement, String infoKey, Object... params) {
        return holder.getManager().createProblemDescriptor(psiElement, HarmonyEditorBundle.message(infoKey, params),
                holder.isOnTheFly(), new LocalQuickFix[]{new RemoveOtherQuickFix(psiElement), new RemoveQuickFix(psiElement)}, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    }
}
