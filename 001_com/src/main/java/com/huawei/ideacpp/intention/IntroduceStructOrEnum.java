/*
 * Offers a quick fix that inserts an empty struct, class, enum or union definition with a given
 * name ahead of the code where that name is used. One of four static factories fixes the keyword.
 * invoke builds the declaration text and parses it into a top-level element. It then finds an
 * insertion point with getAnchor and adds the element before that point in a write command, then
 * reformats the surrounding code. In C files the definition is wrapped in a typedef, so the bare
 * name works as a type without the keyword.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IntroduceStructOrEnum implements IntentionAction {

    /**
     * Keyword text, such as "struct" or "enum", used both in the generated code and in the menu
     * texts.
     */
    private String type;
    private String name;
    /**
     * Element the fix was raised at; its file's language selects the typedef form, and getAnchor
     * walks up the tree from it.
     */
    private PsiElement element;

    /**
     * Private, so the keyword can only be one of the four set by the factories below.
     */
    private IntroduceStructOrEnum(String type, String name, PsiElement element) {
        this.type = type;
        this.name = name;
        this.element = element;
    }

    public static IntroduceStructOrEnum introduceStruct(String name, PsiElement element) {
        return new IntroduceStructOrEnum("struct", name, element);
    }

    public static IntroduceStructOrEnum introduceClass(String name, PsiElement element) {
        return new IntroduceStructOrEnum("class", name, element);
    }

    public static IntroduceStructOrEnum introduceEnum(String name, PsiElement element) {
        return new IntroduceStructOrEnum("enum", name, element);
    }

    public static IntroduceStructOrEnum introduceUnion(String name, PsiElement element) {
        return new IntroduceStructOrEnum("union", name, element);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Introduce " + type + " " + name;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Introduce " + type;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Example: type "struct" and name "Point" give "typedef struct Point {} Point;" in a C
        // file and "struct Point {};" otherwise.
        boolean shouldTypedef = element.getContainingFile().getLanguage() instanceof CLanguage;
        String code = type + " " + name + " {}";
        if (shouldTypedef) {
            code = "typedef " + code + " " + name;
        }
        code += ";";
        // The declaration is parsed before the anchor lookup and the write command; only the
        // insertion happens inside the command.
        PsiElement decl = CPPElementFactory.produceTopLevel(element, code, PsiElement.class);
        PsiElement anchor = getAnchor();
        // With no anchor the file is left unchanged and only a warning is logged.
        if (anchor == null) {
            Logger.getInstance(IntroduceStructOrEnum.class).warn("Could not detect code anchor for current code");
            return;
        }
        WriteCommandAction.runWriteCommandAction(
                project,
                () -> {
                    PsiElement parent = anchor.getParent();
                    if (parent == null) {
                        throw new IllegalStateException("Failed to get parent.");
                    }
                    parent.addBefore(decl, anchor);
                    // PSI edits leave the document blocked, so it is unblocked before the reformat
                    // works on the new text.
                    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
                    // The whole parent is reformatted so the inserted definition gets line breaks
                    // and indentation matching its neighbours.
                    CodeStyleManager.getInstance(project).reformat(parent);
                });
    }

    @Nullable
    private PsiElement getAnchor() {
        CPPFunctionDefinition outerFunction = PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class);
        if (outerFunction != null) {
            CPPStructSpecifier outerClass = PsiTreeUtil.getParentOfType(outerFunction, CPPStructSpecifier.class);
            if (outerClass != null) {
                return outerClass;
            } else {
                return outerFunction;
            }
        } else {
            PsiElement temp = element;
            while (temp != null) {
                PsiElement parent = temp.getParent();
                if (parent instanceof CPPNamespaceDefinition) {
                    return temp;
                } else if (parent instanceof CPPFile) {
                    return temp;
                }
                temp = parent;
            }
        }
        return null;
    }

    /**
     * Returning true makes the platform call invoke inside a write action.
     */
    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
