/*
 * Starts the pull-up refactoring from the caret or from a pair of elements. The caret form finds
 * the enclosing struct specifier and the nearest enclosing struct declarator or function
 * definition, then calls the element form with that pair. The element form requires a body, at
 * least one resolvable base and a writable file. It then gathers the members, pre-checks the one
 * matching the second element and opens CPPPullUpDialog. getBases walks base clauses
 * breadth-first, mapping every reachable base to the class directly below it.
 */
package com.huawei.ideacpp.refactoring.member.pullup;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPExtractSuperClassUtil;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 拉取成员上移事件处理的Handler
 *
 */
public class CPPPullUpHandler implements RefactoringActionHandler {
    /**
     * Used as the title of every error hint shown here.
     */
    public static final String REFACTORING_NAME = "Pull Members Up";

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        // 首先定位到插入符，焦点显示在编辑器输入窗口
        editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);

        int offset = editor.getCaretModel().getOffset();
        PsiElement element = file.findElementAt(offset);
        CPPStructSpecifier structSpecifier = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class);
        // Either kind of element may be absent, leaving starter null, in which case no member is
        // pre-checked.
        PsiElement starter = PsiTreeUtil.getParentOfType(element, CPPStructDeclarator.class,
                CPPFunctionDefinition.class);
        if (structSpecifier == null) {
            String message = "Caret has to be positioned inside of a struct to pull up members";
            CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, "");
        } else {
            // The pair matches the two-element shape the element form requires.
            invoke(project, new PsiElement[] {structSpecifier, starter}, dataContext);
        }
    }


    @Override
    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
        // The editor comes only from the data context and may be null.
        Editor editor = dataContext != null ? CommonDataKeys.EDITOR.getData(dataContext) : null;

        // 没有选择Struct、Class，则直接返回
        if (elements.length != 2 || !(elements[0] instanceof CPPStructSpecifier)) {
            return;
        }

        CPPStructSpecifier subclass = (CPPStructSpecifier) elements[0];
        // Checked up front because getAllMemberInfo below reads this body.
        if (subclass.getStructBody() == null) {
            throw new IllegalStateException("Failed because the structBody of subclass is null.");
        }

        Map<CPPStructSpecifier, CPPStructSpecifier> bases = getBases(subclass);
        // Empty when no base clause resolves to a struct specifier, e.g. the class has no bases or
        // none of its base names resolve.
        if (bases.isEmpty()) {
            CPPName cppName = subclass.getCPPName();
            if (cppName == null) {
                // The name is needed only to build the error message.
                throw new IllegalStateException("Failed to get the CPPName.");
            }

            String message = "Class " + cppName.getFullName() + " does not have a base to pull to";
            CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, "");
            return;
        }

        // Stops when the subclass's file cannot be made writable.
        if (!CommonRefactoringUtil.checkReadOnlyStatus(project, subclass)) {
            return;
        }

        List<CPPMemberInfo> members = CPPExtractSuperClassUtil.getAllMemberInfo(subclass.getStructBody());
        // Only the first member equivalent to the caret element is checked; the rest keep whatever
        // state getAllMemberInfo gave them.
        if (elements[1] != null) {
            for (MemberInfoBase<SymbolicElement> pSymbolicElementMemberInfoBase : members) {
                CPPMemberInfo member = (CPPMemberInfo) pSymbolicElementMemberInfoBase;
                if (PsiEquivalenceUtil.areElementsEquivalent(member.getMember(), elements[1])) {
                    member.setChecked(true);
                    break;
                }
            }
        }

        invokeDialog(project, subclass, bases, members);
    }

    protected void invokeDialog(@NotNull Project project, CPPStructSpecifier subclass,
                                Map<CPPStructSpecifier, CPPStructSpecifier> bases, List<CPPMemberInfo> members) {
        CPPPullUpDialog dialog = new CPPPullUpDialog(project, subclass, bases, members);
        dialog.show();
    }

    private Map<CPPStructSpecifier, CPPStructSpecifier> getBases(CPPStructSpecifier aClass) {
        Map<CPPStructSpecifier, CPPStructSpecifier> fromSuperToChild = new HashMap<>();

        // 逐层搜索所有基类，记录基类到其直接子类的映射
        Deque<CPPStructSpecifier> toWalk = new ArrayDeque<>();
        // The starting class becomes a key only if some chain of bases leads back to it.
        toWalk.add(aClass);
        while (toWalk.size() != 0) {
            // add appends and pop takes from the front, so the walk is breadth-first: for C : B
            // and B : A, C yields B→C, then B yields A→B.
            CPPStructSpecifier currStruct = toWalk.pop();
            CPPBaseClause baseClause = currStruct.getBaseClause();
            if (baseClause == null) {
                continue;
            }

            List<CPPBaseSpecifier> baseList = baseClause.getBaseSpecifierList();
            for (CPPBaseSpecifier base : baseList) {
                PsiReference ref = base.getReference();
                // Unresolved or non-struct bases are skipped, and their own bases are never
                // visited.
                PsiElement baseStruct = ref == null ? null : ref.resolve();
                // A base reached along two paths is overwritten with the child seen last, but
                // walked only once, so a cycle of bases ends.
                if (baseStruct instanceof CPPStructSpecifier
                        && fromSuperToChild.put((CPPStructSpecifier) baseStruct, currStruct) == null) {
                    toWalk.add((CPPStructSpecifier) baseStruct);
                }
            }
        }

        // Every key is a base reachable from aClass; every value is a class on the walk whose base
        // clause names that key.
        return fromSuperToChild;
    }
}
