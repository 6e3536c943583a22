/*
 * Handles a "ShieldDefectAll" query whose payload is a JSON array of DefectFile entries, and
 * shields each file in list order. A file with allChecked set is resolved to a PsiFile through the
 * inherited currentProject. Unless PsiUtil reports it already disabled, a disable-whole-file
 * comment is inserted before its first child through the inherited
 * performWriteActionWithFormatterDisabled. Any other file hands each non-null defect in its list
 * to the inherited shieldDefect. Each failure is logged and skips only the file where it occurs.
 */
package com.huawei.tools.idea.codecheck.handler.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.huawei.tools.idea.codecheck.handler.AbstractShieldDetectHandler;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.utils.EditorUtil;
import com.huawei.tools.idea.codecheck.utils.PsiUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 禁用规则处理
 */
public final class ShieldSelectedDetectHandler extends AbstractShieldDetectHandler {
    private static final Logger LOGGER = Logger.getInstance(ShieldSelectedDetectHandler.class);

    /**
     * init用于以"ShieldDefectAll"注册当前处理器
     */
    public static void init() {
        ShieldSelectedDetectHandler instance = new ShieldSelectedDetectHandler();
        instance.register("ShieldDefectAll");
    }

    @Override
    public void onQuery(@NotNull Project project, @NotNull String data, @NotNull CefQueryCallback callback) {
        super.onQuery(project, data, callback);
        // Null means the payload was not valid JSON and the warning is already logged. An empty
        // array simply shields nothing.
        List<CodeMarsResult.DefectFile> defectFiles = parseData(data);
        if (defectFiles == null) {
            return;
        }
        // handleSingleFile returns early on each handled failure, so a problem in one file does
        // not stop the files after it.
        defectFiles.forEach(this::handleSingleFile);
    }

    private void handleSingleFile(@NotNull CodeMarsResult.DefectFile defectFile) {
        if (defectFile.isAllChecked()) {
            PsiFile psiFile = EditorUtil.getPsiFile(defectFile.getFilePath(), currentProject);
            if (psiFile == null) {
                LOGGER.warn("handleSingleFile: shield fail, get null psiFile from filePath");
                return;
            }
            // The first child is both the anchor for the insertion and the element checked for an
            // existing whole-file disable comment.
            PsiElement firstChild = psiFile.getFirstChild();
            if (firstChild == null) {
                // 空文件等
                LOGGER.warn("handleSingleFile: the first child of PsiFile is null, shield fail");
                return;
            }
            // Repeated requests for the same file leave it unchanged instead of stacking a second
            // disable comment at the top.
            if (PsiUtil.alreadyDisabledWholeFile(firstChild)) {
                LOGGER.info(
                    String.format(Locale.ROOT, "handleSingleFile: %s already been disabled", psiFile.getName()));
                return;
            }
            PsiElement comment = PsiUtil.createDisableWholeFileComment(currentProject);
            if (comment == null) {
                LOGGER.warn("handleSingleFile: create PsiComment failed, shield fail");
                return;
            }
            try {
                // A failed PSI insertion is caught and logged, so processing continues with the
                // next file.
                performWriteActionWithFormatterDisabled(
                    getAddCommentAtTopFileComputable(currentProject, psiFile, firstChild, comment));
            } catch (IncorrectOperationException exception) {
                LOGGER.warn("handleSingleFile: add comment fail, shield fail");
            }
        } else {
            List<CodeMarsResult.DefectInfo> defects = defectFile.getDefects();
            if (defects == null || defects.isEmpty()) {
                LOGGER.warn("handleSingleFile: defects is null or empty, no need to shield");
                return;
            }
            // Null elements in the parsed defect array are dropped before shielding.
            defects.stream().filter(Objects::nonNull).forEach(this::shieldDefect);
        }
    }

    @NotNull
    private Computable<PsiElement> getAddCommentAtTopFileComputable(@NotNull Project project,
        @NotNull PsiFile psiFile,
        @NotNull PsiElement firstChild,
        @NotNull PsiElement comment) {
        // The insertion runs only when the returned Computable is computed, not when it is built.
        return () -> {
            PsiElement result = psiFile.addBefore(comment, firstChild);
            // Only the whitespace around the newly inserted comment is reformatted, given through
            // its parent node and its own node, so the rest of the file stays as it was.
            CodeStyleManager.getInstance(project)
                .reformatNewlyAddedElement(result.getParent().getNode(), result.getNode());
            return result;
        };
    }

    @Nullable
    private List<CodeMarsResult.DefectFile> parseData(String data) {
        try {
            // The TypeReference subclass keeps the generic type List<DefectFile>, so fastjson
            // builds DefectFile elements instead of generic maps.
            return JSON.parseObject(data, new DefectFilesTypeReference());
        } catch (JSONException exception) {
            LOGGER.warn("parseData: checkAndParseDefectInfo: failed to parse data to json string");
            return null;
        }
    }

    private static class DefectFilesTypeReference extends TypeReference<List<CodeMarsResult.DefectFile>> {
    }
}
