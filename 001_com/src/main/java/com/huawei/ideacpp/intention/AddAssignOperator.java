/*
 * Adds an operator= member that takes a given type to a struct or class, then leaves an editable
 * body. It plugs into ClassMemberFixBase through two hooks. generateField builds the definition
 * from text with a "_;" placeholder body. postAdd receives the inserted definition and turns that
 * placeholder into a template. A smart pointer carries the placeholder across the document commit
 * that sits between insertion and template start.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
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
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * add operator= for the specified type
 *
 */
public class AddAssignOperator extends ClassMemberFixBase<CPPFunctionDefinition> {

    /**
     * Parameter type; its text goes into both the generated signature and the intention text.
     */
    private CPPType type;

    public AddAssignOperator(CPPType type, StructSpecifierLike specifier) {
        super(specifier);
        this.type = type;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Add operator=(" + type + ")";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Add operator=";
    }

    @Override
    protected CPPFunctionDefinition generateField() {
        // Parsed against the inherited declaration so that it forms a class-level member. Example:
        // type int gives "operator=(int v) { _; }", whose single "_;" statement is what postAdd
        // looks for.
        return CPPElementFactory.produceClassLevel(declaration,
                ("operator=(" + type + " v) { _; }"),
                CPPFunctionDefinition.class);
    }

    @Override
    protected void postAdd(CPPFunctionDefinition fieldDecl, VirtualFile originalFile,
                           Editor editor) {
        final CPPCompoundStatement compoundStatement = fieldDecl.getCompoundStatement();
        if (compoundStatement == null) {
            return;
        }
        final PsiElement[] children = compoundStatement.getChildren();
        // Only a body that holds exactly the placeholder statement is handled; any other body
        // leaves the member without a template.
        if (children.length != 1) {
            return;
        }

        final Document document =
                FileDocumentManager.getInstance().getDocument(originalFile);
        if (document == null) {
            return;
        }
        final Project project = declaration.getProject();
        final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        // The pointer is taken before the commit because committing may rebuild the tree and make
        // children[0] stale.
        final SmartPsiElementPointer<PsiElement> placeholderPointer =
                SmartPointerManager.getInstance(project).createSmartPsiElementPointer(children[0]);
        documentManager.doPostponedOperationsAndUnblockDocument(document);
        documentManager.commitDocument(document);
        // Null means the placeholder could not be found again after the commit.
        final PsiElement placeholder = placeholderPointer.getElement();
        if (placeholder == null) {
            return;
        }

        // Create a template builder
        final TemplateBuilder builder =
                TemplateBuilderFactory.getInstance().createTemplateBuilder(declaration);
        // When the placeholder statement has one child, the "_" expression, only that child is
        // cleared and the semicolon stays. Otherwise the whole statement becomes ";".
        if (placeholder.getChildren().length == 1) {
            builder.replaceElement(placeholder.getChildren()[0], "");
        } else {
            builder.replaceElement(placeholder, ";");
        }

        // The second argument follows the editor's in-place rename setting.
        builder.run(editor, editor.getSettings().isVariableInplaceRenameEnabled());
    }
}
