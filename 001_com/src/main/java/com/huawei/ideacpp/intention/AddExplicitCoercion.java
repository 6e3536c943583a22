/*
 * Adds an explicit conversion operator to the given class type to a class declaration, then opens
 * a live template over the new operator's body so the user can fill in the return value.
 * generateField supplies the operator definition, and postAdd passes it to runCoercionTemplate
 * together with a callback. runCoercionTemplate commits the document, finds the declaration and
 * body again through smart pointers, marks the body for editing and starts the template. When the
 * template finishes, the callback puts the caret back on the element `el`.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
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

public class AddExplicitCoercion extends ClassMemberFixBase<CPPFunctionDefinition> {
    /**
     * Target type of the operator; its toString text goes into both the intention text and the
     * generated operator signature.
     */
    protected CPPType type;
    /**
     * Suffix appended only to the intention text; the public constructor passes an empty string.
     */
    protected final String extra;

    /**
     * Element that gets the caret back once the template finishes.
     */
    protected final PsiElement el;

    public AddExplicitCoercion(CPPType type, PsiElement el, StructSpecifierLike declaration) {
        this(type, el, declaration, "");
    }

    protected AddExplicitCoercion(CPPType type,
                               PsiElement el,
                               StructSpecifierLike declaration,
                               String extra) {
        super(declaration);
        this.type = type;
        this.extra = extra;
        this.el = el;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
        // For example, a type printing as int with an empty extra gives "Add explicit coercion
        // operator to int".
        return "Add explicit coercion operator to " + type + extra;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
        return "Add explicit coercion";
    }

    @Override
    protected CPPFunctionDefinition generateField() {
        // For type int this parses "explicit operator int() { return {}; }" in the class context.
        // The body holds a single return statement, which runCoercionTemplate depends on.
        return CPPElementFactory.produceClassLevel(declaration,
                "explicit operator " + type + "() " + "{ return {}; }",
                CPPFunctionDefinition.class);
    }

    @Override
    protected void postAdd(CPPFunctionDefinition fieldDecl, VirtualFile originalFile, Editor editor) {
        // The pointer is created before any edits, so el can still be found if later reparsing
        // invalidates it.
        SmartPsiElementPointer<PsiElement> elPointer = SmartPointerManager.createPointer(el);
        runCoercionTemplate(fieldDecl,
                originalFile,
                editor,
                () -> {
                    // If el is no longer valid and the pointer cannot restore it, the caret stays
                    // where the template left it.
                    PsiElement elValid = el.isValid() ? el : elPointer.getElement();
                    if (elValid != null) {
                        editor.getCaretModel().moveToOffset(elValid.getNode().getStartOffset());
                    }
                });
    }

    protected void runCoercionTemplate(CPPFunctionDefinition fieldDecl,
                                         VirtualFile originalFile,
                                         Editor editor,
                                         Runnable afterTemplate) {
        CPPCompoundStatement compoundStatement = fieldDecl.getCompoundStatement();
        Document document = FileDocumentManager.getInstance().getDocument(originalFile);
        // Without a body or a document for the file, no template is started and the callback never
        // runs.
        if (compoundStatement == null || document == null) {
            return;
        }
        // These pointers must exist before the commit below, which can reparse the file and
        // invalidate the elements they track.
        SmartPsiElementPointer<CPPStructSpecifier> declarationPointer = SmartPointerManager.createPointer(declaration);
        SmartPsiElementPointer<CPPCompoundStatement> compoundStatementPointer =
                SmartPointerManager.createPointer(compoundStatement);
        Project project = declaration.getProject();
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        // Applies postponed PSI changes to the document and unblocks it, then commits, so PSI and
        // text agree before any offsets are read.
        documentManager.doPostponedOperationsAndUnblockDocument(document);
        documentManager.commitDocument(document);
        // This reassigns the inherited declaration field, so every later use sees the re-resolved
        // element.
        declaration = declaration.isValid() ? declaration : declarationPointer.getElement();
        if (declaration == null) {
            return;
        }
        compoundStatement = compoundStatement.isValid() ? compoundStatement : compoundStatementPointer.getElement();
        if (compoundStatement == null) {
            return;
        }
        PsiElement[] children = compoundStatement.getChildren();
        // The template is built only when the body has exactly one child, the return statement
        // generated above.
        if (children.length != 1) {
            return;
        }
        // The builder spans the whole class declaration, so its offsets are relative to that
        // element.
        TemplateBuilder builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(declaration);
        // processBuilder returns true only after it has run a builder that is not a
        // TemplateBuilderImpl itself; in that case nothing more happens here and afterTemplate is
        // not run.
        if (processBuilder(editor, children, builder) || !(builder instanceof TemplateBuilderImpl)) {
            return;
        }
        Template template;
        // In in-place mode the template is laid over the existing text. Otherwise a full template
        // is built and the declaration text is deleted, because starting the template inserts that
        // text again at the caret.
        if (editor.getSettings().isVariableInplaceRenameEnabled()) {
            TemplateBuilderImpl builderImpl = (TemplateBuilderImpl) builder;
            template = builderImpl.buildInlineTemplate();
        } else {
            template = ((TemplateBuilderImpl) builder).buildTemplate();
            editor.getDocument().replaceString(
                    declaration.getNode().getStartOffset(),
                    declaration.getNode().getStartOffset() + declaration.getNode().getTextLength(), "");
        }
        // The template is started at the declaration's start offset; outside in-place mode this is
        // where the removed text used to be.
        editor.getCaretModel().moveToOffset(declaration.getNode().getStartOffset());
        TemplateManager.getInstance(project).startTemplate(editor, template, new TemplateEditingAdapter() {
            @Override
            public void templateFinished(@NotNull Template template, boolean brokenOff) {
                // Runs on every finish, including when brokenOff is true.
                afterTemplate.run();
            }
        });
    }

    /**
     * Chooses the editable part of the single body statement. If the statement has exactly one
     * child element, that child becomes a placeholder with "{ }" as its default; otherwise the
     * whole statement becomes a placeholder with ";". Returns true when the builder was already
     * run here.
     */
    private boolean processBuilder(Editor editor, PsiElement[] children, TemplateBuilder builder) {
        if (children[0].getChildren().length == 1) {
            builder.replaceElement(children[0].getChildren()[0], "{ }");
        } else {
            builder.replaceElement(children[0], ";");
        }
        if (!(builder instanceof TemplateBuilderImpl)) {
            // A builder of another kind cannot be turned into a Template object, so it is run
            // directly, using the editor's in-place setting.
            builder.run(editor, editor.getSettings().isVariableInplaceRenameEnabled());
            return true;
        }
        return false;
    }
}
