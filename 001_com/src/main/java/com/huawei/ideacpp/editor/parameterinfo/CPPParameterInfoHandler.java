/*
 * Shows parameter hints for C++ function calls. It finds the call that encloses the caret,
 * resolves the callee's reference to every candidate, and keeps only the candidates that are
 * declarators. These are stored in the base class as overloads and shown as the hint items. When
 * no declarator is left, it asks the language server for signature help through the editor's
 * lsp4intellij event manager, and this handler shows no hint of its own.
 */
package com.huawei.ideacpp.editor.parameterinfo;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * IdeaIDE Function parameter info handler
 */
public class CPPParameterInfoHandler extends CPPParameterInfoHandlerBase<CPPCallExpression> {
    @Override
    PsiElement[] obtainArgumentList(CPPCallExpression cppCallExpression) {
        // The arguments are the children of the call's argument list, used by the base class to
        // find the current parameter and argument types.
        return cppCallExpression.getArgumentList().getChildren();
    }

    @Nullable
    @Override
    public CPPCallExpression findElementForParameterInfo(@NotNull final CreateParameterInfoContext context) {
        int offset = context.getOffset();
        PsiElement e = context.getFile().findElementAt(offset == 0 ? 0 : offset - 1);
        // The call itself may match. The upward search gives up once it reaches a template
        // argument list, so a caret inside template arguments gets no call hint.
        return PsiTreeUtil.getParentOfType(e, CPPCallExpression.class, false, CPPTemplateArgumentList.class);
    }

    @Override
    public void showParameterInfo(@NotNull final CPPCallExpression element, @NotNull final CreateParameterInfoContext context) {
        CPPExpression expression = element.getExpression();
        final PsiReference reference = expression.getReference();
        if (reference == null) return;
        if (!(reference instanceof PsiPolyVariantReference)) {
            return;
        }
        ResolveResult[] resolved;
        // multiResolve(true) accepts incomplete code, so the candidates are still found while the
        // call is being typed.
        resolved = ((PsiPolyVariantReference) reference).multiResolve(true);
        final List<ResolveResult> items = ContainerUtil.filter(resolved, (candidate) -> {
            return candidate.getElement() instanceof Declarator;
        });
        if (items.isEmpty()) {
            // Hands over to the language server instead of this hint when resolution yields no
            // declarators.
            signatureHelp(element);
            return;
        }
        int offset = element.getTextOffset() + 1;
        context.setItemsToShow(items.toArray(new ResolveResult[0]));
        overloads = ContainerUtil.map(items, OverloadUtil::buildOverload);
        context.showHint(element, offset, this);
    }

    /**
     * LSP signatureHelp
     *
     * @param element element
     */
    private void signatureHelp(CPPCallExpression element) {
        // Needs a live editor for the file, with a project, before it looks up the event manager.
        // A null event manager means no language-server manager is attached to that editor, and
        // nothing happens.
        Editor editor = FileUtils.editorFromPsiFile(element.getContainingFile());
        if (editor == null || editor.isDisposed() || editor.getProject() == null) {
            return;
        }
        EditorEventManager eventManager = EditorEventManagerBase.forEditor(editor);
        if (eventManager == null) {
            return;
        }
        eventManager.signatureHelp();
    }
}
