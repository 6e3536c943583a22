/*
 * Starts the push-members-down refactoring for C++ structs, either from the editor caret or from a
 * pair of PSI elements. The editor entry point finds the struct specifier around the caret and the
 * member around it (a struct declarator or a function definition). It passes both to the
 * element-array entry point. That method checks that the struct has a body and is writable, and
 * collects its members through CPPExtractSuperClassUtil.getAllMemberInfo. It pre-checks the member
 * equivalent to the caret's one and opens CPPPushDownDialog with the list.
 */
package com.huawei.ideacpp.refactoring.member.pushdown;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPExtractSuperClassUtil;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 下推重构
 */
public class CPPPushDownHandler implements RefactoringActionHandler {
    /**
     * Title of the error hint shown when the caret is not inside a struct.
     */
    public static final String REFACTORING_NAME = "Push Members Down";

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        // Brings the caret into view before any hint or dialog appears.
        editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);

        // Get element under cursor.
        int elementOffset = editor.getCaretModel().getOffset();
        // A null element here gives null from both getParentOfType lookups below, so it ends in
        // the error hint.
        PsiElement element = file.findElementAt(elementOffset);

        // Get struct specifier containing element.
        CPPStructSpecifier structSpecifier = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class);

        // Get the struct declarator or function definition that enclosed the element that our caret is on.
        PsiElement starter = PsiTreeUtil.getParentOfType(element, CPPStructDeclarator.class, CPPFunctionDefinition.class);

        // If the caret is not inside a struct, error.
        if (structSpecifier == null) {
            String message = "Caret should be positioned inside of a struct to pull up members";
            CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, "");
        } else {
            // starter is null when the caret is inside the struct but not inside a member
            // declarator or function definition; no member is then pre-checked.
            invoke(project, new PsiElement[]{structSpecifier, starter}, dataContext);
        }
    }

    /**
     * Expects the array as [struct specifier, caret member or null]. Any other length is ignored
     * silently, while a wrong first element or a struct without a body throws.
     */
    @Override
    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
        if (elements.length != 2) {
            // We expect to get two elements.
            return;
        }
        if (!(elements[0] instanceof CPPStructSpecifier)) {
            throw new IllegalStateException("Failed as the element[0] is not a instance of CPPStructSpecifier");
        }
        CPPStructSpecifier aClass = (CPPStructSpecifier) elements[0];
        CPPStructBody structBody = aClass.getStructBody();
        if (structBody == null) {
            throw new IllegalStateException("Failed because the structBody of aClass is null.");
        }
        // Stops when the file cannot be made writable; the utility reports this to the user
        // itself.
        if (!CommonRefactoringUtil.checkReadOnlyStatus(project, aClass)) {
            return;
        }
        // Get all members of aClass.
        List<CPPMemberInfo> members = CPPExtractSuperClassUtil.getAllMemberInfo(structBody);

        // If one of the members is the element we clicked on, check it.
        if (elements[1] != null) {
            for (MemberInfoBase<SymbolicElement> member : members) {
                // Matches by PSI equivalence, not by reference, and the break means at most one
                // member starts checked.
                if (PsiEquivalenceUtil.areElementsEquivalent(member.getMember(), elements[1])) {
                    member.setChecked(true);
                    break;
                }
            }
        }
        invokeDialog(project, aClass, members);
    }

    /**
     * Invoke dialog for Push Down refactoring
     *
     * @param project   project
     * @param aClass    aClass
     * @param elements  members
     */
    protected void invokeDialog(@NotNull Project project, CPPStructSpecifier aClass, List<CPPMemberInfo> elements) {
        // The dialog gets the same list whose checked flags were set above, so the caret member
        // starts selected.
        CPPPushDownDialog dialog = new CPPPushDownDialog(project, aClass, elements);
        dialog.show();
    }
}
