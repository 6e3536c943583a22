/*
 * Plugs inlining into the IDE inline action for the plugin's C, C++ and CCE languages.
 * canInlineElement accepts function definitions and local variable declarations. inlineElement
 * hands the actual work to CPPInlineRefactoringActionHandler.
 */
package com.huawei.ideacpp.refactoring.inline;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.intellij.ide.DataManager;
import com.intellij.lang.Language;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;

/**
 * 内联变量
 * api入口
 * 基类入口判断 实现方法判断扩展
 */
public class CPPInlineActionHandler extends InlineActionHandler {
    private static final Logger LOG = Logger.getInstance(CPPInlineActionHandler.class);

    @Override
    public boolean isEnabledForLanguage(Language language) {
        return language instanceof CPPLanguage || language instanceof CLanguage || language instanceof CCELanguage;
    }

    @Override
    public boolean canInlineElement(PsiElement element) {
        // Any function definition qualifies, as does an init declarator nested in a function
        // definition, which covers local variables.
        if (element instanceof CPPFunctionDefinition
            || (element instanceof CPPInitDeclarator && PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class) != null)) {
            return true;
        }
        // Beyond the first check, this adds identifiers inside an init declarator, provided they
        // sit in a function definition; a global declarator or its identifier fails isLocalOne.
        boolean isDeclaration = element instanceof CPPIdentifier &&
            PsiTreeUtil.getParentOfType(element, CPPInitDeclarator.class) != null;
        boolean isUsage = element instanceof CPPInitDeclarator;
        boolean isLocalOne = PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class) != null;
        return isLocalOne && (isUsage || isDeclaration);
    }

    @Override
    public void inlineElement(final Project project, final Editor editor, final PsiElement element) {
        RefactoringActionHandler handler = new CPPInlineRefactoringActionHandler();
        // The handler receives the containing file and the editor's data context rather than the
        // element, so the target is determined from those.
        handler.invoke(project, editor, element.getContainingFile(), DataManager.getInstance().getDataContext(editor.getContentComponent()));
    }
}
