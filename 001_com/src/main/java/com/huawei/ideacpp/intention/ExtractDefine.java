/*
 * Intention that extracts an element into a preprocessor constant by delegating to the
 * extract-define refactoring handler. invoke wraps the project and editor in a code block, records
 * the function definition enclosing the element (null outside a function), and sets the element as
 * the expression to extract. It then runs the handler and logs any ExecutionException as a warning
 * instead of propagating it.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.refactoring.extract.CPPCodeBlock;
import com.huawei.ideacpp.refactoring.extract.CPPExtractDefineHandler;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ExtractDefine implements IntentionAction {
    /**
     * Element to extract; invoke acts on it only when it is a CPPPsiElement.
     */
    private final PsiElement myElement;

    public ExtractDefine(PsiElement element) {
        myElement = element;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Extract preprocessor constant";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Extract";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        CPPCodeBlock codeBlock = new CPPCodeBlock(project, editor);
        codeBlock.setOriginFunction(PsiTreeUtil.getParentOfType(myElement, CPPFunctionDefinition.class));
        // Elements outside the CPPPsiElement hierarchy return silently, and the handler is never
        // run.
        if (!(myElement instanceof CPPPsiElement)) {
            return;
        }

        codeBlock.setExpressionToExtract((CPPPsiElement) myElement);
        CPPExtractDefineHandler handler = new CPPExtractDefineHandler();
        try {
            handler.invoke(codeBlock);
        } catch (ExecutionException e) {
            // A failed extraction only produces a log warning, and invoke returns normally.
            Logger.getInstance(ExtractDefine.class).warn(e);
        }
    }

    @Override
    public boolean startInWriteAction() {
        // A write action is started only in unit test mode. In the IDE, invoke begins outside a
        // write action, and any writes are left to the handler.
        return ApplicationManager.getApplication().isUnitTestMode();
    }
}
