/*
 * Opens the completion popup as soon as '@' is typed in a code-linter.json5 file; every other
 * character and file goes straight to the default typing behaviour.
 */
package com.huawei.deveco.res.ohos.json.codelinter;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CodeLinterTypeHandler extends TypedHandlerDelegate {
    @NotNull
    @Override
    public Result beforeCharTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file,
                                  @NotNull FileType fileType) {
        String fileName = file.getName();
        // The name check comes first so that no other file gets the extra popup.
        if (!StringUtil.equals(fileName, "code-linter.json5")) {
            return super.beforeCharTyped(c, project, editor, file, fileType);
        }

        // 自动输入@符号，则触发提示框
        if(c =='@') {
            // The condition passed here accepts every file, so the popup is shown whenever '@' is
            // typed in this file; the typed character itself is still handled by the default path
            // below.
            AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, (file1) -> true);
        }
        return super.beforeCharTyped(c, project, editor, file, fileType);
    }
}
