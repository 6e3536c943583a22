/*
 * Common base for C++ generate handlers, which holds the chooser title used as the action's text
 * and dialog title. A handler is available only in a C++ file with class support and only when the
 * caret is inside a CPPStructSpecifier. It offers helpers to find that struct, to read its simple
 * name, to compute its name relative to a common OOB parent, and to turn the body of a generated
 * function into an editable template. It does not start in a write action, so subclasses can open
 * dialogs before writing.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.lang.ContextAwareActionHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPP Generator Base.
 */
public abstract class CppBaseGenerateHandler implements ContextAwareActionHandler, CodeInsightActionHandler {
    private final String myChooserTitle;

    protected CppBaseGenerateHandler(String chooserTitle) {
        myChooserTitle = chooserTitle;
    }

    public String getChooserTitle() {
        return myChooserTitle;
    }

    /**
     * The innermost CPPStructSpecifier that contains the caret, including the caret's own element;
     * null when the caret lies outside any struct.
     */
    @Nullable
    protected static CPPStructSpecifier getCppStructSpecifier(Editor editor, PsiFile file) {
        final int caretOffset = editor.getCaretModel().getOffset();
        return PsiTreeUtil.findElementOfClassAtOffset(file, caretOffset, CPPStructSpecifier.class, false);
    }

    @Nullable
    protected String getStructName(@NotNull CPPStructSpecifier el) {
        final CPPName cppName = el.getCPPName();
        if (cppName == null) {
            return null;
        }
        final CPPName head = cppName.getHead();
        if (head == null) {
            return null;
        }
        return head.getSimpleName();
    }

    @Nullable
    protected static CPPName getStructOOBPrefix(CPPStructSpecifier structSpecifier) {
        final CPPRootName structFullName = structSpecifier.getNamespace().concat(structSpecifier.getCPPName());
        final PsiElement commonOOBParent = HeaderImplUtils.getCommonOOBParent(structSpecifier);

        if (!(commonOOBParent instanceof CPPNamedElement)) {
            return structFullName;
        }
        final CPPRootName oobParentFullName = ((CPPNamedElement) commonOOBParent).getNamespace()
            .concat(((CPPNamedElement) commonOOBParent).getCPPName());
        return structFullName.removeStart(oobParentFullName);
    }

    /** Turns the first element of the function body into an empty template field. */
    protected void emptyMemberCompound(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @NotNull CPPFunctionDefinition element) {
        // The generated function may already be invalid after earlier edits in the same command;
        // in that case it is left alone.
        if (!element.isValid()) {
            return;
        }
        final VirtualFile virtualFile = file.getVirtualFile();
        final Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        if (document == null) {
            return;
        }
        final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        // Postponed formatting is flushed and the document committed, so the PSI read next
        // reflects the text just generated; without this the template could target stale elements.
        documentManager.doPostponedOperationsAndUnblockDocument(document);
        documentManager.commitDocument(document);

        CPPCompoundStatement compoundStatement = element.getCompoundStatement();
        // No body, or a body with no child elements, leaves nothing to replace, so no template is
        // started.
        if (compoundStatement == null || compoundStatement.getChildren().length == 0) {
            return;
        }

        // replace the body's first child with an empty template variable
        TemplateBuilder builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(element);
        builder.replaceElement(compoundStatement.getChildren()[0], "");
        // The template runs inline when the editor has in-place rename enabled, and the caret
        // lands in the empty field.
        builder.run(editor, editor.getSettings().isVariableInplaceRenameEnabled());
    }

    @Override
    public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
        // Uses the same file test as the action's isValidForFile, so the quick list and the action
        // menu agree.
        if (!CppBaseGenerateAction.isCFileWithClassesSupport(file)) {
            return false;
        }
        CPPStructSpecifier el = getCppStructSpecifier(editor, file);
        return el != null;
    }

    @Nullable
    public PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
        return null;
    }

    /**
     * False so invoke runs outside a write action; subclasses must wrap their own edits, as the
     * field-based handler does with WriteCommandAction.
     */
    public boolean startInWriteAction() {
        return false;
    }
}
