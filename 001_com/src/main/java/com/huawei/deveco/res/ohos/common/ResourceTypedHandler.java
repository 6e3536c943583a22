/*
 * Triggers the completion popup while typing in JSON files of OHOS projects. It acts only on the
 * characters $, :, / and ., which match REFERENCE_PREFIX, RESOURCE_SEPARATOR, SLASH and DOT. The
 * typing result from the superclass is returned unchanged on every path, so the popup is a side
 * effect only.
 */
package com.huawei.deveco.res.ohos.common;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * resource typed handler.
 *
 */
public class ResourceTypedHandler extends TypedHandlerDelegate {
    @NotNull
    @Override
    public Result beforeCharTyped(final char charTyped, final @NotNull Project project,
                                  final @NotNull Editor editor, final @NotNull PsiFile file,
                                  final @NotNull FileType fileType) {
        Result result = super.beforeCharTyped(charTyped, project, editor, file, fileType);
        if (!(file instanceof JsonFile)) {
            return result;
        }
        // File-type and character checks run before the project lookup, so the costlier OHOS check
        // runs only when a popup might open.
        if (charTyped != '$' && charTyped != ':' && charTyped != '/' && charTyped != '.') {
            return result;
        }
        if (!ProjectUtils.isOhosProject(project)) {
            return result;
        }
        // The condition accepts every file, so the earlier checks alone decide whether the member
        // lookup popup is scheduled.
        AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, psiFile -> true);
        return result;
    }
}
