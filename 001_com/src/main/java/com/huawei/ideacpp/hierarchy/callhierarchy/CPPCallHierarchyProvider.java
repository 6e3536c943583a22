/*
 * Picks the C++ element that a call hierarchy starts from, then opens the browser for it.
 * getTarget first tries a function definition, or a struct declarator that has a parameter list.
 * Next it tries a parameter, or a statement or declarator that holds a parameter list or whose
 * called name is under the caret. Last, it tries a goto or labeled statement at the caret, mapped
 * to its enclosing function. getTarget may record the caret leaf in a field that
 * createHierarchyBrowser later reads, so the two must be called in that order for the same
 * request.
 */
package com.huawei.ideacpp.hierarchy.callhierarchy;

import com.huawei.histudio.cpp.trace.TraceUtils;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.ide.hierarchy.CallHierarchyBrowserBase;
import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCallHierarchyProvider implements HierarchyProvider {
    /**
     * Per-request state written by getTarget and read by createHierarchyBrowser; it is reset to
     * null at the start of each getTarget call.
     */
    private PsiElement leafElement;

    @Nullable
    @Override
    public PsiElement getTarget(@NotNull DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) {
            return null;
        }

        //default search leaf element
        leafElement = null;

        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
        // 外部右键函数或结构体触发
        PsiElement retElement = getFuncOrStructTarget(element);
        if (retElement != null) {
            return retElement;
        }
        // 编辑区函数参数或者函数体内部变量触发
        retElement = getParamOrStateTarget(element, file, editor);
        if (retElement != null) {
            return retElement;
        }
        // 编辑区goto、lable跳转时触发
        if (editor != null && file != null) {
            // Takes the leaf token at the caret and walks up to the nearest goto or labeled
            // statement; it stays null if the caret is in neither.
            PsiElement item = file.findElementAt(editor.getCaretModel().getOffset());
            item = PsiTreeUtil.getParentOfType(item, CPPGotoStatement.class, CPPLabeledStatement.class);
            if (item != null) {
                retElement = item;
            }
        }
        // If nothing matched, retElement is null and so is the result; otherwise the strict parent
        // search returns the function containing the goto or label.
        return PsiTreeUtil.getParentOfType(retElement, CPPFunctionDefinition.class);
    }

    @Nullable
    private PsiElement getFuncOrStructTarget(PsiElement element) {
        if (element instanceof CPPFunctionDefinition) {
            return element;
        }
        // A struct declarator counts only when its direct declarator has a
        // CPPParametersAndQualifiers child; without one the method falls through to null.
        if (element instanceof CPPStructDeclarator) {
            PsiElement directDeclarator = PsiTreeUtil.getChildOfType(element, CPPDirectDeclarator.class);
            if (directDeclarator != null) {
                PsiElement parametersAndQualifiers = PsiTreeUtil.getChildOfType(directDeclarator,
                    CPPParametersAndQualifiers.class);
                if (parametersAndQualifiers != null) {
                    return element;
                }
            }
        }
        return null;
    }

    @Nullable
    private PsiElement getParamOrStateTarget(PsiElement element, PsiFile file, Editor editor) {
        if (element instanceof CPPParameterDeclaration) {
            // A parameter maps to the function definition that contains it, or to null if there is
            // none.
            return PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class);
        }
        if (element instanceof CPPInitDeclarator || element instanceof CPPExpressionStatement) {
            // A parameter list anywhere inside the statement or declarator makes that element
            // itself the target, with no caret check.
            Collection<CPPParametersAndQualifiers> list = PsiTreeUtil.collectElementsOfType(element,
                CPPParametersAndQualifiers.class);
            if (!list.isEmpty()) {
                return element;
            }
            CPPFunctionDefinition cppFunctionDefinition = CPPHierarchyUtils.getFunctionDefinitionElement(element);
            // The caret lookup needs an enclosing function as well as an open file and editor; if
            // any is missing there is no target.
            if (cppFunctionDefinition == null || file == null || editor == null) {
                return null;
            }
            // The leaf is stored before the check and cleared again if the check fails, so a
            // failed match never leaves a stale leaf for createHierarchyBrowser.
            this.leafElement = file.findElementAt(editor.getCaretModel().getOffset());
            if (isInCPPCallExpression(leafElement, element)) {
                return cppFunctionDefinition;
            }
            leafElement = null;
        }
        return null;
    }

    @NotNull
    public HierarchyBrowser createHierarchyBrowser(@NotNull PsiElement target) {
        TraceUtils.trace("callerHierarchyTreeStructure");
        // Passes along whatever leaf the last getTarget call left in the field, which may be null.
        return new CPPCallHierarchyBrowser(target.getProject(), target, leafElement);
    }

    @Override
    public void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser) {
        // Each activation switches the browser to the caller view, whichever view was shown
        // before.
        if (hierarchyBrowser instanceof CPPCallHierarchyBrowser) {
            ((CPPCallHierarchyBrowser) hierarchyBrowser).changeView(CallHierarchyBrowserBase.getCallerType());
        }
    }

    private boolean isInCPPCallExpression(PsiElement leafElement, PsiElement element) {
        // Only a call expression that is a direct child of the element is examined, and only the
        // first id expression below it.
        CPPCallExpression cppCallExpression = PsiTreeUtil.getChildOfType(element, CPPCallExpression.class);
        CPPIdExpression idElement = PsiTreeUtil.findChildOfType(cppCallExpression, CPPIdExpression.class);
        if (idElement == null) {
            return false;
        }
        // The caret leaf must be the very same PSI object as the last leaf of the called name, so
        // a caret on the arguments or parentheses gives false.
        PsiElement psiElement = PsiTreeUtil.getDeepestLast(idElement);
        return leafElement == psiElement;
    }
}
