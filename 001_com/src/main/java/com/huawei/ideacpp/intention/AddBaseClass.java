/*
 * Makes the enclosing struct or class inherit from a named type by editing its base clause. invoke
 * handles three shapes of clause. With no base clause, a new clause with a colon goes before the
 * body and the header is reformatted. A clause with no base specifiers is replaced outright. A
 * clause that already has specifiers gets the new base appended after a comma. For a class the new
 * base is written with public, because class bases in C++ are private by default; struct bases get
 * no access keyword.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddBaseClass implements IntentionAction {

    /**
     * The base to add; only its simple name is written into the source.
     */
    private final CPPName name;
    /**
     * Resolved once in the constructor to the underlying struct specifier, so every edit targets
     * that node.
     */
    private final CPPStructSpecifier containingStruct;

    public AddBaseClass(CPPName name, StructSpecifierLike containingStruct) {
        this.name = name;
        this.containingStruct = containingStruct.getUnderlyingStructSpecifier();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Inherit from " + name;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Add base class";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        final CPPBaseClause baseClause = containingStruct.getBaseClause();
        // Example: class Foo gains "public Bar" in its clause, while struct Foo gains plain "Bar".
        final String visiblity = containingStruct.isClass() ? "public " : "";
        if (baseClause == null) {
            // No base clause, so add after the head, before the body
            final CPPStructBody structBody = containingStruct.getStructBody();
            // Without a body there is no anchor to insert before, so nothing changes.
            if (structBody != null) {
                final CPPBaseClause newBaseClause =
                        CPPElementFactory.produceBaseClauseWithColon(containingStruct,
                                visiblity + name.getSimpleName());
                if (newBaseClause == null) {
                    throw new IllegalStateException("Failed to produce BaseClauseWithColon.");
                }
                // The clause is inserted between the head and the body, then that stretch is
                // reformatted to tidy the spacing.
                containingStruct.addBefore(newBaseClause, structBody);
                reformatStructHeader(project, editor);
            }
        } else {
            final List<CPPBaseSpecifier> baseSpecifiers = baseClause.getBaseSpecifierList();
            // A clause with no specifiers is swapped for a freshly built one that has a colon.
            if (baseSpecifiers.isEmpty()) {
                final CPPBaseClause newBaseClause =
                        CPPElementFactory.produceBaseClauseWithColon(containingStruct,
                                visiblity + name.getSimpleName());
                baseClause.replace(newBaseClause);
            } else {
                // The existing clause text is kept and the new base is appended after a comma,
                // using the factory variant that adds no colon.
                final CPPBaseClause newBaseClause =
                        CPPElementFactory.produceBaseClauseWithoutColon(containingStruct,
                                baseClause.getText() + ", " + visiblity + name.getSimpleName());
                baseClause.replace(newBaseClause);
            }
        }
    }

    private void reformatStructHeader(Project project, Editor editor) {
        // Flushes pending tree edits into the document so that the offsets read below match the
        // text that will be reformatted.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());

        // Clause and body are read again because the insertion changed the tree.
        final CPPBaseClause baseClause = containingStruct.getBaseClause();
        final CPPStructBody structBody = containingStruct.getStructBody();
        if (baseClause == null || structBody == null) {
            return;
        }

        // The range covers only the text from the start of the base clause up to the opening of
        // the body.
        final int start = baseClause.getNode().getStartOffset();
        final int end = structBody.getNode().getStartOffset();
        CodeStyleManager.getInstance(project).reformatRange(containingStruct, start, end, true);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
