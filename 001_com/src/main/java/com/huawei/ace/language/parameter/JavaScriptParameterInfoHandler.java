/*
 * Supplies parameter hints for calls by asking a language-server editor manager for signatures and
 * highlighting the argument under the caret. On creation, findElementForParameterInfo walks back
 * from the caret to the enclosing call, call chain or new expression, fetches the signatures and
 * hands them to the context, and showParameterInfo anchors the hint at that element. On each caret
 * move the owner is found again and the argument index is recounted from commas. Both paths write
 * the shared currentCaretIndex field, which updateUI reads to choose the parameter it highlights.
 */
package com.huawei.ace.language.parameter;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.lsp.extensions.client.AceEditorEventManager;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.ParameterInfoUtils;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.ParameterInformation;
import org.eclipse.lsp4j.SignatureHelp;
import org.eclipse.lsp4j.SignatureInformation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;

public class JavaScriptParameterInfoHandler implements ParameterInfoHandler<PsiElement, SignatureInformation> {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptParameterInfoHandler.class));
    private static final SignatureInformation[] EMPTY_ARRAY = new SignatureInformation[0];
    private static final String DELIMITER = ", ";
    /**
     * Parameter to highlight; -1 until a response or a comma count sets it, which highlights
     * nothing.
     */
    private int currentCaretIndex = -1;

    @Override
    public PsiElement findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
        final PsiElement parameterOwner = findArgumentListParent(context.getFile(), context.getOffset());
        if (parameterOwner == null) {
            LOG.warn("Failed to get the parent psiElement at the cursor.");
            return null;
        }

        final SignatureInformation[] signatureInformationArr = fillSignaturesForArgumentList(context);
        // With no signatures the items are cleared and null is returned, so no hint appears even
        // though a call was found.
        if (ArrayUtil.isEmpty(signatureInformationArr)) {
            context.setItemsToShow(null);
            return null;
        }
        context.setItemsToShow(signatureInformationArr);
        return parameterOwner;
    }

    @Nullable
    private static PsiElement findArgumentListParent(@Nullable PsiFile file, int offset) {
        if (file == null) {
            LOG.warn("The current file is null.");
            return null;
        }

        PsiElement leaf = file.findElementAt(offset);
        if (leaf == null) {
            LOG.warn("The element at the cursor is null.");
            return null;
        }

        // A caret resting on whitespace or on a call's closing parenthesis is moved back to the
        // leaf before it; running off the start of the file gives null.
        while (shouldGetPrevLeaf(leaf)) {
            leaf = PsiTreeUtil.prevLeaf(leaf);
            if (leaf == null) {
                return null;
            }
        }
        PsiElement parent = leaf;
        // Nearest argument list around the leaf, searched without crossing a block statement, so
        // code inside a block within an argument does not count as being in that list.
        JavaScriptArgumentList newArgList
                = PsiTreeUtil.getParentOfType(parent, JavaScriptArgumentList.class, false, JavaScriptBlockStatement.class);
        // Each pass climbs strictly above the current element to the next call chain, call or new
        // expression, until isInterruptRetrieve stops it; the element reached then, possibly null,
        // is the owner.
        while (parent != null) {
            parent = PsiTreeUtil.getParentOfType(parent, new Class[]{
                    JavaScriptCallChain.class,
                    JavaScriptCallExpression.class,
                    JavaScriptNewExpression.class});
            if (isInterruptRetrieve(leaf, parent, newArgList)) {
                break;
            }
        }
        return parent;
    }

    private static boolean shouldGetPrevLeaf(PsiElement leaf) {
        return (leaf instanceof PsiWhiteSpace)
                || (JavaScriptPsiUtil.isElementType(leaf, JavaScriptTypes.CLOSE_PARENTHESIS)
                && leaf.getParent() instanceof JavaScriptCallExpression);
    }

    private static boolean isInterruptRetrieve(PsiElement leaf, PsiElement parent, JavaScriptArgumentList newArgList) {
        // A null list or parent stops the search at once, and the short-circuit keeps newArgList
        // from being dereferenced. Otherwise it stops at the element owning the list, or when the
        // leaf is an opening parenthesis and the element sits directly inside that list.
        boolean isNull = (newArgList == null) || (parent == null);
        return isNull || newArgList.getParent() == parent
                || (JavaScriptPsiUtil.isElementType(leaf, JavaScriptTypes.OPEN_PARENTHESIS)
                && parent.getParent() == newArgList);
    }

    /**
     * Label text plus the half-open character range of the highlighted parameter; both ends stay 0
     * when nothing is highlighted.
     */
    private static final class SignatureInfo {
        @NotNull String text = "";
        int selectedParameterStart = 0;
        int selectedParameterEnd = 0;
    }

    @Nullable
    private SignatureInformation[] fillSignaturesForArgumentList(@NotNull CreateParameterInfoContext context) {
        // Must run under a read action, or the assertion fails.
        ApplicationManager.getApplication().assertReadAccessAllowed();
        final Editor editor = context.getEditor();
        // Signatures are requested only when the editor's event manager is an
        // AceEditorEventManager; any missing step yields null.
        final SignatureHelp signatureHelp = Optional.of(editor)
                .map(EditorEventManagerBase::forEditor)
                .filter(AceEditorEventManager.class::isInstance)
                .map(editorEventManager -> ObjectUtils.tryCast(editorEventManager, AceEditorEventManager.class))
                .map(aceEditorEventManager -> aceEditorEventManager.requestSignatureInformation(editor))
                .orElse(null);
        // A response without signatures or without an active parameter counts as no response.
        if (signatureHelp == null || signatureHelp.getSignatures().isEmpty() || signatureHelp.getActiveParameter() == null) {
            LOG.warn("Signature response is null.");
            return EMPTY_ARRAY;
        }
        currentCaretIndex = signatureHelp.getActiveParameter();
        return signatureHelp.getSignatures().toArray(EMPTY_ARRAY);
    }

    @Override
    public void showParameterInfo(@NotNull PsiElement parameterOwner, @NotNull CreateParameterInfoContext context) {
        context.showHint(parameterOwner, parameterOwner.getTextOffset(), this);
    }

    @Override
    public PsiElement findElementForUpdatingParameterInfo(@NotNull UpdateParameterInfoContext context) {
        return findArgumentListParent(context.getFile(), context.getOffset());
    }

    @Override
    public void updateParameterInfo(@NotNull PsiElement parameterOwner, @NotNull UpdateParameterInfoContext context) {
        // With no direct argument-list child, the first parameter is selected.
        final JavaScriptArgumentList argumentList
                = PsiTreeUtil.getChildOfType(parameterOwner, JavaScriptArgumentList.class);
        if (argumentList == null) {
            context.setCurrentParameter(0);
            return;
        }
        // The index is the count of commas before the caret, and it replaces the server's active
        // parameter for later updateUI calls.
        final int argumentIndex = ParameterInfoUtils.getCurrentParameterIndex(argumentList.getNode(),
                context.getOffset(), JavaScriptTypes.COMMA);
        currentCaretIndex = argumentIndex;
        context.setCurrentParameter(argumentIndex);
    }

    @Override
    public void updateUI(SignatureInformation information, @NotNull ParameterInfoUIContext context) {
        // A missing signature or one without parameters leaves the presentation unset.
        if (information == null || information.getParameters().isEmpty()) {
            return;
        }

        final List<ParameterInformation> parameterInformationList = information.getParameters();
        final SignatureInfo signatureInfo = buildSignature(parameterInformationList, currentCaretIndex);
        final int start = signatureInfo.selectedParameterStart;
        final int end = signatureInfo.selectedParameterEnd;
        context.setupUIComponentPresentation(signatureInfo.text, start, end, false, false, false, context.getDefaultParameterColor());
    }

    @NotNull
    private SignatureInfo buildSignature(@NotNull List<ParameterInformation> parameters, int caretIndex) {
        final SignatureInfo info = new SignatureInfo();
        // Each label plus delimiter is added to the start; at the caret index the end is set
        // before that delimiter and the label is taken back off the start. For "a: number", "b:
        // string", "c" and index 1, the start reaches 22, then the end is 20 and the start 11,
        // spanning exactly "b: string". An index outside the list leaves both at 0.
        if (caretIndex >= 0 && caretIndex < parameters.size()) {
            // The caret index must be within the scope of parameters.
            for (int index = 0; index < parameters.size(); index++) {
                final String parameterStr = parameters.get(index).getLabel().getLeft();
                info.selectedParameterStart += parameterStr.length() + DELIMITER.length();
                if (index == caretIndex) {
                    info.selectedParameterEnd = info.selectedParameterStart - DELIMITER.length();
                    info.selectedParameterStart -= parameterStr.length() + DELIMITER.length();
                    break;
                }
            }
        }
        // The text joins the labels with the same delimiter the offsets were counted with, so the
        // highlight lines up.
        info.text = parameters.stream()
                .map(parameter -> parameter.getLabel().getLeft())
                .collect(Collectors.joining(DELIMITER));
        return info;
    }
}
