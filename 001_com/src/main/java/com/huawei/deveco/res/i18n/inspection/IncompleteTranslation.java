/*
 * Runs only on JSON files whose grandparent directory is literally named base, and reports each
 * named string value that some other language directory lacks. For each qualifying value,
 * checkResourceJSONFile walks the sibling subdirectories of the grandparent's first resolved
 * directory, skipping base. It normalizes each name with CommonUtil.match and, for names found in
 * the language map, calls checkCodeIdInTargetLanguage. That method appends an entry to a shared
 * error list when none of that language's element JSON files holds the key. The collected entries
 * are joined into one message registered on the literal.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IncompleteTranslation extends AbstractBaseJavaLocalInspectionTool {
    @Nullable
    @Override
    public String getStaticDescription() {
        return "If an app has more than one locale, then all the strings declared in one language should also be translated into all other languages.";
    }

    @SuppressWarnings("UnstableApiUsage")
    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder problemsHolder, boolean onlyInEdit) {
        // 获取资源语言列表
        Map<String, String> langMap = CommonUtil.getResourceLanguages();
        PsiFile psiFile = Objects.requireNonNull(problemsHolder).getFile();
        String jsonName = psiFile.getName();
        // The comparison uses the raw directory name, without CommonUtil.match.
        String limitedDir = CommonUtil.getGrandParentName(psiFile);
        // 仅当前json文件处于base目录下才进行扫描
        if (!"base".equals(limitedDir)) {
            return JsonElementVisitor.EMPTY_VISITOR;
        }
        return new JsonElementVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
                String msg = "";
                // 判断当前值是否有key-value结构,并且是value
                if (CommonUtil.isNamedValue(jsonStringLiteral, jsonName) && JsonPsiUtil.isPropertyValue(jsonStringLiteral)) {
                    // codeId keeps its quotes so only the quoted key token is searched for;
                    // realCodeId is the bare name used in the message.
                    String codeId = jsonStringLiteral.getText().trim();
                    String realCodeId = jsonStringLiteral.getValue();
                    msg = checkResourceJSONFile(problemsHolder.getFile(), codeId, realCodeId, langMap);
                }
                // 存在错误,就注册问题
                if (StringUtils.isNotBlank(msg)) {
                    problemsHolder.registerProblem(jsonStringLiteral, msg);
                }
                super.visitStringLiteral(jsonStringLiteral);
            }
        };
    }

    /**
     * 检查翻译key是否已翻译到其他所有语言目录中
     */
    private String checkResourceJSONFile(@NotNull PsiFile psiFile, String codeId, String realCodeId,
        Map<String, String> langMap) {
        try {
            // For key app_name missing from languages a and b, the result is: app_name is not
            // translated into a(A) and b(B), where A and B are the map values.
            StringBuilder errorStr = new StringBuilder(realCodeId);
            errorStr.append(" is not translated into ");
            List<String> errorList = new ArrayList<>();
            // 获取其他语言目录的对象
            PsiDirectory[] resourceDir = CommonUtil.getGrandParentDir(psiFile);
            if (resourceDir.length > 0) {
                for (PsiDirectory subDir : resourceDir[0].getSubdirectories()) {
                    String dirName = subDir.getName();
                    if ("base".equals(dirName)) {
                        continue;
                    }
                    String tarLang = CommonUtil.match(dirName);
                    // Only directories whose normalized name is a key of langMap are checked; any
                    // other sibling is ignored.
                    if (langMap.containsKey(tarLang)) {
                        checkCodeIdInTargetLanguage(subDir, errorList, tarLang, codeId, langMap);
                    }
                }
            }
            // An empty error list means every checked language had the key, so no problem is
            // registered.
            return errorList.isEmpty() ? "" : errorStr.append(String.join(" and ", errorList)).toString();
        } catch (NullPointerException e) {
            // A null in the directory chain yields no message instead of an exception.
            return "";
        }
    }

    /**
     * 检查目标语言element目录下的json文件是否含有对应的翻译key，没有则记录该语言
     */
    private void checkCodeIdInTargetLanguage(PsiDirectory subDir, List<String> errorList, String tarLang, String codeId, Map<String, String> langMap) {
        // 目标语言目录下必须有element目录才进行校验
        PsiDirectory element = subDir.findSubdirectory("element");
        // A language directory without an element subdirectory is neither checked nor reported.
        if (element != null) {
            PsiFile[] files = element.getFiles();
            // flag is shared across all files of the language, so one match anywhere in element
            // marks the language as translated.
            boolean flag = false;
            for (PsiFile pf : files) {
                if (pf instanceof JsonFile) {
                    Document doc = pf.getViewProvider().getDocument();
                    // 判断最后的""string"" 和 名称是否一致
                    String text = Objects.isNull(doc) ? "" : doc.getText().trim();
                    int index = text.indexOf(codeId);
                    // Every occurrence is tried, and the text before it must run from "string" to
                    // "name":.
                    while (index >= 0 && !flag) {
                        // An occurrence at position 0 or 1 gives an empty prefix, which fails the
                        // test, but the search still moves on to later occurrences.
                        String prefix = index > 1 ? text.substring(1, index).trim() : "";
                        if (prefix.startsWith("\"string\"") && prefix.endsWith("\"name\":")) {
                            flag = true;
                        }
                        // The search resumes one character after the last hit, so overlapping
                        // occurrences are also tried.
                        index = text.indexOf(codeId, index + 1);
                    }
                    if (flag) {
                        break;
                    }
                }
            }
            if (!flag) {
                // The entry uses the normalized language code followed by its map value in
                // parentheses.
                errorList.add(tarLang + "(" + langMap.get(tarLang) + ")");
            }
        }
    }
}
