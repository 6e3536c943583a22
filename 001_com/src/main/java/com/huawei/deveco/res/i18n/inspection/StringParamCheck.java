/*
 * Flags a translated string value whose formatting arguments disagree with the entry of the same
 * name in a base resource file, as an editor inspection over JSON files. buildVisitor returns an
 * empty visitor for files that CommonUtil.isBaseDirOrNotElementDir rejects. Otherwise each string
 * literal that is a `"value"` property in an `element` directory has its entry name looked up and
 * is passed to resolveResourceJSONFile. That method only reports when the grandparent directory
 * name is a key of the language map and stringParamRules finds a mismatch. The base value is found
 * by a text search of JSON files beside the grandparent directory.
 */
package com.huawei.deveco.res.i18n.inspection;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.res.i18n.common.CommonUtil;
import com.huawei.deveco.res.i18n.common.HarmonyResourceCheck;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StringParamCheck extends LocalInspectionTool {
    @Nullable
    public String getStaticDescription() {
        return "If the translation of a string file contains formatting arguments, the number and types of arguments in different languages must be the same.";
    }

    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {

        // Read once when the visitor is built and shared by every literal visited in this file.
        Map<String, String> langMap = CommonUtil.getResourceLanguages();
        PsiFile pFile = Objects.requireNonNull(holder).getFile();

        if (CommonUtil.isBaseDirOrNotElementDir(pFile)) {
            return JsonElementVisitor.EMPTY_VISITOR;
        }
        return new JsonElementVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
                String codeId = Objects.requireNonNull(jsonStringLiteral).getValue();
                String msg = "";
                // Only property values pass, so names and other strings are never checked.
                if (JsonPsiUtil.isPropertyValue(jsonStringLiteral) && isValue(jsonStringLiteral)) {
                    String prevKey = CommonUtil.valPrevName(jsonStringLiteral, "\"string\"");
                    if (StringUtils.isNotBlank(prevKey)) {
                        // holder.getFile() is the same file as pFile, so the grandparent lookup
                        // inside resolves to this file's language directory.
                        msg = resolveResourceJSONFile(holder.getFile(), codeId, langMap, prevKey);
                    }
                }
                if (StringUtils.isNotBlank(msg)) {
                    holder.registerProblem(jsonStringLiteral, msg);
                }
                super.visitStringLiteral(jsonStringLiteral);
            }

            private boolean isValue(PsiElement psiElement) {
                PsiElement parentElement = psiElement.getParent();
                PsiFile containFile = psiElement.getContainingFile();
                String valueText = CommonUtil.getElementTextTrim(parentElement);
                String parentDir = CommonUtil.parentName(containFile);
                // The parent's text must begin with the `"value"` key, so in `"value": "%d items"`
                // the literal is accepted but a name literal is not.
                return "element".equals(parentDir) && valueText.startsWith("\"value\"");
            }
        };
    }

    /**
     * Any missing directory, null or JSON syntax failure yields "", which stringParamRules treats
     * as having no base value.
     */
    private String getBaseValueByName(PsiFile psiFile, String prevKey) {
        try {
            PsiDirectory[] dir = CommonUtil.getGrandParentDir(psiFile);
            if (dir.length <= 0) {
                return "";
            }
            PsiDirectory[] array = CommonUtil.getSubDir(dir[0]);
            PsiFile[] baseFileArr = array.length > 0 ? array[0].getFiles() : PsiFile.EMPTY_ARRAY;
            return scanBaseJsonFiles(baseFileArr, prevKey);
        } catch (NullPointerException | JsonSyntaxException e) {
            return "";
        }
    }

    private String scanBaseJsonFiles(PsiFile[] baseFileArr, String prevKey) {
        // Only the first quoted occurrence is searched; for prevKey app_name the key is
        // `"app_name"`.
        String key = "\"" + prevKey + "\"";
        for (PsiFile tempFile : baseFileArr) {
            if (tempFile instanceof JsonFile) {
                Document document = tempFile.getViewProvider().getDocument();
                String allText = document != null ? document.getText().trim() : "";
                // A blank text gives 0 and a missing key gives -1, and both leave the prefix
                // empty, so the file is skipped.
                int index = StringUtils.isNotBlank(allText) ? allText.indexOf(key) : 0;
                // skip the leading bracket of the json text
                String prefix = index > 0 ? allText.substring(1, index).trim() : "";

                // For `{"string":[{"name":"app_name","value":"%s"}]}` the prefix is
                // `"string":[{"name":`, which passes; a match found first as a value or elsewhere
                // fails.
                if (prefix.startsWith("\"string\"") && prefix.endsWith("\"name\":")) {
                    // start of the object holding the key
                    int startIndex = allText.lastIndexOf("{", index);
                    // end of the object holding the key
                    int endIndex = startIndex > 0 ? allText.indexOf("}", startIndex) : 0;

                    if (endIndex > 0 && endIndex > startIndex) {
                        String jsonText = allText.substring(startIndex, endIndex + 1);

                        JsonElement element = JsonParser.parseString(jsonText);
                        // The first matching file wins and later files are not scanned.
                        return element.getAsJsonObject().get("value").getAsString();
                    }
                }
            }
        }
        // Reached when no base file holds the name as a string entry.
        return "";
    }

    public String resolveResourceJSONFile(PsiFile psiFile, String codeId, Map<String, String> langMap, String curKey) {
        StringBuilder sb = new StringBuilder();
        // The grandparent directory name is the language key looked up in langMap.
        String langDirName = CommonUtil.getGrandParentName(psiFile);
        if (StringUtils.isNotBlank(langDirName)
            && langMap.containsKey(langDirName)
            && stringParamRules(codeId, curKey, psiFile)) {
            return sb
                .append("The formatting arguments in string ")
                .append(codeId)
                .append(" are inconsistent with those in the default locale")
                .toString();
        }
        return "";
    }

    /**
     * True means a mismatch: the isMatching results differ, or, when they agree, the count check
     * on both non-blank values fails. A null key or an empty base result is never a mismatch.
     */
    private Boolean stringParamRules(String curVal, String curKey, PsiFile psiFile) {
        if (null == curKey) {
            return false;
        }
        String baseValue = getBaseValueByName(psiFile, curKey);
        String regex = HarmonyResourceCheck.isMatching(curVal);
        String baseRegex = HarmonyResourceCheck.isMatching(baseValue);
        if (StringUtils.isEmpty(baseRegex)) {
            return false;
        }
        if (regexIsNotEquals(regex, baseRegex)) {
            return true;
        }
        if (StringUtils.isNotBlank(baseValue) && StringUtils.isNotBlank(curVal)) {
            return !HarmonyResourceCheck.stringParamCountCheck(baseValue, curVal);
        }
        return false;
    }

    private Boolean regexIsNotEquals(String regex, String baseRegex) {
        // A blank base result never counts as different, whatever the current result is.
        return StringUtils.isNotBlank(baseRegex) && !baseRegex.equals(regex);
    }
}
