/*
 * Checks that each string array in a non-base element JSON file has as many items as the array of
 * the same name found through the grandparent resource directory. buildVisitor does nothing for
 * files that CommonUtil.isBaseDirOrNotElementDir rejects. For each strarray name literal,
 * curValueSize counts the entry's value array. baseKeyArraySize then searches the JSON files of
 * the first subdirectory under the first grandparent directory and reads the other count through
 * HarmonyResourceCheck. A message is built only when that count is positive and differs from the
 * current one.
 */
package com.huawei.deveco.res.i18n.inspection;

import com.huawei.deveco.res.i18n.common.CommonUtil;
import com.huawei.deveco.res.i18n.common.HarmonyResourceCheck;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String Array Check
 *
 */
public class StringArrayCheck extends LocalInspectionTool {

    @Nullable
    @Override
    public String getStaticDescription() {
        return "A string array should have the same number of elements in different locales. "
                + "Update a specific array for all other locales after adding or removing elements for a locale. "
                + "If an error occurs not due to your own special requirements, suppress this error "
                + "type if it finds errors in your project.";
    }


    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = Objects.requireNonNull(holder).getFile();
        if (CommonUtil.isBaseDirOrNotElementDir(psiFile)) {
            return JsonElementVisitor.EMPTY_VISITOR;
        }
        return new JsonElementVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
                String msg = "";
                if (JsonPsiUtil.isPropertyValue(jsonStringLiteral) && CommonUtil.isJsonName(jsonStringLiteral)) {
                    // The array's name, or blank when the literal does not sit in a strarray, in
                    // which case no comparison is made.
                    String prevKey = CommonUtil.jsonPrevName(jsonStringLiteral, "\"strarray\"");
                    if (StringUtils.isNotBlank(prevKey)) {
                        Integer curSize = curValueSize(jsonStringLiteral);
                        msg = compareCurKeySize(psiFile, prevKey, curSize);
                    }
                }
                if (StringUtils.isNotBlank(msg)) {
                    holder.registerProblem(jsonStringLiteral, msg);
                }
                super.visitStringLiteral(jsonStringLiteral);
            }

        };
    }


    /**
     * Returns 0 when the structure is not a name/value object with an array value; that 0 is still
     * compared, so against a count of 3 it reports "has 0 elements".
     */
    private Integer curValueSize(PsiElement psiElement) {

        PsiElement parentElement = psiElement.getParent();
        if (parentElement == null) {
            return 0;
        }
        String text = CommonUtil.getElementParentText(parentElement);
        if (org.apache.commons.lang.StringUtils.isNotBlank(text)
                && text.contains("\"name\"")
                && text.contains("\"value\"")) {
            if (parentElement.getParent() instanceof JsonObject) {
                final JsonObject json = (JsonObject) parentElement.getParent();
                JsonProperty property = json.findProperty("value");
                final JsonValue secondJsonVal = property == null ? null : property.getValue();
                if (!Objects.isNull(secondJsonVal) && secondJsonVal instanceof JsonArray) {
                    return getJsonArraySize((JsonArray) secondJsonVal);
                }
            }
        }

        return 0;
    }

    private int getJsonArraySize(JsonArray jsonArray) {
        if (jsonArray != null) {
            return jsonArray.getValueList().size();
        }
        return 0;
    }

    private int baseKeyArraySize(String prevKey, PsiFile psiFile) {
        PsiDirectory[] resDir = CommonUtil.getGrandParentDir(psiFile);
        if (resDir.length > 0) {
            PsiDirectory[] arr = CommonUtil.getSubDir(resDir[0]);
            final PsiFile[] psiFileArr = arr.length > 0 ? arr[0].getFiles() : PsiFile.EMPTY_ARRAY;
            for (PsiFile tempPsiFile : psiFileArr) {
                if (tempPsiFile instanceof JsonFile) {
                    Document doc = tempPsiFile.getViewProvider().getDocument();
                    String allText = Objects.isNull(doc) ? "" : doc.getText().trim();
                    String codeId = "\"" + prevKey + "\"";
                    int keyIndex = allText.indexOf(codeId);
                    // Skips the first character, usually the opening brace, and keeps the text
                    // before the key's first quoted occurrence. For example,
                    // {"strarray":[{"name":"colors" gives the prefix "\"strarray\":[{\"name\":",
                    // which passes the next test.
                    String prefix = keyIndex > 0 ? allText.substring(1, keyIndex).trim() : "";
                    if (prefix.startsWith("\"strarray\"") && prefix.endsWith("\"name\":")) {
                        int count = HarmonyResourceCheck.readBaseStringArrayData((JsonFile) tempPsiFile, prevKey);
                        // Only a positive count ends the search; otherwise the loop moves on to
                        // the next file.
                        if (count > 0) {
                            return count;
                        }
                    }
                }
            }
        }
        return 0;
    }

    private String compareCurKeySize(PsiFile psiFile, String prevKey, Integer curSize) {
        StringBuilder sb = new StringBuilder(200);
        Integer baseSize = baseKeyArraySize(prevKey, psiFile);
        // With no positive count for the other array, nothing is reported.
        if (baseSize <= 0) {
            return "";
        }
        // equals compares the Integer values, not references. Example: curSize 2 and baseSize 3
        // give "Array colors has 2 elements, which is different from that in the base locale
        // (where there are 3 elements)".
        if (!curSize.equals(baseSize)) {
            return sb.append("Array ").append(prevKey).append(" has ").append(curSize)
                    .append(" elements, which is different from that in the base locale ")
                    .append("(where there are ").append(baseSize).append(" elements)").toString();
        }
        return "";
    }
}
