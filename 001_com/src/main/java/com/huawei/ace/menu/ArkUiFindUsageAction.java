/*
 * Narrows Find Usages for ArkUI-language files: in a CssFile whose caret is outside any
 * CssClassSelector, the action is disabled and hidden. All other cases fall through to the
 * platform update.
 */
package com.huawei.ace.menu;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.psi.CssFile;
import com.intellij.find.actions.FindUsagesAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class ArkUiFindUsageAction extends FindUsagesAction implements ArkUiBaseAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        DataContext dataContext = event.getDataContext();
        Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        PsiFile psiFile = CommonDataKeys.PSI_FILE.getData(dataContext);
        // Without an editor or a PSI file, the platform update decides on its own.
        if (editor != null && psiFile != null) {
            boolean iSEnabled = isArkUiLanguage(psiFile);
            if (iSEnabled && !isAvailablePsiElement(editor, psiFile)) {
                setPresentationFalse(event);
                return;
            }
        }
        super.update(event);
    }

    /**
     * Maps the caret offset to the element found there, then to that element's nearest enclosing
     * CssClassSelector. If either step yields null, the Optional is empty and the result is false.
     * Non-CSS files return true.
     */
    private boolean isAvailablePsiElement(@NotNull Editor editor, @NotNull PsiFile psiFile) {
        return psiFile instanceof CssFile
            ? Optional.of(editor.getCaretModel().getOffset())
            .map(psiFile::findElementAt)
            .map(psiElement -> PsiTreeUtil.getParentOfType(psiElement, CssClassSelector.class))
            .isPresent()
            : true;
    }
}
