/*
 * Stand-in for the host's Refactor > Move action (id Move): the folder to move the elements of the context into is
 * asked for in an input dialog titled "Move" (the start's input file fills it), and the first registered move handler
 * that takes the elements moves them there.
 */
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.util.ui.UIUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.move.MoveHandlerDelegate;

import org.jetbrains.annotations.NotNull;

public class MoveAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        PsiElement[] elements = SafeDeleteAction.elements(e);
        e.getPresentation().setEnabledAndVisible(e.getProject() != null && elements.length > 0
            && MoveHandlerDelegate.EP_NAME.getExtensionList().stream()
                .anyMatch(handler -> handler.canMove(elements, null, null)));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        PsiElement[] elements = SafeDeleteAction.elements(e);
        String path = Messages.showInputDialog(project, "To directory:", "Move", null);
        VirtualFile folder = path == null ? null : LocalFileSystem.getInstance().refreshAndFindFileByPath(path);
        PsiDirectory target = folder == null ? null : PsiManager.getInstance(project).findDirectory(folder);
        if (target == null) {
            return;
        }
        for (MoveHandlerDelegate handler : MoveHandlerDelegate.EP_NAME.getExtensionList()) {
            if (handler.canMove(elements, target, null)) {
                // as in the IDE, the refactoring runs on the event thread
                UIUtil.invokeAndWaitIfNeeded(() -> handler.doMove(project, elements, target, null));
                return;
            }
        }
    }
}
