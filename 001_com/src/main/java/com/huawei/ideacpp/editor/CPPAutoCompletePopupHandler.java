/*
 * Decides, for each character typed in a C++ file, whether the completion popup should open. An
 * active lookup takes priority: typing replaces any selection inside a guarded change and ends
 * further handling. Otherwise, member access through . or -> and identifier characters schedule
 * the popup, and any other character is left to other delegates.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.codeInsight.lookup.LookupEx;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CPPAutoCompletePopupHandler extends TypedHandlerDelegate
{
    @NotNull
    @Override
    public Result checkAutoPopup(char charTyped, Project project, Editor editor, PsiFile file)
    {
        if (!(file.getLanguage() instanceof CPPLanguage))
        {
            return Result.CONTINUE;
        }

        LookupEx lookupEx = LookupManager.getActiveLookup(editor);
        // Lookups of another implementation are left to default handling.
        if (lookupEx != null && !(lookupEx instanceof LookupImpl))
        {
            return Result.CONTINUE;
        }

        LookupImpl lookup = (LookupImpl) lookupEx;
        if (lookup != null)
        {
            if (editor.getSelectionModel().hasSelection())
            {
                // Deleting inside performGuardedChange lets the open lookup survive the edit.
                lookup.performGuardedChange(() -> EditorModificationUtil.deleteSelectedText(editor));
            }

            // STOP keeps other delegates from handling the auto-popup for this keystroke while a
            // lookup is already open.
            return Result.STOP;
        }
        //judge member access or letter
        if (isMemberAccess(charTyped, editor) || Character.isLetter(charTyped) || charTyped == '_')
        {
            AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
            return Result.STOP;
        }
        return Result.CONTINUE;
    }

    /**
     * The typed character is not yet in the document, so for > the character just before the caret
     * is checked for -. At offset 0 there is no such character, so the result is false.
     */
    private boolean isMemberAccess(char charTyped, Editor editor)
    {
        if (charTyped == '.')
        {
            return true;
        }
        else if (charTyped == '>')
        {
            CaretModel caretModel = editor.getCaretModel();
            int offset = caretModel.getPrimaryCaret().getOffset();
            if (offset < 1)
            {
                return false;
            }
            return editor.getDocument().getCharsSequence().charAt(offset - 1) == '-';
        }
        return false;
    }
}
