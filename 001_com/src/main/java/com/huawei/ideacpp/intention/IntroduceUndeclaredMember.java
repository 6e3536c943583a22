/*
 * Quick fix that adds a missing data member to a class-like declaration and then lets the user
 * edit the member's type in a live template. generateField builds a field of the form "<type>
 * <name>;", with "auto" when no type is known. postAdd takes the inserted field, commits the
 * declaration's document and re-finds the field if the commit invalidated it. It then starts a
 * template over the type text.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IntroduceUndeclaredMember extends ClassMemberFixBase<CPPStructDeclaration> {

    private final CPPName name;
    /**
     * Null when no type could be determined; getTypeString then yields "auto".
     */
    @Nullable
    private final CPPType type;

    public IntroduceUndeclaredMember(CPPName name, StructSpecifierLike declaration, @Nullable CPPType type) {
        super(declaration);
        this.name = name;
        this.type = type;
    }

    @Override
    protected CPPStructDeclaration generateField() {
        // Example: name "count" with no known type produces the class-level declaration "auto
        // count;".
        return CPPElementFactory.produceClassLevel(declaration, getTypeString() + " " +
                name.getSimpleName() + ";", CPPStructDeclaration.class);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Create member " + name.getSimpleName();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Create member";
    }

    @Override
    protected void postAdd(CPPStructDeclaration field, VirtualFile originalFile, Editor originalEditor) {
        // A field without declaration specifiers gets no template.
        if (field.getDeclarationSpecifiers() == null) {
            return;
        }
        // The document is taken from the declaration's file, not the editor's, since the class may
        // be declared in another file.
        VirtualFile virtualFile = declaration.getContainingFile().getVirtualFile();
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        if (document == null) {
            return;
        }
        Project project = declaration.getProject();
        // The pointer is created before the commit because committing can reparse the class and
        // invalidate the field element.
        SmartPsiElementPointer<CPPStructDeclaration> pointer = SmartPointerManager.getInstance(project).createSmartPsiElementPointer(field);
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        // Unblocking and then committing brings the PSI in line with the text before the template
        // builder reads element ranges.
        documentManager.doPostponedOperationsAndUnblockDocument(document);
        documentManager.commitDocument(document);
        if (!field.isValid()) {
            field = pointer.getElement();
        }
        if (field == null) {
            return;
        }
        TemplateBuilder builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(declaration);
        String typeString = getTypeString();
        // The range is relative to the field and covers only the type at its start: for "auto
        // count;" it spans offsets 0 to 4, the text "auto".
        builder.replaceElement(field, new TextRange(0, typeString.length()), typeString);
        TemplateHelper.runTemplate(project, builder, originalFile, declaration);
    }

    private String getTypeString() {
        // The type's toString text is what appears in the source, so it must be valid C/C++ type
        // syntax.
        return type == null ? "auto" : type.toString();
    }
}
