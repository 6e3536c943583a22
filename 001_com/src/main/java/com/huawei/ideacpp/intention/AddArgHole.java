/*
 * Adds a placeholder argument to an existing C or C++ argument list and lets the user type over
 * it. invoke joins the current argument texts with the null literal inserted at atIdx, parses that
 * text into a new list and swaps it into the tree. It then commits the document so the tree and
 * the text agree, and starts an in-place template on the inserted argument. getArgumentText
 * supplies both the inserted text and the template's default value. All edits run inside a write
 * action.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddArgHole implements IntentionAction {
    /**
     * Zero-based slot for the new argument; getText shows it one-based, so 0 reads "position 1".
     */
    private final int atIdx;
    private final CPPArgumentList argumentList;

    public AddArgHole(int atIdx, CPPArgumentList argumentList) {
        this.atIdx = atIdx;
        this.argumentList = argumentList;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Add an argument at position " + (atIdx + 1);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Add argument";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        final StringJoiner argText = new StringJoiner(", ");
        final PsiElement[] children = argumentList.getChildren();
        // The loop runs one step past the last child so that atIdx equal to the child count
        // appends at the end. Example: with children a and b, atIdx 2 gives "a, b, NULL" and atIdx
        // 0 gives "NULL, a, b".
        for (int i = 0; i <= children.length; i++) {
            if (i == atIdx) {
                argText.add(getArgumentText());
            }
            // Stops here after any insertion, so children is never indexed at its own length.
            if (i == children.length) {
                break;
            }
            argText.add(children[i].getText());
        }

        // The text is parsed in the context of the old list; a null result means no list could be
        // built from it.
        final CPPArgumentList list =
                CPPElementFactory.produceArgumentList(argumentList, argText.toString());
        if (list == null) {
            throw new IllegalStateException("Failed to produce argument list.");
        }
        final PsiElement newArgList = argumentList.replace(list);
        if (newArgList == null) {
            return;
        }
        // Skips the template step when the replaced list has fewer children than the insertion
        // index.
        if (newArgList.getChildren().length < atIdx) {
            return;
        }
        final Document document =
                FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
        if (document == null) {
            return;
        }
        final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        // Pending tree changes must be flushed into the document and the document committed before
        // the template builder works on the new list.
        documentManager.doPostponedOperationsAndUnblockDocument(document);
        documentManager.commitDocument(document);

        // Create a template builder
        final TemplateBuilder builder =
                TemplateBuilderFactory.getInstance().createTemplateBuilder(newArgList);
        // The inserted argument becomes an editable template field, prefilled with the null
        // literal.
        builder.replaceElement(newArgList.getChildren()[atIdx], getArgumentText());

        // Run
        builder.run(editor, editor.getSettings().isVariableInplaceRenameEnabled());
    }

    /**
     * C files get NULL; a file in any other language gets nullptr.
     */
    private String getArgumentText() {
        return argumentList.getContainingFile().getLanguage().is(CLanguage.INSTANCE)
                ? "NULL" : "nullptr";
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
