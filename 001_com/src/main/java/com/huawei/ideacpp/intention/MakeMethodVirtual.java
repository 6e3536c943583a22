/*
 * Quick fix that marks a base-class method `virtual` and the overriding method `override`. invoke
 * parses throwaway class-level snippets with the element factory and pulls the `virtual` and
 * `override` nodes out of them. It splices each node into the real tree together with a freshly
 * produced whitespace node. The three constructor arguments are its only state, and it runs inside
 * a write action.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

//Make the base method virtual and mark this one 'override'
public class MakeMethodVirtual implements IntentionAction {

    private final CPPStructDeclarator method;
    private final CPPStructDeclarator baseMethod;
    /**
     * Specifier list of the base method, at whose front `virtual` is inserted.
     */
    private final CPPDeclarationSpecifiers baseMethodSpecifiers;

    public static final String MESSAGE = "Make base method virtual and this method 'override'";

    public MakeMethodVirtual(CPPStructDeclarator method, CPPStructDeclarator baseMethod, CPPDeclarationSpecifiers baseMethodSpecifiers) {
        this.method = method;
        this.baseMethod = baseMethod;
        this.baseMethodSpecifiers = baseMethodSpecifiers;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return MESSAGE;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return MESSAGE;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        // The dummy declaration exists only so the parser yields a CPPFunctionSpecifier node
        // holding `virtual`. Nothing else from it reaches the edited file.
        CPPFunctionSpecifier virtualNode = CPPElementFactory.produceClassLevel(baseMethod,
                "virtual void foo()",
                CPPFunctionSpecifier.class);
        if(virtualNode == null){
            throw new IllegalStateException("Failed to produce ClassLevel.");
        }

        PsiWhiteSpace whiteSpace = CPPElementFactory.produceWhiteSpace(baseMethod);
        if(whiteSpace == null){
            throw new IllegalStateException("Failed to produce WhiteSpace.");
        }

        // addBefore returns the inserted copy, which anchors the whitespace placed after it.
        // Together they turn `void bar()` into `virtual void bar()`.
        PsiElement previousVirtual = baseMethodSpecifiers.addBefore(virtualNode,
                baseMethodSpecifiers.getFirstChild());
        baseMethodSpecifiers.addAfter(whiteSpace, previousVirtual);

        CPPStructDeclarator overrideDeclarator = CPPElementFactory.produceClassLevel(method,
                "void foo() override;",
                CPPStructDeclarator.class);
        if(overrideDeclarator == null){
            throw new IllegalStateException("Failed to produce ClassLevel.");
        }
        // The last child of the parsed `void foo() override;` declarator is taken as the override
        // node.
        PsiElement overrideSpecifier = overrideDeclarator.getLastChild();

        // Appending the node after the method's last child and then adding whitespace before it
        // turns `bar()` into `bar() override`. The reused variable here holds the override node,
        // not a virtual one.
        previousVirtual = method.addAfter(overrideSpecifier,
                method.getLastChild());
        whiteSpace = CPPElementFactory.produceWhiteSpace(method);
        if(whiteSpace == null){
            throw new IllegalStateException("Failed to produce WhiteSpace.");
        }
        method.addBefore(whiteSpace, previousVirtual);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
