/*
 * An editor typing hook that opens the completion popup for resource syntax. Before a character is
 * inserted, JSON files request the popup on '$', ':' or HarmonyConstants.PATH_CHAR, and Groovy
 * files on ':', without any condition. After insertion, charTyped acts only when canCompletion
 * accepts the character and file and the project passes ProjectUtil.isHosProject. It then
 * schedules a conditional popup through invokeCompletion and stops further handling. canCompletion
 * is used both when deciding to schedule the popup and again inside the popup's own condition.
 */
package com.huawei.deveco.res.common;

import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;

/**
 * 资源编辑处理类
 */
public class ResourceTypedHandler extends TypedHandlerDelegate {
    @NotNull
    @Override
    public Result beforeCharTyped(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file,
                                  @NotNull FileType fileType) {
        // The super result is taken first and returned unchanged, so requesting a popup here never
        // alters the platform's handling of the character.
        Result superResult = super.beforeCharTyped(charTyped, project, editor, file, fileType);
        if (file instanceof JsonFile && (charTyped == '$' || charTyped == ':'
            || charTyped == HarmonyConstants.PATH_CHAR)) {
            // This condition always returns true, so the popup is requested for any JSON file once
            // the character matches.
            AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, psiFile -> true);
        }
        if (file instanceof GroovyFile && charTyped == ':') {
            AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, psiFile -> true);
        }
        return superResult;
    }

    @NotNull
    @Override
    public Result charTyped(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (!canCompletion(charTyped, file)) {
            // For characters or files that are not accepted, the decision falls back to the
            // default handler.
            return super.charTyped(charTyped, project, editor, file);
        }
        // If the project passes the check, completion is scheduled and STOP keeps later delegates
        // from handling this character. Otherwise the result is CONTINUE.
        return Optional.of(project).filter(ProjectUtil::isHosProject).map(value -> {
            invokeCompletion(project, editor, file);
            return Result.STOP;
        }).orElse(Result.CONTINUE);
    }

    private void invokeCompletion(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        // This condition is checked by AutoPopupController when the popup is about to show, not
        // now. It rejects anything that is not an XmlFile.
        AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, (psiFile) -> {
            if (!(psiFile instanceof XmlFile)) {
                return false;
            }
            int caretOffset = editor.getCaretModel().getOffset();
            // Subtracting one looks at the element covering the offset just before the caret. The
            // test uses the first character of that element's text and the outer file, not
            // psiFile.
            Optional<PsiElement> elementAt = Optional.ofNullable(file.findElementAt(caretOffset - 1));
            return elementAt.map(PsiElement::getText)
                    .filter((text) -> text.length() > 0 && canCompletion(text.charAt(0), file))
                    .isPresent();
        });
    }

    /**
     * This returns true only for '$' or ':' in a file that HosResourceUtil places under a LAYOUT,
     * GRAPHIC or ANIMATION resource subdirectory. Every other file gives false.
     */
    private boolean canCompletion(char charTyped, PsiFile file) {
        boolean isResourceFile = HosResourceUtil.isInResourceSubdirectory(file, ResourceFolderType.LAYOUT)
                || HosResourceUtil.isInResourceSubdirectory(file, ResourceFolderType.GRAPHIC)
                || HosResourceUtil.isInResourceSubdirectory(file, ResourceFolderType.ANIMATION);
        if (isResourceFile) {
            return charTyped == '$' || charTyped == ':';
        }
        return false;
    }
}
