/*
 * Adds a constructor that takes one value of a given type to a struct or class, then leaves an
 * editable body. Like the operator= fix, it uses the ClassMemberFixBase hooks. generateField
 * builds "Name(Type v) { _; }" from the struct's own name. postAdd commits the document and turns
 * the "_;" placeholder into a template. The struct name is needed to spell the constructor, so
 * both isAvailable and generateField check that it has a named head.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * add constructor for the specified type
 *
 */
public class AddConstructor extends ClassMemberFixBase<CPPFunctionDefinition> {

    /**
     * Parameter type; its text appears in the signature and in the intention text.
     */
    private CPPType type;

    public AddConstructor(CPPType type, StructSpecifierLike specifier) {
        super(specifier);
        this.type = type;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Without a name head there is nothing to call the constructor, so the fix is hidden
        // before the base class check runs.
        final CPPName cppName = declaration.getCPPName();
        if (cppName == null || cppName.getHead() == null) {
            return false;
        }
        return super.isAvailable(project, editor, file);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Add a constructor taking " + type;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Add constructor";
    }

    @Override
    protected CPPFunctionDefinition generateField() {
        final CPPName cppName = declaration.getCPPName();
        if (cppName == null || cppName.getHead() == null) {
            // Same condition that isAvailable checks; here it throws rather than build a member
            // with no name.
            throw new IllegalStateException("Failed as the cppName or head is null.");
        }

        // Example: struct Point and type int give "Point(int v) { _; }".
        return CPPElementFactory.produceClassLevel(declaration,
                (cppName.getHead().getSimpleName() + "(" + type + " v) { _; }"),
                CPPFunctionDefinition.class);
    }

    @Override
    protected void postAdd(CPPFunctionDefinition fieldDecl, VirtualFile originalFile,
                           Editor editor) {
        final CPPCompoundStatement compoundStatement = fieldDecl.getCompoundStatement();
        // Only a body that is exactly the placeholder statement is turned into a template.
        if (compoundStatement == null || compoundStatement.getChildren().length != 1) {
            return;
        }
        PsiElement child = compoundStatement.getChildren()[0];
        final Document document =
                FileDocumentManager.getInstance().getDocument(originalFile);
        if (document == null) {
            return;
        }
        final Project project = declaration.getProject();
        // The pointer is taken before the commit so that the placeholder can be found again if
        // committing rebuilds the tree.
        final SmartPsiElementPointer<PsiElement> pointer =
                SmartPointerManager.getInstance(project).createSmartPsiElementPointer(child);
        final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        documentManager.doPostponedOperationsAndUnblockDocument(document);
        documentManager.commitDocument(document);

        // The direct reference is kept while still valid; the pointer is consulted only when it is
        // not.
        if (!child.isValid()) {
            child = pointer.getElement();
        }
        // Null means the placeholder could not be found again, so no template is started.
        if (child == null) {
            return;
        }
        // Create a template builder
        final TemplateBuilder builder =
                TemplateBuilderFactory.getInstance().createTemplateBuilder(declaration);
        // A single child, the "_" expression, is cleared so only ";" remains; otherwise the whole
        // statement is replaced by ";".
        if (child.getChildren().length == 1) {
            builder.replaceElement(child.getChildren()[0], "");
        } else {
            builder.replaceElement(child, ";");
        }
        // The second argument follows the editor's in-place rename setting.
        builder.run(editor, editor.getSettings().isVariableInplaceRenameEnabled());
    }
}
