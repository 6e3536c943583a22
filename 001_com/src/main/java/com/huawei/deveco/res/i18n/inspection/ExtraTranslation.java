/*
 * Flags a JSON string value in a translation file when the same quoted key text cannot be found as
 * a named string entry in any JSON file of the first directory that CommonUtil.getSubDir returns
 * for the file's grandparent directory. buildVisitor reads the file name and language map once and
 * then visits string literals. For each property value accepted by CommonUtil.isNamedValue,
 * resolveResourceJSONFile checks the file's language and scans the candidate files. containsCodeId
 * does a plain text search of each document. A non-blank message is registered on the literal.
 */
package com.huawei.deveco.res.i18n.inspection;

import com.huawei.deveco.res.i18n.common.CommonUtil;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtraTranslation extends AbstractBaseJavaLocalInspectionTool {
    @Nullable
    @Override
    public String getStaticDescription() {
        return "All strings should be declared in the default language translation file. However, if a string appears in a language translation file, but there is no corresponding string in the default locale, the string may not be used.";
    }

    @SuppressWarnings("UnstableApiUsage")
    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder problemsHolder, boolean onlyInEdit) {
        // requireNonNull makes a missing holder or file fail here with an exception instead of
        // producing a visitor.
        PsiFile psiFile = Objects.requireNonNull(problemsHolder).getFile();
        String jName = Objects.requireNonNull(psiFile).getName();
        // 获取资源语言列表
        Map<String, String> langMap = CommonUtil.getResourceLanguages();
        // Files that CommonUtil excludes get the empty visitor, so none of their literals are
        // checked.
        if (CommonUtil.isBaseDirOrNotElementDir(psiFile)) {
            return JsonElementVisitor.EMPTY_VISITOR;
        }
        return new JsonElementVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
                String msg = "";
                // 判断当前值是否有key-value结构,并且是value
                if (JsonPsiUtil.isPropertyValue(jsonStringLiteral) && CommonUtil.isNamedValue(jsonStringLiteral, jName)) {
                    // strId keeps the surrounding quotes, for example "app_name" with quotes, so
                    // the text search only matches the key as a quoted token; realCodeId is the
                    // unquoted app_name used in the message.
                    String strId = Objects.requireNonNull(jsonStringLiteral).getText().trim();
                    String realCodeId = Objects.requireNonNull(jsonStringLiteral).getValue();
                    msg = resolveResourceJSONFile(problemsHolder.getFile(), realCodeId, strId, langMap);
                }
                // 存在错误,就注册问题
                if (StringUtils.isNotBlank(msg)) {
                    problemsHolder.registerProblem(jsonStringLiteral, msg);
                }
                // The super call keeps the default visiting behaviour after the check.
                super.visitStringLiteral(jsonStringLiteral);
            }
        };
    }

    /**
     * 检查当前语言文件中的翻译key在base目录下的json文件中是否存在
     */
    private String resolveResourceJSONFile(@NotNull PsiFile psiFile, String realCodeId, String codeId, Map<String, String> langMap) {
        try {
            // The message starts with the unquoted key, giving for example: app_name is translated
            // here but not found in the default locale.
            StringBuilder error = new StringBuilder(realCodeId);
            String langDirName = CommonUtil.getGrandParentName(psiFile);
            // The grandparent name is normalized by CommonUtil.match before the lookup; a language
            // missing from the map yields no message.
            langDirName = CommonUtil.match(langDirName);
            if (langMap.containsKey(langDirName)) {
                // 获取其他语言目录的对象
                PsiDirectory[] resourceDir = CommonUtil.getGrandParentDir(psiFile);
                if (resourceDir.length > 0) {
                    PsiDirectory[] baseDir = CommonUtil.getSubDir(resourceDir[0]);
                    // With no subdirectory the file list is empty, the loop does not run, and the
                    // key is reported as missing.
                    PsiFile[] files = baseDir.length > 0 ? baseDir[0].getFiles() : PsiFile.EMPTY_ARRAY;
                    // 循环判断base目录下的json文件是否有对应的翻译key
                    for (PsiFile file : files) {
                        // The first JSON file containing the key ends the search with an empty
                        // message.
                        if (file instanceof JsonFile && containsCodeId((JsonFile) file, codeId)) {
                            return "";
                        }
                    }
                    error.append(" is translated here but not found in the default locale.");
                    return error.toString();
                }
            }
            return "";
        } catch (NullPointerException e) {
            // A null anywhere in the directory chain turns into no problem rather than an
            // inspection failure.
            return "";
        }
    }

    /**
     * base目录下的json文件是否有对应的翻译key
     */
    private boolean containsCodeId(JsonFile psiFile, String codeId) {
        // A document that cannot be obtained is searched as empty text, so the method returns
        // false.
        Document doc = psiFile.getViewProvider().getDocument();
        // 判断最后的""string"" 和 名称是否一致
        String fileText = doc != null ? doc.getText().trim() : "";
        // Each occurrence of codeId is tested. For {"string":[{"name":"app_name",...}]}
        // the slice from index 1 is "string":[{"name":, which passes. If the key only appears as
        // a value, or the file does not start with "string", the check fails.
        int index = fileText.indexOf(codeId);
        // The loop stops when indexOf returns -1 or finds the key at position 0 or 1.
        while (index > 1) {
            String startText = fileText.substring(1, index).trim();
            if (startText.startsWith("\"string\"") && startText.endsWith("\"name\":")) {
                return true;
            }
            // Searching from index + 1 finds every later occurrence, including overlapping ones.
            index = fileText.indexOf(codeId, index + 1);
        }
        return false;
    }
}
